/*
 * Drives the regular-payments feature through Robolectric, from the add screen to the regular
 * tab's two lists and the expenses that confirming writes. Most tests call start() first, which
 * stores the home activity in the shared home field that every other helper reads, so no helper
 * works before it. A list is checked by flattening each adapter row's TextViews into one line, and
 * the result is compared with strings built by due() or read back from the pending rows by
 * assertDue. toggle() flips the regular tab between the payments set up and the payments due.
 */
package com.pelravia.budgetit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelravia.budgetit.Components.AmountEditText;
import com.pelravia.budgetit.Components.DateBox;
import com.pelravia.budgetit.Databases.PendingRegularOutgoings;
import com.pelravia.budgetit.Databases.RegularOutgoings;
import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.RegularSpending;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: regular payments, set up and confirmed from the regular tab. */
@RunWith(RobolectricTestRunner.class)
public class RegularPaymentsTest {
    /** The regular screen's frequency spinner: prompt, Year, Month, Week, Day. */
    static final int WEEKLY = 3;
    /** Its budget spinner: prompt (no budget), then "Bills". */
    static final int NONE = 0, BILLS = 1;
    /**
     * Set at the start of each test by start() or App.firstRun; the helpers reach the tabs and the
     * regular fragment through it.
     */
    HomeControllerActivity home;

    @Test
    public void addingAPaymentAsksForEachFieldAndAnEndAfterTheStart() {
        start();
        AddRegularExpenseActivity add = openAdd();
        // Each press of Add with a required field still unset must give that field's toast, in
        // this order: allowance, description, amount, frequency, then the end-before-start check.
        add(add, "Allowance required to assign the expense");
        App.pick(add, R.id.allowanceList, 1);
        add(add, "Description cannot be empty");
        App.type(add, R.id.aName, "Gym");
        add(add, "Please enter an amount");
        App.amount(add, R.id.aAmount, "10");
        add(add, "Pick the frequency at which this payment is made");
        App.pick(add, R.id.frequencyList, WEEKLY);
        ((CheckBox) add.findViewById(R.id.isEnd)).setChecked(true);
        App.date(add, R.id.aStart, App.day(0));
        // An end one day before the start is rejected, and an end 30 days after it is then
        // accepted.
        App.date(add, R.id.aEnd, App.day(-1));
        add(add, "End date cannot be before the start date");
        App.date(add, R.id.aEnd, App.day(30));
        add(add, "Regular Expense recorded");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void theRegularTabListsThePaymentsSetUpAndDeletesOne() {
        start();
        // Gym has no end date, so its row shows "To Ongoing".
        setUp("Gym", NONE, App.day(-21), null);
        setUp("Phone", BILLS, App.day(-21), App.day(30));
        // "Last" is today because weekly steps from 21 days ago land on -21, -14, -7 and 0.
        String phone = "Phone £10.00 a Week From " + App.day(-21) + " To " + App.day(30) + " Last " + App.day(0);
        assertEquals("Gym £10.00 a Week From " + App.day(-21) + " To Ongoing Last " + App.day(0) + "\n" + phone, rows());
        // Deleting row 0 removes Gym, the first payment set up, and leaves only Phone.
        row(0).findViewById(R.id.delete).performClick();
        assertEquals(phone, rows());
        toggle();
        assertEquals(due("Phone", -21, -14, -7, 0), rows());
    }

    /** Also the switch (logic 27): a payment added while the due list shows keeps the due list. */
    @Test
    public void theDueListShowsPaymentsUpToTodayAndFiltersByPayment() {
        start();
        setUp("Gym", BILLS, App.day(-21), null);
        toggle();
        assertEquals(due("Gym", -21, -14, -7, 0), rows());
        // Gift starts three days ago, so its single due date falls between Gym's -7 and 0 rows.
        setUp("Gift", NONE, App.day(-3), null);
        assertTrue(((ToggleButton) home.regular.getView().findViewById(R.id.choice)).isChecked());
        // The due list is ordered by date across payments: -21, -14, -7, then Gift at -3, then Gym
        // at 0.
        assertEquals(due("Gym", -21, -14, -7) + "\n" + due("Gift", -3) + "\n" + due("Gym", 0), rows());
        // Entry 1 of the payment filter narrows the due list to Gym's rows alone.
        App.pick(home, R.id.regularChoice, 1);
        assertEquals(due("Gym", -21, -14, -7, 0), rows());
    }

    @Test
    public void confirmingADuePaymentRecordsTheAmountAndDateOfTheRow() {
        start();
        setUp("Gym", BILLS, App.day(-21), null);
        toggle();
        // Row 3 is today's row, the fourth of -21, -14, -7 and 0.
        View today = row(3);
        AmountEditText amount = today.findViewById(R.id.regAm);
        // An emptied amount is refused with a toast and leaves every due row in place.
        amount.setText("");
        today.findViewById(R.id.confirm).performClick();
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast());
        assertEquals(due("Gym", -21, -14, -7, 0), rows());
        // The field was emptied first, so append leaves exactly 12.50.
        amount.append("12.50");
        ((DateBox) today.findViewById(R.id.regPayDate)).setDate(App.day(-1));
        today.findViewById(R.id.confirm).performClick();
        assertEquals("Confirmed Expense", ShadowToast.getTextOfLatestToast());
        assertEquals(due("Gym", -21, -14, -7), rows());
        // The expense takes the amount and date typed into the row, not the row's due date or the
        // payment's 10.00.
        assertEquals(App.day(-1) + " Gym £12.50", expenses());
    }

