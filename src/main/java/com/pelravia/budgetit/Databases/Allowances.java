/*
 * SQLite access for the Allowances table, where each row is a recurring budget amount with a
 * remaining balance, a start date, the last date periods were generated up to, a frequency code
 * and an active flag. AddAllowance inserts a row and then runs genCheck, which walks the active
 * rows behind the target date and asks RunningAllowances to add one period record per frequency
 * step, then stores the new last date. Reads build OverallAllowance objects, taking frequency days
 * and names from Frequencies and saved totals from RunningAllowances. Each public method reopens
 * the writable database into the shared db field before using it.
 */
package com.pelravia.budgetit.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.Objects.OverallAllowance;

import java.util.ArrayList;
import java.util.Date;

public class Allowances extends SQLiteOpenHelper {

    private SQLiteDatabase db;
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "BudgetIT";
    // Table Name
    private static final String TABLE_DECLARATION = "Allowances";
    // Table columns
    private static final String KEY_ID = "id";
    private static final String KEY_Name = "Aname";
    private static final String KEY_Amount = "Aamount";
    private static final String KEY_Remain = "Aremain";
    private static final String KEY_Type = "Afreq";
    private static final String KEY_Start = "Starts";
    private static final String KEY_Last = "LastDate";
    private static final String KEY_Active = "Active";

    private DateHandler sdf;
    private Context con;


    public Allowances(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.con = context;
        sdf = new  DateHandler();
    }

    /**
     * Column order here fixes the cursor indexes used throughout the class: 0 id, 1 name, 2
     * amount, 3 remain, 4 start, 5 last date, 6 frequency code, 7 active.
     */
    public String getCreate() {

        String sql = "CREATE TABLE %s (" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                "%s TEXT," +
                "%s REAL," +
                "%s REAL," +
                "%s TEXT," +
                "%s TEXT," +
                "%s INTEGER," +
                "%s INTEGER)";
        return String.format(sql, TABLE_DECLARATION,
                KEY_ID, KEY_Name, KEY_Amount, KEY_Remain, KEY_Start, KEY_Last, KEY_Type, KEY_Active);
    }

    // TABLE CALLED Allowances
    public void onCreate(SQLiteDatabase db) {

    }


    /**
     * Any version change drops the table and its rows before onCreate is called.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECLARATION);

        onCreate(db);
    }

    /**
     * Remaining starts equal to the amount and LastDate starts null, so the genCheck call below
     * treats the new row as a first entry and begins generating periods at its start date.
     */
    public void AddAllowance(String name, double amount, String starts, int frequency) {

        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Add records
        values.put(KEY_Name, name);
        values.put(KEY_Amount, amount);
        values.put(KEY_Remain, amount);
        values.put(KEY_Start, starts);
        values.putNull(KEY_Last);
        values.put(KEY_Type, frequency);
        values.put(KEY_Active, 1);
        // insert row
        db.insert(TABLE_DECLARATION, null, values);
        db.close(); // Closing database connection
        genCheck();
    }

    /**
     * Selects only active rows that have never been generated (null LastDate) or whose LastDate is
     * less than toDate. For each row it appends periods until one ends at or after toDate, then
     * writes that period's end back as LastDate, so the next call resumes from there.
     */
    public void genCheck(String toDate) {

        db = this.getWritableDatabase();
        String genTo = toDate;
        String SQL_SELECT =String.format("SELECT * FROM %s WHERE %s=1 AND (%s<? OR %s is null)",
                TABLE_DECLARATION, KEY_Active,KEY_Last, KEY_Last);
        Cursor cursor = db.rawQuery(SQL_SELECT, new String[]{genTo});

        if (cursor.moveToFirst()) {
            Frequencies freq = new Frequencies(con);
            do {

                RunningAllowances RA = new RunningAllowances(con);
                String endDate = cursor.getString(5);
                // firstentry is true when no period has been generated yet; the first period then
                // starts on the start date itself.
                boolean firstentry = endDate == null;
                System.out.println(cursor.getInt(6) + "\n" + cursor.getString(5));
                try {
                    // Frequency code 5 gets a single running record with empty start and end
                    // dates, and only while LastDate is still null. Its LastDate then becomes "",
                    // so later passes skip adding another record.
                    if (cursor.getInt(6) != 5) {
                        do {
                            sdf.setCalandar((firstentry ? cursor.getString(4) : endDate));
                            // A later period starts the day after the previous end, so periods
                            // never overlap.
                            sdf.addDaysToDate(firstentry ? 0 : 1);
                            String startDate = sdf.getCalendar();
                            int daysToAdd = freq.getDays(cursor.getInt(6));
                            // A negative day count from Frequencies means a calendar month, sized
                            // by the days in the month of startDate.
                            if (daysToAdd < 0)
                                daysToAdd = sdf.getDaysInMonth(startDate);
                            // The end is inclusive: a 7-day period starting on the 1st ends on the
                            // 7th, and the next one starts on the 8th.
                            endDate = sdf.addDaysToDate(daysToAdd - 1);
                            RA.AddRunningAllowance(cursor.getInt(0),
                                    cursor.getString(1),
                                    cursor.getDouble(2),
                                    startDate, endDate);
                            firstentry = false;
                        } while (sdf.compare(endDate, genTo) < 0);
                    } else {
                        if(cursor.getString(5)==null)
                          RA.AddRunningAllowance(cursor.getInt(0),
                                cursor.getString(1),
                                cursor.getDouble(2),
                                "", "");
                        endDate = "";
                    }
                } catch (Exception ex) {

                }
                ContentValues newLastDate = new ContentValues();
                newLastDate.put(KEY_Last, endDate);
                db.update(TABLE_DECLARATION, newLastDate, String.format("%s=%d", KEY_ID,cursor.getInt(0)), null);

            } while (cursor.moveToNext());


        }
        cursor.close();
    }

