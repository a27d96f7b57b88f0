/*
 * Pairs a short text code with its symbol; the constructor stores both unchanged.
 */
package com.pelravia.budgetit.Objects;

public class CurrencySymbols {

    public String shorttext;
    public String symbol;

    public CurrencySymbols(String sh, String symb){
        shorttext = sh;
        symbol = symb;
    }
}
