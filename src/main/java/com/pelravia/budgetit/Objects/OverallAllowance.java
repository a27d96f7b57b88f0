/*
 * Holds one overall allowance and carries it across Android components as a Parcel. The main
 * constructor formats both dates through DateHandler, turns the int flag act into a boolean and
 * derives allocated from amount minus remain. The Parcel path writes and reads allocated as stored
 * instead of recomputing it. writeToParcel and the Parcel constructor share one field order, which
 * must be kept in step by hand.
 */
package com.pelravia.budgetit.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelravia.budgetit.Functions.DateHandler;

public class OverallAllowance implements Parcelable {
	
	public int IDnum;
    public String Name;
    public String Start;
    public String Last;
    public double amount;
    public double remain;
    public double allocated;
    public int freqDays;
    public String freqName;
    public double saved;
    public boolean active;

    public OverallAllowance(int id, String name, String strt, String lst, double am, double rem, int freq
            , double sved, String fName, int act){
		IDnum = id;
        Name = name;
        Start = new DateHandler().getDisplayFormat(strt);
        Last = new DateHandler().getDisplayFormat(lst);
        amount = am;
        remain = rem;
        freqDays = freq;
        // Worked example: amount 500 and remain 120 give allocated 380; if remain is larger than
        // amount, allocated comes out negative.
        allocated = amount - remain;
        saved = sved;
        freqName = fName;
        // Any nonzero act counts as active, so 1 or -1 gives true and 0 gives false.
        active = (act != 0);
	}

    /**
     * Reads must follow writeToParcel's order exactly: IDnum, freqDays, Name, Start, Last, the
     * three amounts, freqName, active, then saved.
     */
    public OverallAllowance(Parcel in){
        IDnum = in.readInt();
        freqDays = in.readInt();
        Name = in.readString();
        Start = in.readString();
        Last = in.readString();
        amount = in.readDouble();
        remain = in.readDouble();
        allocated = in.readDouble();
        freqName = in.readString();
        active = (in.readInt() != 0);
        saved = in.readDouble();
    }

    public static final Parcelable.Creator<OverallAllowance> CREATOR = new Parcelable.Creator<OverallAllowance>() {
        @Override
        public OverallAllowance createFromParcel(Parcel source){
            return new OverallAllowance(source);
        }

        @Override
        public OverallAllowance[] newArray(int size) {
            return new OverallAllowance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IDnum);
        dest.writeInt(freqDays);
        dest.writeString(Name);
        dest.writeString(Start);
        dest.writeString(Last);
        dest.writeDouble(amount);
        dest.writeDouble(remain);
        dest.writeDouble(allocated);
        dest.writeString(freqName);
        // active travels as 1 or 0, which matches the != 0 test when it is read back.
        dest.writeInt(active ? 1 : 0);
        dest.writeDouble(saved);
    }
}
