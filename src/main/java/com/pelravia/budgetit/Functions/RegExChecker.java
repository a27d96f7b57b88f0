package com.pelravia.budgetit.Functions;

import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
* RegEx Checking
*
* A very simple class for checking patterns in strings. Designed for form fillers.
*
* TODO -> Re-write/ remove, not very scalable and would need updating each time a new object is added.
*
* */


public class RegExChecker
{
    /*REGULAR EXPRESSIONS*/

    /*regex pattern PatternNo#
        1) No non-alphanumeric characters
        2) At least 3 characters of any type
        3) Only a number
        4) Any correct email format
        5) Date check
     */
    String isEmpty = "^$";
    /**
     * Most patterns match a forbidden character, so find() returning true means the input breaks
     * the rule. For example, "12a" matches isNotOnlyNumbs.
     */
    String noSymbols = "[^A-Za-z0-9_\\s\\-]";
    /**
     * Without anchors, find() is true for any text with three or more characters on a line, so the
     * 8 caps nothing.
     */
    String minLength = "(.){3,8}";
    String isNotOnlyNumbs = "[^0-9]";
    String isNotCurrency = "[^0-9.£,]"; // excludes other currencies
    String isNotOnlyLetters = "[^a-zA-Z\\s]";
    String isDate = "([0-9]{2})\\/([0-9]{2})\\/([0-9]{4})";
    String isPostCode = "^((GIR 0AA)|((([A-Z][0-9][0-9]?)|(([A-Z][A-HJ-Y][0-9][0-9]?)|(([A-Z][0-9][A-Z])|([A-Z][A-HJ-Y][0-9]?[A-Z])))) ([0-9][A-Z]{2})))$";


    /**
     * This matches only the whole text; the unescaped dot accepts any character in that position.
     */
    String isNotZero = "^0.00$"; // no need for a check if its empty, min of 0;

    /**
     * Numbers 1-9 and 11 pick a pattern. Any other number, 10 included, falls back to noSymbols.
     */
    public boolean r(int patternNo, EditText input)
    {
        Pattern p;
        Matcher m;

        String pattern = "";

        switch(patternNo)
        {
            case 1: pattern = noSymbols; break;
            case 2: pattern = minLength; break;
            case 3: pattern = isNotOnlyNumbs; break;
            case 4: pattern = Patterns.EMAIL_ADDRESS.pattern(); break;
            case 5: pattern = isDate; break;
            case 6: pattern = isNotZero; break;
            case 7: pattern = isEmpty; break;
            case 8: pattern = isNotOnlyLetters; break;
            case 9: pattern = isPostCode; break;
            case 11: pattern = isNotCurrency; break;
            default: pattern = noSymbols; break;
        }

        p = Pattern.compile(pattern);
        m = p.matcher(input.getText().toString());

        // find() searches anywhere in the text. Only patterns with ^ and $ must cover all of it.
        return m.find();
    }

    /**
     * Uses the same number-to-pattern mapping as the EditText overload, so both switches must
     * change together.
     */
    public boolean r(int patternNo, String input)
    {
        Pattern p;
        Matcher m;

        String pattern = "";

        switch(patternNo)
        {
            case 1: pattern = noSymbols; break;
            case 2: pattern = minLength; break;
            case 3: pattern = isNotOnlyNumbs; break;
            case 4: pattern = Patterns.EMAIL_ADDRESS.pattern(); break;
            case 5: pattern = isDate; break;
            case 6: pattern = isNotZero; break;
            case 7: pattern = isEmpty; break;
            case 8: pattern = isNotOnlyLetters; break;
            case 9: pattern = isPostCode; break;
            case 11: pattern = isNotCurrency; break;
            default: pattern = noSymbols; break;
        }

        p = Pattern.compile(pattern);
        m = p.matcher(input);

        return m.find();
    }

    /**
     * Returns true for an empty string, because nothing is found.
     */
    public boolean isNumber(String x)
    {
        Pattern p = Pattern.compile(isNotOnlyNumbs);
        Matcher m = p.matcher(x);

        return !m.find();
    }

    public boolean isLetter(String x)
    {
        Pattern p = Pattern.compile(isNotOnlyLetters);
        Matcher m = p.matcher(x);

        return !m.find();
    }

}
