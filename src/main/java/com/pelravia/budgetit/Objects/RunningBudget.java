/*
 * Holds one running budget for passing between Android components as a Parcel. The main
 * constructor keeps both dates raw in sqlstart and sqlend and converted for display in start and
 * end, and derives remain from alloc minus spent. The Parcel constructor reads remain as written
 * instead of recomputing it, in the same order writeToParcel uses.
 */
package com.pelravia.budgetit.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelravia.budgetit.Functions.DateHandler;

public class RunningBudget implements Parcelable {
	
	public int idNum;
    public String sqlstart;
    public String sqlend;
	public String start;
	public String end;
	public double spent;
	public double alloc;
	public double remain;
	public int rAID;
    public int Obid;
	
	public RunningBudget(int id, double allocation, double spending, String start_, String end_, int aid, int obid){
		idNum = id;
        rAID = aid;
        alloc = allocation;
        spent = spending;
		start = new DateHandler().getDisplayFormat(start_);
        // Must run after alloc and spent are assigned; for example, alloc 300 and spent 340 give
        // remain -40.
        remain = alloc - spent;
        end = new DateHandler().getDisplayFormat(end_);
        Obid = obid;
        // The sql fields keep the input strings exactly as passed, separate from the display forms
        // above.
        sqlstart = start_;
        sqlend = end_;
	}

    /**
     * Read order follows writeToParcel, with the raw sql dates last.
     */
    public RunningBudget(Parcel in){
        idNum = in.readInt();
        start = in.readString();
        end = in.readString();
        spent = in.readDouble();
        alloc = in.readDouble();
        remain = in.readDouble();
        rAID = in.readInt();
        Obid = in.readInt();
        sqlstart = in.readString();
        sqlend = in.readString();
    }

    public static final Parcelable.Creator<RunningBudget> CREATOR = new Parcelable.Creator<RunningBudget>() {
        @Override
        public RunningBudget createFromParcel(Parcel source) {
            return new RunningBudget(source);
        }

        @Override
        public RunningBudget[] newArray(int size) {
            return new RunningBudget[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idNum);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeDouble(spent);
        dest.writeDouble(alloc);
        dest.writeDouble(remain);
        dest.writeInt(rAID);
        dest.writeInt(Obid);
        dest.writeString(sqlstart);
        dest.writeString(sqlend);
    }
}
