/*
 * An EditText for money amounts. Each constructor attaches a currencyFormat watcher bound to this
 * field and a click handler that moves a cursor sitting at position 0 to position 1. The first two
 * constructors also limit keys to digits and a point. getSText returns the shown text without
 * commas, ready for number parsing.
 */
package com.pelravia.budgetit.Components;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;

import com.pelravia.budgetit.Functions.currencyFormat;

public class AmountEditText extends AppCompatEditText {

    public AmountEditText(Context context) {
        super(context);
        this.addTextChangedListener(new currencyFormat(this));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that leaves the cursor at position 0 moves it to 1, so input lands after
                // the first character. The length check keeps setSelection(1) within the bounds of
                // empty text.
                if (getSelectionEnd()==0&&length()>0)
                    setSelection(1);
            }
        });
        // Only the ten digits and '.' pass this key filter, so minus signs and commas cannot be
        // typed.
        this.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
    }

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addTextChangedListener(new currencyFormat(this));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectionEnd()==0&&length()>0)
                    setSelection(1);
            }
        });
        this.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.addTextChangedListener(new currencyFormat(this));

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectionEnd()==0&&length()>0)
                    setSelection(1);
            }
        });

    }
    /**
     * Removes every comma, so "1,250.75" comes back as "1250.75".
     */
    public String getSText(){
        return getText().toString().replace(",","");
    }
}
