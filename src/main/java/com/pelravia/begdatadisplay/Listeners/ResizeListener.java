package com.pelravia.begdatadisplay.Listeners;

/**
 * Reports the text size that the layout chose for the item
 */
public interface ResizeListener {

    /**
     * Receives the new text size in px.
     */
    void resized(int size);
}
