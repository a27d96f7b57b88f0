package com.pelravia.begdatadisplay.pdfMaker.Listener;

/**
 * Listener for the pdf being generated in the pdfCore
 */
public interface pdfCoreListener {

    /**
     * the pdf has finished being created
     * @param name of pdf produced
     */
    void hasBeenGenerated(String name);

}