    /**
     * Generates up to today, using today's date formatted by DateHandler.
     */
    public void genCheck() {
        genCheck(sdf.getString(new Date()));
    }

    /**
     * Overwrites the remaining balance with the given value; it is not added to the old balance.
     */
    public void updateRemaining(int id,double amount) {
        db = this.getWritableDatabase();
        ContentValues remainTotal = new ContentValues();
        remainTotal.put(KEY_Remain, amount);
        db.update(TABLE_DECLARATION, remainTotal, String.format("%s=%d",KEY_ID,id), null);
        db.close();
    }

    /**
     * Returns every row, inactive ones included. createObject runs extra lookups for each row.
     */
    public ArrayList<OverallAllowance> getAllowances() {

        db = this.getWritableDatabase();
        ArrayList<OverallAllowance> List = new ArrayList<>();
        String SQL_SELECT = String.format("SELECT * FROM %s", TABLE_DECLARATION);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            do {
                List.add(createObject(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return List;
    }

    public OverallAllowance getOneAllowance(int id) {

        db = this.getWritableDatabase();
        OverallAllowance allowance = null;
        String SQL_SELECT = String.format("SELECT * FROM %s Where %s=%d", TABLE_DECLARATION,KEY_ID,id);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            allowance = createObject(cursor);
        }
        cursor.close();
        return allowance;
    }

    /**
     * Reads the Aamount column, not Aremain, and returns 0 when no row has this id.
     */
    public double getAllowanceBalance(int id) {

        db = this.getWritableDatabase();
        double amount = 0;
        String SQL_SELECT = String.format("SELECT %s FROM %s Where %s=%d",KEY_Amount, TABLE_DECLARATION,KEY_ID,id);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst())
            amount = cursor.getDouble(0);
        cursor.close();
        return amount;
    }

    /**
     * Returns "" when no row has this id.
     */
    public String getAllowanceStartDate(int id) {

        db = this.getWritableDatabase();
        String date = "";
        String SQL_SELECT = String.format("SELECT %s FROM %s Where %s=%d",KEY_Start,TABLE_DECLARATION,KEY_ID,id);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst())
            date =cursor.getString(0);
        cursor.close();
        db.close();
        return date;
    }

    /**
     * Each entry carries the id, name and amount, and inactive rows are included.
     */
    public ArrayList<NameValueSpinner> getAllowancesForSpinner(){

        db = this.getWritableDatabase();
        ArrayList<NameValueSpinner> List = new ArrayList<>();
        String SQL_SELECT = String.format("SELECT * FROM %s", TABLE_DECLARATION);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            do {
                List.add(new NameValueSpinner(cursor.getInt(0),cursor.getString(1),cursor.getDouble(2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return List;
    }

    private double getSaved(int AllowanceID) {
        RunningAllowances rA = new RunningAllowances(con);
        return rA.getSaved(AllowanceID);
    }

    public void modifyAllowance(int id,String name, double amount,int active, int changeType) {
        modifyAllowance(id,name,amount,active,changeType,"");
    }

    /**
     * Remaining is recomputed as the new amount minus what the original row already has allocated;
     * amount 500 with 120 allocated stores 380. If no row has this id, original is null and
     * reading allocated throws.
     */
    public void modifyAllowance(int id,String name, double amount,int active, int changeType, String changeFrom) {

        db = this.getWritableDatabase();
        OverallAllowance original = getOneAllowance(id);
        ContentValues modify = new ContentValues();
        modify.put(KEY_Name, name);
        modify.put(KEY_Active, active);
        modify.put(KEY_Amount, amount);
        modify.put(KEY_Remain, amount - original.allocated);

        db.update(TABLE_DECLARATION, modify, String.format("%s=%d",KEY_ID,id), null);

        // Update changes
        RunningAllowances rA  = new RunningAllowances(con);
        // Code 0 passes the new amount to RunningAllowances with flag 0, and code 2 passes it
        // together with changeFrom and flag 1. Any other code changes only this table.
        switch (changeType){
            case 0:
                rA.updateAllowance(id,amount,0);
                break;
            case 2:
                rA.updateAllowance(id,changeFrom,amount,1);
        }
        db.close();
    }
    /**
     * Maps one cursor row to an OverallAllowance, converting frequency code 6 into both a day
     * count and a display name.
     */
    private OverallAllowance createObject(Cursor cursor){
        Frequencies freq = new Frequencies(con);
       return new OverallAllowance(cursor.getInt(0),
               cursor.getString(1),
               cursor.getString(4),
               cursor.getString(5),
               cursor.getDouble(2),
               cursor.getDouble(3),
               freq.getDays(cursor.getInt(6)),
               getSaved(cursor.getInt(0)),
               freq.getName(cursor.getInt(6),true),
               cursor.getInt(7));
    }

}
