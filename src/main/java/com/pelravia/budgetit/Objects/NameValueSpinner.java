/*
 * Spinner entry with a name and either an int or a double value; valueType records which
 * constructor ran, 0 for int and 1 for double.
 */
package com.pelravia.budgetit.Objects;

import java.util.Locale;

public class NameValueSpinner {
	
	public int id;
	public String name;
	public int ivalue;
	public double dvalue;
	public int valueType;
	public String desc;
	
	public NameValueSpinner(int i, String nam, int val){
		id = i;
		ivalue = val;
		name = nam;
		valueType = 0;
	}
	
	public NameValueSpinner(int i, String nam, double val){
		id = i;
		dvalue = val;
		name = nam;
		valueType = 1;
	}

    /**
     * Same as the double constructor, but also keeps a description.
     */
    public NameValueSpinner(int i, String nam, String des, double val){
        id = i;
        dvalue = val;
        name = nam;
        desc = des;
        valueType = 1;
    }
	
	/**
	 * Uses two decimals with a point, whatever the device locale, so 3.456 gives "3.46".
	 */
	public String getDouble(){
        return String.format(Locale.UK, "%.2f",dvalue);
	}
}
