package com.pelravia.budgetit.Functions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
* DateHandler Class
*
* Handles and stores dates
*
* */

@SuppressWarnings("all")
public class DateHandler
{
    //Date format
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * sdf is the yyyy-MM-dd save format and dF is the dd-MM-yyyy display format. SimpleDateFormat
     * keeps state, so one DateHandler should not be used from several threads.
     */
    SimpleDateFormat dF = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * c starts at the current time. It is moved in place by addDaysToDate and setCalandar.
     */
    public Calendar c = Calendar.getInstance();


    // converts dates into format needed to display on the screen
    public String getDisplay(Date convert)
    {
        return dF.format(convert);
    }

    // converts dates into format needed for storing and extracting data
    public String getString(Date convert)
    {
        return sdf.format(convert);
    }

    // converts Strings into Date objects in save format
    public Date getDate(String convert)
    {
        Date date = null;

        // Parse failures are swallowed, so unparsable text returns null. Callers that use the
        // result directly then throw NullPointerException.
        try
        {
            date = sdf.parse(convert);
        }
        catch (Exception e){}

        return date;
    }

    // converts Strings into Date objects in local format
    public Date getLocalDate(String convert)
    {
        Date date = null;

        try
        {
            date = dF.parse(convert);
        }
        catch (Exception e){}

        return date;
    }

    // Checks if a date is between two dates
    public boolean isBetween(String date, String start, String end)
    {
        // Both ends are inclusive, and all three strings must be yyyy-MM-dd.
        return getDate(date).compareTo(getDate(start)) >= 0 && getDate(date).compareTo(getDate(end)) <= 0;
    }

    public int compare(String date, String compareTo)
    {
        int i = 0;
        try
        {
            // If either string fails to parse, the exception is caught and 0 is returned, the same
            // as for equal dates.
            i = getDate(date).compareTo(getDate(compareTo));
        }
        catch (Exception e){}

        return i;
    }

    // converts string from format y-m-d to d-m-y for display on screen
    public String getDisplayFormat(String convert)
    {
        String s = null;
        try
        {
            s =  getDisplay(sdf.parse(convert));
        }
        catch (Exception e){}

        return s;
    }

    // converts string from d-m-y to y-m-d for save file
    public String getSaveFormat(String convert)
    {
        String s = null;
        try
        {
             s =  getString(dF.parse(convert));
        }
        catch (Exception e){}

        return s;
    }

    // returns number of days between two days
    public long getDaysDifference(String first, String second)
    {
        // Negative when second is earlier. The division is rounded, so a day that daylight saving
        // makes 23 or 25 hours long still counts as one day.
        long different = getDate(second).getTime() - getDate(first).getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        return Math.round((double) different / daysInMilli);
    }

    // returns number of days in month passed in
    public int getDaysInMonth(String date)
    {
        Date Start = getDate(date);

        Calendar cal = Calendar.getInstance();
        cal.set(Start.getYear(), Start.getMonth(), Start.getDate());

        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public String addDaysToDate(int add)
    {
        // Calls accumulate: adding 1 twice leaves c two days ahead.
        c.add(Calendar.DAY_OF_MONTH, add);
        return getString(c.getTime());
    }

    public String getCalendar()
    {
        return getString(c.getTime());
    }

    public void setCalandar(String date)
    {
        c.setTime(getDate(date));
    }
}
