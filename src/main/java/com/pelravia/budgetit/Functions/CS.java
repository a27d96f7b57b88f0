/*
 * Keeps the user's chosen currency and formats amounts with its symbol. A static list of code and
 * symbol pairs is built once, on the first construction, and every instance shares it. A position
 * in that list is the value saved under the default shared preference key "CUR". Each constructor
 * reads the saved position (0, the first entry, when none is saved) and passes it to setSelection.
 * setSelection stores the position again and caches the matching symbol, which getCurText then
 * puts before amounts.
 */
package com.pelravia.budgetit.Functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelravia.budgetit.Objects.CurrencySymbols;

import java.util.ArrayList;

/*
* Currency Selection
*
* Creates, stores and manages currency selection
*
* */

public class CS
{
    /**
     * Shared by all instances and null until the first constructor runs, so getList returns null
     * before any CS exists.
     */
    static ArrayList<CurrencySymbols> list;
    Context con;
    /**
     * Symbol of the current selection, written only by setSelection.
     */
    String Symbol;
    /**
     * Holds the position read from preferences in the constructor.
     */
    int index;

    // get default currency
    public CS(Context con)
    {
        this.con = con;
        // The list is built only the first time; later instances reuse the same list.
        if (list == null)
            createLists();

        // Position saved by an earlier setSelection, or 0 (the first entry) when nothing has been
        // saved yet.
        index = PreferenceManager.getDefaultSharedPreferences(con).getInt("CUR", 0);
        setSelection(index);
    }

    /**
     * Returns the symbol cached by the last setSelection call on this instance, for example "€"
     * after selecting position 34.
     */
    public String getCurrencySymbol()
    {
        return Symbol;
    }

    // set and save selection
    public void setSelection(int i)
    {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(con).edit();
        edit.putInt("CUR", i);

        // Throws for a position outside the list before apply runs, so an out-of-range value is
        // neither cached nor saved.
        Symbol = list.get(i).symbol;
        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit.apply();
    }

