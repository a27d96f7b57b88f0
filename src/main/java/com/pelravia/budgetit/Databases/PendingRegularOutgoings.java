package com.pelravia.budgetit.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.RegularSpending;

import java.util.ArrayList;

/**
 * Helper for PendingRegularSpending, in the same BudgetIT file as the other tables.
 */
public class PendingRegularOutgoings extends SQLiteOpenHelper {
	//information for the table regular pending spending
	private static final String DATABASE_NAME = "BudgetIT";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_DECLARATION = "PendingRegularSpending";
	//general fields
	private static final String KEY_ID				= "PRSid",
								KEY_Spent			= "PRSamount",
								KEY_Reg				= "PRSOid",
								KEY_Desc			= "PRSdescription",
								KEY_Date			= "PRSDate";
	private SQLiteDatabase db;
	private Context con; 
	private DateHandler sdf;
	
	public PendingRegularOutgoings(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		con=context;
		sdf = new DateHandler();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	/**
	 * This will return the DB create, as an easy way to do compare
	 * @return
	 */
	public String getCreate(){
		// "if not exists" lets this run against a file that already has the table. Order: 0 PRSid,
		// 1 PRSOid, 2 PRSamount, 3 PRSdescription, 4 PRSDate, which createObject relies on.
		return String.format("CREATE TABLE if not exists %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s REAL,%s TEXT,%s TEXT)", 
				TABLE_DECLARATION, KEY_ID, KEY_Reg, KEY_Spent, KEY_Desc, KEY_Date);
	}
	/**
	 * Adds a new Pending Regular Expense to the DB
	 * @param rsID
	 * @param amount
	 * @param date
	 * @param description
	 */
	public void AddPendingRegularExpense(int rsID, double amount, String date, String description){
		//First Open the Data, then write in it
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		//Store Values
		values.put(KEY_Desc, description);
		// rsID ties the pending row to its regular spending. getRegularExpenses and deleteRegulars
		// filter on this column.
		values.put(KEY_Reg, rsID);
		values.put(KEY_Date, date);
		values.put(KEY_Spent, amount);
		
		db.insert(TABLE_DECLARATION, null, values);
		// close the DB
		db.close();
	}
	/**
	 * returns all/or specified regular expenses which are still pending
	 * @param id
	 * @return
	 */
	public ArrayList<RegularSpending> getRegularExpenses(int id){
		//open the Db for writing
		db = getWritableDatabase();
		ArrayList<RegularSpending> List = new ArrayList<RegularSpending>();
		String SQL_SELECT = "";
		//Grabs rows based on id sent in
		if(id > 0){
			// An id above 0 selects one regular spending's rows; 0 or below returns all. Both are
			// sorted by date, earliest first.
			SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d ORDER BY %s asc", TABLE_DECLARATION, 
					KEY_Reg, id, KEY_Date);
		}else{
			SQL_SELECT = String.format("SELECT * FROM %s ORDER BY %s asc", TABLE_DECLARATION, 
					KEY_Date);
		}
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		if (cursor.moveToFirst()) {
			do{
				//create object on each row
				//now, put all into an arraylist and return
				List.add(createObject(cursor));
			} while (cursor.moveToNext());
		}
		// close the DB
		cursor.close();
		db.close();
		return List;
	}
	/**
	 * this will return 1 RegularSpending based on ID
	 * @param ID
	 * @return
	 */
	public RegularSpending getOneRegular(int ID){
		//open the db for writing
		db = getWritableDatabase();
		// Stays null when no pending row has this ID.
		RegularSpending spendings = null;
		String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d", 
				TABLE_DECLARATION, KEY_ID, ID);
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		if (cursor.moveToFirst()) {
			spendings = createObject(cursor);
		}
		// close the DB
		cursor.close();
		db.close();
		return spendings;
	}
	/**
	 * Deletes only 1 regular outgoing item based on the ID sent in
	 * @param id
	 */
	public void deleteRegular(int id){
		db = getWritableDatabase();
		// Removes one pending row by its own id. deleteRegulars removes by regular id instead.
		db.delete(TABLE_DECLARATION, 
				String.format("%s=%d", KEY_ID, id), null);
		db.close();
	}
	/**
	 * This will delete all pending regular spendings, based on the RID sent in
	 * @param id
	 */
	public void deleteRegulars(int id){
		//open writable DB
		db = getWritableDatabase();
		db.delete(TABLE_DECLARATION, 
				String.format("%s=%d", KEY_Reg, id), null);
		db.close();
	}
	/**
	 * Save changes to a pending regular expense
	 * @param id
	 * @param description
	 * @param date
	 * @param amount
	 */
	public void modifyRegular(int id, String description, String date, double amount){
		//open writable DB
		db = getWritableDatabase();
		//provides easy way to save values in the DB.
		ContentValues modify = new ContentValues();
		modify.put(KEY_Desc, description);
		modify.put(KEY_Date, date);
		modify.put(KEY_Spent, amount);
		db.update(TABLE_DECLARATION, modify, 
				String.format("%s=%d", KEY_ID, id), null);
		db.close();
	}
	/**
	 * This will update the regular pending spending, without the date
	 * @param id
	 * @param description
	 * @param amount
	 */
	public void updateRegular(int id, String description, double amount){
		// An empty date means the update has no date condition.
		updateRegular(id, description, amount, "");
	}
	/**
	 * This will update the description and amount only for the pending rows of a regular expense
	 * @param id the regular expense's id
	 * @param description
	 * @param amount
	 * @param date
	 */
	public void updateRegular(int id, String description, double amount, String date){
		//open writable DB
		db = getWritableDatabase();
		//provides easy way to save values in the DB.
		ContentValues modify = new ContentValues();
		modify.put(KEY_Desc, description);
		modify.put(KEY_Spent, amount);
		String whereClause = String.format("%s=%d", KEY_Reg, id);
		String[] whereArgs = null;
		// date must not be null. When set, only rows dated on or after it change, so earlier
		// pending rows keep their old description and amount.
		if(date.length() >0){
			whereClause = String.format("%s and %s>=?", whereClause, KEY_Date);
			whereArgs = new String[]{date};
		}
		db.update(TABLE_DECLARATION, modify, 
				whereClause, whereArgs);
		db.close();
	}
	
	/**
	 * create and returns an object from a row in the table
	 * @param cursor
	 * @return
	 */
	private RegularSpending createObject(Cursor cursor){
		// Positions follow getCreate: id, regular id, date (4), amount (2), description (3).
		return new RegularSpending(cursor.getInt(0),cursor.getInt(1),cursor.getString(4),cursor.getDouble(2),cursor.getString(3));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate is empty, so the dropped table is not recreated here.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECLARATION);
        // Create tables again
        onCreate(db);

	}

}
