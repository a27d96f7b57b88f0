/*
 * Keeps budget definitions in the Budgets table of the shared BudgetIT database and turns them
 * into dated running budgets through RunningBudgets. The table comes from getCreate, which
 * Frequencies.onCreate runs along with every other table. Adding a budget inserts its row and then
 * runs genCheck. genCheck walks each allowance in the table and creates periods up to the date
 * RunningAllowances gives for it, keeping LastCreated as the end of the last period made. Each
 * public method opens the database into the shared db field and closes it before returning.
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
import com.pelravia.budgetit.Objects.OverallBudgets;

import java.util.ArrayList;

public class Budgets extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "BudgetIT";
    //=============table
    // table name
    private static final String TABLE_DECLARATION = "Budgets";

    // the variable names
    private static final String KEY_ID = "Bid";
    /**
     * Columns in the order getCreate declares them are Bid, BAid, Bname, BAllocation, StartDate,
     * EndDate, LastCreated, Bfreq, and the cursor indexes 0 to 7 used below follow that order.
     */
    private static final String KEY_Start = "StartDate";
    private static final String KEY_End = "EndDate";
    private static final String KEY_Name = "Bname";
    private static final String KEY_Allow = "BAid";
    private static final String KEY_Alloc = "BAllocation";
    /**
     * Days per generated period: -1 stands for a calendar month and 0 for no repeating periods,
     * matching the values Frequencies seeds.
     */
    private static final String KEY_Days = "Bfreq";
    /**
     * End date of the last running budget generated; null until genCheck first handles the row,
     * and empty text for a non-repeating budget.
     */
    private static final String KEY_Last = "LastCreated";
    //----database____________________________________________________________________
    private SQLiteDatabase db;
    private Context con;
    private DateHandler sdf;


    //______________________________________________________functions_______________________________
    public Budgets(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        con = context;
        sdf = new DateHandler();

    }

    /**
     * Left empty because the Budgets table is built from getCreate inside Frequencies.onCreate,
     * which creates every table of the shared database in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //nothing
    }

    public String getCreate() {
        String CREATE_BUDGETS_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s TEXT,%s REAL,%s TEXT,%s TEXT,%s TEXT,%s INTEGER)", TABLE_DECLARATION, KEY_ID, KEY_Allow, KEY_Name, KEY_Alloc, KEY_Start, KEY_End, KEY_Last, KEY_Days);
        return CREATE_BUDGETS_TABLE;
    }

    /**
     * LastCreated is stored as null so genCheck treats the row as never generated; the returned
     * ids cover this budget and any others that were due.
     */
    public ArrayList<Integer> AddBudget(int allowanceID, String name, double amount, String starts, String ends, int frequency) {
        db = this.getWritableDatabase();
        // Add the values to the insert query
        ContentValues values = new ContentValues();
        values.put(KEY_Name, name);
        values.put(KEY_Allow, allowanceID);
        values.put(KEY_Alloc, amount);
        values.put(KEY_Start, starts);
        values.put(KEY_End, ends);
        values.putNull(KEY_Last);
        values.put(KEY_Days, frequency);
        db.insert(TABLE_DECLARATION, null, values);
        db.close();
        return genCheck();
    }

    /**
     * Returns the ids of the running budgets created in this pass, across all allowances, keeping
     * only the positive ids AddRunningBudget reports.
     */
    public ArrayList<Integer> genCheck() {
        db = this.getWritableDatabase();
        ArrayList<Integer> OverBudget = new ArrayList<>();
        //select allowance
        String SQL_SELECT = String.format("SELECT DISTINCT %s FROM %s", KEY_Allow, TABLE_DECLARATION);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            do {
                int AID = cursor.getInt(0);
                // Generation for this allowance stops at the date that
                // RunningAllowances.getMaxMinEndStart returns for it.
                String genTo = new RunningAllowances(con).getMaxMinEndStart(AID, false, true);
                // Selects this allowance's budgets that were never generated or whose LastCreated
                // is still before genTo, and whose LastCreated is not after EndDate unless EndDate
                // is empty; dates are compared as text here.
                String SQL_SELECT_TOGEN = String.format("SELECT * FROM %s WHERE %s=%d AND (%s<'%s' OR %s is null) AND (%s<=%s OR %s='' OR %s is null)", TABLE_DECLARATION, KEY_Allow, AID, KEY_Last, genTo, KEY_Last, KEY_Last, KEY_End, KEY_End, KEY_Last);
                Cursor cursor_togen = db.rawQuery(SQL_SELECT_TOGEN, null);
                if (cursor_togen.moveToFirst()) {
                    do {
                        boolean bEnded = false;
                        RunningBudgets RB = new RunningBudgets(con);
                        String endDate = cursor_togen.getString(6);
                        // endDate starts as the stored LastCreated, so null means no period exists
                        // yet and the first one begins on the budget's own start date.
                        boolean firstentry = (endDate == null);
                        String budgetEnd = cursor_togen.getString(5);
                        // A Bfreq of 0 goes to the single-entry branch below; any other value
                        // builds consecutive periods.
                        if (cursor_togen.getInt(7) != 0) {
                            // Already generated up to the budget's end date, so nothing more is
                            // added. A first entry has no LastCreated to compare.
                            if (!firstentry && sdf.compare(endDate, budgetEnd) == 0 && budgetEnd.compareTo("") != 0 && endDate.compareTo("") != 0) {
                                bEnded = true;
                            }
                            try {
                                // generate periods until the allowance's latest date or the budget's end is reached
                                do {
                                    if (!bEnded) {
                                        String startDate;
                                        // The first period starts on StartDate itself, and each
                                        // later one starts the day after the last generated end.
                                        if (firstentry) {
                                            sdf.setCalandar(cursor_togen.getString(4));
                                            startDate = sdf.addDaysToDate(0);
                                        } else {
                                            sdf.setCalandar(endDate);
                                            startDate = sdf.addDaysToDate(1);
                                        }
                                        int daysToAdd = cursor_togen.getInt(7);
                                        // A frequency of -1 stands for a month, so the length
                                        // becomes the number of days in the month of startDate.
                                        if (daysToAdd < 0) {
                                            daysToAdd = sdf.getDaysInMonth(startDate);
                                        }
                                        // The end is found by moving daysToAdd - 1 days with the
                                        // same handler that produced startDate.
                                        endDate = sdf.addDaysToDate(daysToAdd - 1);
                                        // If the budget has an end and the period reaches or
                                        // passes it, the period is cut at the budget's end and
                                        // generation stops for this row.
                                        if (sdf.compare(endDate, budgetEnd) >= 0 && budgetEnd.length() != 0) {
                                            endDate = cursor_togen.getString(5);
                                            bEnded = true;
                                        }
                                        // Passes the allowance id, the budget id and the
                                        // allocation for this period.
                                        int id = RB.AddRunningBudget(cursor_togen.getInt(1), cursor_togen.getInt(0), cursor_togen.getDouble(3), startDate, endDate);
                                        if (id > 0) {
                                            OverBudget.add(id);
                                        }
                                        // A period cut at the allowance period's end is followed
                                        // by one starting the next day, before the budget's end.
                                        if (sdf.compare(RB.lastEnd, endDate) < 0) {
                                            endDate = RB.lastEnd;
                                            bEnded = false;
                                        }
                                        firstentry = false;
                                    }
                                } while (sdf.compare(endDate, genTo) < 0 && !bEnded);
                            } catch (Exception e) {
                                // A failure while generating is printed and swallowed; LastCreated
                                // below still saves the last end reached, so the next genCheck
                                // resumes from there.
                                System.out.println(e.getMessage());
                            }
                        } else if (cursor_togen.getString(6) == null) {
                            int id = RB.AddRunningBudget(cursor_togen.getInt(1), cursor_togen.getInt(0), cursor_togen.getDouble(3), "", "");
                            if (id > 0) {
                                OverBudget.add(id);
                            }
                            // Storing empty text instead of null keeps later passes from adding a
                            // second entry.
                            endDate = "";
                        }

                        // Written even when nothing was generated, in which case the LastCreated
                        // value read from the row is saved back unchanged.
                        ContentValues newLastDate = new ContentValues();
                        newLastDate.put(KEY_Last, endDate);
                        db.update(TABLE_DECLARATION, newLastDate, String.format("%s=%d", KEY_ID, cursor_togen.getInt(0)), null);
                    } while (cursor_togen.moveToNext());
                }
                cursor_togen.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return OverBudget;
    }


    /**
     * AID above 0 with a non-empty APStart returns that allowance's budgets started by APStart and
     * not ended before it, an empty end counting as open; an empty APStart returns all of that
     * allowance's budgets; AID of 0 or less returns every budget ordered by allocation.
     */
    public ArrayList<OverallBudgets> getBudgets(int AID, String APStart) {
        db = this.getWritableDatabase();
        ArrayList<OverallBudgets> List = new ArrayList<>();
        String SQL_SELECT;
        if (AID > 0) {
            if (APStart.length() > 0) {
                SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d AND %s<='%s' AND (%s>='%s' OR %s='') ", TABLE_DECLARATION, KEY_Allow, AID, KEY_Start, APStart, KEY_End, APStart, KEY_End);
            } else {
                SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d", TABLE_DECLARATION, KEY_Allow, AID);
            }
        } else {
            SQL_SELECT = String.format("SELECT * FROM %s ORDER BY %s", TABLE_DECLARATION, KEY_Alloc);
        }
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

    public OverallBudgets getOneBudget(int ID) {
        db = this.getWritableDatabase();
        OverallBudgets budget = null;
        String SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d", TABLE_DECLARATION, KEY_ID, ID);
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            budget = createObject(cursor);
        }
        cursor.close();
        db.close();
        return budget;
    }

    /**
     * Lists id, name and allocation, limited to one allowance when id is above 0, then appends an
     * Unassigned entry with id -1 and value 0 even when the table is empty.
     */
    public ArrayList<NameValueSpinner> getBudgetsForSpinner(int id) {
        db = this.getWritableDatabase();
        ArrayList<NameValueSpinner> List = new ArrayList<>();
        String SQL_SELECT;
        if (id > 0) {
            SQL_SELECT = String.format("SELECT * FROM %s WHERE %s=%d ORDER BY %s", TABLE_DECLARATION, KEY_Allow, id, KEY_Alloc);
        } else {
            SQL_SELECT = String.format("SELECT * FROM %s ORDER BY %s", TABLE_DECLARATION, KEY_Alloc);
        }
        Cursor cursor = db.rawQuery(SQL_SELECT, null);
        if (cursor.moveToFirst()) {
            do {
                List.add(new NameValueSpinner(cursor.getInt(0), cursor.getString(2), cursor.getDouble(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        List.add(new NameValueSpinner(-1, "Unassigned", 0));
        return List;
    }

    /**
     * Removes the budget's running budgets before its row, then returns its allocation to the
     * allowance: a remaining 50 plus an allocation of 20 is saved as 70.
     */
    public void deleteBudget(OverallBudgets deleting, OverallAllowance allowance) {
        db = this.getWritableDatabase();
        RunningBudgets rb = new RunningBudgets(con);
        rb.deleteBudget(deleting.idNum);
        db.delete(TABLE_DECLARATION, String.format("%s=%d", KEY_ID, deleting.idNum), null);
        db.close();
        Allowances a = new Allowances(con);
        a.updateRemaining(allowance.IDnum, allowance.remain + deleting.alloc);
    }

    /**
     * Uses an empty change-from date; note that this overload takes endDate before amount, while
     * the full one takes it after changePercent.
     */
    public void modifyBudget(int id, String name, String endDate, double amount, double changePercent, int changeType) {
        modifyBudget(id, name, amount, changePercent, endDate, changeType, "");
    }

    /**
     * Name and allocation are always rewritten, while an empty endDate leaves both EndDate and
     * LastCreated as they are.
     */
    public void modifyBudget(int id, String name, double amount, double changePercent, String endDate, int changeType, String changeFrom) {
        db = this.getWritableDatabase();
        ContentValues modify = new ContentValues();
        modify.put(KEY_Name, name);
        if (endDate.length() > 0) {
            modify.put(KEY_End, endDate);
        }
        modify.put(KEY_Alloc, amount);
        db.update(TABLE_DECLARATION, modify, String.format("%s=%d", KEY_ID, id), null);
        RunningBudgets rb = new RunningBudgets(con);
        // Running budgets change only for a non-zero changePercent: type 0 applies it to the whole
        // budget, type 2 applies it from changeFrom onward, and type 1 changes nothing.
        if (changePercent != 0) {
            switch (changeType) {
                case 0:
                    rb.updateBudgets(id, changePercent, 0);
                    break;
                case 1:
                    break;
                case 2://date onwards
                    rb.updateBudgets(id, changeFrom, changePercent, 1);
                    break;
            }
        }
        if (endDate.length() > 0) {
            ContentValues lastDate = new ContentValues();
            // LastCreated is reset to the last end that changeEnd leaves for the new end date.
            lastDate.put(KEY_Last, rb.changeEnd(id, endDate));
            db.update(TABLE_DECLARATION, lastDate, String.format("%s=%d", KEY_ID, id), null);
        }
        db.close();
    }

    /**
     * Makes the budget open-ended with an empty EndDate, which modifyBudget cannot do because it
     * skips an empty end; LastCreated is left as it is.
     */
    public void clearEnd(int id) {
        db = this.getWritableDatabase();
        ContentValues lastDate = new ContentValues();
        lastDate.put(KEY_End, "");
        db.update(TABLE_DECLARATION, lastDate, String.format("%s=%d", KEY_ID, id), null);
        db.close();
    }

    /**
     * Builds an OverallBudgets from a row in getCreate's column order, naming Bfreq through
     * Frequencies.getNameByDays and adding the total that Outgoing.getSpendingTotal gives for this
     * budget id.
     */
    private OverallBudgets createObject(Cursor cursor) {
        Frequencies freq = new Frequencies(con);
        Outgoing out = new Outgoing(con);
        return new OverallBudgets(cursor.getInt(0), cursor.getString(2), cursor.getDouble(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), freq.getNameByDays(cursor.getInt(7)), out.getSpendingTotal(cursor.getInt(0), 1));
    }

    //_________________________________________upgrade&end_____________________________________
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECLARATION);
        onCreate(db);
    }
}
