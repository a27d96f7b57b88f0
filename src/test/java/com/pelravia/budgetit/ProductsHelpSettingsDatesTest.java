/*
 * Robolectric tests that drive the app as a user would, through the shared App helpers, and then
 * read the results back from toasts, dialogs, views, preferences and the database classes. Most
 * tests begin with App.firstRun, which sets up a monthly "Wage" allowance starting 40 days ago,
 * and then reach other screens through tab(), button presses and App.next. Product screens are
 * reached through products() and filled in through save(), which returns the toast that follows.
 * The CS, DateHandler and Toaster tests build those objects directly. The currency test checks
 * both the shared preference and the views.
 */
package com.pelravia.budgetit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;
import com.pelravia.budgetit.Components.DateBox;
import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.Spending;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: products, the help and settings tabs, date entry and the home controller's own parts. */
@RunWith(RobolectricTestRunner.class)
public class ProductsHelpSettingsDatesTest {

    /**
     * Adds two products, uses each one in an expense, then renames one product and deletes the
     * other, checking that the recorded expenses follow the rename.
     */
    @Test
    public void productsAreKeptEditedDeletedAndFillAnExpense() {
        HomeControllerActivity home = App.firstRun("Wage", "1400.50", App.MONTH, App.day(-40));
        AddProductActivity p = products(home);
        // save() reports the outcome through the latest toast, so each assertion reads the
        // validation or success message.
        assertEquals("Product successfully added", save(p, "Milk", "1.20", "2 litres"));
        // "New" clears the form so that the next save adds a product instead of editing Milk.
        App.press(p, "New");
        assertEquals("Product successfully added", save(p, "Bread", "0.85", "white"));
        // Both are listed at once, after the "Create New" row.
        assertEquals(3, ((Spinner) p.findViewById(R.id.productList)).getCount());
        App.press(p, "Close");
        assertTrue(p.isFinishing());

        tab(home, 0);
        App.press(home, "Add expense");
        AddExpenditureActivity e = App.next(home, AddExpenditureActivity.class);
        // Each entry holds the expected description, the amount and the running subtotal. Quantity
        // position 3 triples the price: 1.20 × 3 = 3.60 and 0.85 × 3 = 2.55, so the subtotal goes
        // from £3.60 to 3.60 + 2.55 = £6.15.
        String[][] uses = {{"Milk - 2 litres", "3.60", "£3.60"}, {"Bread - white", "2.55", "£6.15"}};
        for (int i = 0; i < 2; i++) {
            // The budget, product and quantity are all chosen on every pass before Add.
            App.pick(e, R.id.budgetList, 1);
            App.pick(e, R.id.productList, i + 1);
            App.pick(e, R.id.quantity, 3);
            assertEquals(uses[i][0], App.text(e, R.id.bsDesc));
            assertEquals(uses[i][1], App.text(e, R.id.bsAmount));
            App.press(e, "Add");
            assertEquals("Expense Recorded", ShadowToast.getTextOfLatestToast());
            // subTot adds up everything recorded while the screen is open, not just the last
            // expense.
            assertEquals(uses[i][2], App.text(e, R.id.subTot));
        }
        App.press(e, "Close");

        p = products(home);
        App.pick(p, R.id.productList, 1);
        assertEquals("1.20", App.text(p, R.id.pAmount));
        App.type(p, R.id.pName, "Oat milk");
        // Saving a product already used by expenses asks about "Historic Expenditure" before
        // anything is stored. Confirming it also rewrites those expenses, which is why the stored
        // description later reads "Oat milk - 2 litres".
        App.press(p, "Save");
        assertEquals("Historic Expenditure", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ok();
        assertEquals("Product Updated", ShadowToast.getTextOfLatestToast());
        App.pick(p, R.id.productList, 2);
        App.press(p, "New");
        // After an edit, "New" must empty the name field even though a product is still selected
        // in the list.
        assertEquals("", App.text(p, R.id.pName));
        App.pick(p, R.id.productList, 2);
        // Deletion happens only after the "Confirm" dialog. The list then drops from three rows
        // (Create New plus two products) to two.
        App.press(p, "Delete");
        assertEquals("Confirm", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ok();
        assertEquals("Product Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((Spinner) p.findViewById(R.id.productList)).getCount());
        // The expenses recorded earlier are read back here: the first carries the renamed product,
        // and the second keeps Bread even though that product was deleted.
        ArrayList<Spending> spent = new Outgoing(p).getSpending(1, 4);
        assertEquals("Oat milk - 2 litres", spent.get(0).Description);
        assertEquals("Bread - white", spent.get(1).Description);
    }

    @Test
    public void productNeedsAUniqueNameAndAnAmountAboveZero() {
        HomeControllerActivity home = App.firstRun("Wage", "1400.50", App.MONTH, App.day(-40));
        AddProductActivity p = products(home);
        // An empty name is rejected while the amount is valid, and a zero or empty amount is
        // rejected while the name is valid. Each message is checked on its own.
        assertEquals("Name cannot be blank", save(p, "", "1.00", ""));
        assertEquals("Amount must be higher than 0.00", save(p, "Milk", "0", ""));
        assertEquals("Amount must be higher than 0.00", save(p, "Milk", "", ""));
        // 0.01 is the smallest amount here that passes the "higher than 0.00" rule.
        assertEquals("Product successfully added", save(p, "Milk", "0.01", ""));
        assertEquals("The product already exists (name must be unique)", save(p, "Milk", "2.00", ""));
        // The uniqueness check treats case as different: "milk" is accepted next to "Milk".
        assertEquals("Product successfully added", save(p, "milk", "2.00", ""));
        App.press(p, "Close");

        // Editing keeps its own name: the rename dialog opens instead of the message.
        p = products(home);
        App.pick(p, R.id.productList, 1);
        // The toast log is cleared so that a null afterwards proves that editing a product under
        // its own name raised no "already exists" toast.
        ShadowToast.reset();
        App.press(p, "Save");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Historic Expenditure", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void helpTabShowsTitlesTextsAndIconRows() {
        HomeControllerActivity home = App.firstRun("Wage", "1400.50", App.MONTH, App.day(-40));
        // Tab 4 is help. The list has 21 rows: row 0 has a hidden title, and rows 1 and 4 are
        // section titles. Rows 5 to 20 each carry both an icon and text.
        tab(home, 4);
        ListView help = home.findViewById(R.id.helplist);
        assertEquals(21, help.getAdapter().getCount());
        assertEquals(View.GONE, App.row(help, 0).findViewById(R.id.Title).getVisibility());
        assertEquals("Navigation", App.text(App.row(help, 1), R.id.Title));
        assertNotNull(((ImageView) App.row(help, 2).findViewById(R.id.icon)).getDrawable());
        assertTrue(App.text(App.row(help, 3), R.id.helpText).startsWith("On the homepage swipe"));
        assertEquals("Symbold and Icons", App.text(App.row(help, 4), R.id.Title));
        for (int i = 5; i < 21; i++) {
            assertNotNull(((ImageView) App.row(help, i).findViewById(R.id.icon)).getDrawable());
            assertFalse(App.text(App.row(help, i), R.id.helpText).isEmpty());
        }
        // The title string on row 4 is asserted exactly as the app spells it.
        assertEquals("Amount saved", App.text(App.row(help, 17), R.id.helpText));
    }

    @Test
    public void chosenCurrencyIsStoredAndShownOnCardsListsAndDials() {
        HomeControllerActivity home = App.firstRun("Wage", "1400.50", App.MONTH, App.day(-40));
        // Before any choice the cards use £, the currency at index 0.
        assertEquals("Usually £1400.50 a Month", App.text(card(home, R.id.Allowances), R.id.alBal));
        tab(home, 5);
        // Currency position 34 is both shown in the spinner and saved under the "CUR" preference.
        App.pick(home, R.id.currencySelect, 34);
        Spinner currency = home.findViewById(R.id.currencySelect);
        assertEquals("€", App.text(currency.getSelectedView(), R.id.selected_txt));
        assertEquals(34, PreferenceManager.getDefaultSharedPreferences(home).getInt("CUR", -1));

        tab(home, 1);
        ListView budgets = home.findViewById(R.id.budgetList);
        // The budgets list, the home cards and the add screens below all pick up the new symbol
        // without a restart.
        assertEquals("€0.00", App.text(App.row(budgets, 0), R.id.bdgSpent));
        tab(home, 0);
        assertEquals("Usually €1400.50 a Month", App.text(card(home, R.id.Allowances), R.id.alBal));
        assertEquals("€1400.50", App.text(card(home, R.id.rAllowanaces), R.id.alRemain));
        // The expense label puts its amount on a second line.
        assertEquals("Exp. \n€0.00", App.text(card(home, R.id.Budgets), R.id.negLabel));

        // The drawer subtotals of the add screens follow it too.
        App.press(home, "Add expense");
        AddExpenditureActivity expense = App.next(home, AddExpenditureActivity.class);
        App.pick(expense, R.id.budgetList, 1);
        App.type(expense, R.id.bsDesc, "Bus");
        App.amount(expense, R.id.bsAmount, "2");
        App.press(expense, "Add");
        assertEquals("€2.00", App.text(expense, R.id.subTot));
        App.press(home, "Add income");
        AddIncomeActivity income = App.next(home, AddIncomeActivity.class);
        App.type(income, R.id.aiDesc, "Gift");
        App.amount(income, R.id.aiAmount, "5");
        App.press(income, "Add");
        assertEquals("€5.00", App.text(income, R.id.subTot));
    }

    @Test
    public void currencyIndexIsStoredAndReadBack() {
        // Works on the application context, with no activity, so only CS and the default
        // preferences are involved.
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        CS first = new CS(RuntimeEnvironment.getApplication());
        assertEquals(0, first.getIndex());
        // With nothing stored, CS falls back to index 0, writes that 0 to "CUR" and formats
        // amounts to two places.
        assertEquals("£12.50", first.getCurText(12.5));
        assertEquals(0, prefs.getInt("CUR", -1));
        first.setSelection(34);
        assertEquals("€", first.getCurrencySymbol());
        // The same object still reports index 0 after setSelection(34), even though its symbol and
        // the preference have changed. Only a CS built afterwards reads 34.
        assertEquals(0, first.getIndex());
        assertEquals(34, prefs.getInt("CUR", -1));

        CS next = new CS(RuntimeEnvironment.getApplication());
        assertEquals(34, next.getIndex());
        assertEquals("EUR", CS.getList().get(34).shorttext);
        // 2.999 is formatted to two places as 3.00.
        assertEquals("€3.00", next.getCurText(2.999));
    }

    @Test
    public void dateBoxOpensThePickerWithinTheScreensMinAndMax() {
        // The picker is limited to the range from the allowance's start, 40 days ago, up to today.
        HomeControllerActivity home = App.firstRun("Wage", "1400.50", App.MONTH, App.day(-40));
        App.press(home, "Add income");
        AddIncomeActivity income = App.next(home, AddIncomeActivity.class);
        assertEquals(App.day(0), App.text(income, R.id.aiDate));
        App.click(income, R.id.aiDate);
        assertNotNull(income.getFragmentManager().findFragmentByTag("Start Date"));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        DateHandler d = new DateHandler();
        // The minimum is compared as milliseconds of the local date. The maximum is compared in
        // display form, because it may carry a time of day.
        assertEquals(d.getLocalDate(App.day(-40)).getTime(), picker.getMinDate());
        assertEquals(App.day(0), d.getDisplay(new java.util.Date(picker.getMaxDate())));

        Calendar c = Calendar.getInstance();
        c.setTime(d.getLocalDate(App.day(-40)));
        // Picking the earliest allowed day and pressing OK fills the box: the text uses the
        // display format and getDate() returns the save format.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertFalse(dialog.isShowing());
        assertEquals(App.day(-40), App.text(income, R.id.aiDate));
        assertEquals(d.getSaveFormat(App.day(-40)), ((DateBox) income.findViewById(R.id.aiDate)).getDate());

        // The screen turns with the picker open: the picker rebuilt with no box to fill is closed.
        App.click(income, R.id.aiDate);
        // Recreating the screen while the picker is open must leave no dialog showing, since the
        // rebuilt picker has no box to write into.
        income.recreate();
        App.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dateHandlerFormatsAndComparisons() {
        DateHandler d = new DateHandler();
        // The display format is day-month-year with dashes and the save format is year-month-day.
        // Other separators or an empty string give null.
        assertEquals("29-02-2024", d.getDisplayFormat("2024-02-29"));
        assertEquals("2024-02-29", d.getSaveFormat("29-02-2024"));
        assertNull(d.getDisplayFormat("29/02/2024"));
        assertNull(d.getSaveFormat(""));
        assertNull(d.getDate("soon"));

        assertTrue(d.compare("2024-03-01", "2024-02-29") > 0);
        assertTrue(d.compare("2023-12-31", "2024-01-01") < 0);
        assertEquals(0, d.compare("2024-02-29", "2024-02-29"));
        // compare returns 0 when a date cannot be read, so equality and failure look the same.
        assertEquals(0, d.compare("soon", "2024-02-29"));
        // isBetween includes both ends of the range.
        assertTrue(d.isBetween("2024-02-01", "2024-02-01", "2024-02-29"));
        assertTrue(d.isBetween("2024-02-29", "2024-02-01", "2024-02-29"));
        assertFalse(d.isBetween("2024-03-01", "2024-02-01", "2024-02-29"));
        // 2024 is a leap year, so 1 February to 1 March is 29 days, and swapping the arguments
        // gives -29.
        assertEquals(29, d.getDaysDifference("2024-02-01", "2024-03-01"));
        assertEquals(-29, d.getDaysDifference("2024-03-01", "2024-02-01"));
        TimeZone zone = TimeZone.getDefault();
        // 30 March to 1 April 2024 in London is only 47 hours. The expected result of 2 shows that
        // the count does not simply floor elapsed milliseconds by 24 hours, which would give 1.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try {
            // The clocks go forward on 31 March 2024, a day of 23 hours.
            assertEquals(2, new DateHandler().getDaysDifference("2024-03-30", "2024-04-01"));
        } finally {
            // The default zone is restored so that later tests are not shifted.
            TimeZone.setDefault(zone);
        }
        // addDaysToDate moves the stored calendar on each time it is called: 28 February, then the
        // 29th, then 1 March.
        d.setCalandar("2024-02-28");
        assertEquals("2024-02-29", d.addDaysToDate(1));
        assertEquals("2024-03-01", d.addDaysToDate(1));
    }

    @Test
    public void homeHasItsMenuSendsTheTaskBackAndShowsTheBanner() {
        HomeControllerActivity home = App.firstRun("Wage", "1400.50", App.MONTH, App.day(-40));
        Toolbar bar = home.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertEquals("Settings", bar.getMenu().findItem(R.id.action_settings).getTitle().toString());
        // The Settings item starts no activity. It moves the pager to page 5 instead.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.action_settings, 0));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(5, ((android.support.v4.view.ViewPager) home.findViewById(R.id.container)).getCurrentItem());

        AdView banner = home.findViewById(R.id.adView);
        assertTrue(banner.isShown());
        // The banner is 50 density-independent pixels tall, converted with the screen's density.
        assertEquals(Math.round(50 * home.getResources().getDisplayMetrics().density), banner.getHeight());

        // Back sends the whole task to the background without finishing home.
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aRecreatedHomeStillReachesItsTabs() {
        App.firstRun("Wage", "1400.50", App.MONTH, App.day(-40));
        // A second home built from App.started's intent is set up, moved through tabs 2 and 0,
        // then recreated, so the pager restores its pages rather than building them fresh.
        ActivityController<HomeControllerActivity> rotated = Robolectric.buildActivity(HomeControllerActivity.class, App.started).setup();
        tab(rotated.get(), 2);
        tab(rotated.get(), 0);
        HomeControllerActivity home = rotated.recreate().get();
        App.idle();
        // The bar's own button, below the carousels' income buttons.
        View bar = (View) App.find(home.getWindow().getDecorView(), "Add allowance").getParent();
        App.find(bar, "Add income").performClick();
        App.next(home, AddIncomeActivity.class);
        // A regular payment's result reloads the regular tab the pager restored.
        tab(home, 2);
        App.click(home, R.id.addRegular);
        App.next(home, AddRegularExpenseActivity.class);
        // Delivers a successful result for App.started's request to the recreated home. The test
        // passes if handling it on the restored tab throws nothing.
        shadowOf(home).receiveResult(App.started, Activity.RESULT_OK, null);
    }

    @Test
    public void aToasterCancelsWhatItShowsAndKeepsNoStaleButtons() {
        // This is the app's own Toaster, not the chart library's, exercised on the opening screen.
        Activity screen = App.start(OpeningScreen.class, new Intent());
        Toaster toaster = new Toaster(screen, screen);
        toaster.cancel();
        toaster.ToastIt("Saved");
        toaster.cancel();
        toaster.simpleAlertWith2ListenerAndACancel("Delete Budget", "Which?", null, "Just this", null, "All");
        // The second alert replaces the first. Its negative and neutral buttons must be hidden, so
        // no buttons carry over from the two-button alert.
        toaster.simpleAlertWithListener("Confirm", "Sure?", null, false);
        android.app.AlertDialog alert = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // cancel() dismisses the alert that is open, as well as any toast.
        toaster.cancel();
        assertFalse(alert.isShowing());
    }

    private static AddProductActivity products(HomeControllerActivity home) {
        // Products are managed from tab 5, the settings tab.
        tab(home, 5);
        App.press(home, "Manage products");
        return App.next(home, AddProductActivity.class);
    }

    private static String save(AddProductActivity p, String name, String amount, String desc) {
        // Each field is retyped on every call, so earlier input never leaks into the next save.
        App.type(p, R.id.pName, name);
        App.type(p, R.id.pAmount, amount);
        App.type(p, R.id.pDesc, desc);
        App.press(p, "Save");
        return ShadowToast.getTextOfLatestToast();
    }

    private static void ok() {
        // Confirms whichever alert opened last and lets its handler finish before the test
        // continues.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    /** Selects a tab and lets the pager's scroll run its frames, as a device draws them. */
    private static void tab(HomeControllerActivity home, int i) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(i).select();
        View root = home.getWindow().getDecorView();
        // Four steps of 250 ms give the pager a second to scroll. Each step draws the window into
        // a fresh bitmap of its size so that the layout passes run.
        for (int frame = 0; frame < 4; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        App.idle();
    }

    private static View card(Activity a, int recycler) {
        // Child 0 is the first card the recycler has laid out.
        return ((RecyclerView) a.findViewById(recycler)).getChildAt(0);
    }
}
