package com.pelravia.budgetit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pelravia.begdatadisplay.Component.Circle;
import com.pelravia.begdatadisplay.pdfMaker.Object.rowItem;
import com.pelravia.begdatadisplay.pdfMaker.pdfCore;
import com.pelravia.budgetit.Databases.Allowances;
import com.pelravia.budgetit.Databases.Budgets;
import com.pelravia.budgetit.Databases.Incoming;
import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.Databases.RunningBudgets;
import com.pelravia.budgetit.Functions.DateHandler;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The graphs and reports tab (tab 3), as HomeControllerActivity creates it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphsAndReportsTest {
    private HomeControllerActivity home;
    private View tab;

    /** As on a device with storage, so reports go to Robolectric's temporary external folder. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Today moved by offset days, in the save format the screens write. */
    private static String sql(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new DateHandler().getString(c.getTime());
    }

    /**
     * Wage: 1000 a month from 40 days ago (two periods), 200 income now, budget Food 300 a month,
     * 120 spent on Food and 30 unassigned. Pocket: 50 a week from 20 days ago (three periods),
     * budget Sweets 20 a week, 15 spent. Written through the database classes as the screens do.
     */
    private void twoAllowances() {
        home = App.firstRun("Wage", "1000", App.MONTH, App.day(-40));
        Allowances allowances = new Allowances(home);
        allowances.AddAllowance("Pocket", 50, sql(-20), 3);
        Budgets budgets = new Budgets(home);
        budgets.AddBudget(1, "Food", 300, sql(-40), "", -1);
        allowances.updateRemaining(1, 700);
        budgets.AddBudget(2, "Sweets", 20, sql(-20), "", 7);
        allowances.updateRemaining(2, 30);
        new Incoming(home).AddIncome(1, "Bonus", 200, sql(0));
        RunningBudgets running = new RunningBudgets(home);
        Outgoing out = new Outgoing(home);
        out.AddSpend(1, 1, running.getRunningBudget(1, sql(0)).idNum, -1, "Shop", 120, sql(0));
        out.AddSpend(1, 0, 0, -1, "Bus", 30, sql(0));
        out.AddSpend(2, 2, running.getRunningBudget(2, sql(0)).idNum, -1, "Sweets", 15, sql(0));
        openTab();
    }

    private void openTab() {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        App.idle();
        tab = home.graphs.getView();
    }

    private void pick(int spinner, int position) {
        ((Spinner) tab.findViewById(spinner)).setSelection(position);
        App.idle();
    }

    private void click(int id) {
        tab.findViewById(id).performClick();
        App.idle();
    }

    private ViewGroup chart(int i) {
        return (ViewGroup) ((ViewGroup) tab.findViewById(R.id.graphsHolder)).getChildAt(i);
    }

    private int charts() {
        return ((ViewGroup) tab.findViewById(R.id.graphsHolder)).getChildCount();
    }

    /** Clicks reportBt and reads back the PDF handed to the viewer: its pages, the first not blank. */
    private File report() throws IOException {
        click(R.id.reportBt);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = new File(view.getData().getPath());
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertTrue(doc.getNumberOfPages() > 0);
            BufferedImage page = new PDFRenderer(doc).renderImage(0);
            int marked = 0;
            for (int y = 0; y < page.getHeight(); y++)
                for (int x = 0; x < page.getWidth(); x++)
                    if ((page.getRGB(x, y) & 0xffffff) != 0xffffff) marked++;
            assertTrue("blank page", marked > 0);
        }
        return pdf;
    }

    @Test
    public void budgetChartsShowOverTheControlsAndClose() {
        twoAllowances();
        click(R.id.radioBug);
        pick(R.id.allowanceChoice, 1);
        pick(R.id.specificChoice, 1);
        click(R.id.graphBt);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.graphs).getVisibility());
        // Split, spending, savings, saving vs spending, then Food and Unassigned.
        assertEquals(6, charts());
        assertEquals("Allowance split across Budgets (2200.00)", App.text(chart(0), R.id.pieTitle));
        // Food 120 and the unassigned 30.
        assertEquals("Spending across Budgets (150.00)", App.text(chart(1), R.id.pieTitle));
        assertEquals("Saving vs Spending for Unassigned (30.00)", App.text(chart(5), R.id.pieTitle));
        assertEquals(2, ((ViewGroup) chart(5).findViewById(R.id.pieGoesHere)).getChildCount());
        click(R.id.closeGraphs);
        assertEquals(View.GONE, tab.findViewById(R.id.graphs).getVisibility());
        assertEquals(0, charts());
    }

    @Test
    public void budgetChartsOfOnePeriodSplitThePeriodsAmount() {
        twoAllowances();
        click(R.id.radioBug);
        pick(R.id.allowanceChoice, 1);
        pick(R.id.specificChoice, 1);
        pick(R.id.periodChoice, 1);
        click(R.id.graphBt);
        // The current period is the 1000 allowance and the bonus of 200.
        assertTrue(App.text(chart(0), R.id.pieTitle).endsWith("(1200.00)"));
    }

    @Test
    public void allowanceReportIsAPdfOpenedInAViewer() throws IOException {
        twoAllowances();
        pick(R.id.dataChoice, 1);
        assertEquals(new File(Environment.getExternalStorageDirectory(),
                "Budget Reports/Allowance Reports/Detailed Allowance Report for All Allowances.pdf"), report());
        // Without external storage the report is saved to the data folder, here the app's own.
        File data = Environment.getDataDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", home.getFilesDir());
        try {
            report();
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        }
    }

    /** A document of the chart library, as the reports begin one. */
    private pdfCore document() {
        pdfCore doc = new pdfCore(home, "Tests");
        doc.setPDFListener(name -> { });
        doc.setPagePadding(20, 20, 30, 30);
        doc.beginDocument(10);
        return doc;
    }

    private PDDocument write(pdfCore doc) throws IOException {
        doc.saveParams("Tests", "Layout");
        doc.processIt();
        App.idle();
        return Loader.loadPDF(doc.savedDocument);
    }

    /** Page i's pixel rows: R a rule across the page, r red, x other marks, . blank. */
    private static String rows(PDDocument pdf, int i) throws IOException {
        BufferedImage page = new PDFRenderer(pdf).renderImage(i, 2);
        StringBuilder rows = new StringBuilder();
        for (int y = 0; y < page.getHeight(); y++) {
            int dark = 0, red = 0, marked = 0;
            for (int x = 0; x < page.getWidth(); x++) {
                int c = page.getRGB(x, y), r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                if (r < 100 && g < 100 && b < 100) dark++;
                if (r > 200 && g < 100 && b < 100) red++;
                if ((c & 0xffffff) != 0xffffff) marked++;
            }
            rows.append(dark > page.getWidth() * 0.7 ? 'R' : red > 0 ? 'r' : marked > 0 ? 'x' : '.');
        }
        return rows.toString();
    }

    private static void table(pdfCore doc, int[] weights) {
        doc.tableSetup(2, weights, new String[]{"Budget", "Spent"}, -1, -2, -99);
        doc.tableHeading(R.color.BLACK, 5, View.TEXT_ALIGNMENT_CENTER, 1);
        doc.tableContent(R.color.BLACK, 4, View.TEXT_ALIGNMENT_VIEW_START);
        doc.initialiseTable();
        doc.addTableHeadings();
    }

    @Test
    public void textBoxesAndWeightedTablesFillTheirPage() throws IOException {
        home = App.firstRun("Wage", "100", App.MONTH, App.day(0));
        pdfCore doc = document();
        // A row with no table set up and no alignment of its own.
        doc.addTableContentRow(new rowItem[]{new rowItem("Totals", R.color.BLACK, 4, 0, 0)});
        doc.addTableContentRow(new rowItem[]{new rowItem("Totals")});
        doc.startTextBox(400, LinearLayout.LayoutParams.WRAP_CONTENT, false, Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < 60; i++) doc.addText("Spent on food and rent in this spending period", 8, View.TEXT_ALIGNMENT_CENTER, 0);
        doc.endTextBox();
        try (PDDocument pdf = write(doc)) {
            assertEquals(1, pdf.getNumberOfPages());
        }
        doc = document();
        table(doc, new int[]{1, 3});
        for (int i = 0; i < 60; i++) doc.addTableContentRow(new rowItem[]{new rowItem("Food"), new rowItem("12.50")});
        doc.tableFinished();
        try (PDDocument pdf = write(doc)) {
            assertEquals(1, pdf.getNumberOfPages());
        }
        // The library's toaster cancels with nothing shown, and after its alert closed with no toast made.
        com.pelravia.begdatadisplay.Component.Toaster toaster = new com.pelravia.begdatadisplay.Component.Toaster(home, home);
        toaster.cancel();
        toaster.simpleAlertIt("Report", "Saved");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        toaster.cancel();
    }

    @Test
    public void aTableRunningOntoNewPagesKeepsItsHeadingsBoxAndRows() throws IOException {
        home = App.firstRun("Wage", "100", App.MONTH, App.day(0));
        pdfCore doc = document();
        // Blank space filling the first page so that the headings start the second.
        for (int i = 0; i < 625; i++) doc.addLine(0, 1, 0, 0, 0);
        table(doc, null);
        doc.startTextBox(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false, Gravity.START);
        for (int i = 0; i < 120; i++) doc.addText("Bread and milk", 8, View.TEXT_ALIGNMENT_VIEW_START, 0);
        View red = new View(home);
        red.setBackgroundColor(Color.RED);
        red.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
        doc.addTableContentRow(new rowItem[]{new rowItem(red)});
        doc.addLine(1, 1, 1, 1, 2);
        doc.tableFinished();
        try (PDDocument pdf = write(doc)) {
            assertEquals(3, pdf.getNumberOfPages());
            // The headings, underlined once.
            assertEquals(1, rows(pdf, 1).split("R+", -1).length - 1);
            // The text box carries on below the headings of the last page.
            String last = rows(pdf, 2);
            assertTrue(last.lastIndexOf('x') > last.length() / 5);
            // The row stays in the box, above the line that follows it.
            assertTrue(last.indexOf('r') > 0 && last.lastIndexOf('r') < last.lastIndexOf('R'));
        }
    }

    @Test
    public void chartsAfterAChartWithNoTotalStillShow() {
        home = App.firstRun("Wage", "100", App.MONTH, App.day(0));
        new Outgoing(home).AddSpend(1, 0, 0, -1, "Rent", 100, sql(0));
        openTab();
        click(R.id.graphBt);
        // Savings across Allowances has a total of 0 and is left out.
        assertEquals(3, charts());
        assertEquals("Saving vs Spending across All Allowances (100.00)", App.text(chart(2), R.id.pieTitle));
    }

    @Test
    public void reportsForUnassignedAreMade() throws IOException {
        twoAllowances();
        pick(R.id.dataChoice, 1);
        click(R.id.radioBug);
        pick(R.id.allowanceChoice, 1);
        pick(R.id.budgetChoice, 2);
        assertEquals("Detailed Budget(s) Report for Wage Allowance for Unassigned Budget.pdf", report().getName());
        pick(R.id.specificChoice, 1);
        assertEquals("Summary Budget(s) Report for Wage Allowance for Unassigned Budget.pdf", report().getName());
        // The period report still reads the hidden budget spinner.
        pick(R.id.specificChoice, 0);
        click(R.id.radioRl);
        assertEquals("Detailed Allowance Period(s) Report for Wage Allowance.pdf", report().getName());
    }

    @Test
    public void periodChartsCountIncomeOnce() {
        twoAllowances();
        click(R.id.radioRl);
        pick(R.id.allowanceChoice, 1);
        click(R.id.graphBt);
        assertEquals("Income across Periods (2200.00)", App.text(chart(1), R.id.pieTitle));
        click(R.id.closeGraphs);
        pick(R.id.periodChoice, 1);
        click(R.id.graphBt);
        // Saved 1050 and spent 150 of the period's 1200 fill the circle once.
        ViewGroup slices = chart(0).findViewById(R.id.pieGoesHere);
        assertEquals(360, ((Circle) slices.getChildAt(1)).getEnd(), 0.01);
    }

    @Test
    public void reportsForAllAllowancesUseNoPeriod() throws IOException {
        twoAllowances();
        pick(R.id.dataChoice, 1);
        click(R.id.radioRl);
        pick(R.id.allowanceChoice, 1);
        pick(R.id.periodChoice, 1);
        pick(R.id.allowanceChoice, 0);
        assertEquals("Detailed Allowance Period(s) Report for All Allowances.pdf", report().getName());
    }
}
