package com.pelravia.budgetit.Functions;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelravia.budgetit.Components.AmountEditText;

import java.text.NumberFormat;
import java.util.Locale;

/*
 * Currency Format
 *
 * Calculates, stores and formats currencies to required size limits
 * Called in the Amount Edit Text Component
 *
 * */

public class currencyFormat implements TextWatcher
{
    /**
     * The UK format is used whatever the device locale: the code below searches for "." and strips
     * ",", so it relies on a format using those characters.
     */
    NumberFormat curr = NumberFormat.getInstance(Locale.UK);
    AmountEditText view;

    int lastKnown = 0;
    /**
     * Point index in the shown text, with grouping commas. lastKnown is the index without them:
     * "1,234.50" gives 5 and 4.
     */
    int lastKnownWithSymb;
    /**
     * These mark that the cursor was already shifted for the thousands and millions commas. Each
     * shift is applied once when crossing upward and undone when falling back.
     */
    boolean thousandsShifted;
    boolean millionsShifted;

    // string defaults
    String lastAmount = "";

    public currencyFormat(AmountEditText thisOne)
    {
        view = thisOne;
        curr.setMaximumFractionDigits(2);
        curr.setMinimumFractionDigits(2);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s)
    {
        // setText here would re-enter this callback. The listener is removed now and added back at
        // the end, so every path must reach that line.
        view.removeTextChangedListener(this); // stop events from cascading

        boolean format = false;
        int cursorPos = view.getSelectionStart();

        String floatText = view.getText().toString();

        if (floatText.length() > 0)
        {
            if (floatText != ".")
                if (floatText.contains("."))
                     format = checkDecimals(floatText, cursorPos);

            // if format exists change cursor to ensure points always in correct place
            if (format)
            {
                int dotPos = view.getText().toString().indexOf(".");
                // After the two-point repair, the cursor goes just after the remaining point.
                view.setSelection(dotPos + 1);
            }

            if (!format)
                doFormat(floatText, cursorPos);
        }
        else // reset stored values
        {
            // An emptied field forgets the old point position, so later input is not split at a
            // stale index.
            lastKnown = 0;
            lastAmount = "";
        }


        view.addTextChangedListener(this);
    }

    // check for more than one decimal point
    private boolean checkDecimals(String ft, int cursor)
    {
        boolean mark = false;

        int firstDot = ft.indexOf(".");
        String first = ft.substring(0, firstDot + 1);
        String second = ft.substring(firstDot + 1, ft.length());

        if (first.contains(".") && second.contains("."))
        {
            // The point that was already there is kept and the newly typed one dropped. "12.34"
            // typed into as "1.2.34" or "12.3.4" becomes "12.34" again.
            if (firstDot + 1 <= lastKnownWithSymb)
                 first = first.replace(".", "");

            if (firstDot + 1 > lastKnownWithSymb)
                 second = second.replace(".", "");

            String finalString = first + second;
            int i = finalString.indexOf(".") + 1;

            view.setText(finalString);
            view.setSelection(i);

            mark = true;
        }
        return mark;
    }