    // create each currency symbol
    public void createLists()
    {
        // Entry order gives every saved "CUR" value its meaning: inserting or reordering entries
        // makes saved positions point to different currencies.
        list = new ArrayList<>();

        // Position 0, the default. Several codes share one symbol, for example "$" and "£", so
        // only the position tells them apart.
        list.add(new CurrencySymbols("GBP", "£" ));
        list.add(new CurrencySymbols("USD", "$" ));
        list.add(new CurrencySymbols("ALL", "Lek"));
        list.add(new CurrencySymbols("AFN", "؋" ));
        list.add(new CurrencySymbols("ARS", "$" ));
        list.add(new CurrencySymbols("AWG", "ƒ" ));
        list.add(new CurrencySymbols("AUD", "$" ));
        list.add(new CurrencySymbols("AZN", "₼" ));
        list.add(new CurrencySymbols("BSD", "$" ));
        list.add(new CurrencySymbols("BBD", "$" ));
        list.add(new CurrencySymbols("BYN", "Br"));
        list.add(new CurrencySymbols("BZD", "BZ$"));
        list.add(new CurrencySymbols("BMD", "$" ));
        list.add(new CurrencySymbols("BOB", "$b"));
        list.add(new CurrencySymbols("BAM", "KM"));
        list.add(new CurrencySymbols("BWP", "P" ));
        list.add(new CurrencySymbols("BGN", "лв"));
        list.add(new CurrencySymbols("BRL", "R$"));
        list.add(new CurrencySymbols("BND", "$" ));
        list.add(new CurrencySymbols("KHR", "៛" ));
        list.add(new CurrencySymbols("CAD", "$" ));
        list.add(new CurrencySymbols("KYD", "$" ));
        list.add(new CurrencySymbols("CLP", "$" ));
        list.add(new CurrencySymbols("CNY", "¥" ));
        list.add(new CurrencySymbols("COP", "$" ));
        list.add(new CurrencySymbols("CRC", "₡" ));
        list.add(new CurrencySymbols("HRK", "kn"));
        list.add(new CurrencySymbols("CUP", "₱" ));
        list.add(new CurrencySymbols("CZK", "Kč"));
        list.add(new CurrencySymbols("DKK", "kr"));
        list.add(new CurrencySymbols("DOP", "RD$"));
        list.add(new CurrencySymbols("XCD", "$" ));
        list.add(new CurrencySymbols("EGP", "£" ));
        list.add(new CurrencySymbols("SVC", "$" ));
        list.add(new CurrencySymbols("EUR", "€" ));
        list.add(new CurrencySymbols("FKP", "£" ));
        list.add(new CurrencySymbols("FJD", "$" ));
        list.add(new CurrencySymbols("GHS", "¢" ));
        list.add(new CurrencySymbols("GIP", "£" ));
        list.add(new CurrencySymbols("GTQ", "Q" ));
        list.add(new CurrencySymbols("GGP", "£" ));
        list.add(new CurrencySymbols("GYD", "$" ));
        list.add(new CurrencySymbols("HNL", "L" ));
        list.add(new CurrencySymbols("HKD", "$"));
        list.add(new CurrencySymbols("HUF", "Ft"));
        list.add(new CurrencySymbols("ISK", "kr"));
        list.add(new CurrencySymbols("IDR", "Rp"));
        list.add(new CurrencySymbols("IRR", "﷼"));
        list.add(new CurrencySymbols("IMP", "£" ));
        list.add(new CurrencySymbols("ILS", "₪" ));
        list.add(new CurrencySymbols("JMD", "J$"));
        list.add(new CurrencySymbols("JPY", "¥" ));
        list.add(new CurrencySymbols("JEP", "£" ));
        list.add(new CurrencySymbols("KZT", "лв"));
        list.add(new CurrencySymbols("KPW", "₩" ));
        list.add(new CurrencySymbols("KRW", "₩" ));
        list.add(new CurrencySymbols("KGS", "лв"));
        list.add(new CurrencySymbols("LAK", "₭" ));
        list.add(new CurrencySymbols("LBP", "£" ));
        list.add(new CurrencySymbols("LRD", "$" ));
        list.add(new CurrencySymbols("MKD", "ден"));
        list.add(new CurrencySymbols("MYR", "RM"));
        list.add(new CurrencySymbols("MUR", "₨" ));
        list.add(new CurrencySymbols("MXN", "$" ));
        list.add(new CurrencySymbols("MNT", "₮" ));
        list.add(new CurrencySymbols("MZN", "MT"));
        list.add(new CurrencySymbols("NAD", "$" ));
        list.add(new CurrencySymbols("NPR", "₨" ));
        list.add(new CurrencySymbols("ANG", "ƒ" ));
        list.add(new CurrencySymbols("NZD", "$" ));
        list.add(new CurrencySymbols("NIO", "C$"));
        list.add(new CurrencySymbols("NGN", "₦" ));
        list.add(new CurrencySymbols("NOK", "kr"));
        list.add(new CurrencySymbols("OMR", "﷼"));
        list.add(new CurrencySymbols("PKR", "₨" ));
        list.add(new CurrencySymbols("PAB", "B/."));
        list.add(new CurrencySymbols("PYG", "Gs"));
        list.add(new CurrencySymbols("PEN", "S/."));
        list.add(new CurrencySymbols("PHP", "₱" ));
        list.add(new CurrencySymbols("PLN", "zł"));
        list.add(new CurrencySymbols("QAR", "﷼"));
        list.add(new CurrencySymbols("RON", "lei"));
        list.add(new CurrencySymbols("RUB", "₽"));
        list.add(new CurrencySymbols("SHP", "£" ));
        list.add(new CurrencySymbols("SAR", "﷼"));
        list.add(new CurrencySymbols("RSD", "Дин."));
        list.add(new CurrencySymbols("SCR", "₨" ));
        list.add(new CurrencySymbols("SGD", "$" ));
        list.add(new CurrencySymbols("SBD", "$" ));
        list.add(new CurrencySymbols("SOS", "S" ));
        list.add(new CurrencySymbols("ZAR", "R" ));
        list.add(new CurrencySymbols("LKR", "₨" ));
        list.add(new CurrencySymbols("SEK", "kr"));
        list.add(new CurrencySymbols("CHF", "CHF"));
        list.add(new CurrencySymbols("SRD", "$" ));
        list.add(new CurrencySymbols("SYP", "£" ));
        list.add(new CurrencySymbols("TWD", "NT$"));
        list.add(new CurrencySymbols("THB", "฿" ));
        list.add(new CurrencySymbols("TTD", "TT$"));
        list.add(new CurrencySymbols("TVD", "$" ));
        list.add(new CurrencySymbols("UAH", "₴" ));
        list.add(new CurrencySymbols("UYU", "$U"));
        list.add(new CurrencySymbols("UZS", "лв"));
        list.add(new CurrencySymbols("VEF", "Bs"));
        list.add(new CurrencySymbols("VND", "₫" ));
        list.add(new CurrencySymbols("YER", "﷼"));
        list.add(new CurrencySymbols("ZWD", "Z$"));
    }

    // returns selected currency text, with selected currency symbol, formatted to two decimal places
    public String getCurText(double am)
    {
        // For example, a symbol of "$" and am 1234.5 give "$1234.50", with no grouping separators;
        // the decimal mark follows the device's default locale.
        return String.format("%s%.2f", Symbol, am);
    }

    public static ArrayList<CurrencySymbols> getList()
    {
        return list;
    }


    /**
     * Reflects the constructor's read of the preference, not later setSelection calls on this
     * instance.
     */
    public int getIndex()
    {
        return index;
    }
}
