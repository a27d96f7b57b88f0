package com.pelravia.begdatadisplay.Listeners;

/**
 * This listener helps capture the width from the layout being used to display the item
 */
public interface ResizeListener {

    /**
     * Receives the width captured from the layout that displays the item.
     */
    void resized(int width);
}
