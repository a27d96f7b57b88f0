/*
 * Holds one overall budget for passing between Android components as a Parcel. The main
 * constructor runs start and end through DateHandler's display format but stores last as given, so
 * last may be in a different form from the other two dates. setSpent and setBudget overwrite spent
 * and alloc after construction, and writeToParcel carries whatever values they hold at that point.
 */
package com.pelravia.budgetit.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelravia.budgetit.Functions.DateHandler;

public class OverallBudgets implements Parcelable {
	
	public int idNum;
	public String start;
	public String end;
	public String name;
	public String freq;
    public String last;
	public double spent;
	public double alloc;
	
	public OverallBudgets(int id, String name_, double allocation, String start_,
                          String end_, String last_, String frequecy, double spending){
		idNum = id;
        name = name_;
        alloc = allocation;
        start = new DateHandler().getDisplayFormat(start_);
        end = new DateHandler().getDisplayFormat(end_);
        // Unlike start and end, last is not converted, and the Parcel round trip keeps it as
        // received.
        last = last_;
        freq = frequecy;
        spent = spending;
	}

    /**
     * Reads follow writeToParcel's order: idNum, name, start, last, freq, alloc, end, spent.
     */
    public OverallBudgets(Parcel in){
        idNum = in.readInt();
        name = in.readString();
        start = in.readString();
        last = in.readString();
        freq = in.readString();
        alloc = in.readDouble();
        end = in.readString();
        spent = in.readDouble();
    }

    public static final Parcelable.Creator<OverallBudgets> CREATOR = new Parcelable.Creator<OverallBudgets>() {
        @Override
        public OverallBudgets createFromParcel(Parcel source) {
            return new OverallBudgets(source);
        }

        @Override
        public OverallBudgets[] newArray(int size) {
            return new OverallBudgets[size];
        }
    };

    /**
     * Replaces spent directly; no other field here depends on it.
     */
    public void setSpent(double spent_){
        spent = spent_;
    }

    /**
     * Overwrites alloc, the value the constructor takes as allocation.
     */
    public void setBudget(double budget_){
        alloc = budget_;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idNum);
        dest.writeString(name);
        dest.writeString(start);
        dest.writeString(last);
        dest.writeString(freq);
        dest.writeDouble(alloc);
        dest.writeString(end);
        dest.writeDouble(spent);
    }

}
