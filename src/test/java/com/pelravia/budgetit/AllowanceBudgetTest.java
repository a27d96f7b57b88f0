/*
 * Robolectric tests that start a fresh install through App.firstRun and then drive the home tab,
 * the add and edit screens and the budget screens as a user would. They check what the carousels,
 * toasts and database readers report afterward. Each test sets home and tab at its start, so tests
 * share no state through these fields. The App helpers go in a fixed order: a press or click
 * starts a screen, App.next builds that screen from the last started intent, and App.back hands
 * its result to home so the home tab reloads. Dates come from App.monthStart and App.day, so every
 * period is relative to the day the suite runs.
 */
package com.pelravia.budgetit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelravia.begdatadisplay.Component.Circle;
import com.pelravia.begdatadisplay.Component.Dial;
import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.Databases.RunningBudgets;
import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.OverallAllowance;
import com.pelravia.budgetit.Objects.OverallBudgets;
import com.pelravia.budgetit.Objects.RunningAllowance;
import com.pelravia.budgetit.Objects.RunningBudget;
import com.pelravia.budgetit.RecyclerAdapter.BudgetListItem;
import com.pelravia.budgetit.RecyclerAdapter.rAllowanceListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Allowances, spending periods and budgets: the home tab, adding, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class AllowanceBudgetTest {
    /**
     * Set by startWith, or by firstRun directly, at the start of each test; tab is the home
     * screen's tab whose lists and carousels the assertions read.
     */
    HomeControllerActivity home;
    HomeActivity tab;

    /**
     * amount is typed as the user would type it, and start is a dd-MM-yyyy date; the allowance
     * frequency is always monthly here.
     */
    void startWith(String amount, String start) {
        home = App.firstRun("Wage", amount, App.MONTH, start);
        tab = home.home;
    }

    /**
     * Reads the periods of one budget from the database rather than from the tab's lists, so the
     * result reflects what was saved even if the tab has not reloaded.
     */
    ArrayList<RunningBudget> periodsOf(int budget) {
        return new RunningBudgets(home).getRunningBudgets(budget);
    }

    @Test
    public void firstAllowanceShowsItsPeriodsWithPence() {
        // Starting two month starts back with a monthly allowance gives three periods: two months
        // ago, last month and this month.
        startWith("1400.50", App.monthStart(2));
        assertEquals(1, tab.AllowancesRec.getAdapter().getItemCount());
        assertEquals(3, tab.rAllowancesRec.getAdapter().getItemCount());
        View period = App.card(tab.rAllowancesRec, 0);
        // The period card shows the whole amount left, with pence kept.
        assertEquals("£1400.50", App.text(period, R.id.alRemain));
        // Before any budget is added, the budget list already holds the Unassigned Expense entry
        // at position 0.
        assertEquals("Unassigned Expense", tab.BList.get(0).name);
    }

    @Test
    public void addAllowanceFromHomeAddsItsCard() {
        startWith("1400.50", App.monthStart(1));
        App.press(home, "Add allowance");
        AddAllowanceActivity add = App.next(home, AddAllowanceActivity.class);
        // Position 2 of the frequency spinner is the weekly choice, per App.WEEK.
        App.pick(add, R.id.aFrequency, App.WEEK);
        App.type(add, R.id.aName, "Pocket money");
        App.amount(add, R.id.aAmount, "20");
        App.press(add, "Add");
        App.back(home, add);
        assertEquals(2, tab.AllowancesRec.getAdapter().getItemCount());
        assertEquals("Pocket money", App.text(App.card(tab.AllowancesRec, 1), R.id.alName));
    }

    @Test
    public void budgetsWithAndWithoutDatesAreAddedAndChecked() {
        startWith("1400.50", App.monthStart(1));
        // Food has no start date and ends 30 days ahead; Rent starts this month and has no end.
        App.addBudget(home, "Food", "70", 1, null, App.day(30));
        assertEquals("Budget Created", ShadowToast.getTextOfLatestToast());
        App.addBudget(home, "Rent", "500", 0, App.monthStart(0), null);
        assertEquals("Budget Created", ShadowToast.getTextOfLatestToast());
        // Three cards: Food, Rent and Unassigned Expense.
        assertEquals(3, tab.BudgetsRec.getAdapter().getItemCount());
        // The open budget reserved 500 of the allowance: 1000 more does not fit.
        App.addBudget(home, "Car", "1000", 0, null, null);
        assertEquals("The budget amount will exceed the remaining allowance", ShadowToast.getTextOfLatestToast());
        // An end 60 days back falls before the default start, so the form refuses it and the card
        // count stays at 3.
        App.addBudget(home, "Gifts", "10", 0, null, App.day(-60));
        assertEquals("End date is before the Start date", ShadowToast.getTextOfLatestToast());
        assertEquals(3, tab.BudgetsRec.getAdapter().getItemCount());
    }

    @Test
    public void budgetPeriodsAreContiguousAndCutProRataAtThePeriodEnd() {
        startWith("1400.50", App.monthStart(2));
        // A budget of 70 at frequency position 1 gives 10 per day in every period, as the loop
        // checks: a 7-day period holds 70, and a 3-day period cut at the allowance end holds 30.
        App.addBudget(home, "Food", "70", 1, null, null);
        ArrayList<RunningBudget> periods = periodsOf(tab.BList.get(0).idNum);
        DateHandler d = new DateHandler();
        boolean cut = false;
        for (int i = 0; i < periods.size(); i++) {
            RunningBudget p = periods.get(i);
            // The +1 counts both end days: a period from the 1st to the 7th has a difference of 6,
            // which gives 7 days.
            long days = d.getDaysDifference(p.sqlstart, p.sqlend) + 1;
            assertEquals(p.sqlstart + " to " + p.sqlend, 10.0 * days, p.alloc, 0.001);
            // Records whether any period is shorter than a week, which proves that at least one
            // was cut pro rata.
            cut |= days < 7;
            if (i > 0) {
                // Loads the previous period's end so that the next line yields the day after it,
                // which must be this period's start; there may be no gap or overlap.
                d.setCalandar(periods.get(i - 1).sqlend);
                assertEquals(d.addDaysToDate(1), p.sqlstart);
            }
        }
        assertTrue(cut);
    }

    @Test
    public void editingABudgetsEndKeepsItsPeriodsUpToTheNewEnd() {
        startWith("1400.50", App.monthStart(2));
        // Food starts with an end 20 days ahead and is then edited to end 20 days ago.
        App.addBudget(home, "Food", "70", 1, null, App.day(20));
        int budget = tab.BList.get(0).idNum;
        String newEnd = App.day(-20);
        EditActivity edit = editBudget();
        ((CheckBox) edit.findViewById(R.id.changeEndDate)).setChecked(true);
        App.date(edit, R.id.bEnd, newEnd);
        App.press(edit, "Save");
        assertEquals("Changes to Budget saved", ShadowToast.getTextOfLatestToast());
        App.back(home, edit);
        // periodsOf reads the database twice here: once for the size and once for the list it
        // indexes.
        String last = periodsOf(budget).get(periodsOf(budget).size() - 1).sqlstart;
        // The last kept period must start before the new end; getSaveFormat turns the dd-MM-yyyy
        // value into the stored form so that compare works on like strings.
        assertTrue(last, new DateHandler().compare(last, new DateHandler().getSaveFormat(newEnd)) < 0);

        // The budget now ends before the current period, so it is edited from the previous one.
        showPeriod(1);
        // Moving the end forward to today must extend the periods so the last one ends on exactly
        // that day.
        newEnd = App.day(0);
        edit = editBudget();
        ((CheckBox) edit.findViewById(R.id.changeEndDate)).setChecked(true);
        App.date(edit, R.id.bEnd, newEnd);
        App.press(edit, "Save");
        App.back(home, edit);
        ArrayList<RunningBudget> periods = periodsOf(budget);
        assertEquals(new DateHandler().getSaveFormat(newEnd), periods.get(periods.size() - 1).sqlend);

        edit = editBudget();
        App.press(edit, "Remove end date");
        assertEquals("End date removed.", ShadowToast.getTextOfLatestToast());
        // The database value and, after App.back, the tab's copy are both checked, so the end must
        // be cleared in storage and in the reloaded list.
        assertNull(new com.pelravia.budgetit.Databases.Budgets(home).getOneBudget(budget).end);
        App.back(home, edit);
        assertNull(tab.BList.get(0).end);
    }

    /** Swipes the period carousel to a period, as the snap after a swipe does. */
    void showPeriod(int position) {
        // Passes the card at position to the period carousel's snap helper, the call a settling
        // swipe makes, then runs the main looper so anything it posts is done before the test
        // reads the tab.
        tab.rAhelper.calculateDistanceToFinalSnap(tab.rAllowanceM, App.card(tab.rAllowancesRec, position));
        App.idle();
    }

    EditActivity editBudget() {
        // Uses the edit button of the budget card at position 0 and builds the edit screen it
        // starts.
        App.card(tab.BudgetsRec, 0).findViewById(R.id.edit).performClick();
        return App.next(home, EditActivity.class);
    }

    @Test
    public void editingAnAllowanceAPeriodAndARunningBudget() {
        startWith("1400.50", App.monthStart(1));
        App.addBudget(home, "Food", "70", 1, null, null);
        // Edits three levels in turn: the allowance's name, one period's amount, and one running
        // budget reached through the budget's view screen.
        App.card(tab.AllowancesRec, 0).findViewById(R.id.edit).performClick();
        EditActivity edit = App.next(home, EditActivity.class);
        App.type(edit, R.id.aName, "Salary");
        App.press(edit, "Save");
        App.back(home, edit);
        assertEquals("Salary", App.text(App.card(tab.AllowancesRec, 0), R.id.alName));

        App.card(tab.rAllowancesRec, 0).findViewById(R.id.edit).performClick();
        edit = App.next(home, EditActivity.class);
        App.amount(edit, R.id.raAmount, "1500");
        App.press(edit, "Save");
        App.back(home, edit);
        // The period list is read after App.back, so this checks that the home tab reloaded the
        // edited amount.
        assertEquals(1500, tab.rAList.get(0).amount, 0.001);

        App.card(tab.BudgetsRec, 0).findViewById(R.id.view).performClick();
        ShowBudgetsInRAllowance show = App.next(home, ShowBudgetsInRAllowance.class);
        // Builds row 0 of the list with no recycled view, then taps its edit button.
        show.Budgets.getAdapter().getView(0, null, show.Budgets).findViewById(R.id.edit).performClick();
        // That screen was started by show, not by home, so App.next must be given show.
        edit = App.next(show, EditActivity.class);
        App.amount(edit, R.id.rbAmount, "55");
        App.press(edit, "Save");
        // No App.back is made here; the saved value is read straight from the database using the
        // edit screen's id.
        assertEquals(55, new RunningBudgets(home).getOneRunningBudget(edit.id).alloc, 0.001);
    }

    @Test
    public void anEmptyAmountIsRejectedByTheAllowanceAndBudgetForms() {
        startWith("1400.50", App.monthStart(1));
        App.addBudget(home, "Food", "70", 1, null, null);
        App.card(tab.AllowancesRec, 0).findViewById(R.id.edit).performClick();
        EditActivity edit = App.next(home, EditActivity.class);
        App.amount(edit, R.id.aAmount, "");
        App.press(edit, "Save");
        assertEquals("Name and/or Amount cannot be empty or lower than 0", ShadowToast.getTextOfLatestToast());
        edit = editBudget();
        App.amount(edit, R.id.bAlloc, "");
        App.press(edit, "Save");
        assertEquals("Name and/or Amount cannot be empty or lower than 0", ShadowToast.getTextOfLatestToast());
        App.addBudget(home, "Rent", "", 1, null, null);
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast());
        App.press(home, "Add allowance");
        AddAllowanceActivity add = App.next(home, AddAllowanceActivity.class);
        App.type(add, R.id.aName, "Pocket money");
        App.press(add, "Add");
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void budgetPeriodScreenShowsItsSpending() {
        startWith("1400.50", App.monthStart(0));
        App.addBudget(home, "Food", "70", 1, null, null);
        RunningBudget period = tab.rBlist.get(0);
        // Writes the expense straight to the database under the allowance, the Food budget and its
        // period, dated at the period start so that it falls inside that period.
        new Outgoing(home).AddSpend(tab.AList.get(0).IDnum, period.Obid, period.idNum, -1, "Bread", 2.5, period.sqlstart);
        App.card(tab.BudgetsRec, 0).findViewById(R.id.view).performClick();
        ShowBudgetsInRAllowance show = App.next(home, ShowBudgetsInRAllowance.class);
        View row = show.Budgets.getAdapter().getView(0, null, show.Budgets);
        // The breakdown button fills show.Spend; App.idle lets that finish before row 0 is built.
        row.findViewById(R.id.breakdown).performClick();
        App.idle();
        View spend = show.Spend.getAdapter().getView(0, null, show.Spend);
        assertEquals("Bread", App.text(spend, R.id.bspDesc));
    }

    @Test
    public void deletingABudgetForOnePeriodOrForAll() {
        startWith("1400.50", App.monthStart(1));
        App.addBudget(home, "Food", "70", 1, null, null);
        int budget = tab.BList.get(0).idNum;
        int before = periodsOf(budget).size();
        App.card(tab.BudgetsRec, 0).findViewById(R.id.delete).performClick();
        // The positive button removes only some periods: there are fewer than before, but more
        // than 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(periodsOf(budget).size() < before);
        assertTrue(periodsOf(budget).size() > 0);

        // Called only to scroll the period carousel back to its first card; the returned view is
        // not used.
        App.card(tab.rAllowancesRec, 0);
        tab.BudgetsRec.scrollToPosition(0);
        App.card(tab.BudgetsRec, 0).findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button removes every period of the budget, so none remain.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        App.idle();
        assertEquals(0, periodsOf(budget).size());
    }

    @Test
    public void swipingToAPeriodWithFewerBudgetsStartsAtTheFirstCard() {
        startWith("1400.50", App.monthStart(1));
        App.addBudget(home, "Food", "70", 1, null, null);
        App.addBudget(home, "Rent", "300", 0, App.monthStart(0), null);
        // The current period lists Food, Rent and Unassigned; the earlier one has no Rent.
        RecyclerView budgets = tab.BudgetsRec;
        // Snapping the budget carousel to card 2 makes it the selected budget.
        tab.Bhelper.calculateDistanceToFinalSnap(tab.BudgetM, App.card(budgets, 2));
        assertEquals(2, tab.selectedB);
        showPeriod(1);
        // In the earlier period only 2 cards exist, so the selection falls back to 0 rather than
        // staying at 2, which would be past the end of the list.
        assertEquals(0, tab.selectedB);
        assertEquals(2, budgets.getAdapter().getItemCount());
    }

    @Test
    public void savedAmountsShowOneSignAndRedOnlyWhenNegative() {
        // An allowance of 100 that started last month gives two periods, 200 in all.
        startWith("100", App.monthStart(1));
        // An unassigned expense of 212 today overspends the current period by 112 and the
        // allowance by 12 (200 - 212).
        new Outgoing(home).AddSpend(tab.AList.get(0).IDnum, 0, 0, -1, "Bike", 212, new DateHandler().getSaveFormat(App.day(0)));
        tab.getAllowances();
        App.idle();
        TextView saved = App.card(tab.AllowancesRec, 0).findViewById(R.id.savBal);
        // A single minus sign followed by a space, then the pound amount.
        assertEquals("- £12.00", saved.getText().toString());
        int red = home.getResources().getColor(R.color.redRose);
        assertEquals(red, saved.getCurrentTextColor());

        // A recycled period card: first bound to the overspent period, then to the saved one.
        RecyclerView.Adapter<rAllowanceListItem> periods = tab.rAllowancesRec.getAdapter();
        rAllowanceListItem holder = periods.createViewHolder(tab.rAllowancesRec, 0);
        // Finds which period card is overspent without relying on the carousel's order.
        int overspent = tab.rAList.get(0).saved < 0 ? 0 : 1;
        periods.bindViewHolder(holder, overspent);
        assertEquals("- £112.00", App.text(holder.itemView, R.id.Saving));
        // Binding the same holder to the other period, which saved 100, checks that the red colour
        // does not stay on a recycled card.
        periods.bindViewHolder(holder, 1 - overspent);
        assertNotEquals(red, ((TextView) holder.itemView.findViewById(R.id.Saving)).getCurrentTextColor());
    }

    @Test
    public void aRecycledBudgetCardShowsItsBudgetLeftAgain() {
        startWith("1400.50", App.monthStart(0));
        App.addBudget(home, "Food", "70", 1, null, null);
        RecyclerView.Adapter<BudgetListItem> cards = tab.BudgetsRec.getAdapter();
        BudgetListItem holder = cards.createViewHolder(tab.BudgetsRec, 0);
        // Binds Unassigned at position 1 first, then Food at position 0, into one holder, so a
        // label hidden by the first bind has to be shown again.
        cards.bindViewHolder(holder, 1);
        cards.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.posLabel).getVisibility());
        // Nothing spent: the budget left sweeps as far as the background track.
        Dial dial = holder.itemView.findViewById(R.id.dial);
        // With nothing spent, the positive arc ends where the background track's movement ends.
        assertEquals(((Circle) dial.findViewById(R.id.positive)).getEnd(), ((Circle) dial.findViewById(R.id.backgroundDial)).getMovement(), 0.01);
        // An outer value of 0 hides the outer ring, and a later value shows it again.
        dial.setPercents(50, 50, 0);
        // The outer ring was hidden by the 0 just before, and 80 must make it visible again.
        dial.setPercents(50, 50, 80);
        assertEquals(View.VISIBLE, dial.findViewById(R.id.outer).getVisibility());
    }

    /** Written to a Parcel and read back, as a device does with the objects an Intent carries. */
    static <T> T parcelled(Parcelable object, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        object.writeToParcel(p, 0);
        // Rewinds to the start so that the creator reads the bytes just written; without it,
        // reading would begin past the written data.
        p.setDataPosition(0);
        T copy = creator.createFromParcel(p);
        // Returns the parcel to the pool; the copy has been read out fully by this point.
        p.recycle();
        return copy;
    }

    @Test
    public void allowancesBudgetsAndTheirPeriodsKeepEveryFieldThroughAParcel() {
        OverallAllowance a = parcelled(new OverallAllowance(1, "Wage", "2024-03-01", "2024-03-01", 100, 40, 30, 25.5, "Month", 1), OverallAllowance.CREATOR);
        assertEquals(25.5, a.saved, 0.001);
        OverallBudgets b = parcelled(new OverallBudgets(2, "Food", 70, "2024-03-01", "2024-03-31", "2024-03-01", "Month", 12.5), OverallBudgets.CREATOR);
        // The end goes in as yyyy-MM-dd and comes back in dd-MM-yyyy form.
        assertEquals("31-03-2024", b.end);
        assertEquals(12.5, b.spent, 0.001);
        RunningAllowance ra = parcelled(new RunningAllowance(3, 1, "Wage", "2024-03-01", "2024-03-31", 100, 30, 60), RunningAllowance.CREATOR);
        // saved is 70, which is the amount 100 less the 30 passed after it.
        assertEquals(70, ra.saved, 0.001);
        assertEquals(60, ra.budget, 0.001);
        RunningBudget rb = parcelled(new RunningBudget(4, 70, 20, "2024-03-01", "2024-03-31", 3, 2), RunningBudget.CREATOR);
        assertEquals("2024-03-01", rb.sqlstart);
        assertEquals("2024-03-31", rb.sqlend);
    }

    /** An account with no balance and a budget of 0 that has spending: the bar and dial get no NaN share. */
    @Test
    public void zeroAmountsDrawNoEndlessShares() {
        // An account has no start date, so none is entered and the form gets null.
        home = App.firstRun("Cash", "0", App.ACCOUNT, null);
        tab = home.home;
        App.addBudget(home, "Gifts", "0", 0, null, null);
        String today = new DateHandler().getSaveFormat(App.day(0));
        // Finds the Gifts period that covers today, in stored date form.
        RunningBudget gifts = new RunningBudgets(home).getRunningBudget(tab.BList.get(0).idNum, today);
        // 30 spent against a budget of 0: a share of spent over budget would be 30 / 0, and with
        // nothing allocated the bar shares could be 0 / 0.
        new Outgoing(home).AddSpend(tab.AList.get(0).IDnum, gifts.Obid, gifts.idNum, -1, "Card", 30, today);
        tab.getAllowances();
        App.idle();
        View account = App.card(tab.rAllowancesRec, 0);
        for (int bar : new int[]{R.id.allocBar, R.id.spentBar, R.id.remaBar})
            assertFalse(Float.isNaN(((LinearLayout.LayoutParams) account.findViewById(bar).getLayoutParams()).weight));
        View budget = App.card(tab.BudgetsRec, 0);
        assertEquals("Gifts", App.text(budget, R.id.title));
        assertFalse(Float.isInfinite(((Circle) budget.findViewById(R.id.negative)).getEnd()));
    }
}
