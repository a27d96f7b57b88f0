package com.pelravia.budgetit.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelravia.budgetit.Objects.RunningBudget;
import com.pelravia.budgetit.Objects.Spending;

import java.util.ArrayList;

/**
 * Helper for the Spendings table in the shared BudgetIT database file. onCreate here does not
 * build the table; getCreate supplies the statement.
 */
public class Outgoing extends SQLiteOpenHelper{
	//information for the table spendings
	private static final String DATABASE_NAME = "BudgetIT";
	/**
	 * Raising this makes onUpgrade drop Spendings, and every stored expense is lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_DECLARATION = "Spendings";
	//general fields
	private static final String KEY_ID				= "Sid",
								KEY_Spent			= "Samount",
								KEY_BUG				= "SObid",
								KEY_PRO				= "PROid",
								KEY_Desc			= "Sdescription", 
								KEY_Date 			= "Sdate",
								KEY_OALL			= "SOAid",
								KEY_ALL				= "SAid",
								KEY_RBUG			= "SRbid";
	/*
	 *0 RBID 
	 *1 OBID
	 *2 AID
	 *3 ID
	 *4 OAID 
	 * */
	private SQLiteDatabase db;
	Context con;
	/**
	 * @param context
	 */
	public Outgoing(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		con = context;
	}
	
	/**
	 * @param OAID
	 * @param BID
	 * @param RBID
	 * @param PROID
	 * @param description
	 * @param amount
	 * @param date
	 * @return The ID of the new expense added into the DB
	 */
	public int AddSpend(int OAID, int BID, int RBID, int PROID, String description, double amount, String date){
		//open database for writing
		db = getWritableDatabase();
		// The allowance id is looked up from OAID and the spend date, so a date in another period
		// links the row to that period's allowance.
		int AID = new RunningAllowances(con).getRunningAllowanceID(OAID, date).IDnum;
		ContentValues values = new ContentValues();
		// Ids of zero or below are left out, so those columns stay null. A null SObid is what the
		// orphaned queries match.
		if(BID > 0)	values.put(KEY_BUG, BID);
		if(RBID > 0) values.put(KEY_RBUG, RBID);
		values.put(KEY_OALL, OAID);
		values.put(KEY_ALL, AID);
		if(PROID >0) values.put(KEY_PRO, PROID);
		values.put(KEY_Desc, description);
		values.put(KEY_Spent, amount);
		values.put(KEY_Date, date);
		//now, insert into database and get the ID.
		long id = db.insert(TABLE_DECLARATION, null, values);
		RunningBudgets rb = new RunningBudgets(con);
		rb.updateSpending(BID, amount, date);
	   	// close the DB
		db.close();
		// insert returns -1 on failure, so callers get -1 then. Row ids beyond int range would be
		// truncated here.
		return (int)id;
	}
	
	/**
	 * Gets list of spendings for 1 budget (based on identifier sent in)
	 * Identifier can be a budget, allowance or spending id
	 * @param ID
	 * @param Choice
	 * @return
	 */
	public ArrayList<Spending> getSpending(int ID, int Choice){
		return getSpending(ID, Choice, false);
	}

	/**
	 * @param ID
	 * @param Choice
	 * @param orphaned
	 * @return
	 */
	public ArrayList<Spending> getSpending(int ID, int Choice, boolean orphaned){
		//open the DB for writing
		db = getWritableDatabase();
		ArrayList<Spending> List = new ArrayList<Spending>();
		String IDFor = "";
		// Choice maps 0 RBID, 1 OBID, 2 AID, 3 spend ID, 4 OAID. Any other value applies no id
		// filter.
		switch(Choice){
		// 0			1			2			3				4
		//RBID - RepBdgID, OBID - OutBdgID, AID - AllowanceID, ID - SpendingID,  OAID - OutAllowanceID
		case 0: IDFor = KEY_RBUG; break;
		case 1: IDFor = KEY_BUG; break;
		case 2: IDFor = KEY_ALL; break;
		case 3: IDFor = KEY_ID; break;
		case 4: IDFor = KEY_OALL; break;
		default: IDFor = ""; break;
		}
		//create the query to get the row from the table
		String SQL_SELECT = String.format("SELECT * FROM %s", TABLE_DECLARATION);
		// ID goes into the SQL with %d, so no quoting is needed. For Choice 2, ID 7 and orphaned
		// true this gives "SELECT * FROM Spendings WHERE SAid=7 and SObid is null".
		if(IDFor.length() >0){
			SQL_SELECT = String.format("%s WHERE %s=%d", 
					SQL_SELECT, IDFor, ID);
			if(orphaned){
				SQL_SELECT = String.format("%s and %s is null", SQL_SELECT, KEY_BUG);
			}
		} else if(orphaned){
			// With no id filter, orphaned returns every row without an out budget. Otherwise every
			// row is returned.
			SQL_SELECT = String.format("%s WHERE %s is null", SQL_SELECT, KEY_BUG);
		}
		//Execute the query, returning cursor
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		//if get results, add to list.
		if (cursor.moveToFirst()) {
			// No match gives an empty list, never null.
			do{
				List.add(createObj(cursor));
			//go through cursor one row at a time, so repeat this
			}while (cursor.moveToNext());
		}
		//close database until needed
		cursor.close();
		db.close();
		return List;
	}
	
