package com.pelravia.begdatadisplay.pdfMaker.Object;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds a view (addingID), the view it is added to (addingToID), the addintToType value and
 * optional page layout params.
 */
public class viewToAdd {

    public View addingID;
    public View addingToID;
    public int addintToType;

    /**
     * Stays null until setPageParams is called.
     */
    RelativeLayout.LayoutParams pageParams;

    public viewToAdd(View adding, View addingTo, int type){
        this.addingID = adding;
        this.addingToID = addingTo;
        this.addintToType = type;
    }

    public void setPageParams(RelativeLayout.LayoutParams params){
        this.pageParams = params;
    }

    public RelativeLayout.LayoutParams getPageParams(){
        return this.pageParams;
    }

}
