package com.pelravia.begdatadisplay.pdfMaker.Object;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds a view (adding), the view it is added to (addingTo), the addingToType value and
 * optional page layout params.
 */
public class viewToAdd {

    public View adding;
    public View addingTo;
    public int addingToType;

    /**
     * Stays null until setPageParams is called.
     */
    RelativeLayout.LayoutParams pageParams;

    public viewToAdd(View adding, View addingTo, int type){
        this.adding = adding;
        this.addingTo = addingTo;
        this.addingToType = type;
    }

    public void setPageParams(RelativeLayout.LayoutParams params){
        this.pageParams = params;
    }

    public RelativeLayout.LayoutParams getPageParams(){
        return this.pageParams;
    }

}