	/**
	 * Gets the total spending for a budget, based on Choice flag sent in, it can be using a budget identifier.
	 * @param ID
	 * @param Choice {RBUG: RepBdgID, BUG: OutBdgID, ALL: AllowanceID, ID: SpendID, OAll: Out Allowance ID, "": For total all Spending}
	 * @return
	 */
	public double getSpendingTotal(int ID, int Choice){
		return getSpendingTotal(ID, Choice, false);
	}
	
	/**
	 * Gets the total spending for a budget, based on Choice flag sent in, it can be using a budget identifier.
	 * @param ID
	 * @param Choice {RBUG: RepBdgID, BUG: OutBdgID, ALL: AllowanceID, ID: SpendID, OAll: Out Allowance ID, "": For total all Spending}
	 * @param orphaned if looking for an orphaned budget or not
	 * @return the total of all spending for this budget
	 */
	public double getSpendingTotal(int ID, int Choice, boolean orphaned){
		//open the DB for writing
		db = getWritableDatabase();
		double spent = 0;
		String IDFor = "";

		switch(Choice){
		//RBID - RepBdgID, OBID - OutBdgID, AID - AllowanceID, ID - SpendingID,  OAID - OutAllowanceID
		case 0: IDFor = KEY_RBUG; break;
		case 1: IDFor = KEY_BUG; break;
		case 2: IDFor = KEY_ALL; break;
		case 3: IDFor = KEY_ID; break;
		case 4: IDFor = KEY_OALL; break;
		default: IDFor = ""; break;
		}
		//create the query to get the row from the table
		String SQL_SELECT = String.format("SELECT SUM(%s) FROM %s", 
				KEY_Spent, TABLE_DECLARATION);
		if(IDFor.length() >0){
			SQL_SELECT = String.format("%s WHERE %s=%d", 
					SQL_SELECT, IDFor, ID);
			if(orphaned){
				SQL_SELECT = String.format("%s and %s is null", SQL_SELECT, KEY_BUG);
			}
		} else if(orphaned){
			SQL_SELECT = String.format("%s WHERE %s is null", SQL_SELECT, KEY_BUG);
		}
		//Execute the query, returning cursor
		Cursor cursor = db.rawQuery(SQL_SELECT, null);
		//if get results, read the total.
		if (cursor.moveToFirst()) {
			spent = cursor.getDouble(0);
		}
		//close database until needed
		cursor.close();
		db.close();
		return spent;
	}
	
	/**
	 * Returns the spending object created based on the row of data from the cursor
	 * @param cursor
	 * @return
	 */
	private Spending createObj(Cursor cursor){
		// Columns are read by position, so they follow getCreate's order: 0 Sid, 1 SObid, 2 Sdate,
		// 3 Samount, 4 Sdescription, 5 SOAid, 6 SAid. Reordering getCreate shifts these.
		return new Spending(cursor.getInt(0),cursor.getInt(5),cursor.getInt(6),cursor.getInt(1),cursor.getString(2),cursor.getDouble(3),cursor.getString(4));
	}
	
	/**
	 * Updates an existing expense with new information.
	 * will update the spending and update the running budget
	 * @param ID
	 * @param bugID
	 * @param desc
	 * @param date
	 * @param am
	 * @param RAID
	 */
	public void UpdateSpending(int ID, int bugID, String desc, String date, double am, int RAID){
		// The original row is read before the update so its old budget and amount can be reversed.
		// get(0) throws if no spending has this ID. getSpending closes the database, which is why
		// it is reopened next.
		Spending original = this.getSpending(ID, 3).get(0);
		//open for writing
		db = getWritableDatabase();
		//provides easy way to save values in the DB.
		ContentValues content = new ContentValues();
		// The outgoing allowance comes from RAID, then the allowance for the new date is found, so
		// a changed date can move the spend to another period.
		int OAID = new RunningAllowances(con).getOneRunningAllowance(RAID).pAID;
		int AID = new RunningAllowances(con).getRunningAllowanceID(OAID, date).IDnum;
		int RBID = 0;
		// With no running budget of bugID on the new date, the spend is recorded unassigned, as a
		// confirmed regular payment is.
		RunningBudget found = (bugID != 0) ? new RunningBudgets(con).getRunningBudget(bugID, date) : null;
		if(found != null){RBID = found.idNum;} else {bugID = 0;}
		content.put(KEY_Desc, desc);
		content.put(KEY_Date, date);
		content.put(KEY_Spent, am);
		// A bugID of 0 clears both the out budget and the running budget, leaving the spend
		// orphaned.
		content.put(KEY_BUG, bugID == 0 ? null : bugID);
		content.put(KEY_RBUG, bugID == 0 ? null : RBID);
		content.put(KEY_OALL, OAID);
		content.put(KEY_ALL, AID);
		//insert content, for the ID sent in.
		db.update(TABLE_DECLARATION, content, 
				String.format("%s=%d", KEY_ID, ID), null);
		//update the running/out budget to the changes
		RunningBudgets rb = new RunningBudgets(con);
		//first deduct the original from the previous budget
		rb.updateSpending(original.bugID, 0-original.amount, original.sqlSearchDate);
		//make sure to put back to the budget if needed
		if(bugID > 0) rb.updateSpending(bugID, am, date);
	    	 
	}
	
