package com.pelravia.begdatadisplay.pdfMaker.Object;

import android.view.ViewGroup;

/**
 * Wrapper class for the table properties set when using the {@link com.pelravia.begdatadisplay.pdfMaker.Components.pdfTable}
 * This class handles the dimensional parameters corresponding to the different dimensions.
 */
public class TableProperties {

    /**
     * The number of columns
     */
    public int numberOfColumns;

    /**
     * The weightings given to the columns
     */
    public int columnWeights[] = null;

    /**
     * The names of the columns
     */
    public String columnNames[];

    /**
     * The underlining set style
     */
    public int underlining;

    /**
     * The position of the content
     */
    public int contentPosition;

    /**
     * The position of the headings
     */
    public int headingPosition;

    /**
     * The size of the text of the content
     */
    public int contentSize;

    /**
     * The size of the text of the headings
     */
    public int headingSize;

    /**
     * The color of the content of the table
     */
    public int contentColor;

    /**
     * The color of the headings of the table
     */
    public int headingColor;

    /**
     * The width of the table
     */
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * The height of the table
     */
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * The gravity of the entire table on the page
     */
    public int tableGravity = 0;

    /**
     * Get the total value of all the column weights
     * @return The total weight value
     */
    public int getColumnWeightTotal() {
        // Sums every weight, for example {1, 2, 1} gives 4, so the middle column takes half of the
        // total. columnWeights must be assigned before this is called, because a for-each over the
        // default null array throws NullPointerException. An empty array gives 0.
        int total = 0;
        for (int x : columnWeights) {
            total += x;
        }
        return total;
    }

}
