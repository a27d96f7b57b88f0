/*
 * Holds one income entry and lets Android pass it between components as a Parcel. The main
 * constructor converts the incoming date through DateHandler's display format, so Date holds only
 * that converted text. The Parcel constructor and writeToParcel move the six fields in the same
 * order, so a write followed by a read through CREATOR rebuilds the entry with the same values.
 */
package com.pelravia.budgetit.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelravia.budgetit.Functions.DateHandler;

public class Income implements Parcelable {
	
	public int IDnum;
	public String Date;
	public String Description;
	public double amount;
	public int oallID;
	public int allID;
	
	public Income(int id, int oaid, int aid, String date, double am, String desc){
		IDnum = id;
        Date = new DateHandler().getDisplayFormat(date);
		Description = desc;
		amount = am;
		oallID = oaid;
		allID = aid;
	}
	
	public Income(Parcel in){
		IDnum = in.readInt();
		Date = in.readString();
		Description = in.readString();
		amount = in.readDouble();
		oallID = in.readInt();
		allID = in.readInt();
	}
	
	//Mandatory for a parcelable class
    public static final Parcelable.Creator<Income> CREATOR = new Parcelable.Creator<Income>() {

		public Income createFromParcel(Parcel source) {
			return new Income(source);
		}

		public Income[] newArray(int size) {
			return new Income[size];
		}
    	
    };

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(IDnum);
		dest.writeString(Date);
		dest.writeString(Description);
		dest.writeDouble(amount);
		dest.writeInt(oallID);
		dest.writeInt(allID);
	}
	
}
