/*
 * Holds one running allowance for passing between Android components as a Parcel. The main
 * constructor keeps start and end twice: raw in sqlStart and sqlEnd, and converted for display
 * through DateHandler. It also derives saved from amount minus spent. The Parcel constructor reads
 * saved as written rather than recomputing it, following writeToParcel's order.
 */
package com.pelravia.budgetit.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelravia.budgetit.Functions.DateHandler;

public class RunningAllowance implements Parcelable {
	
	public int IDnum;
	public int pAID;
	public String Name;
    public String sqlStart;
    public String sqlEnd;
	public String Start;
	public String End;
    public double amount;
	public double spent;
    public double saved;
    public double budget;
	
	public RunningAllowance(int id, int oaid, String name, String strt, String end, double am, double spn, double bug){
		IDnum = id;
		pAID = oaid;
		Name = name;
        Start = new DateHandler().getDisplayFormat(strt);
		End = new DateHandler().getDisplayFormat(end);
        sqlEnd = end;
        sqlStart = strt;
		amount = am;
		spent = spn;
        // Example: amount 200 and spent 150 give saved 50; overspending, such as spent 230, gives
        // -30.
        saved = am - spn;
		budget = bug;
	}

	/**
	 * Reads must match writeToParcel field for field, including sqlEnd coming before sqlStart.
	 */
	public RunningAllowance(Parcel in){
		IDnum = in.readInt();
		pAID = in.readInt();
		Name = in.readString();
		Start = in.readString();
		End = in.readString();
		amount = in.readDouble();
		spent = in.readDouble();
        sqlEnd = in.readString();
        sqlStart = in.readString();
        saved = in.readDouble();
        budget = in.readDouble();
	}
	
	//Mandatory for a parcelable class
    public static final Parcelable.Creator<RunningAllowance> CREATOR = new Parcelable.Creator<RunningAllowance>() {

		public RunningAllowance createFromParcel(Parcel source) {
			return new RunningAllowance(source);
		}

		public RunningAllowance[] newArray(int size) {
			return new RunningAllowance[size];
		}
    	
    };

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(IDnum);
		dest.writeInt(pAID);
		dest.writeString(Name);
		dest.writeString(Start);
		dest.writeString(End);
		dest.writeDouble(amount);
		dest.writeDouble(spent);
        dest.writeString(sqlEnd);
        dest.writeString(sqlStart);
        dest.writeDouble(saved);
        dest.writeDouble(budget);
	}
	
}