    private void doFormat(String ft, int cursor)
    {
        double d = 0.00;
        String afterPoint = "";

        if (ft != "")
        {
            String s = ft.replaceAll(",", "");

            // by this point there is only ever one decimal point, will format on any key event
            if (s.contains("."))
            {
                // This records the point position in text without commas.
                int pt = s.indexOf(".");
                lastKnown = pt;

                // decimalCount counts digits after the point. 2 is the settled state, 1 follows a
                // deleted decimal, 3 follows a typed one (more follow a paste), and 0 follows a
                // freshly typed point.
                int decimalCount = s.substring(pt + 1, s.length()).length();
                String beforePoint = s.substring(0, pt);


                // start with a dot, treat as 0.00x, set cursor to after dot
                // cursor is then moved to after the first decimal digit after the point
                if (pt == 0)
                {
                    // A leading point gets a zero in front, so ".5" shows as "0.50".
                    beforePoint = "0"; // to satisfy case for double that can't be empty
                    afterPoint = s.substring(pt, s.length());
                    String combined = beforePoint + afterPoint;

                    cursor++;

                    view.setText(curr.format(Float.parseFloat(combined)));

                    updateKnown(s);

                    view.setSelection(cursor);
                    return;
                }


                if (decimalCount == 2)
                {
                    afterPoint = s.substring(pt + 1, pt + 3);

                    if (beforePoint == "") // no value before point, set to 0
                    {
                        beforePoint = "0"; // for conv
                        cursor += 2;
                    }

                    d = Float.parseFloat(beforePoint);
                }

                // +3 to only pass in two after decimal point
                if (decimalCount >= 3 || decimalCount == 1 || decimalCount == 0)
                {
                    if (decimalCount == 1 || decimalCount >= 3)
                    {
                        // Only the first two decimals are kept, so "1.234" becomes "1.23". A
                        // single decimal is padded: "1.2" becomes "1.20".
                        if (decimalCount >= 3)
                            afterPoint = s.substring(pt + 1, pt + 3);
                        if (decimalCount == 1)
                            afterPoint = s.substring(pt + 1, pt + 2);

                        // d holds only the whole part. The decimals are appended as text by
                        // formatString, so they are never rounded.
                        d = Float.parseFloat(beforePoint);

                        if (cursor > formatString(d, afterPoint).length())
                            cursor = formatString(d, afterPoint).length();

                        view.setText(formatString(d, afterPoint));
                        lastAmount = view.getText().toString();

                        view.setSelection(cursor);
                    }

                    if (decimalCount == 0)
                    {
                        d = Float.parseFloat(beforePoint);
                        view.setText(curr.format(d));
                        updateKnown(view.getText().toString());
                        view.setSelection(cursor);
                    }
                    return;
                }

                // leading zero case, shift cursor
                if (beforePoint.startsWith("0") && cursor == 0)
                    cursor++;
                else if (beforePoint.startsWith("0"))
                        cursor--;
            }
            else // no decimals
            {
                String combined = "";

                // point was removed, re-insert it at its last known position if the text still reaches it
                if (lastKnown > 0 && lastKnown <= s.length())
                {
                    String beforePoint = s.substring(0, lastKnown);
                    afterPoint = s.substring(lastKnown, s.length());

                    combined = beforePoint + "." + afterPoint;
                }
                else
                    combined = s;

                if (!combined.isEmpty())
                    d = Float.parseFloat(combined);
                else
                    d = 0.00;
            }

            // The cap is 9,999,999.99. A larger value puts back the last accepted text instead.
            if (d > 9999999.99) // over the size limit, restore last amount
            {
                view.setText(lastAmount);

                updateKnown(s);
                view.setSelection(Math.min(cursor, view.length()));
            }
            else
            {

                // Passing 999.99 inserts a comma before the cursor, so the cursor moves one right.
                // Passing 999,999.99 inserts a second comma.
                if (d > 999.99 && !thousandsShifted)
                {
                    cursor++;
                    thousandsShifted = true;
                }

                if (d > 999999.99 && !millionsShifted)
                {
                    cursor++;
                    millionsShifted = true;
                }

                if (d < 1000 && thousandsShifted)
                {
                    cursor--;
                    thousandsShifted = false;
                }

                if (d < 1000000 && millionsShifted)
                {
                    cursor--;
                    millionsShifted = false;
                }

                // in case cursor index is over formatted string (causes silent crash)
                String testCursor = curr.format(d);
                if (cursor > testCursor.length())
                    cursor--;

                if (cursor < 0)
                {
                    cursor = cursor + 2;
                }

                if (afterPoint != "")
                    view.setText(formatString(d, afterPoint));
                else
                    view.setText(curr.format(d));

                updateKnown(s);

                view.setSelection(cursor);
            }
        }
    }

    // formats the whole part with separators and appends two decimal digits
    private String formatString(double before, String after)
    {
        String s = after;

        if (s.length() == 1)
            s += "0";

        // Example: 1234 with "5" gives "1,234" plus ".50", which is "1,234.50". The formatted
        // whole part must contain ".", or substring throws.
        String preResult = curr.format(before);

        int pt = preResult.indexOf(".");

        return preResult.substring(0, pt) + "." + s;
    }


    private void updateKnown(String ftAmount)
    {
        // The view's current text is recorded, not the argument.
        String s = view.getText().toString();
        lastAmount = s;

        lastKnownWithSymb = s.indexOf(".");
        lastKnown = s.replaceAll(",", "").indexOf(".");
    }

}
