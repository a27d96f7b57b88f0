/*
 * Stores the dated periods of each allowance in the RunningAllowance table. Each row holds an
 * allowance id (OAid), a name, an amount, and start and end strings, where an empty start marks an
 * undated period. Reads build RunningAllowance objects through createObject, which asks
 * RunningBudgets for each period's budget and spending totals, so every row read costs two further
 * lookups. Every method opens the shared db field and closes it when done. Updates can target one
 * period, all periods of an allowance, or the periods starting from a given date.
 */
package com.pelravia.budgetit.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.Objects.RunningAllowance;

import java.util.ArrayList;

public class RunningAllowances extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "BudgetIT";
	private static final String TABLE_DECLARATION = "RunningAllowance";
	private static final String KEY_ID = "Aid";
	private static final String KEY_OAID = "OAid";
	private static final String KEY_Name = "Aname";
	private static final String KEY_Amount = "Aamount";
	private static final String KEY_Start = "Starts";
	private static final String KEY_End = "Ends";
	private SQLiteDatabase db;
	private Context con;

	public RunningAllowances(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		con = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	/**
	 * Only builds the statement; because it lacks "if not exists", executing it fails when the
	 * table is already there.
	 */
	public String getCreate(){
		String CREATE_ALLOWANCE_TABLE = String.format(
				"CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER," +
						"%s TEXT,%s REAL,%s TEXT,%s TEXT)",
						TABLE_DECLARATION, KEY_ID, KEY_OAID, KEY_Name, KEY_Amount,
						KEY_Start, KEY_End);
		return CREATE_ALLOWANCE_TABLE;
	}

	public void AddRunningAllowance(int OAid, String name, double amount,
			String starts, String ends) {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_OAID, OAid);
		values.put(KEY_Name, name);
		values.put(KEY_Amount, amount);
		values.put(KEY_Start, starts);
		values.put(KEY_End, ends);
		db.insert(TABLE_DECLARATION, null, values);
		db.close();
	}

	public RunningAllowance getOneRunningAllowance(int ID) {
		db = this.getWritableDatabase();
		String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d",
				TABLE_DECLARATION, KEY_ID, ID);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		RunningAllowance ra = null;
		if (cursor.moveToFirst()) {
			ra = createObject(cursor);
		}
		cursor.close();
		db.close();
		return ra;
	}

	/**
	 * Newest first by start date, ordered as text comparison of the stored strings.
	 */
	public ArrayList<RunningAllowance> getRunningAllowances(int OAID) {
		db = this.getWritableDatabase();
		ArrayList<RunningAllowance> List = new ArrayList<RunningAllowance>();
		String SQL_SELECT = String.format(
				"SELECT * FROM %s WHERE %s=%d Order By %s DESC",
				TABLE_DECLARATION, KEY_OAID, OAID, KEY_Start);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		if (cursor.moveToFirst()) {
			do {
				List.add(createObject(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return List;
	}
	
	 /**
	  * Adds up the amounts over every period of the allowance, whatever their dates.
	  */
	 public double getTotalIncomeReceived(int OAID){
		db = this.getWritableDatabase();
		double amount=0;
		String SQL_SELECT = String.format(
				"SELECT SUM(%s) FROM %s WHERE %s=%d",
				KEY_Amount,TABLE_DECLARATION, KEY_OAID, OAID);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		if (cursor.moveToFirst()) {
			amount=cursor.getDouble(0);
		}
		cursor.close();
		db.close();
		return amount;
	}

	public ArrayList<NameValueSpinner> getRunningAllowanceForSpinner(int OAID) {
		db = this.getWritableDatabase();
		ArrayList<NameValueSpinner> List = new ArrayList<NameValueSpinner>();
		String SQL_SELECT = String.format(
				"SELECT * FROM %s WHERE %s=%d Order By %s DESC",
				TABLE_DECLARATION, KEY_OAID, OAID, KEY_Start);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		if (cursor.moveToFirst()) {
			do {
				RunningAllowance ra = createObject(cursor);
				// Each row still goes through createObject, so the budget totals are fetched even
				// though only start and end form the label; the value is fixed at -1.
				List.add(new NameValueSpinner(cursor.getInt(0), String.format(
						"%s to %s", ra.Start, ra.End), -1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return List;
	}

	public RunningAllowance getRunningAllowanceID(int OAID, String date) {
		db = this.getWritableDatabase();
		// This finds the period whose range holds the date, with both ends inclusive; an account's
		// one undated period holds every date. The end is selected first, so index 0 is the end
		// and 1 is the id. Only those two fields are set, and with overlapping periods the first
		// row returned wins.
		String SQL_SELECT = String.format("SELECT %s,%s FROM %s WHERE %s=%d AND ((%s<=? AND %s>=?) OR %s='')",
				KEY_End ,KEY_ID, TABLE_DECLARATION, KEY_OAID, OAID, KEY_Start, KEY_End, KEY_Start);
		Cursor cursor = db.rawQuery(SQL_SELECT, new String[] { String.valueOf(date), String.valueOf(date) });
		RunningAllowance ra = null;
		if (cursor.moveToFirst()) {
			ra = new RunningAllowance(cursor.getInt(1), 0, "", "", cursor.getString(0), 0, 0, 0);
		}
		cursor.close();
		db.close();
		return ra;
	}

	/**
	 * start chooses the Starts or Ends column, and max chooses MAX or MIN; an OAID of 0 or less
	 * searches every allowance. An aggregate always yields one row, so the result comes from that
	 * row and not from the empty default. Values compare as text, so an empty Ends sorts before
	 * any date, and MIN over the ends gives '' whenever an undated period exists.
	 */
	public String getMaxMinEndStart(int OAID, boolean start, boolean max) {
		db = this.getWritableDatabase();
		String Date = "";
		String minmax, KEY;

		if (max) {
			minmax = "MAX";
		} else {
			minmax = "MIN";
		}

		if (start) {
			KEY = KEY_Start;
		} else {
			KEY = KEY_End;
		}
		String SQL_SELECT;
		if (OAID > 0) {
			SQL_SELECT = String.format("SELECT %s(%s) FROM %s WHERE %s=%d",
					minmax, KEY, TABLE_DECLARATION, KEY_OAID, OAID);
		} else {
			SQL_SELECT = String.format("SELECT %s(%s) FROM %s", minmax, KEY,
					TABLE_DECLARATION);
		}
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		if (cursor.moveToFirst()) {
			Date = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return Date;
	}
	
	public double getSaved(int OAID) {
		db = this.getWritableDatabase();
		double saved=0;
		// OAID is the allowance id, so this sums saved over all of its periods.
		ArrayList<RunningAllowance> ra = getRunningAllowances(OAID);
		for(RunningAllowance r: ra){
			saved+=r.saved;
		}
		db.close();
		return saved;
	}

	/**
	 * The amount sits in column 3 but is passed after the start (4) and end (5); the totals from
	 * RunningBudgets are keyed by this period's id.
	 */
	private RunningAllowance createObject(Cursor cursor) {
		RunningBudgets bdget = new RunningBudgets(con);
		double budget = bdget.getBudgetTotalForPeriod(cursor.getInt(0));
		double spent = bdget.getSpendingTotalForPeriod(cursor.getInt(0));
		return new RunningAllowance(cursor.getInt(0),
				cursor.getInt(1), cursor.getString(2), cursor.getString(4),
				cursor.getString(5), cursor.getDouble(3), spent, budget);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECLARATION);
		onCreate(db);
	}

	public void updateAllowance(int id, double amount, int type){
		// With the empty date, type 1 matches every period of the allowance, since any text
		// compares >= ''.
		updateAllowance(id, "", amount, type);
	}
	
	/**
	 * What id means depends on type. Type 0 sets the amount on every period of allowance id, type
	 * 1 only on the periods starting on or after date, and type 2 on the single period whose Aid
	 * is id. Any other type changes nothing.
	 */
	public void updateAllowance(int id, String date, double amount, int type) {
		db = this.getWritableDatabase();
		ContentValues modify = new ContentValues();
		modify.put(KEY_Amount, amount);
		switch (type) {
		case 0:
			db.update(TABLE_DECLARATION, modify, String.format("%s=%d", KEY_OAID,id), null);
			break;
		case 1:
			db.update(TABLE_DECLARATION, modify, String.format("%s=%d AND %s>=?", KEY_OAID,id, KEY_Start), new String[] { String.valueOf(date) });
			break;
		case 2:
			db.update(TABLE_DECLARATION, modify, String.format("%s=%d", KEY_ID,id), null);
			break;
		default:
			break;
		}
		db.close();
	}

	/**
	 * Adds to the stored amount rather than replacing it: a period at 100 given 25 becomes 125,
	 * and a negative amount lowers it. The read closes the connection, so it is opened again
	 * before the update.
	 */
	public void updateAllowance(int id, double amount) {
		RunningAllowance allowance = getOneRunningAllowance(id);
		db = this.getWritableDatabase();
		ContentValues modify = new ContentValues();
		modify.put(KEY_Amount, allowance.amount + amount);
		db.update(TABLE_DECLARATION, modify, String.format("%s=%d", KEY_ID, id),null);
		db.close();
	}

}
