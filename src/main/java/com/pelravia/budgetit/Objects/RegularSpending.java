/*
 * Holds one regular spending entry, or one occurrence of it, for passing between Android
 * components as a Parcel. The nine-argument constructor keeps each of the three dates twice: once
 * unchanged in the sql fields and once converted by DateHandler for display. The five-argument
 * constructor fills only IDnum, regularID, sDate, amount and Description, and leaves the other
 * strings null and the other ints 0. writeToParcel and the Parcel constructor share one field
 * order.
 */
package com.pelravia.budgetit.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelravia.budgetit.Functions.DateHandler;

public class RegularSpending implements Parcelable {

    public int IDnum;
	public String sDate;
	public String eDate;
    public String lDate;
    public String sqlsDate;
    public String sqleDate;
    public String sqllDate;
    public String Description;
    public double amount;
	public int oallID;
	public int bugID;
	public int regularID;
	public String frequency;

    /**
     * regularID is not set by this constructor and stays 0.
     */
    public RegularSpending(int id, int oaid, int bug, String sdate, String edate, String ldate, double am, String desc,
                           String freqName)  {
        IDnum = id;
        bugID = bug;
        sDate = new DateHandler().getDisplayFormat(sdate);
        eDate = new DateHandler().getDisplayFormat(edate);
        lDate = new DateHandler().getDisplayFormat(ldate);
        // The sql fields keep the raw input strings, untouched by display formatting.
        sqleDate = edate;
        sqllDate = ldate;
        sqlsDate = sdate;
        Description = desc;
        amount = am;
        oallID = oaid;
        frequency = freqName;
    }

    /**
     * Only sDate gets a display form here; eDate, lDate, the three sql dates and frequency stay
     * null, and bugID and oallID stay 0.
     */
    public RegularSpending(int id, int rid, String sdate, double am,String desc){
        IDnum = id;
        regularID = rid;
        sDate = new DateHandler().getDisplayFormat(sdate);
        amount = am;
        Description = desc;
    }

    /**
     * Read order mirrors writeToParcel: IDnum, bugID, the three display dates, Description,
     * frequency, amount, the three sql dates, oallID, then regularID.
     */
    public RegularSpending(Parcel in){
        IDnum = in.readInt();
        bugID = in.readInt();
        sDate = in.readString();
        eDate = in.readString();
        lDate = in.readString();
        Description = in.readString();
        frequency = in.readString();
        amount = in.readDouble();
        sqlsDate = in.readString();
        sqleDate = in.readString();
        sqllDate = in.readString();
        oallID = in.readInt();
        regularID = in.readInt();
    }

    //Mandatory for a parcelable class
    public static final Parcelable.Creator<RegularSpending> CREATOR = new Parcelable.Creator<RegularSpending>() {

        public RegularSpending createFromParcel(Parcel source) {
            return new RegularSpending(source);
        }

        public RegularSpending[] newArray(int size) {
            return new RegularSpending[size];
        }

    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IDnum);
        dest.writeInt(bugID);
        dest.writeString(sDate);
        dest.writeString(eDate);
        dest.writeString(lDate);
        dest.writeString(Description);
        dest.writeString(frequency);
        dest.writeDouble(amount);
        // Null strings left by the short constructor are written and read back as null by Parcel's
        // string methods.
        dest.writeString(sqlsDate);
        dest.writeString(sqleDate);
        dest.writeString(sqllDate);
        dest.writeInt(oallID);
        dest.writeInt(regularID);
    }
	
}
