package com.pelravia.budgetit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelravia.budgetit.Components.AmountEditText;
import com.pelravia.budgetit.Components.DateBox;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person would: each screen is built from the intent the previous one started.
 */
class App {
    /** Frequency spinner positions as Frequencies seeds them. */
    static String CREATE = "Create";
    static final int YEAR = 0, MONTH = 1, WEEK = 2, DAY = 3, ACCOUNT = 4;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    static Intent started;

    /** Builds the activity that caller started last, from the intent it started. */
    static <T extends Activity> T next(Activity caller, Class<T> type) {
        started = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing was started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return start(type, started);
    }

    /** Hands the result of the screen built last back to the home screen that started it. */
    static void back(HomeControllerActivity home, Activity screen) {
        shadowOf(home).receiveResult(started, shadowOf(screen).getResultCode(), null);
        idle();
    }

    /** The card at position in a carousel, scrolled into view. */
    static View card(RecyclerView carousel, int position) {
        carousel.scrollToPosition(position);
        idle();
        return carousel.getLayoutManager().findViewByPosition(position);
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
        idle();
    }

    /** Clicks the shown view whose text is label, as a person taps a button. */
    static void press(Activity a, String label) {
        View button = find(a.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        button.performClick();
        idle();
    }

    static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (label.contentEquals(v instanceof TextView ? ((TextView) v).getText() : String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void amount(Activity a, int id, String text) {
        AmountEditText box = a.findViewById(id);
        box.setText("");
        box.append(text);
    }

    static void pick(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        idle();
    }

    static void date(Activity a, int id, String ddMMyyyy) {
        ((DateBox) a.findViewById(id)).setDate(ddMMyyyy);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Row position of a list, as the list shows it. */
    static View row(android.widget.ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Today moved by the given number of days, as dd-MM-yyyy. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new com.pelravia.budgetit.Functions.DateHandler().getDisplay(c.getTime());
    }

    /** The first of the month, months back, as dd-MM-yyyy. */
    static String monthStart(int monthsBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return new com.pelravia.budgetit.Functions.DateHandler().getDisplay(c.getTime());
    }

    /** Adds a budget from the allowance card's button; end is null for an open budget. */
    static AddBudgetActivity addBudget(HomeControllerActivity home, String name, String amount, int frequency, String start, String end) {
        click(card(home.home.AllowancesRec, home.home.selectedA), R.id.addBudget);
        AddBudgetActivity add = next(home, AddBudgetActivity.class);
        type(add, R.id.aName, name);
        amount(add, R.id.aAmount, amount);
        pick(add, R.id.aFrequency, frequency);
        if (start != null) {
            ((CheckBox) add.findViewById(R.id.isStart)).setChecked(true);
            date(add, R.id.aStart, start);
        }
        if (end != null) {
            ((CheckBox) add.findViewById(R.id.isEnd)).setChecked(true);
            date(add, R.id.aEnd, end);
        }
        press(add, "Add");
        back(home, add);
        return add;
    }

    /** Fresh install: the launcher's first-run form creates the first allowance, then home opens. */
    static HomeControllerActivity firstRun(String name, String amount, int frequency, String startDate) {
        OpeningScreen open = start(OpeningScreen.class, new Intent());
        pick(open, R.id.aFrequency, frequency);
        type(open, R.id.aName, name);
        amount(open, R.id.aAmount, amount);
        if (startDate != null) date(open, R.id.aStartDate, startDate);
        press(open, CREATE);
        return next(open, HomeControllerActivity.class);
    }
}
