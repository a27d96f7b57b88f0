/*
 * Stores per-period budget rows in a SQLite table, each tying a budget id to a running allowance
 * with an allocated amount, a running spent total and a start and end date. AddRunningBudget finds
 * the running allowance for a start date, clips the row to it, inserts it and then compares the
 * allowance balance with everything budgeted in that period. Spending flows in through
 * updateSpending, which reads the matching row's total and writes back the sum. The totals and
 * lookups run SUM or SELECT queries, and the deletions first hand spending over to Outgoing. Every
 * method opens the shared db handle and closes it again before returning.
 */
package com.pelravia.budgetit.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.RunningAllowance;
import com.pelravia.budgetit.Objects.RunningBudget;

import java.util.ArrayList;
import java.util.Locale;

public class RunningBudgets extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "BudgetIT";
	private static final String TABLE_DECLARATION = "RunningBudget";
	/**
	 * Columns in creation order: row id, budget id, allocated amount, spent, start, end and
	 * running allowance id; createObject reads them by these positions.
	 */
	private static final String KEY_ID = "RBid";
	private static final String KEY_Bug = "RBgen";
	private static final String KEY_Alloc = "RBbudg";
	private static final String KEY_Spent = "RBspent";
	private static final String KEY_Start = "RBstart";
	private static final String KEY_End = "RBend";
	private static final String KEY_RAid = "RBAid";
	/**
	 * Reassigned by each method, so one call's handle is replaced by the next.
	 */
	private SQLiteDatabase db;
	/**
	 * Kept to build the Allowances, RunningAllowances and Outgoing helpers.
	 */
	private Context con;
	/**
	 * The end AddRunningBudget last stored, after any clipping.
	 */
	String lastEnd;

	public RunningBudgets(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		con = context;
	}

	/**
	 * True when the allowance balance is smaller than the total budgeted across the running
	 * allowance; balance 500 with 600 budgeted gives -100, so true.
	 */
	public boolean budgetableCheck(int RAID,int OAID){
		double currentBudget = getBudgetTotalForPeriod(RAID);
		double balanceToBudget= new Allowances(con).getAllowanceBalance(OAID);
		return (balanceToBudget-currentBudget < 0.0);
	}
	
    /**
     * The row is linked to the running allowance covering starts, not to OAID itself; the return
     * is that allowance's id when budgetableCheck holds after the insert, otherwise -1.
     */
    public int AddRunningBudget(int OAID, int budgetID, double amount, String starts, String ends){
    	//get other db
    	RunningAllowances RA = new RunningAllowances(con);
    	RunningAllowance found = RA.getRunningAllowanceID(OAID,starts);
    	DateHandler sdf = new DateHandler();
			try {
				// If the budget runs past the running allowance's end, the end is clipped and the
				// amount is cut pro rata. For example, 300 over 30 days clipped to 20 days loses
				// (300/30)*10 = 100, leaving 200. Both ends are inclusive, hence the added day.
				if ((sdf.compare(ends, found.sqlEnd))>0) {
					long originalDays = sdf.getDaysDifference(starts, ends) + 1;
					ends=found.sqlEnd;
					long newDays = sdf.getDaysDifference(starts, found.sqlEnd) + 1;
					double amountReduction = (amount/originalDays)*(originalDays-newDays);
					// a days budget multiplied by how many days are missing
					amount -= amountReduction;
					
				}
			} catch (Exception e1) {

			}
    	    	
    	db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put(KEY_Bug, budgetID);
		values.put(KEY_Alloc, amount);
		// New rows start with nothing spent; updateSpending adds to this.
		values.put(KEY_Spent, 0.0);
		values.put(KEY_Start, starts);
		values.put(KEY_End, ends);
		values.put(KEY_RAid, found.IDnum);
		db.insert(TABLE_DECLARATION, null, values);
		db.close();
		lastEnd = ends;
		if (budgetableCheck(found.IDnum,OAID)){
			return found.IDnum;}
		else {
			return -1;}
	}
    
    /**
     * Only ids above zero are touched. The new total is the stored spent for the row covering
     * spendDate plus amount, so passing a negative amount lowers it.
     */
    public void updateSpending(int id, double amount, String spendDate){
    	if (id>0){
    	//get origonal amount of spending
    	double updt = getRunningBudget(id, spendDate).spent;
    	db = this.getWritableDatabase();
    	ContentValues SpentTotal = new ContentValues();   
    	SpentTotal.put(KEY_Spent, updt + amount);
    	// Writes to the same rows getRunningBudget matches: rows of this budget whose dates
    	// bracket spendDate, or whose start is empty. SQLite compares these dates as text.
    	db.update(TABLE_DECLARATION, SpentTotal, String.format("%s=%d AND ((%s<=%s AND %s>=%s) OR %s='')",KEY_Bug,id,KEY_Start,DatabaseUtils.sqlEscapeString(String.valueOf(spendDate)),KEY_End,DatabaseUtils.sqlEscapeString(String.valueOf(spendDate)),KEY_Start), null);
    	db.close();    	
    	}
    }
    
    /**
     * Returns an empty list when the budget has no rows.
     */
    public ArrayList<RunningBudget> getRunningBudgets(int BugID){
    	db = this.getWritableDatabase();
    	ArrayList<RunningBudget> List = new ArrayList<RunningBudget>();
    	String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d", TABLE_DECLARATION,KEY_Bug,BugID);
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
     * Same as the overload above, further limited to one running allowance.
     */
    public ArrayList<RunningBudget> getRunningBudgets(int BugID,int RAID){
    	db = this.getWritableDatabase();
    	ArrayList<RunningBudget> List = new ArrayList<RunningBudget>();
    	String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d and %s=%d", TABLE_DECLARATION,KEY_RAid,RAID,KEY_Bug,BugID);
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
    public RunningBudget getRunningBudget(int BugID, String date){
    	//getting the budget on a specific date
    	RunningBudget budget= null;
    	db = this.getWritableDatabase();
    	// An account's budget has one undated row, which covers every date.
    	String SQL_SELECT = String.format("SELECT * FROM %s WHERE ((%s<=%s and %s>=%s) or %s='') and %s=%d",
    			TABLE_DECLARATION,KEY_Start,DatabaseUtils.sqlEscapeString(String.valueOf(date)),KEY_End,DatabaseUtils.sqlEscapeString(String.valueOf(date)),KEY_Start,KEY_Bug,BugID);
    	// Only the first matching row is used; null when none match.
    	Cursor cursor = db.rawQuery(SQL_SELECT, null);
		if (cursor.moveToFirst()) 
			budget = createObject(cursor);
		else
			db.close();
		cursor.close();
		return budget; 
    }
    /**
     * Only rows lying wholly inside start..end count; a row that begins before start or ends after
     * end is left out.
     */
    public double getSpendingBetween(int BugID,String start,String end){
    	db = this.getWritableDatabase();
    	double spent = 0.0;
    	String SQL_SELECT = String.format("SELECT SUM(%s) FROM %s WHERE %s=%d and %s>=%s and %s<=%s",
    			KEY_Spent,TABLE_DECLARATION,KEY_Bug,BugID,KEY_Start,DatabaseUtils.sqlEscapeString(String.valueOf(start)),KEY_End,DatabaseUtils.sqlEscapeString(String.valueOf(end)));
    	Cursor cursor = db.rawQuery(SQL_SELECT, null);
		// With no matching rows SUM yields NULL, which reads as 0.
		if (cursor.moveToFirst())
			spent = cursor.getDouble(0);
		cursor.close();
		db.close();
    	return spent;
    }
    public double getBudgetTotalForPeriod(int RAID){
    	return getBudgetTotalForPeriod(-1,RAID);
    }
    /**
     * BugID -1 sums every budget in the running allowance, 0 returns -1.0 without querying, and
     * any other id sums just that budget's rows there.
     */
    public double getBudgetTotalForPeriod(int BugID, int RAID){
    	String SQL_SELECT;
    	db = this.getWritableDatabase();
    	double budget = 0.0;
    	switch(BugID){
    	case -1:
    		SQL_SELECT = String.format("SELECT SUM(%s) FROM %s WHERE %s=%d",KEY_Alloc,TABLE_DECLARATION,KEY_RAid,RAID);
    		break;
    	case 0:
    		return -1.0;    		
    	default:
    		SQL_SELECT = String.format("SELECT SUM(%s) FROM %s WHERE %s=%d and %s=%d",
        			KEY_Alloc,TABLE_DECLARATION,KEY_RAid,RAID,KEY_Bug,BugID);    		
    	}
    	Cursor cursor = db.rawQuery(SQL_SELECT, null);
		if (cursor.moveToFirst()) {
			budget = cursor.getDouble(0);
		}
    	cursor.close();
    	db.close();
    	return budget;
    }
    public double getSpendingTotalForPeriod(int RAID){
    	return getSpendingTotalForPeriod(-1,RAID);
    }
    /**
     * Ids 0 and -1 defer to Outgoing, the 0 case passing an extra true; other ids sum this table's
     * spent column for that budget in that running allowance.
     */
    public double getSpendingTotalForPeriod(int BugID, int RAID){
        db = this.getWritableDatabase(); 
        String SQL_SELECT; 
        double spend=0.0;
        switch (BugID){
        case 0:
        	spend = new Outgoing(con).getSpendingTotal(RAID, 2, true);
        	break;
        case -1:
        	spend = new Outgoing(con).getSpendingTotal(RAID, 2);
        	break;
        default:
        	SQL_SELECT =  String.format("SELECT SUM(%s) FROM %s WHERE %s=%d and %s=%d",
               KEY_Spent,TABLE_DECLARATION,KEY_RAid,RAID,KEY_Bug,BugID);
           if (SQL_SELECT.compareTo("")!=0){
        	   Cursor cursor = db.rawQuery(SQL_SELECT, null); 
               if (cursor.moveToFirst()) {
            	   spend += cursor.getDouble(0);
               }
     	   	   cursor.close();
           }
     	   db.close();
        }        
 	   return spend;
    }
    
    /**
     * Sums spent over all of a budget's rows regardless of running allowance or dates.
     */
    public double getSpendingTotalForBudget(int id){
        db = this.getWritableDatabase(); 
        double spend=0.0;
    	String SQL_SELECT = String.format("SELECT SUM(%s) FROM %s WHERE %s=%d", KEY_Spent,TABLE_DECLARATION,KEY_Bug,id);

    	Cursor cursor = db.rawQuery(SQL_SELECT, null); 
        if (cursor.moveToFirst()) {
        	spend += cursor.getDouble(0);
        }
     	cursor.close();
     	db.close();
 	   return spend;
    }
    
    /**
     * Counterpart of getSpendingTotalForBudget for the allocated column.
     */
    public double getBudgetTotalForBudget(int id){
        db = this.getWritableDatabase(); 
        double budget=0.0;
    	String SQL_SELECT = String.format("SELECT SUM(%s) FROM %s WHERE %s=%d", KEY_Alloc,TABLE_DECLARATION,KEY_Bug,id);

        if (SQL_SELECT.compareTo("")!=0){
        	Cursor cursor = db.rawQuery(SQL_SELECT, null); 
        	if (cursor.moveToFirst()) {
        		budget+=cursor.getDouble(0);
        	}
        	cursor.close();
        }
        db.close();
 	   return budget;
    }
    
    /*deletion*/
    public void deleteRunningBudget(int id){
    	Outgoing sp = new Outgoing(con);    	
    	sp.OrphanSpending(id,1);
    	db = this.getWritableDatabase();
    	db.delete(TABLE_DECLARATION, String.format("%s=%d",KEY_ID,id), null);
    	db.close(); 
    }
    /**
     * Removes every row of a budget, first handing its spending to Outgoing with flag 0.
     */
    public void deleteBudget(int id){
    	Outgoing sp = new Outgoing(con);    	
    	sp.OrphanSpending(id,0);
    	db = this.getWritableDatabase();
    	db.delete(TABLE_DECLARATION, String.format("%s=%d",KEY_Bug,id), null);
    	db.close(); 
    }
    
    
    
    
    /*updates*/
    public void updateBudgets(int id, double amount, int type){updateBudgets(id,"",amount,type);}
    /**
     * Except for type 2, amount is a percentage: an allocation of 200 with amount 150 becomes
     * (200/100)*150 = 300. Type 2 sets the allocation outright.
     */
    public void updateBudgets(int id,String date, double amount, int type){
    	db = this.getWritableDatabase();
    	ContentValues modify = new ContentValues();
    	modify.put(KEY_Alloc, amount);
    	String updateSQL;
    	if (type!=2)
    	updateSQL = String.format(Locale.US, "Update %s SET %s=(%s/100)*%.2f ", TABLE_DECLARATION,KEY_Alloc,KEY_Alloc,amount);
    	else
    	updateSQL = String.format(Locale.US, "Update %s SET %s=%.2f ", TABLE_DECLARATION,KEY_Alloc,amount);
    	// Type 0 changes all rows of the budget, type 1 only those starting on or after date, type
    	// 2 the single row with that row id. Any other type adds no WHERE clause, so every row in
    	// the table is changed.
    	switch(type){
    	case 0:
    		updateSQL=updateSQL + String.format("WHERE %s=%d",KEY_Bug,id);
    		break;
    	case 1:
    		updateSQL=updateSQL + String.format("WHERE %s=%d AND %s>=%s",KEY_Bug,id,KEY_Start,DatabaseUtils.sqlEscapeString(String.valueOf(date)));
    		break;
    	case 2:
    		updateSQL=updateSQL + String.format("WHERE %s=%d",KEY_ID,id);
    		break;
    	}
    	db.execSQL(updateSQL);
		db.close();
    }
    /**
     * Rows of the budget starting on or after endDate are removed one by one through
     * deleteRunningBudget, so their spending is handed on as well.
     */
    public String changeEnd(int id,String endDate){
    	db = this.getWritableDatabase();
    	String LastDate="";
    	String SQL_SELECT = String.format("SELECT %s FROM %s WHERE %s=%d and %s>=%s",
    			KEY_ID,TABLE_DECLARATION,KEY_Bug,id,KEY_Start,DatabaseUtils.sqlEscapeString(String.valueOf(endDate)));  	
    	Cursor cursor = db.rawQuery(SQL_SELECT, null);
    	if (cursor.moveToFirst())
    		do deleteRunningBudget(cursor.getInt(0));
		while (cursor.moveToNext());
		cursor.close();
    	// deleteRunningBudget closed the database. Returns the latest remaining end for the
    	// budget, or null when none remain, so genCheck carries on from there.
    	db = this.getWritableDatabase();
    	SQL_SELECT = String.format("SELECT MAX(%s) FROM %s WHERE %s=%d",
    			KEY_End,TABLE_DECLARATION,KEY_Bug,id);
    	cursor = db.rawQuery(SQL_SELECT, null);
    	if (cursor.moveToFirst())
    		LastDate=cursor.getString(0);
    	cursor.close();
    	db.close();
    	return LastDate;
    }   
    /**
     * Looks up by row id rather than budget id; null when absent.
     */
    public RunningBudget getOneRunningBudget(int ID){
    	db = this.getWritableDatabase();
    	RunningBudget rb = null;
    	String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d", TABLE_DECLARATION,KEY_ID,ID);
    	Cursor cursor = db.rawQuery(SQL_SELECT, null);
    	if (cursor.moveToFirst())
    		rb = createObject(cursor);
    	cursor.close();
    	db.close();
    	return rb;    	
    }
    
    /**
     * Positions follow getCreate's column order, so SELECT * must return the columns in that
     * order; the budget id is passed last.
     */
    private RunningBudget createObject(Cursor cursor){
    	return new RunningBudget(
    			cursor.getInt(0), 
    			cursor.getDouble(2),
            	cursor.getDouble(3),
            	cursor.getString(4),
            	cursor.getString(5),
            	cursor.getInt(6),
            	cursor.getInt(1));	
    }
    
    /**
     * Creates nothing; the table statement is available from getCreate.
     */
    @Override
	public void onCreate(SQLiteDatabase db) {
	}
    /**
     * Row id autoincrements; dates are stored as TEXT and compared as text by every query.
     */
    public String getCreate(){
    	return String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s REAL,%s REAL,%s TEXT,%s TEXT,%s INTEGER)",
    			TABLE_DECLARATION,KEY_ID,KEY_Bug,KEY_Alloc,KEY_Spent,KEY_Start,KEY_End,KEY_RAid);
    }
    
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECLARATION);
		// onCreate is empty, so this does not recreate the table.
		onCreate(db);
	}

}