    @Test
    public void discardingADuePaymentDropsItForGood() {
        start();
        setUp("Gym", BILLS, App.day(-21), null);
        toggle();
        // Row 0 is the oldest due date, 21 days ago.
        row(0).findViewById(R.id.delete).performClick();
        toggle();
        // Toggling away and back rebuilds the due list, which shows the discarded row has not come
        // back.
        toggle();
        assertEquals(due("Gym", -14, -7, 0), rows());
    }

    /** Logic 7 / A16: no budget, or a date before the budget runs, records the expense unassigned. */
    @Test
    public void confirmingWithoutARunningBudgetRecordsTheExpense() {
        start();
        setUp("Gift", NONE, App.day(-3), null);
        setUp("Gym", BILLS, App.day(-21), null);
        toggle();
        // Row 3 is Gift at -3 (rows run -21, -14, -7, -3, 0); it is confirmed first because
        // confirming row 0 first would shift Gift down to row 2.
        row(3).findViewById(R.id.confirm).performClick();
        // Gym's -21 date falls before Bills starts at -10, yet it is still recorded.
        row(0).findViewById(R.id.confirm).performClick();
        assertEquals(due("Gym", -14, -7, 0), rows());
        assertEquals(App.day(-21) + " Gym £10.00\n" + App.day(-3) + " Gift £10.00", expenses());
    }

