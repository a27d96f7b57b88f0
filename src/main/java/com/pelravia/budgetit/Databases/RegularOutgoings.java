/*
 * Keeps recurring outgoings in the RegularSpending table of the BudgetIT database and turns each
 * one into dated pending entries through PendingRegularOutgoings. AddRegularExpense stores a row
 * with no last date and then runs genCheck. genCheck walks each row whose last generated date is
 * unset or not after today, adds one pending entry per due date up to today or the end date, and
 * writes the last date it used to RSLast. Cursor indexes throughout follow the column order in
 * getCreate: id, allowance, budget, start, end, amount, description, frequency, last.
 */
package com.pelravia.budgetit.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.Objects.RegularSpending;

import java.util.ArrayList;
import java.util.Date;

public class RegularOutgoings extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "BudgetIT";
	private static final String TABLE_DECLARATION = "RegularSpending";
	private static final String KEY_ID = "RSid";
	private static final String KEY_OALL = "RSOAid";
	private static final String KEY_BUG = "RSObid";
	private static final String KEY_Spent = "RSamount";
	private static final String KEY_Desc = "RSdescription";
	private static final String KEY_Freq = "RSfreqdays";
	private static final String KEY_SDate = "RSSdate";
	private static final String KEY_EDate = "RSEdate";
	private static final String KEY_Last = "RSLast";
	private DateHandler sdf;
	private SQLiteDatabase db;
	private Context con;
	public RegularOutgoings(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		con = context;
		sdf= new DateHandler();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	/**
	 * Only builds the statement, and the empty onCreate does not run it; "if not exists" lets the
	 * statement be executed more than once.
	 */
	public String getCreate(){
		String CREATE_SPENDING_TABLE = String.format(
				"create table if not exists %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s INTEGER,%s TEXT,%s TEXT,"
						+ "%s REAL,%s TEXT,%s INTEGER,%s TEXT)",
						TABLE_DECLARATION, KEY_ID, KEY_OALL, KEY_BUG,
						KEY_SDate, KEY_EDate, KEY_Spent, KEY_Desc, KEY_Freq, KEY_Last);
		return CREATE_SPENDING_TABLE;
	}
	
	/**
	 * The row starts with RSLast null, which genCheck reads as never generated, so a start date on
	 * or before today gets its pending entries straight away; a negative frequency makes the row
	 * monthly.
	 */
	public void AddRegularExpense(int allowanceID, int budgetID, double amount,
			String starts, String ends, String description, int frequency) {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_Desc, description);
		values.put(KEY_OALL, allowanceID);
		values.put(KEY_BUG, budgetID);
		values.put(KEY_SDate, starts);
		values.put(KEY_EDate, ends);
		values.put(KEY_Spent, amount);
		values.putNull(KEY_Last);
		values.put(KEY_Freq, frequency);
		db.insert(TABLE_DECLARATION, null, values);
		db.close();
		genCheck();
	}

	/**
	 * Example: a row starts on day 1 with frequency 7 and no end, and today is day 20. Passes add
	 * days 1, 8 and 15. The next date, day 22, is past today, so the calendar steps back 7 days
	 * and RSLast becomes day 15. The next run picks the row up again because day 15 is not after
	 * today.
	 */
	public void genCheck() {
		String rsEndDate;String transactionDate;
		db = this.getWritableDatabase();
		String today = sdf.getString(new Date());
		// The date test runs as a text comparison inside SQLite, so it depends on DateHandler
		// strings sorting in date order.
		String SQL_SELECT = String.format(
				"SELECT * FROM %s WHERE (%s is null) or %s<='%s'", TABLE_DECLARATION, KEY_Last, KEY_Last,
				today);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		//dates are matched to a regular outgoing for those that qualify
		if (cursor.moveToFirst()) {
			do {
				boolean rsEnded = false;
				boolean firstentry;
				PendingRegularOutgoings PRO = new PendingRegularOutgoings(con);
				rsEndDate = cursor.getString(4);
				// With no last date, the first candidate is the start date itself rather than one
				// period after the last entry.
				firstentry = cursor.getString(8)==null;
				transactionDate = cursor.getString(8);
				try{
				do {
					if (!rsEnded){
						sdf.setCalandar(firstentry?cursor.getString(3):transactionDate);
						transactionDate = sdf.addDaysToDate(firstentry?0:1);
						int daysToAdd = 0;
						if (!firstentry){
							daysToAdd=cursor.getInt(7);
							if (daysToAdd <0){
								// A negative frequency is replaced by the length of the month
								// holding the day after the last entry.
								daysToAdd = sdf.getDaysInMonth(transactionDate);
							}
							// One day was already added above, so adding daysToAdd-1 puts the date
							// a full frequency past the last entry.
							transactionDate = sdf.addDaysToDate(daysToAdd-1);
						}
						// A date past today, or past a non-empty end date, is not added; an empty
						// end date means the row never ends.
						if (sdf.compare(transactionDate, today)>0 || (rsEndDate.length()!=0 && sdf.compare(transactionDate, rsEndDate)>0)){
							//ends and needs to subtract a few days so it's added with that last day in the next query in case today is the day
							// A first entry not yet due leaves RSLast null, so the start date comes next run.
							transactionDate=(firstentry)?null:sdf.addDaysToDate(0-daysToAdd);
							break;
						}
						else{
							// Reaching or passing the end date still adds this entry, but the loop
							// stops after it.
							rsEnded=(sdf.compare(transactionDate, rsEndDate)>=0 && rsEndDate.length()!=0);
						}
						PRO.AddPendingRegularExpense(cursor.getInt(0),
								cursor.getDouble(5), transactionDate,
								cursor.getString(6));
						firstentry=false;
						}
				} while (sdf.compare(transactionDate,today) < 0 && !rsEnded);
				
				// Saves the last added date, or the date before an overshoot, so the next run
				// continues from there.
				if (transactionDate != null) {
					ContentValues newLastDate = new ContentValues();
					newLastDate.put(KEY_Last, transactionDate);
					db.update(TABLE_DECLARATION, newLastDate, String.format("%s=%d",KEY_ID, cursor.getInt(0)),null);
					}
				}catch (Exception e){
					// A failure moves on to the next row; entries already inserted for this row
					// remain, and RSLast keeps its old value if the failure came before the
					// update.
					System.out.println(e.getMessage());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
	}

	public ArrayList<RegularSpending> getRegularExpenses() {
		db = this.getWritableDatabase();
		ArrayList<RegularSpending> List = new ArrayList<RegularSpending>();
		String SQL_SELECT = String.format("SELECT * FROM %s", TABLE_DECLARATION);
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

	public ArrayList<NameValueSpinner> getRegularExpensesForSpinner() {
		db = this.getWritableDatabase();
		ArrayList<NameValueSpinner> List = new ArrayList<NameValueSpinner>();
		String SQL_SELECT = String.format("SELECT * FROM %s", TABLE_DECLARATION);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		if (cursor.moveToFirst()) {
			do {
				List.add(new NameValueSpinner(cursor.getInt(0),
						cursor.getString(6), cursor.getDouble(5)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return List;
	}

	public RegularSpending getOneRegular(int ID) {
		db = this.getWritableDatabase();
		String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d",
				TABLE_DECLARATION, KEY_ID, ID);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		RegularSpending spendings = null;
		if (cursor.moveToFirst()) {
			spendings = createObject(cursor);
		}
		cursor.close();
		db.close();
		return spendings;
	}
	
	/**
	 * Deletes the row first, then its pending entries by the same id.
	 */
	public void deleteRegular(int id){
		db = this.getWritableDatabase();
		db.delete(TABLE_DECLARATION, String.format("%s=%d",KEY_ID, id),null);
		db.close();
		PendingRegularOutgoings pro = new PendingRegularOutgoings(con);
		pro.deleteRegulars(id);
	}
	
	public void modifyRegular(int id,String description,String endDate,double amount){
		modifyRegular(id, description, endDate, amount, 0, "");
	}

	/**
	 * Start date and frequency are never changed here. Type 1 also rewrites the description and
	 * amount on pending entries, type 2 passes from as well, and any other type leaves those
	 * entries alone.
	 */
	public void modifyRegular(int id,String description,String endDate,double amount, int type, String from){
		db = this.getWritableDatabase();
		ContentValues modify = new ContentValues();
		modify.put(KEY_Desc, description);
		modify.put(KEY_EDate, endDate);
		modify.put(KEY_Spent, amount);
		db.update(TABLE_DECLARATION, modify, String.format("%s=%d",KEY_ID, id),null);
		PendingRegularOutgoings pro = new PendingRegularOutgoings(con);
		switch (type) {
		case 1:
			pro.updateRegular(id, description, amount);
			break;
		case 2:
			pro.updateRegular(id, description, amount, from);
			break;
		default:
			break;
		}
		db.close();
	}
	/**
	 * The empty string is what genCheck treats as no end date.
	 */
	public void clearEnd(int id){
		db = this.getWritableDatabase();
		ContentValues lastDate = new ContentValues();
		lastDate.put(KEY_EDate, "");
		db.update(TABLE_DECLARATION, lastDate, String.format("%s=%d",KEY_ID, id),null);
		db.close();
	}

	/**
	 * Maps columns by position; the last date (8) is passed before the amount (5), and the
	 * frequency in days becomes a name through Frequencies.
	 */
	private RegularSpending createObject(Cursor cursor) {
		Frequencies freq = new Frequencies(con);
		return new RegularSpending(cursor.getInt(0), cursor.getInt(1),
				cursor.getInt(2), cursor.getString(3), cursor.getString(4),
				cursor.getString(8), cursor.getDouble(5), cursor.getString(6),
				freq.getNameByDays(cursor.getInt(7)));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECLARATION);
		onCreate(db);
	}

}
