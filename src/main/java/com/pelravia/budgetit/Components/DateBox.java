/*
 * A date entry box whose value is held by a DateDisplay helper that is bound to this view in the
 * constructor; reading, setting, min/max bounds and showing the picker all delegate to that
 * helper.
 */
package com.pelravia.budgetit.Components;

import android.app.FragmentManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelravia.budgetit.Functions.DateDisplay;

public class DateBox extends EditText {

    FragmentManager f;
    DateDisplay dateBox = new DateDisplay();
    public DateBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateBox.setTextBox(this);
        dateBox.setDate(-1, 0, 0);
        setCursorVisible(true);
        setEms(10);
        setHint("dd-MM-yyyy");
        // Touch does not give this field focus, so a date reaches it through show rather than by
        // typing.
        setFocusableInTouchMode(false);
    }

    public String getDate(){
       return dateBox.getSaveDate();
    }

    public void setDate(String date) {
        dateBox.setDate(date);
    }
    public void setMin(String date){
        dateBox.setMin(date);
    }

    public void setMax(String date){
        dateBox.setMax(date);
    }
    public void setMax(long date){
        dateBox.setMax(date);
    }

    public void blockFuture(boolean yes){

    }


    /**
     * Every DateBox passes the same tag, "Start Date".
     */
    public void show(FragmentManager f){
        dateBox.show(f,"Start Date");
    }
}