    /** Logic 12, 13 and 14, then two weeks later the home tab generates what fell due. */
    @Test
    public void dueDatesRunFromTheStartUpToTodayAndNotPastTheEnd() {
        home = App.firstRun("Wage", "1400.50", App.MONTH, App.day(-40));
        RegularOutgoings ro = new RegularOutgoings(home);
        // assertDue reads these four as payments 1 to 4, in the order they are added here.
        ro.AddRegularExpense(1, -1, 5, iso(-21), "", "past", 7);
        ro.AddRegularExpense(1, -1, 5, iso(3), "", "future", 7);
        ro.AddRegularExpense(1, -1, 5, iso(-21), iso(10), "ends ahead", 7);
        ro.AddRegularExpense(1, -1, 5, iso(-21), iso(-10), "ended", 7);
        assertDue(1, -21, -14, -7, 0);
        assertDue(2);
        assertDue(3, -21, -14, -7, 0);
        // The end at -10 stops the run after -14, since the next weekly date, -7, is past it.
        assertDue(4, -21, -14);
        // Issue 14 find 7: a change from a date reaches every due row of the payment from then on.
        ro.modifyRegular(1, "gym", "", 6, 2, iso(-14));
        List<String> rows = new ArrayList<>();
        for (RegularSpending r : new PendingRegularOutgoings(home).getRegularExpenses(1)) rows.add(r.Description + " " + r.amount);
        assertEquals("[past 5.0, gym 6.0, gym 6.0, gym 6.0]", rows.toString());
        SQLiteDatabase db = ro.getWritableDatabase();
        // Moving every stored date back 14 days stands for two weeks passing; SQLite's date('') is
        // NULL, so ifnull keeps an empty end date empty.
        db.execSQL("UPDATE RegularSpending SET RSSdate=date(RSSdate,'-14 days'),"
                + " RSEdate=ifnull(date(RSEdate,'-14 days'),''), RSLast=date(RSLast,'-14 days')");
        db.execSQL("UPDATE PendingRegularSpending SET PRSDate=date(PRSDate,'-14 days')");
        db.close();
        // Relaunching through the opening screen into home is what generates the rows that fell
        // due in those two weeks.
        App.next(App.start(OpeningScreen.class, new Intent()), HomeControllerActivity.class);
        assertDue(1, -35, -28, -21, -14, -7, 0);
        // The start three days ahead moves to -11, so -11 and -4 are now due.
        assertDue(2, -11, -4);
        // The end ten days ahead moves to -4, so the run stops at -7 and today gets no row.
        assertDue(3, -35, -28, -21, -14, -7);
        assertDue(4, -35, -28);
    }

    /** Logic 6: the screen opens once an account exists, and the start goes no earlier than the allowance's. */
    @Test
    public void theAddScreenOpensWithAnAccountAndSetsTheEarliestStart() {
        start();
        tab(0);
        // Tab 0 is the home tab, where allowances are added.
        App.press(home, "Add allowance");
        AddAllowanceActivity account = App.next(home, AddAllowanceActivity.class);
        App.pick(account, R.id.aFrequency, App.ACCOUNT);
        App.type(account, R.id.aName, "Cash");
        App.amount(account, R.id.aAmount, "50");
        App.press(account, "Add");
        tab(2);
        AddRegularExpenseActivity add = openAdd();
        App.pick(add, R.id.allowanceList, 1);
        App.click(add, R.id.aStart);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's minimum date, converted back to display form, must match the wage's start
        // 40 days ago.
        assertEquals(App.day(-40), new DateHandler().getDisplay(new Date(picker.getDatePicker().getMinDate())));
    }

    /** A monthly wage from 40 days ago with a budget "Bills" from 10 days ago; the regular tab shown. */
    private void start() {
        home = App.firstRun("Wage", "1400.50", App.MONTH, App.day(-40));
        RecyclerView cards = home.findViewById(R.id.Allowances);
        // The first card is the wage, whose addBudget button opens the budget screen.
        cards.getChildAt(0).findViewById(R.id.addBudget).performClick();
        App.idle();
        AddBudgetActivity budget = App.next(home, AddBudgetActivity.class);
        App.type(budget, R.id.aName, "Bills");
        App.amount(budget, R.id.aAmount, "300");
        ((CheckBox) budget.findViewById(R.id.isStart)).setChecked(true);
        App.date(budget, R.id.aStart, App.day(-10));
        App.press(budget, "Add");
        // Robolectric does not deliver a finished activity's result on its own, so the OK result
        // is handed to home's onActivityResult by hand.
        shadowOf(home).receiveResult(budget.getIntent(), Activity.RESULT_OK, null);
        // Index 2 is the regular tab, which holds the RegularGifts list.
        tab(2);
    }

