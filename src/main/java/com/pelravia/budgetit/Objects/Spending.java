/*
 * Holds one spending entry for passing between Android components as a Parcel. The constructor
 * keeps the date converted for display in Date and unchanged in sqlSearchDate. writeToParcel and
 * the Parcel constructor move all eight fields in one shared order.
 */
package com.pelravia.budgetit.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelravia.budgetit.Functions.DateHandler;

public class Spending implements Parcelable {

	public int IDnum;
	public int bugID;
	public String Date;
    public String sqlSearchDate;
	public String Description;
	public double amount;
	public int oallID;
	public int allID;

	public Spending(int id, int oaid, int aid, int bug, String date, double am, String desc){
		IDnum = id;
		bugID = bug;
        Date = new DateHandler().getDisplayFormat(date);
        // sqlSearchDate keeps the input string as given, separate from the display form.
        sqlSearchDate = date;
		Description = desc;
		amount = am;
		oallID = oaid;
		allID = aid;
	}
	
	/**
	 * Reads mirror writeToParcel's order: IDnum, bugID, Date, Description, amount, allID,
	 * sqlSearchDate, oallID.
	 */
	public Spending(Parcel in){
		IDnum = in.readInt();
		bugID = in.readInt();
		Date = in.readString();
		Description = in.readString();
		amount = in.readDouble();
		allID = in.readInt();
		sqlSearchDate = in.readString();
		oallID = in.readInt();
	}
	
	//Mandatory for a parcelable class
    public static final Parcelable.Creator<Spending> CREATOR = new Parcelable.Creator<Spending>() {

		public Spending createFromParcel(Parcel source) {
			return new Spending(source);
		}

		public Spending[] newArray(int size) {
			return new Spending[size];
		}
    	
    };

	public int describeContents() {
		return 0;
	}

	/**
	 * Any change to this order needs the same change in the Parcel constructor, or fields are read
	 * back shifted.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(IDnum);
		dest.writeInt(bugID);
		dest.writeString(Date);
		dest.writeString(Description);
		dest.writeDouble(amount);
		dest.writeInt(allID);
		dest.writeString(sqlSearchDate);
		dest.writeInt(oallID);
	}
	
}
