/*
 * A compound control inflated from a layout: a ToggleButton together with two text labels naming
 * the choices. The toggle's own captions are blanked so that only the labels carry text, and the
 * checked state and change listener go straight through to the toggle.
 */
package com.pelravia.begdatadisplay.Component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelravia.begdatadisplay.R;

public class switchOption extends LinearLayout {
    View parent;
    TextView option1, option2;
    ToggleButton choice;

    public switchOption(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        parent = inflater.inflate(R.layout.dualradio, this);

        //get the views in here
        option1 = (TextView) findViewById(R.id.option1);
        option2 = (TextView) findViewById(R.id.option2);
        choice = (ToggleButton) findViewById(R.id.choice);
        // On, off and current text are all emptied, so the toggle shows no caption in either
        // state.
        choice.setTextOff("");
        choice.setTextOn("");
        choice.setText("");

    }

    public void setOptionText(String one, String two) {

        option1.setText(one);
        option2.setText(two);

    }

    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener OnCheck) {

        choice.setOnCheckedChangeListener(OnCheck);

    }

    /**
     * Reports only the toggle's state; which label counts as checked depends on the layout and the
     * caller.
     */
    public boolean isChecked() {
        return choice.isChecked();
    }

    /**
     * Both labels get the same colour; the toggle itself is left unchanged.
     */
    public void setTextColor(int color) {
        option1.setTextColor(color);
        option2.setTextColor(color);
    }
}