    private void tab(int i) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(i).select();
        // Idling lets the pager settle on the selected tab before any of its views are read.
        App.idle();
    }

    private AddRegularExpenseActivity openAdd() {
        App.press(home, "Add regular payment");
        return App.next(home, AddRegularExpenseActivity.class);
    }

    private void add(Activity add, String toast) {
        App.press(add, "Add");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Sets up a weekly payment of 10.00 for the wage, closes the screen and hands its result back. */
    private void setUp(String description, int budget, String start, String end) {
        AddRegularExpenseActivity add = openAdd();
        App.pick(add, R.id.allowanceList, 1);
        App.pick(add, R.id.budgetList, budget);
        App.pick(add, R.id.frequencyList, WEEKLY);
        App.type(add, R.id.aName, description);
        App.amount(add, R.id.aAmount, "10");
        App.date(add, R.id.aStart, start);
        ((CheckBox) add.findViewById(R.id.isEnd)).setChecked(end != null);
        if (end != null) App.date(add, R.id.aEnd, end);
        add(add, "Regular Expense recorded");
        App.press(add, "Close");
        // As in start(), home gets the OK result by hand so its regular tab reloads.
        shadowOf(home).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        App.idle();
    }

    private void toggle() {
        home.regular.getView().findViewById(R.id.choice).performClick();
        App.idle();
    }

    private View row(int i) {
        ListView list = home.regular.getView().findViewById(R.id.RegularGifts);
        // A fresh row view is built from the adapter on every call, so a click acts on whatever
        // item sits at position i at that moment, and row numbers must be worked out again after
        // the list changes.
        return list.getAdapter().getView(i, null, list);
    }

    /** The regular tab's rows, one a line, each as the texts it shows. */
    private String rows() {
        ListView list = home.regular.getView().findViewById(R.id.RegularGifts);
        return lines(list);
    }

    /** The wage's expense list, opened from its card on the home tab. */
    private String expenses() {
        tab(0);
        RecyclerView cards = home.findViewById(R.id.Allowances);
        cards.getChildAt(0).findViewById(R.id.expense).performClick();
        App.idle();
        Activity shown = App.next(home, ShowAllIncomeOrExpenseActivity.class);
        return lines(shown.findViewById(R.id.incomeList));
    }

    private static String lines(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // texts() leaves a space after each piece, and trim drops the last one.
            all.append(i > 0 ? "\n" : "").append(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return all.toString();
    }

    private static String texts(View v) {
        // EditText and CheckBox are TextViews too, so a due row's editable amount shows up as
        // text, such as its 10.00.
        if (v instanceof TextView) return ((TextView) v).getText().toString().trim() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Due rows as the due list shows them: description, date, amount. */
    private static String due(String description, int... days) {
        StringBuilder s = new StringBuilder();
        // For example due("Gym", -21, -14) gives "Gym <day -21> 10.00", a newline, then "Gym <day
        // -14> 10.00".
        for (int d : days) s.append(s.length() > 0 ? "\n" : "").append(description).append(' ').append(App.day(d)).append(" 10.00");
        return s.toString();
    }

    private void assertDue(int payment, int... days) {
        List<String> expected = new ArrayList<>(), found = new ArrayList<>();
        for (int d : days) expected.add(App.day(d));
        // Reads the generated rows straight from the database rather than from the screen, and
        // names the payment in any failure message.
        for (RegularSpending r : new PendingRegularOutgoings(home).getRegularExpenses(payment)) found.add(r.sDate);
        assertEquals("payment " + payment, expected, found);
    }

    private static String iso(int days) {
        // Turns a display date into the save format that RegularOutgoings stores and compares.
        return new DateHandler().getSaveFormat(App.day(days));
    }

    @Test
    public void aRegularPaymentKeepsItsDatesAndIdsThroughAParcel() {
        RegularSpending r = new RegularSpending(1, 2, 3, "2024-03-01", "2024-12-01", "2024-03-08", 9.5, "Gym", "Week");
        r.regularID = 4;
        Parcel p = Parcel.obtain();
        r.writeToParcel(p, 0);
        // The parcel must be rewound to its start before createFromParcel reads it back.
        p.setDataPosition(0);
        RegularSpending copy = RegularSpending.CREATOR.createFromParcel(p);
        assertEquals("2024-03-01 2024-12-01 2024-03-08", copy.sqlsDate + " " + copy.sqleDate + " " + copy.sqllDate);
        assertEquals(2, copy.oallID);
        assertEquals(4, copy.regularID);
    }
}
