/*
 * Owns the Frequency table of the shared BudgetIT database, and its onCreate creates every table
 * the program uses before seeding five default frequencies. Each frequency has a display name, a
 * frequency name and a day count, where -1 stands for a month and 0 for an account with no repeat.
 * Budgets and other helpers read these rows back by id or by day count.
 */
package com.pelravia.budgetit.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelravia.budgetit.Objects.NameValueSpinner;

import java.util.ArrayList;

public class Frequencies extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "BudgetIT";
    //=============table
    // table name
    private static final String TABLE_DECLARATION = "Frequency";
    //=============the variable names
    private static final String KEY_ID = "Fid";
    /**
     * Columns in table order are Fid, Fname, Dname, Days; getFrequencies reads Fname at index 1
     * and Days at index 3.
     */
    private static final String KEY_DName = "Dname";
    private static final String KEY_FName = "Fname";
    private static final String KEY_Days = "Days";
    //----database____________________________________________________________________
    private SQLiteDatabase db;
    Context con;

    //______________________________________________________functions_______________________________
    public Frequencies(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        con = context;
    }

    /**
     * Writes through the database passed in instead of opening one, so it can run inside onCreate
     * while the helper is still creating the database.
     */
    public void addFrequency(String name, String freqName, int days, SQLiteDatabase db) {
        //insert the frequency into the database
        ContentValues values = new ContentValues();
        values.put(KEY_DName, name);
        values.put(KEY_FName, freqName);
        values.put(KEY_Days, days);
        db.insert(TABLE_DECLARATION, null, values);
    }

    public ArrayList<NameValueSpinner> getFrequencies() {
        return getFrequencies(-2);
    }

    /**
     * maxDays -2 returns every frequency. -1 keeps non-zero Days up to 28, which with the seeded
     * rows gives Month, Week and Day. Any other value keeps non-zero Days up to maxDays, and below
     * 31 it also drops the negative month value: maxDays 7 yields Week and Day, while 31 adds
     * Month.
     */
    public ArrayList<NameValueSpinner> getFrequencies(int maxDays) {
        db = this.getWritableDatabase();
        ArrayList<NameValueSpinner> List = new ArrayList<>();
        String s = String.format("AND %s>-1", KEY_Days);
        String SQL_SELECT;
        switch (maxDays) {
            case -2:
                SQL_SELECT = String.format("SELECT * FROM %s", TABLE_DECLARATION);
                break;
            case -1:
                SQL_SELECT = String.format("SELECT * FROM %s WHERE %s<=28 AND %s!=0", TABLE_DECLARATION, KEY_Days, KEY_Days);
                break;
            default:
                SQL_SELECT = String.format("SELECT * FROM %s WHERE %s<=%d AND %s!=0 %s", TABLE_DECLARATION, KEY_Days, maxDays, KEY_Days, (maxDays >= 31 ? "" : s));
                break;
        }
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            do {
                // Each entry holds the id, the Fname text and the day count.
                List.add(new NameValueSpinner(cursor.getInt(0), cursor.getString(1), cursor.getInt(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return List;
    }

    /**
     * Returns 0 when no row has id i, and -1 for any negative stored day count, whatever its
     * value.
     */
    public int getDays(int i) {
        db = this.getWritableDatabase();
        int value = 0;
        String SQL_SELECT = String.format("SELECT %s FROM %s WHERE %s=%d", KEY_Days, TABLE_DECLARATION, KEY_ID, i);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) >= 0) {
                value = cursor.getInt(0);
            } else {
                value = -1;
            }
        }
        cursor.close();
        return value;
    }

    /**
     * Reads Dname when displayName is true and Fname otherwise, falling back to "missing" when the
     * id is absent or the stored name is empty.
     */
    public String getName(int i, boolean displayName) {
        db = this.getWritableDatabase();
        String name = "missing";
        String SQL_SELECT = String.format("SELECT %s FROM %s WHERE %s=%d", displayName ? KEY_DName : KEY_FName, TABLE_DECLARATION, KEY_ID, i);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            if (cursor.getString(0).compareTo("") != 0) {
                name = cursor.getString(0);
            }
        }
        cursor.close();
        return name;
    }

    /**
     * Matches on the Days column, so -1 gives the Month display name and 0 gives Account; if
     * several rows share a day count, the first row the query returns is used.
     */
    public String getNameByDays(int i) {
        db = this.getWritableDatabase();
        String name = "missing";
        String SQL_SELECT = String.format("SELECT %s FROM %s WHERE %s=%d", KEY_DName, TABLE_DECLARATION, KEY_Days, i);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            if (cursor.getString(0).compareTo("") != 0) {
                name = cursor.getString(0);
            }
        }
        cursor.close();
        return name;
    }

    //_________________________________________upgrade&end_____________________________________
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create the table with specified fields in required format
        String CREATE_DEC_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT,%s INTEGER)", TABLE_DECLARATION, KEY_ID, KEY_FName, KEY_DName, KEY_Days);
        // create the table
        db.execSQL(CREATE_DEC_TABLE);
        //call the relating methods to create the tables to the database
        db.execSQL(new Allowances(con).getCreate());
        db.execSQL(new RunningAllowances(con).getCreate());
        db.execSQL(new Budgets(con).getCreate());
        db.execSQL(new RunningBudgets(con).getCreate());
        db.execSQL(new Outgoing(con).getCreate());
        db.execSQL(new Products(con).getCreate());
        db.execSQL(new Incoming(con).getCreate());
        db.execSQL(new RegularOutgoings(con).getCreate());
        db.execSQL(new PendingRegularOutgoings(con).getCreate());
        //pre enter the default frequencies into the database
        String[] display = {"Year", "Month", "Week", "Day", "Account"};
        String[] frequencies = {"Yearly", "Monthly", "Weekly", "Daily", "Bank/Cash Account"};
        int[] days = {365, -1, 7, 1, 0};
        for (int i = 0; i < days.length; i++) {
            addFrequency(display[i], frequencies[i], days[i], db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECLARATION);
        // Create tables again
        onCreate(db);
    }
}
