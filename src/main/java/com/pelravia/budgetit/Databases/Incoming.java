/*
 * Records income entries in the Income table of the shared BudgetIT database. Each entry stores
 * the overall allowance id it was given and the running allowance period that covers its date, as
 * RunningAllowances.getRunningAllowanceID finds it. Adding, changing or deleting an entry also
 * corrects that running allowance's total through updateAllowance by the amount gained or lost.
 * The read methods filter by one of three id columns chosen with a Choice code, or by overall
 * allowance and date range.
 */
package com.pelravia.budgetit.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.Income;

import java.util.ArrayList;

public class Incoming extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "BudgetIT";
    //=============table
    // table name
    private static final String TABLE_DECLARATION = "Income";

    // the variable names
    private static final String KEY_ID = "AIid";
    /**
     * Columns in table order are AIid, IOAid, IAid, Idate, Iamount, Idescription, so createObj
     * reads the date at index 3 and the description at index 5.
     */
    private static final String KEY_OALL = "IOAid";
    private static final String KEY_ALL = "IAid";
    private static final String KEY_Desc = "Idescription";
    private static final String KEY_Received = "Iamount";
    private static final String KEY_Date = "Idate";
    //----database____________________________________________________________________
    private SQLiteDatabase db;

    Context con;
    //______________________________________________________functions_______________________________

    public Incoming(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        con = context;
    }

    /**
     * The running allowance is looked up for the entry's date before the insert and credited with
     * the amount only after the row is written and the database closed; the new row id is returned
     * as an int.
     */
    public int AddIncome(int OAID, String description, double amount, String date) {
        db = this.getWritableDatabase();
        // Add the values to the insert query
        int AID = new RunningAllowances(con).getRunningAllowanceID(OAID, date).IDnum;
        ContentValues values = new ContentValues();
        values.put(KEY_OALL, OAID);
        values.put(KEY_ALL, AID);
        values.put(KEY_Desc, description);
        values.put(KEY_Received, amount);
        values.put(KEY_Date, date);
        long ID = db.insert(TABLE_DECLARATION, null, values);
        db.close();
        new RunningAllowances(con).updateAllowance(AID, amount);
        return (int) ID;
    }

    public ArrayList<Income> getAllIncome(int ID) {
        return getAllIncome(ID, -1);
    }

    /**
     * Choice 1 filters on the running allowance id, 2 on the entry id and 3 on the overall
     * allowance id; -1 or any other value returns every row.
     */
    public ArrayList<Income> getAllIncome(int ID, int Choice) {
        db = this.getWritableDatabase();
        ArrayList<Income> List = new ArrayList<>();
        String IDFor = "";
        switch (Choice) {
            case -1:
                IDFor = "";
                break;
            case 1:
                IDFor = KEY_ALL;
                break;
            case 2:
                IDFor = KEY_ID;
                break;
            case 3:
                IDFor = KEY_OALL;
                break;
        }
        // selection of all ID's
        String SQL_SELECT = String.format("SELECT * FROM %s", TABLE_DECLARATION);
        // restrict the query to the chosen ID column
        if (IDFor.length() > 0) {
            SQL_SELECT = String.format("%s WHERE %s=%d", SQL_SELECT, IDFor, ID);
        }
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        //fill arraylist
        if (cursor.moveToFirst()) {
            do {
                List.add(createObj(cursor));
            } while (cursor.moveToNext());
        }
        //close the processes
        cursor.close();
        db.close();

        return List;
    }

    public Income getOneIncome(int ID) {
        db = this.getWritableDatabase();
        Income inc = null;
        String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d", TABLE_DECLARATION, KEY_ID, ID);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            inc = createObj(cursor);
        }
        //close the processes
        cursor.close();
        db.close();
        return inc;
    }

    public double getIncomeTotal(int ID) {
        return getIncomeTotal(ID, -1);
    }

    /**
     * Uses the same Choice codes as getAllIncome but returns the SQL sum of Iamount in place of
     * the rows.
     */
    public double getIncomeTotal(int ID, int Choice) {
        db = this.getWritableDatabase();
        double received = 0;
        String IDFor = "";
        switch (Choice) {
            case -1:
                IDFor = "";
                break;
            case 1:
                IDFor = KEY_ALL;
                break;
            case 2:
                IDFor = KEY_ID;
                break;
            case 3:
                IDFor = KEY_OALL;
                break;
        }
        String SQL_SELECT = String.format("SELECT SUM(%s) FROM %s", KEY_Received, TABLE_DECLARATION);
        // restrict the query to the chosen ID column
        if (IDFor.length() > 0) {
            SQL_SELECT = String.format("%s WHERE %s=%d", SQL_SELECT, IDFor, ID);
        }
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        //read the total
        if (cursor.moveToFirst()) {
            received = cursor.getDouble(0);
        }
        //close the processes
        cursor.close();
        db.close();
        return received;
    }

    /**
     * ID is matched against the overall allowance column and both date bounds are inclusive; order
     * 0 sorts by date and order 1 by amount, both ascending.
     */
    public ArrayList<Income> getIncomes(int ID, String sDate, String eDate, int order) {
        db = this.getWritableDatabase();
        ArrayList<Income> inc = new ArrayList<>();
        String orderStyle = "";
        switch (order) {
            case 0:
                orderStyle = KEY_Date;
                break;
            case 1:
                orderStyle = KEY_Received;
                break;
        }
        String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d AND %s>='%s' AND %s<='%s' ORDER BY %s asc", TABLE_DECLARATION, KEY_OALL, ID, KEY_Date, sDate, KEY_Date, eDate, orderStyle);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            do {
                inc.add(createObj(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return inc;
    }

    private Income createObj(Cursor cursor) {
        return new Income(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getDouble(4), cursor.getString(5));
    }

    /**
     * The running allowance is looked up again for the new date. Moving an entry into another
     * period takes its old amount off the old period and adds the new amount to the new one.
     * Within the same period only the difference is applied: changing 30 to 45 adds 15.
     */
    public void UpdateIncome(int id, String desc, String date, double am) {
        Income original = getOneIncome(id);
        RunningAllowances ra = new RunningAllowances(con);
        int AID = new RunningAllowances(con).getRunningAllowanceID(original.oallID, date).IDnum;
        db = this.getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put(KEY_Desc, desc);
        content.put(KEY_Date, date);
        content.put(KEY_Received, am);
        content.put(KEY_ALL, AID);
        db.update(TABLE_DECLARATION, content, String.format("%s=%d", KEY_ID, id), null);
        if (original.allID != AID) {
            ra.updateAllowance(original.allID, 0 - original.amount);
            ra.updateAllowance(AID, am);
        } else {
            ra.updateAllowance(AID, am - original.amount);
        }
    }

    /**
     * Deletes the row, then subtracts its amount from the running allowance found for its overall
     * allowance and date; the date is first passed through DateHandler.getSaveFormat.
     */
    public void DeleteIncome(Income toDelete) {
        db = this.getWritableDatabase();
        db.delete(TABLE_DECLARATION, String.format("%s=%d", KEY_ID, toDelete.IDnum), null);
        RunningAllowances ra = new RunningAllowances(con);
        int AID = ra.getRunningAllowanceID(toDelete.oallID, new DateHandler().getSaveFormat(toDelete.Date)).IDnum;
        ra.updateAllowance(AID, 0 - toDelete.amount);
    }


    /**
     * Called from Frequencies.onCreate, which creates this table together with the others.
     */
    public String getCreate() {
        String CREATE_INCOME_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s INTEGER,%s TEXT,%s REAL,%s TEXT)", TABLE_DECLARATION, KEY_ID, KEY_OALL, KEY_ALL, KEY_Date, KEY_Received, KEY_Desc);
        return CREATE_INCOME_TABLE;
    }

    /**
     * Creates nothing itself because the table comes from getCreate; it only keeps the database
     * handed in.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
    }

    //_________________________________________upgrade&end_____________________________________
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECLARATION);
        onCreate(db);
    }
}
