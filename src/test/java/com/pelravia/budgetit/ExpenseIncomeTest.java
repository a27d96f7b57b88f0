/*
 * Robolectric tests for recording, listing, editing and deleting expenses and income, for
 * account-type allowances and for the budgets tab, driven through the App helpers. Many tests
 * write rows straight through the database classes and then open screens to check their lists,
 * totals and saved figures. Each test starts a fresh install with an amount of 1400.50, and the
 * sums below build on it. d is kept to turn dd-MM-yyyy dates into the stored form and back. The
 * locale test sets the default Locale and restores it in a finally block so that later tests run
 * with the original one.
 */
package com.pelravia.budgetit;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import com.pelravia.budgetit.Components.AmountEditText;
import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.Databases.RunningAllowances;
import com.pelravia.budgetit.Databases.RunningBudgets;
import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.ListAdapter.IncomeListAdapter;
import com.pelravia.budgetit.ListAdapter.SpendingListAdapter;
import com.pelravia.budgetit.Objects.Income;
import com.pelravia.budgetit.Objects.RunningBudget;
import com.pelravia.budgetit.Objects.Spending;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Expenses and income: record, list, edit, delete; accounts; the budgets tab. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseIncomeTest {
    /**
     * Set by startWith at the start of each test.
     */
    HomeControllerActivity home;
    HomeActivity tab;
    /**
     * Shared date converter: getSaveFormat gives the stored form of a dd-MM-yyyy date, and
     * getDisplay turns a Date into dd-MM-yyyy.
     */
    DateHandler d = new DateHandler();

    void startWith(String name, int frequency, String start) {
        // The amount is fixed at 1400.50, so income checks expect totals such as 1400.5 + 1000 =
        // 2400.5.
        home = App.firstRun(name, "1400.50", frequency, start);
        tab = home.home;
    }

    /** The spent figure of the running budget of the first budget card in today's period. */
    double spentToday() {
        // Uses today's date in stored form to pick the period of the first budget card that covers
        // today.
        return new RunningBudgets(home).getRunningBudget(tab.BList.get(0).idNum, d.getSaveFormat(App.day(0))).spent;
    }

    /**
     * Leaves the expense screen open so that callers can add more or read its subtotal; a caller
     * that needs the home tab reloaded must call App.back itself.
     */
    AddExpenditureActivity spend(int budgetPosition, String desc, String amount) {
        App.press(home, "Add expense");
        AddExpenditureActivity add = App.next(home, AddExpenditureActivity.class);
        App.pick(add, R.id.budgetList, budgetPosition);
        App.date(add, R.id.bsDate, App.day(0));
        App.type(add, R.id.bsDesc, desc);
        App.amount(add, R.id.bsAmount, amount);
        App.press(add, "Add");
        return add;
    }

    @Test
    public void expensesAgainstABudgetAndUnassignedAreRecordedAndDeleted() {
        startWith("Wage", App.MONTH, App.monthStart(0));
        App.addBudget(home, "Food", "70", 1, null, null);
        // Position 1 is the Food budget; 1,250.00 against a budget of 70 brings up an alert
        // dialog, and its positive button goes on to record the expense.
        AddExpenditureActivity add = spend(1, "Shoes", "1,250.00");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("Expense Recorded", ShadowToast.getTextOfLatestToast());
        // Position 2 is Unassigned Expense.
        App.pick(add, R.id.budgetList, 2);
        App.type(add, R.id.bsDesc, "Bread");
        App.amount(add, R.id.bsAmount, "3.20");
        App.press(add, "Add");
        // The subtotal sums the expenses added on this screen: 1250 + 3.20 = 1253.20.
        assertEquals("£1253.20", App.text(add, R.id.subTot));
        App.back(home, add);
        assertEquals(1250, spentToday(), 0.001);
        // Unassigned Expense is the second budget card once Food exists.
        assertEquals(3.2, tab.BList.get(1).spent, 0.001);

        ListView drawer = add.findViewById(R.id.pendingSpending);
        // Row 0 is the shoes expense: after deleting it the subtotal drops to 3.20 and Food's
        // spending drops to 0.
        App.click(App.row(drawer, 0), R.id.delete);
        assertEquals("£3.20", App.text(add, R.id.subTot));
        assertEquals(0, spentToday(), 0.001);

        App.pick(add, R.id.budgetList, 2);
        App.type(add, R.id.bsDesc, "");
        App.amount(add, R.id.bsAmount, "5");
        App.press(add, "Add");
        // Validation reports the empty description first, before it looks at the amount.
        assertEquals("Invalid Description", ShadowToast.getTextOfLatestToast());
        App.type(add, R.id.bsDesc, "Milk");
        App.amount(add, R.id.bsAmount, "0");
        App.press(add, "Add");
        // Both a zero amount and an empty amount are refused with the same message.
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast());
        App.amount(add, R.id.bsAmount, "");
        App.press(add, "Add");
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomeIsRecordedAndDeleted() {
        startWith("Wage", App.MONTH, App.monthStart(0));
        App.press(home, "Add income");
        AddIncomeActivity add = App.next(home, AddIncomeActivity.class);
        App.type(add, R.id.aiDesc, "Bonus");
        App.amount(add, R.id.aiAmount, "1,000.00");
        App.press(add, "Add");
        assertEquals("Income Recorded", ShadowToast.getTextOfLatestToast());
        assertEquals("£1000.00", App.text(add, R.id.subTot));
        int period = tab.rAList.get(0).IDnum;
        // Income raises the amount of the period it falls in: 1400.5 + 1000 = 2400.5.
        assertEquals(2400.5, new RunningAllowances(home).getOneRunningAllowance(period).amount, 0.001);
        App.click(App.row((ListView) add.findViewById(R.id.pendingIncome), 0), R.id.delete);
        // Deleting the row from the pending income list undoes the rise, back to 1400.5.
        assertEquals(1400.5, new RunningAllowances(home).getOneRunningAllowance(period).amount, 0.001);
    }

    @Test
    public void incomeDatesCannotGoBeforeTheAllowanceStart() {
        startWith("Wage", App.MONTH, App.monthStart(1));
        App.press(home, "Add income");
        AddIncomeActivity add = App.next(home, AddIncomeActivity.class);
        App.click(add, R.id.aiDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(picker.getDatePicker().getMinDate());
        // The income date picker's earliest date is the allowance's start, one month start back.
        assertEquals(App.monthStart(1), d.getDisplay(min.getTime()));
    }

    /** No period covers a date after this month's, so adding or editing an expense picks none. */
    @Test
    public void expenseDatesCannotGoPastTheLatestPeriod() {
        startWith("Wage", App.MONTH, App.monthStart(0));
        Calendar end = Calendar.getInstance();
        // The last day of the current month, which is where the latest monthly period ends.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        // An unassigned expense dated today, so the expense list has a row to edit later.
        new Outgoing(home).AddSpend(tab.AList.get(0).IDnum, 0, 0, -1, "Pen", 2, d.getSaveFormat(App.day(0)));
        App.press(home, "Add expense");
        App.click(App.next(home, AddExpenditureActivity.class), R.id.bsDate);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate());
        // The add form's picker allows dates up to the end of this month and no further.
        assertEquals(d.getDisplay(end.getTime()), d.getDisplay(max.getTime()));
        App.click(App.card(tab.AllowancesRec, 0), R.id.expense);
        ShowAllIncomeOrExpenseActivity list = App.next(home, ShowAllIncomeOrExpenseActivity.class);
        App.click(App.row((ListView) list.findViewById(R.id.incomeList), 0), R.id.edit);
        App.click(App.next(list, EditActivity.class), R.id.spDate);
        max.setTimeInMillis(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate());
        // The edit form's picker has the same upper limit.
        assertEquals(d.getDisplay(end.getTime()), d.getDisplay(max.getTime()));
    }

    @Test
    public void expensesAreListedSortedTotalledEditedAndDeleted() {
        startWith("Wage", App.MONTH, App.monthStart(0));
        App.addBudget(home, "Food", "70", 1, null, null);
        RunningBudget week = tab.rBlist.get(0);
        int oaid = tab.AList.get(0).IDnum;
        Outgoing out = new Outgoing(home);
        String[] descs = {"Rent", "123", "Book", "Pen"};
        double[] amounts = {1000, 100, 25.5, 9.99};
        // Four expenses on Food's first period, given in an unsorted order.
        for (int i = 0; i < 4; i++) out.AddSpend(oaid, week.Obid, week.idNum, -1, descs[i], amounts[i], week.sqlstart);
        App.click(App.card(tab.AllowancesRec, 0), R.id.expense);
        ShowAllIncomeOrExpenseActivity list = App.next(home, ShowAllIncomeOrExpenseActivity.class);
        assertEquals("Expenditure Made", App.text(list, R.id.TitleText));
        // 1000 + 100 + 25.5 + 9.99 = 1135.49.
        assertEquals("1135.49", App.text(list, R.id.totInc));
        list.amount.setChecked(true);
        App.press(list, "Search");
        ListView rows = list.findViewById(R.id.incomeList);
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) shown[i] = App.text(App.row(rows, i), R.id.bspDesc);
        // With the amount sort checked, rows run from the smallest amount up: 9.99, 25.5, 100,
        // 1000.
        assertEquals("Pen Book 123 Rent", String.join(" ", shown));

        // Row 3 is the 1000 expense, the largest.
        App.click(App.row(rows, 3), R.id.edit);
        EditActivity edit = App.next(list, EditActivity.class);
        App.amount(edit, R.id.spAmount, "");
        App.press(edit, "Save");
        // The expense edit form's message has no "lower than 0" part, unlike the allowance and
        // budget forms.
        assertEquals("Name and/or Amount cannot be empty", ShadowToast.getTextOfLatestToast());
        App.amount(edit, R.id.spAmount, "900");
        App.press(edit, "Save");
        // The period's spent figure goes to 1135.49 - 1000 + 900 = 1035.49.
        assertEquals(1035.49, new RunningBudgets(home).getOneRunningBudget(week.idNum).spent, 0.001);
        // App.back only returns results to home, so the result goes to the list directly, which
        // makes it reload its total.
        org.robolectric.Shadows.shadowOf(list).receiveResult(App.started, android.app.Activity.RESULT_OK, null);
        App.idle();
        assertEquals("1035.49", App.text(list, R.id.totInc));

        // Row 3 is still the edited expense, now 900 and still the largest; removing it leaves
        // 135.49.
        App.click(App.row(rows, 3), R.id.delete);
        assertEquals("135.49", App.text(list, R.id.totInc));
        assertEquals(135.49, new RunningBudgets(home).getOneRunningBudget(week.idNum).spent, 0.001);
    }

    @Test
    public void editingAnExpenseKeepsItsDateWithinItsBudget() {
        startWith("Wage", App.MONTH, App.monthStart(1));
        // Rent starts this month, while the allowance started a month earlier.
        App.addBudget(home, "Rent", "300", 0, App.monthStart(0), null);
        String rentStart = d.getSaveFormat(App.monthStart(0));
        int rent = tab.BList.get(0).idNum;
        RunningBudget period = new RunningBudgets(home).getRunningBudget(rent, rentStart);
        new Outgoing(home).AddSpend(tab.AList.get(0).IDnum, rent, period.idNum, -1, "Flat", 300, rentStart);
        App.click(App.card(tab.AllowancesRec, 0), R.id.expense);
        ShowAllIncomeOrExpenseActivity list = App.next(home, ShowAllIncomeOrExpenseActivity.class);
        App.click(App.row((ListView) list.findViewById(R.id.incomeList), 0), R.id.edit);
        EditActivity edit = App.next(list, EditActivity.class);
        // A date two month starts back lies before both the allowance's start and Rent's start.
        App.date(edit, R.id.spDate, App.monthStart(2));
        App.pick(edit, R.id.budgetList, 1);
        // With budget position 1 chosen, the date is moved up to the allowance's start.
        assertEquals(App.monthStart(1), App.text(edit, R.id.spDate));
        App.date(edit, R.id.spDate, App.monthStart(2));
        App.pick(edit, R.id.budgetList, 0);
        // With Rent at position 0 chosen, the date is moved up to Rent's own start.
        assertEquals(App.monthStart(0), App.text(edit, R.id.spDate));
    }

    /** Issue 14: a date past the budget's end leaves the edited expense unassigned (44); a period
     * of another allowance moves it to that allowance (21). */
    @Test
    public void anEditedExpenseFollowsItsNewDateAndPeriod() {
        startWith("Wage", App.MONTH, App.monthStart(1));
        // Food ends 20 days ago, so today lies past its end.
        App.addBudget(home, "Food", "70", 1, null, App.day(-20));
        int food = new com.pelravia.budgetit.Databases.Budgets(home).getBudgets(0, "").get(0).idNum;
        String start = d.getSaveFormat(App.monthStart(1));
        RunningBudget week = new RunningBudgets(home).getRunningBudget(food, start);
        Outgoing out = new Outgoing(home);
        int bread = out.AddSpend(tab.AList.get(0).IDnum, food, week.idNum, -1, "Bread", 4, start);
        App.click(App.card(tab.AllowancesRec, 0), R.id.expense);
        ShowAllIncomeOrExpenseActivity list = App.next(home, ShowAllIncomeOrExpenseActivity.class);
        App.click(App.row((ListView) list.findViewById(R.id.incomeList), 0), R.id.edit);
        EditActivity edit = App.next(list, EditActivity.class);
        // Moving the expense to today, past Food's end, is the change under test.
        App.date(edit, R.id.spDate, App.day(0));
        App.press(edit, "Save");
        assertEquals("Changes to expense saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, out.getSpending(food, 1).size());
        // Food's first period no longer counts the 4 that was spent.
        assertEquals(0, new RunningBudgets(home).getOneRunningBudget(week.idNum).spent, 0.001);

        com.pelravia.budgetit.Databases.Allowances all = new com.pelravia.budgetit.Databases.Allowances(home);
        all.AddAllowance("Cash", 100, "", 5);
        int cash = all.getAllowances().get(1).IDnum;
        // Updates the expense with the first period of the new allowance.
        out.UpdateSpending(bread, 0, "Bread", d.getSaveFormat(App.day(0)), 4, new RunningAllowances(home).getRunningAllowances(cash).get(0).IDnum);
        // The expense now belongs to the new allowance.
        assertEquals(1, out.getSpending(cash, 4).size());
    }

    @Test
    public void incomeIsEditedAndDeletedFromItsList() {
        startWith("Wage", App.MONTH, App.monthStart(0));
        int oaid = tab.AList.get(0).IDnum;
        int period = tab.rAList.get(0).IDnum;
        new com.pelravia.budgetit.Databases.Incoming(home).AddIncome(oaid, "Gift", 50, d.getSaveFormat(App.day(0)));
        App.click(App.card(tab.AllowancesRec, 0), R.id.income);
        ShowAllIncomeOrExpenseActivity list = App.next(home, ShowAllIncomeOrExpenseActivity.class);
        ListView rows = list.findViewById(R.id.incomeList);
        assertEquals("50.00", App.text(list, R.id.totInc));
        App.click(App.row(rows, 0), R.id.edit);
        EditActivity edit = App.next(list, EditActivity.class);
        App.amount(edit, R.id.incAmount, "80");
        App.press(edit, "Save");
        assertEquals("Changes to income saved", ShadowToast.getTextOfLatestToast());
        // The edit replaces the old amount rather than adding to it: 1400.5 + 80 = 1480.5, not
        // 1400.5 + 50 + 80.
        assertEquals(1480.5, new RunningAllowances(home).getOneRunningAllowance(period).amount, 0.001);
        // Returns the edit screen's result to the list so that its rows reload before the delete.
        org.robolectric.Shadows.shadowOf(list).receiveResult(App.started, android.app.Activity.RESULT_OK, null);
        App.idle();
        App.click(App.row(rows, 0), R.id.delete);
        assertEquals("0.00", App.text(list, R.id.totInc));
        assertEquals(1400.5, new RunningAllowances(home).getOneRunningAllowance(period).amount, 0.001);
    }

    @Test
    public void anAccountTakesIncomeAndExpenses() {
        startWith("Cash", App.ACCOUNT, null);
        // An account's period card shows this label where other periods show a date range.
        assertEquals("Bank Account", App.text(App.card(tab.rAllowancesRec, 0), R.id.dateRange));
        App.addBudget(home, "Food", "100", 0, null, null);
        assertEquals("Budget Created", ShadowToast.getTextOfLatestToast());
        App.press(home, "Add income");
        AddIncomeActivity income = App.next(home, AddIncomeActivity.class);
        App.type(income, R.id.aiDesc, "Deposit");
        App.amount(income, R.id.aiAmount, "50");
        App.press(income, "Add");
        App.back(home, income);
        // 1400.5 + 50 = 1450.5, read from the tab after App.back.
        assertEquals(1450.5, tab.rAList.get(0).amount, 0.001);
        assertEquals("Balance £1450.50", App.text(App.card(tab.AllowancesRec, 0), R.id.alBal));
        spend(1, "Lunch", "30");
        // Position 1 is Food and position 2 is Unassigned Expense, so only Lunch counts toward
        // Food.
        spend(2, "Bus", "2");
        assertEquals(30, spentToday(), 0.001);

        App.click(App.card(tab.AllowancesRec, 0), R.id.expense);
        ShowAllIncomeOrExpenseActivity list = App.next(home, ShowAllIncomeOrExpenseActivity.class);
        // 30 + 2 = 32.
        assertEquals("32.00", App.text(list, R.id.totInc));
        // Row 0 is Lunch: after deleting it, Food's spending is 0 and 2.00 remains.
        App.click(App.row((ListView) list.findViewById(R.id.incomeList), 0), R.id.delete);
        assertEquals("2.00", App.text(list, R.id.totInc));
        assertEquals(0, spentToday(), 0.001);
        // Closing the list shows the balance without the deleted expense.
        App.back(home, list);
        // 1450.5 - 2 = 1448.5, shown only after the list hands its result back to home.
        assertEquals("Balance £1448.50", App.text(App.card(tab.AllowancesRec, 0), R.id.alBal));
    }

    @Test
    public void budgetsTabTotalsAllAnAllowanceOrAPeriod() {
        startWith("Wage", App.MONTH, App.monthStart(1));
        App.addBudget(home, "Food", "70", 1, null, null);
        RunningBudget week = tab.rBlist.get(0);
        int wage = tab.AList.get(0).IDnum;
        Outgoing out = new Outgoing(home);
        out.AddSpend(wage, week.Obid, week.idNum, -1, "Bread", 4, week.sqlstart);
        out.AddSpend(wage, 0, 0, -1, "Bus", 2, week.sqlstart);
        // The new allowance's id is taken as the current count plus one, which assumes ids are
        // handed out in order.
        int cash = new com.pelravia.budgetit.Databases.Allowances(home).getAllowances().size();
        new com.pelravia.budgetit.Databases.Allowances(home).AddAllowance("Cash", 100, "", 5);
        out.AddSpend(cash + 1, 0, 0, -1, "Tea", 1, d.getSaveFormat(App.day(0)));

        // Selecting the second tab builds the budgets list screen that is read next.
        home.<android.support.design.widget.TabLayout>findViewById(R.id.tabs).getTabAt(1).select();
        App.idle();
        SimpleBudgetsListActivity budgets = home.budgets;
        budgets.refreshAll();
        // Across all allowances, Unassigned holds Bus 2 + Tea 1 = 3.
        assertEquals("Food £4.00 | Unassigned Expense £3.00", rows(budgets));
        // The rows are totals only: their buttons have no action and are not shown.
        for (int id : new int[]{R.id.expense, R.id.view, R.id.edit, R.id.delete})
            assertEquals(View.GONE, App.row(budgets.blist, 0).findViewById(id).getVisibility());
        budgets.alSpin.setSelection(1);
        App.idle();
        // Spinner position 1 limits the rows to the first allowance, so Tea drops out and
        // Unassigned shows 2.
        assertEquals("Food £4.00 | Unassigned Expense £2.00", rows(budgets));
        budgets.ralSpin.setSelection(1);
        App.idle();
        // Choosing a single period still lists Food first; its amount is not checked.
        assertTrue(rows(budgets).startsWith("Food"));
    }

    /** Lists opened on rows they are given, as the budget breakdown opens its expenses. */
    @Test
    public void listsBuiltWithRowsTotalThem() {
        startWith("Wage", App.MONTH, App.monthStart(0));
        ArrayList<Spending> spent = new ArrayList<>();
        spent.add(new Spending(1, 1, 1, 0, App.day(0), 4, "Bread"));
        // An adapter built from a given list totals those rows itself: 4 for the expense and 50
        // for the income.
        assertEquals(4, new SpendingListAdapter(spent, home, true).getTotal(), 0.001);
        ArrayList<Income> got = new ArrayList<>();
        got.add(new Income(1, 1, 1, App.day(0), 50, "Gift"));
        assertEquals(50, new IncomeListAdapter(got, home, true).getTotal(), 0.001);
    }

    /** A tap on an empty amount field made in code, with either constructor that sets a tap handler. */
    @Test
    public void anEmptyAmountFieldTakesATap() {
        startWith("Wage", App.MONTH, App.monthStart(0));
        // Boxes made in code with the one-argument constructor and with the three-argument
        // constructor.
        for (AmountEditText box : new AmountEditText[]{new AmountEditText(home), new AmountEditText(home, null, android.R.attr.editTextStyle)}) {
            box.performClick();
            // The tap leaves the cursor at 0 in the empty text.
            assertEquals(0, box.getSelectionEnd());
        }
    }

    /**
     * Joins each row's name and spent figure with " | ", the form the assertions compare against.
     */
    static String rows(SimpleBudgetsListActivity budgets) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < budgets.blist.getAdapter().getCount(); i++) {
            View row = App.row(budgets.blist, i);
            s.append(i > 0 ? " | " : "").append(App.text(row, R.id.bdgName)).append(" ").append(App.text(row, R.id.bdgSpent));
        }
        return s.toString();
    }

    @Test
    public void deletingABudgetForAPeriodLeavesItsExpensesUnassigned() {
        startWith("Wage", App.MONTH, App.monthStart(0));
        App.addBudget(home, "Food", "70", 1, null, null);
        spend(1, "Bread", "4");
        App.card(tab.BudgetsRec, 0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        // The last card is Unassigned Expense, which now holds the 4 spent on bread.
        assertEquals(4, tab.BList.get(tab.BList.size() - 1).spent, 0.001);
    }

    @Test
    public void theAmountBoxTakesPastesDeletionsAndACommaLocale() {
        startWith("Wage", App.MONTH, App.monthStart(0));
        App.press(home, "Add expense");
        AddExpenditureActivity add = App.next(home, AddExpenditureActivity.class);
        AmountEditText box = add.findViewById(R.id.bsAmount);
        // Deleting "4.56" of "1,234.56" leaves "1,23", shorter than where the point was.
        App.amount(add, R.id.bsAmount, "1234.56");
        // Characters 4 to 7 are removed, and the box formats what is left to two decimals.
        box.getText().delete(4, 8);
        assertEquals("123.00", App.text(add, R.id.bsAmount));
        // A paste over the cap into the empty box puts back the empty text; typing goes on.
        App.amount(add, R.id.bsAmount, "123456789");
        assertEquals("", App.text(add, R.id.bsAmount));
        // Typing still works after the refused paste, and a single 5 is formatted as 5.00.
        box.append("5");
        assertEquals("5.00", App.text(add, R.id.bsAmount));
        App.press(add, "Close");

        Locale locale = Locale.getDefault();
        // German locale: grouping and decimal signs would differ under a locale-based format.
        Locale.setDefault(Locale.GERMANY);
        try {
            App.press(home, "Add expense");
            add = App.next(home, AddExpenditureActivity.class);
            App.amount(add, R.id.bsAmount, "1234.5");
            // The box keeps a comma for grouping and a point for decimals under this locale.
            assertEquals("1,234.50", App.text(add, R.id.bsAmount));
            App.press(add, "Close");
            new com.pelravia.budgetit.Databases.Incoming(home).AddIncome(tab.AList.get(0).IDnum, "Gift", 12.5, d.getSaveFormat(App.day(0)));
            App.click(App.card(tab.AllowancesRec, 0), R.id.income);
            ShowAllIncomeOrExpenseActivity list = App.next(home, ShowAllIncomeOrExpenseActivity.class);
            App.click(App.row((ListView) list.findViewById(R.id.incomeList), 0), R.id.edit);
            // An income of 12.5 opens in the edit form as 12.50 with a point.
            assertEquals("12.50", App.text(App.next(list, EditActivity.class), R.id.incAmount));
        } finally {
            // Restores the default locale so that later tests are not affected by it.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anExpenseKeepsItsSearchDateAndAllowanceThroughAParcel() {
        Parcel p = Parcel.obtain();
        new Spending(1, 2, 3, 4, "2024-03-05", 9.5, "Bus").writeToParcel(p, 0);
        p.setDataPosition(0);
        Spending copy = Spending.CREATOR.createFromParcel(p);
        // The stored search date and the allowance id (the second constructor argument) survive
        // the write and read-back.
        assertEquals("2024-03-05", copy.sqlSearchDate);
        assertEquals(2, copy.oallID);
    }
}
