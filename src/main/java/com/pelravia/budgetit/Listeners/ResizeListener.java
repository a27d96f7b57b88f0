/*
 * Single callback that reports a new size as an int.
 */
package com.pelravia.budgetit.Listeners;

public interface ResizeListener {

    void resized(int size);

}