	/**
	 * @param id
	 * @param name
	 * @param desc
	 */
	public void UpdateProductName(int id, String name, String desc){
		//open for writing
		db = getWritableDatabase();
		//provides easy way to save values in the DB.
		ContentValues content = new ContentValues();
		// Every spend linked to this product gets the text "name - desc". For "Milk" and "2
		// litres" that is "Milk - 2 litres".
		content.put(KEY_Desc, String.format("%s - %s", name, desc));
		//insert content, for the ID sent in.
		db.update(TABLE_DECLARATION, content, 
				String.format("%s=%d", KEY_PRO, id), null);
	}
	
	/**
	 * Removes the connections to 1 item back to an expense
	 * @param id
	 */
	public void RemoveProductFromSpend(int id){
		//open for writing
		db = getWritableDatabase();
		//provides easy way to save values in the DB.
		ContentValues values = new ContentValues();
		// Spends stay, with only the product link cleared.
		values.putNull(KEY_PRO);
		//adds values to fields on the DB
		db.update(TABLE_DECLARATION, values, 
				String.format("%s=%d", KEY_PRO, id) , null);
	}
	
	/**
	 * Deletes a single Spending item and corrects the BudGet for this
	 * @param toDelete
	 */
	public void DeleteSpend(Spending toDelete){
		//open for writing
		db = getWritableDatabase();
		db.delete(TABLE_DECLARATION, 
				String.format("%s=%d", KEY_ID, toDelete.IDnum), null);
		//correct the budget now!
		RunningBudgets rb = new RunningBudgets(con);
		// The budget is corrected from the passed object, not the deleted row, so toDelete must
		// hold the stored amount, budget and date.
		rb.updateSpending(toDelete.bugID, 0-toDelete.amount, toDelete.sqlSearchDate);
	}
	
	/**
	 * this will Orphan a budget (set them to null for them, meaning no
	 * budget amount included)
	 * 0 is for Out Budgets
	 * 1 is for Running Budgets
	 * @param id
	 * @param choice
	 */
	public void OrphanSpending(int id, int choice){
		//open for writing
		db = getWritableDatabase();
		String key = "";
		// Only 0 (out budget) and 1 (running budget) are handled.
		switch(choice){
		case 0: key = KEY_BUG; break;
		case 1: key = KEY_RBUG; break;
		}
		//provides easy way to save values in the DB.
		ContentValues values = new ContentValues();
		// Either way the affected rows lose their budget and match the orphaned filters.
		values.putNull(key);
		values.putNull(KEY_BUG);
		//adds values to fields on the DB
		db.update(TABLE_DECLARATION, values, 
				String.format("%s=%d", key, id) , null);
	}
	
	/**
	 * Getting a list for an Outgoing allowance
	 * @param ID - OAID
	 * @param sDate - startdate
	 * @param eDate - enddate
	 * @param order 
	 * @return
	 */
	public ArrayList<Spending> getSpendings (int ID, String sDate, String eDate, int order){
		//using outgoing allowance ID
		//open the DB for writing
		db = getWritableDatabase();
		ArrayList<Spending> out = new ArrayList<Spending>();
		String orderStyle = "";
		switch(order){
		case 0: orderStyle = KEY_Date; break;
		case 1: orderStyle = KEY_Spent; break;
		}
		// Both date bounds are inclusive and are bound as arguments. The comparison is on the
		// stored values, so range results depend on the date format sorting correctly.
		String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d AND %s>=? AND %s<=? ORDER BY %s asc", 
				TABLE_DECLARATION,KEY_OALL, ID, KEY_Date, KEY_Date, orderStyle);
		Cursor cursor = db.rawQuery(SQL_SELECT, new String[]{String.valueOf(sDate), String.valueOf(eDate)});
		if (cursor.moveToFirst()) {
			do{
				out.add(createObj(cursor));
			} while (cursor.moveToNext());
		}
		//closing for the next adds
		cursor.close();
		db.close();
		return out;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the handle is kept; no table is created here.
		this.db = db;
	}
	/**
	 * This will return the DB create, as an easy way to do compare
	 * @return
	 */
	public String getCreate(){
		// Column order here fixes the positions createObj reads.
		return String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s TEXT,%s REAL,%s TEXT,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER)", 
				TABLE_DECLARATION, KEY_ID, KEY_BUG, KEY_Date, KEY_Spent, KEY_Desc, KEY_OALL, KEY_ALL, KEY_RBUG, KEY_PRO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// onCreate does not run getCreate, so after this drop the table exists again only once
		// getCreate's statement is executed.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECLARATION);
        // Create tables again
        onCreate(db);
	}

}
