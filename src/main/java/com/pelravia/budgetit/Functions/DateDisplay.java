package com.pelravia.budgetit.Functions;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pelravia.budgetit.R;

import java.util.Calendar;
import java.util.Date;

/*
* DateDisplay
*
* Date picker dialog (Calendar view) that writes the chosen date into a text box
*
* TODO -> Is it possible to get just the date picker view and not dialog?
*
* */

public class DateDisplay extends DialogFragment implements DatePickerDialog.OnDateSetListener
{

    Calendar c;
    DateHandler dF;

    /**
     * The month is kept as 1-12, while Calendar and DatePicker use 0-11.
     */
    int year;
    int month;
    int day;

    /**
     * A value of 0 means no bound. onCreateDialog applies only positive values.
     */
    long min = 0;
    long max = 0;

    boolean nofuturedates = false;

    EditText textBox;

    public DateDisplay()
    {

    }

    // rebuilt by the system (the screen turned) with no text box to fill: closed, not shown
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (textBox == null)
        {
            setShowsDialog(false);
            dismiss();
        }
    }

    // build the date picker dialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // month - 1 converts the stored month back to the picker's 0-based month.
        DatePickerDialog dateP = new DatePickerDialog(getActivity(), R.style.datepickerTheme, this, year, month - 1, day);

        // used for user defined dates
        if (min > 0)
            dateP.getDatePicker().setMinDate(min);
        if (max > 0)
            dateP.getDatePicker().setMaxDate(max);

        return dateP;
    }

    // on dialog closing
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        this.year = year;
        // The picker gives a 0-based month.
        this.month = month + 1;
        this.day = day;

        if (nofuturedates)
            todayCheck();

        refreshTextBox();
    }

    //stops future dates being selected
    public void blockFuture(boolean yes)
    {
        nofuturedates = yes;
    }

    // sets value of passed in textbox based on return value
    public void refreshTextBox()
    {
        textBox.setText(getDate());
    }

    // resets the date to today if it lies in the future
    private void todayCheck()
    {
        int td = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int tm = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int ty = Calendar.getInstance().get(Calendar.YEAR);

        // Checks year, then month, then day. Any date later than today is replaced by today.
        if (year >= ty && td < day && tm <= month || year >= ty && tm < month || year > ty)
        {
            day = td;
            month = tm;
            year = ty;
        }
    }

    // takes in an Edit Text and uses as its value
    public void setTextBox(EditText e)
    {
        textBox = e;
    }

    // returns formatted date based on date handler object
    private String getDate()
    {
        return dF.getDisplayFormat(String.format("%04d-%02d-%02d", year, month, day));
    }

    // returns raw date for saving and various calcs
    public String getSaveDate()
    {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    // pass in day, month and year; a day of -1 uses today
    public void setDate(int d, int m, int y)
    {
        // Only this overload creates dF, so it must run before setDate(String), setMin, setMax or
        // a date is picked. All of those use dF.
        c = Calendar.getInstance();
        dF = new DateHandler();

        // A day of -1 means today, and m and y are then ignored.
        if (d != -1)
        {
            day = d;
            month = m;
            year = y;
        }
        else // no date, use current
        {
            day = c.get(Calendar.DAY_OF_MONTH);
            month = c.get(Calendar.MONTH) + 1;
            year = c.get(Calendar.YEAR);
        }
        if (nofuturedates)
            todayCheck();

        refreshTextBox();
    }
    public void setDate(String date)
    {
        // The text must be dd-MM-yyyy. Missing or unparsable text leaves the date as it is.
        Date set = dF.getLocalDate(date);
        if (set == null)
            return;

        Calendar dates = Calendar.getInstance();
        dates.setTime(set);

        day = dates.get(Calendar.DAY_OF_MONTH);
        month = dates.get(Calendar.MONTH) + 1;
        year = dates.get(Calendar.YEAR);

        if (nofuturedates)
            todayCheck();

        refreshTextBox();
    }

    public int getYear()
    {
        return year;
    }
    public int getMonth()
    {
        return month;
    }
    public int getDay()
    {
        return day;
    }

    // set min date
    public void setMin(String min)
    {
        // The text must be dd-MM-yyyy. It is stored as milliseconds at local midnight of that day.
        // Missing or unparsable text (an account has no start) sets no minimum.
        Date set = dF.getLocalDate(min);
        if (set == null)
            return;
        c = Calendar.getInstance();
        c.setTime(set);

        this.min = c.getTimeInMillis();
    }

    // set max date
    public void setMax(String max)
    {
        Date set = dF.getLocalDate(max);
        if (set == null)
            return;
        c = Calendar.getInstance();
        c.setTime(set);

        this.max = c.getTimeInMillis();
    }

    /**
     * Milliseconds. A value of 0 or less removes the upper bound.
     */
    public void setMax(long max)
    {
        this.max = max;
    }
}
