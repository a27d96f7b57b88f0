/*
 * Lets the user choose a scope and an output, then either draws pie or donut charts in a panel on
 * the page or builds a PDF report. The scope is an allowance, one of its spending periods, or its
 * budgets. onCreateView wires five spinners, a radio group and three buttons. The radio group
 * stores the scope in base, and the Graph/Report spinner swaps the specific-choice list and
 * decides which of the graph and report buttons is enabled. createGraph and createReport branch on
 * base and on the specific choice's id, and each builder reads the current spinner selections and
 * queries the database helpers itself. Charts are gathered into a list and attached one at a time
 * through addPieCharts, while reports are written into the shared pdfCore field and opened when
 * its listener reports that generation has finished.
 */
package com.pelravia.budgetit;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.pelravia.begdatadisplay.Component.PieChart;
import com.pelravia.begdatadisplay.pdfMaker.Listener.pdfCoreListener;
import com.pelravia.begdatadisplay.pdfMaker.Object.rowItem;
import com.pelravia.begdatadisplay.pdfMaker.pdfCore;
import com.pelravia.budgetit.Databases.Allowances;
import com.pelravia.budgetit.Databases.Budgets;
import com.pelravia.budgetit.Databases.Incoming;
import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.Databases.RunningAllowances;
import com.pelravia.budgetit.Databases.RunningBudgets;
import com.pelravia.budgetit.Objects.DataAndReporting;
import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.Objects.OverallAllowance;
import com.pelravia.budgetit.Objects.OverallBudgets;
import com.pelravia.budgetit.Objects.RunningAllowance;
import com.pelravia.budgetit.Objects.RunningBudget;
import com.pelravia.budgetit.SpinnerAdapters.nameValueSpinner;

import java.util.ArrayList;

/**
 * Every field below stays null or zero until onCreateView runs, and t stays null until setToaster
 * is called, so none of the builders can run before the view exists.
 */
public class GraphsAndReportsActivity extends Fragment {

    /**
     * The only writer of base is this group's checked-change listener.
     */
    RadioGroup limitTo;
    /**
     * graphorreport offers Graph or Report, graphorrepsp holds whichever list setSpecSpinner
     * loads, and allsp, ralsp and bugsp hold the allowances, spending periods and budgets, each
     * with a prompt at position 0.
     */
    Spinner graphorreport, graphorrepsp, allsp, ralsp, bugsp;
    /**
     * These adapters pair with the spinners above in the same order. The builders read chosen ids
     * through their getID and not through the spinners, while prompt checks use the spinners'
     * selected positions.
     */
    nameValueSpinner gorr, gorrspec, alladp, raladp, bugadp;
    /**
     * This toast helper is used only by createBudgetPieCharts, which calls it when a budget graph
     * would show nothing.
     */
    Toaster t;
    /**
     * 1 means allowance scope, 2 spending-period scope and 3 budget scope. createGraph and
     * createReport have no case for any other value, so while base is still 0 both buttons do
     * nothing.
     */
    int base;
    /**
     * addGraphsHere receives the chart views, and graphsScroll is the panel around it.
     * addPieCharts shows that panel and closeGraphs hides it again.
     */
    LinearLayout addGraphsHere;
    /**
     * These are the two lists swapped into the specific-choice spinner. Their ids 1 and 2 become
     * the style argument that every chart and report builder receives.
     */
    ArrayList<NameValueSpinner> graphs, reports;
    RelativeLayout graphsScroll;
    /**
     * setSpecSpinner enables one of these buttons and disables the other, matching the
     * Graph/Report choice.
     */
    ImageButton graphBt, reportBt;
    /**
     * These database helpers are created in onCreateView. The allowance spinner's listener uses
     * them to refill the period and budget spinners.
     */
    RunningAllowances ra;
    Budgets b;
    /**
     * One pdfCore serves every report this fragment makes. Each report builder registers its
     * listener again and begins a new document on it.
     */
    pdfCore report;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // The view is inflated without being attached to the container, because the fragment host
        // attaches the returned view itself.
        View fragmentView = inflater.inflate(R.layout.activity_graphs_and_reports, container, false);

        limitTo = (RadioGroup) fragmentView.findViewById(R.id.datachoices);
        graphorreport = (Spinner) fragmentView.findViewById(R.id.dataChoice);
        graphorrepsp = (Spinner) fragmentView.findViewById(R.id.specificChoice);
        allsp = (Spinner) fragmentView.findViewById(R.id.allowanceChoice);
        ralsp = (Spinner) fragmentView.findViewById(R.id.periodChoice);
        bugsp = (Spinner) fragmentView.findViewById(R.id.budgetChoice);
        addGraphsHere = (LinearLayout) fragmentView.findViewById(R.id.graphsHolder);
        graphsScroll = (RelativeLayout) fragmentView.findViewById(R.id.graphs);
        graphBt = (ImageButton) fragmentView.findViewById(R.id.graphBt);
        reportBt = (ImageButton) fragmentView.findViewById(R.id.reportBt);

        // Closing clears every chart from the holder and hides the panel, so the next graph starts
        // on an empty holder.
        fragmentView.findViewById(R.id.closeGraphs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGraphs();
            }
        });
        graphBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGraph();
            }
        });
        reportBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createReport();
            }
        });

        // Ids 1 and 2 here are the values setSpecSpinner switches on, read back through
        // gorr.getID().
        ArrayList<NameValueSpinner> dataType = new ArrayList<>();
        dataType.add(new NameValueSpinner(1, "Graph", -1));
        dataType.add(new NameValueSpinner(2, "Report", -1));

        // Pie Chart (1) draws with Paint.Style.FILL and Donut Chart (2) with Paint.Style.STROKE.
        // Detailed (1) and Summary (2) pick the layout in the report builders, which test style ==
        // 2 for the summary tables.
        graphs = new ArrayList<>();
        graphs.add(new NameValueSpinner(1, "Pie Chart", -1));
        graphs.add(new NameValueSpinner(2, "Donut Chart", -1));
        reports = new ArrayList<>();
        reports.add(new NameValueSpinner(1, "Detailed", -1));
        reports.add(new NameValueSpinner(2, "Summary", -1));

        gorr = new nameValueSpinner(getContext(), R.id.dataChoice, dataType, graphorreport);
        gorr.isJustName(true);
        graphorreport.setAdapter(gorr);

        // The specific-choice adapter starts with no data. setSpecSpinner below loads the graph
        // list into it.
        gorrspec = new nameValueSpinner(getContext(), R.id.datachoices, null, graphorrepsp);
        gorrspec.isJustName(true);
        graphorrepsp.setAdapter(gorrspec);

        // Each Graph/Report change reloads the specific-choice list and flips the enabled button.
        // The id of the newly selected row is read through gorr.
        graphorreport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSpecSpinner(gorr.getID());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // This fills the specific spinner with the graph options and enables only the graph
        // button, so the screen is usable before any selection callback arrives.
        setSpecSpinner(1);


        // The allowance adapter gets a prompt row, and the code treats position 0 as "every
        // allowance" both here and in each builder.
        alladp = new nameValueSpinner(getContext(), R.id.allowanceChoice, new Allowances(getContext()).getAllowancesForSpinner(), allsp);
        alladp.setPrompt("All Allowances", true);
        alladp.isJustName(true);
        allsp.setAdapter(alladp);
        // The listener reads raladp, bugadp, b and ra, which are only assigned further down. They
        // must all exist before the first selection callback reaches it.
        allsp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the "All Allowances" prompt. The period spinner goes back to "All
                // Spending Periods" and is disabled, and the budget spinner shows every budget,
                // disabled.
                if (position == 0) {
                    ralsp.setSelection(0);
                    raladp.setState(false);
                    bugadp.dataUpdate(b.getBudgetsForSpinner(-1));
                    bugadp.setState(false);

                } else {
                    // Once one allowance is chosen, the period spinner is enabled and reloaded
                    // with that allowance's periods, and the budget spinner is reloaded with its
                    // budgets. Because of this, raladp.getData() and bugadp.getData() always
                    // describe the chosen allowance when the graph builders copy them.
                    raladp.setState(true);
                    raladp.dataUpdate(ra.getRunningAllowanceForSpinner(alladp.getID()));
                    bugadp.dataUpdate(b.getBudgetsForSpinner(alladp.getID()));
                    bugadp.setState(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The ra field is assigned here, after the allowance listener that depends on it has been
        // registered.
        ra = new RunningAllowances(getContext());
        raladp = new nameValueSpinner(getContext(), R.id.periodChoice, null, ralsp);
        raladp.setPrompt("All Spending Periods", true);
        // The period spinner starts disabled, matching the initial "All Allowances" selection.
        raladp.setState(false);
        raladp.isJustName(true);
        ralsp.setAdapter(raladp);

        b = new Budgets(getContext());
        // The budget spinner starts with the same list that the listener's position-0 branch
        // loads.
        bugadp = new nameValueSpinner(getContext(), R.id.budgetChoice, b.getBudgetsForSpinner(-1), bugsp);
        bugadp.setPrompt("All Budgets", true);
        bugadp.isJustName(true);
        bugsp.setAdapter(bugadp);


        // The scope only changes which spinners are visible; INVISIBLE keeps their space in the
        // layout. Allowance scope hides both the period and budget spinners, period scope shows
        // only the period spinner, and budget scope shows both. A hidden spinner keeps its
        // selection, and some builders still read it.
        limitTo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radioAl:

                        ralsp.setVisibility(View.INVISIBLE);
                        bugsp.setVisibility(View.INVISIBLE);

                        base = 1;
                        break;
                    case R.id.radioRl:

                        ralsp.setVisibility(View.VISIBLE);
                        bugsp.setVisibility(View.INVISIBLE);

                        base = 2;
                        break;
                    case R.id.radioBug:

                        ralsp.setVisibility(View.VISIBLE);
                        bugsp.setVisibility(View.VISIBLE);

                        base = 3;
                        break;
                }
            }
        });
        // This selects allowance scope at start, so the listener above sets base to 1 and hides
        // the period and budget spinners.
        limitTo.check(R.id.radioAl);

        // The report object is built once here and reused by every report builder for the life of
        // the view.
        report = new pdfCore(getContext(), "Budget Reports");


        return fragmentView;
    }

    /**
     * This must be called before a budget-scope graph runs, because that path calls t.ToastIt.
     */
    public void setToaster(Toaster in) {
        t = in;
    }

    /**
     * Only the allowance list is reloaded here. The period and budget spinners are refilled only
     * when the allowance listener fires for a new selection.
     */
    public void refresh() {
        alladp.dataUpdate(new Allowances(getContext()).getAllowancesForSpinner());
    }

    /**
     * ID 1 loads the graph kinds and enables only the graph button, and ID 2 loads the report
     * kinds and enables only the report button. Any other ID leaves the list and both buttons
     * unchanged.
     */
    public void setSpecSpinner(int ID) {

        switch (ID) {
            case 1:
                gorrspec.dataUpdate(graphs);
                graphBt.setEnabled(true);
                reportBt.setEnabled(false);
                break;
            case 2:
                gorrspec.dataUpdate(reports);
                graphBt.setEnabled(false);
                reportBt.setEnabled(true);
                break;
        }
    }

    /**
     * gorrspec.getID() is 1 for Detailed or 2 for Summary. The scope in base picks which report
     * builder receives that value as style.
     */
    private void createReport() {
        switch (base) {
            case 1:
                createAllowanceReports(gorrspec.getID());
                break;
            case 2:
                createRunningAllowanceReports(gorrspec.getID());
                break;
            case 3:
                createBudgetReports(gorrspec.getID());
                break;
        }
    }

    /**
     * The inner switches pass 1 (pie) or 2 (donut) straight through as style. Any other specific
     * id, or a base other than 1 to 3, draws nothing.
     */
    public void createGraph() {
        switch (base) {
            case 1:
                switch (gorrspec.getID()) {
                    case 1:
                        createAllowancePieChart(1);
                        break;
                    case 2:
                        createAllowancePieChart(2);
                        break;
                }
                break;
            case 2:
                switch (gorrspec.getID()) {
                    case 1:
                        createRunningAllowancePieChart(1);
                        break;
                    case 2:
                        createRunningAllowancePieChart(2);
                        break;
                }
                break;
            case 3:
                switch (gorrspec.getID()) {
                    case 1:
                        createBudgetPieCharts(1);
                        break;
                    case 2:
                        createBudgetPieCharts(2);
                        break;
                }
                break;

        }
    }

    /**
     * This builds every chart into toAdd first and attaches only the first one at the end, leaving
     * the rest to addPieCharts. The Outgoing and Incoming helpers are created fresh for each call.
     */
    private void createAllowancePieChart(int style) {
        double totalSpent = 0, totalSaved = 0, totalIncome = 0;
        Outgoing out = new Outgoing(getContext());
        Incoming inc = new Incoming(getContext());

        ArrayList<DataAndReporting> data = new ArrayList<>();
        ArrayList<PieChart> toAdd = new ArrayList<>();

        // Position 0 is the "All Allowances" prompt, which gives four charts across all
        // allowances. Any other position gives a single saved-versus-spent chart for the chosen
        // allowance.
        switch (allsp.getSelectedItemPosition()) {
            case 0:
                for (OverallAllowance oa : new Allowances(getContext()).getAllowances()) {
                    DataAndReporting current = new DataAndReporting();
                    current.name = oa.Name;
                    // Each allowance's spending, income and savings are kept in a DataAndReporting
                    // row and also added to running totals, so each chart's total equals the sum
                    // of its slices.
                    current.spent = out.getSpendingTotal(oa.IDnum,4);
                    totalSpent += current.spent;
                    // Income is the recorded income total plus the allowance's own amount. For
                    // example, 1200 of recorded income plus an amount of 300 gives 1500.
                    current.income = inc.getIncomeTotal(oa.IDnum,3) + oa.amount;
                    totalIncome += current.income;
                    current.saved = oa.saved;
                    totalSaved += current.saved;
                    data.add(current);
                }

                // One slice is added per allowance, in the order getAllowances returns them. The
                // total set on the chart is the sum of those slices.
                PieChart spending = new PieChart(getContext(), null);
                spending.setTotal(totalSpent);
                // Style 1 (pie) fills the slices and style 2 (donut) strokes them. The same
                // ternary is repeated for every chart in this class.
                spending.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                // The total appears in the title with two decimals, formatted in the default
                // locale.
                spending.setTitle(String.format("Spending across Allowances (%.2f)", totalSpent));
                for (DataAndReporting d : data)
                    spending.add(d.name, 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.spent);
                toAdd.add(spending);

                PieChart Income = new PieChart(getContext(), null);
                Income.setTotal(totalIncome);
                Income.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                Income.setTitle(String.format("Income across Allowances (%.2f)", totalIncome));
                for (DataAndReporting d : data)
                    Income.add(d.name, 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.income);
                toAdd.add(Income);


                PieChart savings = new PieChart(getContext(), null);
                savings.setTotal(totalSaved);
                savings.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                savings.setTitle(String.format("Savings across Allowances (%.2f)", totalSaved));
                for (DataAndReporting d : data)
                    savings.add(d.name, 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.saved);
                toAdd.add(savings);

                PieChart savedVsSpent = new PieChart(getContext(), null);
                // This chart puts all savings beside all spending. For example, totals of 250
                // saved and 750 spent give a total of 1000, split into slices of 250 and 750.
                double total = totalSaved + totalSpent;
                savedVsSpent.setTotal(total);
                savedVsSpent.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                savedVsSpent.setTitle(String.format("Saving vs Spending across All Allowances (%.2f)", total));
                savedVsSpent.add("Saved", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) totalSaved);
                savedVsSpent.add("Spent", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) totalSpent);
                toAdd.add(savedVsSpent);

                break;
            default:
                // getOneAllowance looks up the allowance by the adapter's selected id, not by the
                // spinner position.
                OverallAllowance all = new Allowances(getContext()).getOneAllowance(alladp.getID());

                PieChart allowanceSpendSaved = new PieChart(getContext(), null);
                // Spending is queried once for the chart total and again for the Spent slice, so
                // the database is read twice.
                double totalforAll = all.saved + out.getSpendingTotal(all.IDnum,4);
                allowanceSpendSaved.setTotal(totalforAll);
                allowanceSpendSaved.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                allowanceSpendSaved.setTitle(String.format("Saving vs Spending for %s (%.2f)", all.Name, totalforAll));
                allowanceSpendSaved.add("Saved", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) all.saved);
                allowanceSpendSaved.add("Spent", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) out.getSpendingTotal(all.IDnum,4));
                toAdd.add(allowanceSpendSaved);
                break;
        }
        // Only the first chart is attached here, and it is attached without the hundred check that
        // addPieCharts applies to later charts. toAdd is never empty on this path.
        if (toAdd.size() != 0) {
            addGraphsHere.addView(toAdd.get(0));
            addPieCharts(toAdd, toAdd.get(0), 1);
        }
    }

    /**
     * Periods belong to a single allowance, so with "All Allowances" selected this draws the
     * allowance charts instead. The period spinner is disabled in that state anyway.
     */
    private void createRunningAllowancePieChart(int style) {
        if (allsp.getSelectedItemPosition() == 0)
            createAllowancePieChart(style);
        else {
            double totalSpent = 0, totalSaved = 0, totalIncome = 0;
            Outgoing out = new Outgoing(getContext());

            ArrayList<DataAndReporting> data = new ArrayList<>();
            ArrayList<PieChart> toAdd = new ArrayList<>();
            RunningAllowances rad = new RunningAllowances(getContext());
            switch (ralsp.getSelectedItemPosition()) {
                case 0:

                    // This copies the period adapter's data and drops its first entry, the "All
                    // Spending Periods" prompt, leaving one entry per period of the chosen
                    // allowance.
                    ArrayList<NameValueSpinner> rallowances = new ArrayList<>();
                    rallowances.addAll(raladp.getData());
                    rallowances.remove(0);

                    // Inside this loop the variable ra hides the RunningAllowances field of the
                    // same name.
                    for (NameValueSpinner ra : rallowances) {
                        DataAndReporting current = new DataAndReporting();
                        // For each period, the spending, savings and amount come from the stored
                        // period record rather than from Outgoing.
                        RunningAllowance thisra = rad.getOneRunningAllowance(ra.id);

                        current.name = ra.name;
                        current.spent = thisra.spent;
                        totalSpent += current.spent;
                        current.income = thisra.amount;
                        totalIncome += current.income;
                        current.saved = thisra.saved;
                        totalSaved += current.saved;

                        data.add(current);
                    }
                    PieChart spending = new PieChart(getContext(), null);
                    spending.setTotal(totalSpent);
                    spending.setMaxLinesPerKey(2);
                    spending.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                    spending.setTitle(String.format("Spending across Periods (%.2f)", totalSpent));
                    for (DataAndReporting d : data)
                        spending.add(d.name, 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.spent);
                    toAdd.add(spending);

                    PieChart Income = new PieChart(getContext(), null);
                    Income.setTotal(totalIncome);
                    Income.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                    Income.setTitle(String.format("Income across Periods (%.2f)", totalIncome));
                    Income.setMaxLinesPerKey(2);
                    for (DataAndReporting d : data)
                        Income.add(d.name, 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.income);
                    toAdd.add(Income);

                    PieChart savings = new PieChart(getContext(), null);
                    savings.setTotal(totalSaved);
                    savings.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                    savings.setTitle(String.format("Savings across Periods (%.2f)", totalSaved));
                    savings.setMaxLinesPerKey(2);
                    for (DataAndReporting d : data)
                        savings.add(d.name, 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.saved);
                    toAdd.add(savings);

                    PieChart spendsavings = new PieChart(getContext(), null);
                    spendsavings.setTotal(totalSaved + totalSpent);
                    spendsavings.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                    spendsavings.setTitle(String.format("Savings vs Spending across Periods (%.2f)", totalSaved + totalSpent));
                    spendsavings.setMaxLinesPerKey(2);
                    spendsavings.add("Saving", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) totalSaved);
                    spendsavings.add("Spending", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) totalSpent);
                    toAdd.add(spendsavings);

                    // After the four summary charts, one saved-versus-spent chart is added per
                    // period. With three periods, toAdd ends up holding seven charts.
                    for (DataAndReporting d : data) {
                        rallowances.remove(0);
                        PieChart rallowanceSpendSaved = new PieChart(getContext(), null);
                        double total = d.saved + d.spent;
                        rallowanceSpendSaved.setTotal(total);
                        rallowanceSpendSaved.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                        rallowanceSpendSaved.setTitle(String.format("Saving vs Spending for %s (%.2f)", d.name, total));
                        rallowanceSpendSaved.add("Saved", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.saved);
                        rallowanceSpendSaved.add("Spent", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.spent);
                        toAdd.add(rallowanceSpendSaved);
                    }

                    break;
                default:
                    // A single chosen period is looked up by the adapter id. Its title adds the
                    // period's start and end dates.
                    RunningAllowance rall = new RunningAllowances(getContext()).getOneRunningAllowance(raladp.getID());
                    PieChart rallowanceSpendSaved = new PieChart(getContext(), null);
                    double total = rall.saved + out.getSpendingTotal(rall.IDnum,2);
                    rallowanceSpendSaved.setTotal(total);
                    rallowanceSpendSaved.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                    rallowanceSpendSaved.setTitle(String.format("Saving vs Spending for %s between %s - %s (%.2f)", rall.Name, rall.Start, rall.End, total));
                    rallowanceSpendSaved.add("Saved", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) rall.saved);
                    rallowanceSpendSaved.add("Spent", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) rall.spent);
                    toAdd.add(rallowanceSpendSaved);
                    break;
            }

            if (toAdd.size() != 0) {
                addGraphsHere.addView(toAdd.get(0));
                addPieCharts(toAdd, toAdd.get(0), 1);
            }
        }
    }

    /**
     * Budgets are listed per allowance, so with "All Allowances" selected this falls back to the
     * allowance charts.
     */
    private void createBudgetPieCharts(int style) {
        if (allsp.getSelectedItemPosition() == 0)
            createAllowancePieChart(style);
        else {
            double totalSpent = 0, totalSaved = 0, totalBudgeted = 0, totalAlloc;
            Outgoing out = new Outgoing(getContext());
            ArrayList<DataAndReporting> data = new ArrayList<>();
            ArrayList<PieChart> toAdd = new ArrayList<>();
            RunningBudgets rbug = new RunningBudgets(getContext());
            // The code treats a radID above zero as a chosen period. At zero or below, the figures
            // cover the allowance's whole history.
            int radID = raladp.getID();
            // The default of a single space keeps titles such as "Budgets (…)" readable. A chosen
            // period replaces it with " between start - end ".
            String periodDateRange = " ";

            if (radID > 0) {
                RunningAllowance ra = new RunningAllowances(getContext()).getOneRunningAllowance(radID);
                periodDateRange = String.format(" between %s - %s ", ra.Start, ra.End);
                // totalAlloc is what is shared out among the budgets: the period's amount when a
                // period is chosen, otherwise the allowance's total income received.
                totalAlloc = ra.amount;
            } else
                totalAlloc = new RunningAllowances(getContext()).getTotalIncomeReceived(alladp.getID());


            switch (bugsp.getSelectedItemPosition()) {
                case 0:
                    // This copies the budget adapter's data and drops the first entry, the "All
                    // Budgets" prompt.
                    ArrayList<NameValueSpinner> bugs = new ArrayList<>();
                    bugs.addAll(bugadp.getData());
                    bugs.remove(0);

                    for (NameValueSpinner bg : bugs) {
                        DataAndReporting current = new DataAndReporting();


                        // Entries whose id is zero or below are skipped in both branches.
                        // Unassigned is built separately after the loop.
                        if (radID > 0) {
                            if (bg.id > 0) {
                                current.name = bg.name;
                                current.spent = rbug.getSpendingTotalForPeriod(bg.id, radID);
                                totalSpent += current.spent;
                                // Saved is the budget for the period minus what was spent, so
                                // budget = saved + spent equals the period budget. For example, a
                                // budget of 300 with 100 spent saves 200, while 250 spent against
                                // 200 gives −50.
                                current.saved = rbug.getBudgetTotalForPeriod(bg.id, radID) - current.spent;
                                totalSaved += current.saved;
                                current.budget = current.saved + current.spent;
                                totalBudgeted += current.budget;

                                data.add(current);
                            }
                        } else {
                            if (bg.id > 0)//get only budgets
                            {
                                current.name = bg.name;
                                // Without a period, spending and budget are summed over every
                                // period of the budget, and saved is derived from those two sums.
                                current.spent = rbug.getSpendingTotalForBudget(bg.id);
                                current.budget = rbug.getBudgetTotalForBudget(bg.id);
                                current.saved = current.budget - current.spent;
                                totalSpent += current.spent;
                                totalBudgeted += current.budget;
                                totalSaved += current.saved;

                                data.add(current);
                            }
                        }
                    }
                    // Unassigned receives whatever the budgets leave of totalAlloc. For example,
                    // 1000 allocated with budgets of 300 and 200 leaves 500. Its saved value is
                    // fixed at 0, so totalSaved does not change.
                    DataAndReporting unassigned = new DataAndReporting();
                    unassigned.budget = totalAlloc - totalBudgeted;
                    unassigned.saved = 0;
                    unassigned.name = "Unassigned";

                    // The extra true argument requests the spending that goes with the Unassigned
                    // row, for the period when one is chosen and otherwise for the whole
                    // allowance.
                    if (radID > 0)
                        unassigned.spent = out.getSpendingTotal(radID,2, true);
                    else
                        unassigned.spent = out.getSpendingTotal(alladp.getID(),4, true);
                    // Unassigned spending is added to totalSpent, so the spending chart's total
                    // still matches its slices.
                    totalSpent += unassigned.spent;

                    data.add(unassigned);


                    // The slices sum to totalAlloc because Unassigned holds the remainder, so the
                    // chart total equals the sum of its slices.
                    PieChart budgets = new PieChart(getContext(), null);
                    budgets.setTotal(totalAlloc);
                    budgets.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                    budgets.setTitle(String.format("Allowance split across Budgets%s(%.2f)", periodDateRange, totalAlloc));
                    for (DataAndReporting d : data)
                        budgets.add(d.name, 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.budget);
                    toAdd.add(budgets);

                    PieChart spending = new PieChart(getContext(), null);
                    spending.setTotal(totalSpent);
                    spending.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                    spending.setTitle(String.format("Spending across Budgets%s(%.2f)", periodDateRange, totalSpent));
                    for (DataAndReporting d : data)
                        spending.add(d.name, 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.spent);
                    toAdd.add(spending);

                    PieChart savings = new PieChart(getContext(), null);
                    savings.setTotal(totalSaved);
                    savings.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                    savings.setTitle(String.format("Savings across Budgets%s(%.2f)", periodDateRange, totalSaved));
                    for (DataAndReporting d : data)
                        savings.add(d.name, 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.saved);
                    toAdd.add(savings);

                    PieChart spendsavings = new PieChart(getContext(), null);
                    spendsavings.setTotal(totalSaved + totalSpent);
                    spendsavings.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                    spendsavings.setTitle(String.format("Savings vs Spending across Periods (%.2f)", totalSaved + totalSpent));
                    spendsavings.setMaxLinesPerKey(2);
                    spendsavings.add("Saving", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) totalSaved);
                    spendsavings.add("Spending", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) totalSpent);
                    toAdd.add(spendsavings);
                    // One saved-versus-spent chart is added per data row, including Unassigned.
                    // Since Unassigned's saved value is 0, its chart shows only spending.
                    for (DataAndReporting d : data) {
                        PieChart budgetSpendSaved = new PieChart(getContext(), null);
                        double total = d.saved + d.spent;
                        budgetSpendSaved.setTotal(total);
                        budgetSpendSaved.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                        budgetSpendSaved.setTitle(String.format("Saving vs Spending for %s%s(%.2f)", d.name, periodDateRange, total));
                        budgetSpendSaved.add("Saved", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.saved);
                        budgetSpendSaved.add("Spent", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) d.spent);
                        toAdd.add(budgetSpendSaved);
                    }
                    break;
                default:
                    DataAndReporting thisone = new DataAndReporting();
                    // Only a real budget (id above zero) gets a chart. Choosing Unassigned shows a
                    // toast and leaves toAdd empty, so the "No data found" toast below is shown as
                    // well.
                    if (bugadp.getID() > 0) {
                        // The two spaces are a spacer in the title. With a period chosen they are
                        // replaced by " start - end ".
                        String extraInf = "  ";
                        if (radID > 0) {
                            RunningAllowance ra = new RunningAllowances(getContext()).getOneRunningAllowance(radID);
                            extraInf = String.format(" %s - %s ", ra.Start, ra.End);

                            thisone.name = bugadp.getItem().name;
                            // With a period chosen, the figures come from the period queries.
                            // saved is derived the same way as in the list branch above, so budget
                            // equals the period budget.
                            thisone.spent = rbug.getSpendingTotalForPeriod(bugadp.getID(), radID);
                            thisone.saved = rbug.getBudgetTotalForPeriod(bugadp.getID(), radID) - thisone.spent;
                            thisone.budget = thisone.saved + thisone.spent;
                        } else {
                            thisone.name = bugadp.getItem().name;
                            thisone.spent = rbug.getSpendingTotalForBudget(bugadp.getID());
                            thisone.budget = rbug.getBudgetTotalForBudget(bugadp.getID());
                            thisone.saved = thisone.budget - thisone.spent;
                        }
                        PieChart budgetSpendSaved = new PieChart(getContext(), null);

                        double total = thisone.saved + thisone.spent;
                        budgetSpendSaved.setTotal(total);
                        budgetSpendSaved.setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
                        budgetSpendSaved.setTitle(String.format("Saving vs Spending for %s%s(%.2f)", thisone.name, extraInf, total));
                        budgetSpendSaved.add("Saved", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) thisone.saved);
                        budgetSpendSaved.add("Spent", 10, (int) getResources().getDimension(R.dimen.padLarge), (float) thisone.spent);
                        toAdd.add(budgetSpendSaved);
                    } else
                        t.ToastIt("No useful information will be displayed"); //you want to create a graph that compares saved and spent for unassigned (all)
                    break;
            }

            // toAdd is empty only when the single-budget branch skipped its chart.
            if (toAdd.size() != 0) {
                addGraphsHere.addView(toAdd.get(0));
                addPieCharts(toAdd, toAdd.get(0), 1);
            } else {
                t.ToastIt("No data found");
            }

        }
    }


    /**
     * Draws the charts one at a time. Each step is posted on the chart it draws, so that chart is
     * drawn only after it has been added to the layout. The step then adds the next chart and
     * posts the next step on it, or on the last chart added when the next one is left out. index
     * is 1-based: the step with index n draws all[n - 1] and queues all[n].
     */
    private void addPieCharts(final ArrayList<PieChart> all, final PieChart current, final int index) {
        current.post(new Runnable() {
            @Override
            public void run() {
                // This is the chart the runnable was posted on, unless that chart was left out of
                // the layout below.
                all.get(index - 1).createPieChart(0);
                if (index < all.size()) {
                    // A chart whose hundred field is zero or less is left out of the layout. A
                    // detached view never runs its posts, so the next step is then posted on
                    // current, the last chart added.
                    if (all.get(index).hundred > 0)
                        addGraphsHere.addView(all.get(index));
                    addPieCharts(all, all.get(index).hundred > 0 ? all.get(index) : current, index + 1);
                }
            }
        });
        // This runs on every step, so the panel becomes visible on the first call, while the
        // charts are still being drawn on later posted steps.
        graphsScroll.setVisibility(View.VISIBLE);
    }

    /**
     * The detailed style (1) lists each allowance's periods with subtotals and a grand total. The
     * summary style (2) gives one row per allowance and only a saved total.
     */
    private void createAllowanceReports(final int style) {
        // The listener is replaced on each call. When the PDF has been generated, the shared
        // report opens it externally.
        report.setPDFListener(new pdfCoreListener() {
            @Override
            public void hasBeenGenerated(String Location) {
                report.openExternally();
            }
        });
        // The steps run in this order: padding, beginDocument, title text, table setup, rows,
        // tableFinished, then saveParams and processIt. The other two report builders use the same
        // sequence.
        report.setPagePadding(20, 20, 30, 30);
        report.beginDocument(10);

        Allowances a = new Allowances(getContext());
        RunningAllowances ra = new RunningAllowances(getContext());

        ArrayList<OverallAllowance> alData;
        String RepName;

        // Position 0 covers every allowance. Any other position reports only the allowance whose
        // id the adapter holds.
        if (allsp.getSelectedItemPosition() == 0) {
            alData = a.getAllowances();
            // A style above 1 gives a title starting "Summary", otherwise "Detailed".
            RepName = String.format("%s Allowance Report for All Allowances",style > 1 ? "Summary" : "Detailed");
            report.addText(RepName, 8, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
        } else {
            alData = new ArrayList<>();
            alData.add(a.getOneAllowance(alladp.getID()));
            RepName = String.format("%s Allowance Report for %s Allowance",style > 1 ? "Summary" : "Detailed", alData.get(0).Name);
            report.addText(RepName, 8, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
        }

        double totSaved = 0.0, totInc = 0.0, totBudget = 0.0, totSpent = 0.0, totVariance = 0.0;
        double grandTotSaved = 0, grandTotInc = 0, grandTotBudget = 0, grandTotSpent = 0, grandTotVariance = 0;

        report.addBlankLines(2);
        if (style == 2) {
            // The seven column names here must line up with the seven rowItems in each row below.
            report.tableSetup(7, new String[]{"Name", "Regular Inc.", "Frequency", "Started", "Budget", "Unassinged", "Saved"}, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            report.tableHeading(R.color.redRose, 5, View.TEXT_ALIGNMENT_CENTER, 1);
            report.tableContent(R.color.BLACK, 4, View.TEXT_ALIGNMENT_TEXT_START);
            report.initialiseTable();
            report.addTableHeadings();
            for (OverallAllowance allowances : alData) {
                report.addTableContentRow(new rowItem[]{new rowItem(allowances.Name),
                        new rowItem(String.format("%.2f",allowances.amount)),
                        new rowItem(allowances.freqName),
                        new rowItem(allowances.Start),
                        new rowItem(String.format("%.2f",allowances.allocated)),
                        new rowItem(String.format("%.2f",allowances.remain)),
                        new rowItem(String.format("%.2f",allowances.saved))
                });
                // Only savings are totalled in the summary table. The other numeric columns have
                // no total row.
                totSaved += allowances.saved;
            }
            report.addLine(1, 1, 1, 1, 2);
            report.addTableContentRow(new rowItem[]{
                    new rowItem(""),
                    new rowItem(""),
                    new rowItem(""),
                    new rowItem(""),
                    new rowItem(""),
                    new rowItem("Total Saved"),
                    new rowItem(String.format("%.2f",totSaved))
            });
            report.tableFinished();
        } else {
            report.tableSetup(7, new String[]{"Start", "End", "Inc.", "Set Budget", "Spent", "Variance", "Inc. Saved"}, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            report.tableHeading(R.color.redRose, 5, View.TEXT_ALIGNMENT_CENTER, 1);
            report.tableContent(R.color.BLACK, 4, View.TEXT_ALIGNMENT_TEXT_START);
            report.initialiseTable();
            report.addTableHeadings();
            // Each allowance gets a heading, one row per period, and a total row.
            for (OverallAllowance allowances : alData) {
                report.addText(allowances.Name, 7, View.TEXT_ALIGNMENT_TEXT_START, Typeface.NORMAL);
                report.addLine(1, 1, 1, 1, 1);

                for (RunningAllowance runAl : ra.getRunningAllowances(allowances.IDnum)) {
                    report.addTableContentRow(new rowItem[]{new rowItem(runAl.Start),
                            new rowItem(runAl.End),
                            new rowItem(String.format("%.2f",runAl.amount)),
                            new rowItem(String.format("%.2f",runAl.budget)),
                            new rowItem(String.format("%.2f",runAl.spent)),
                            new rowItem(String.format("%.2f",(runAl.budget - runAl.spent))),
                            new rowItem(String.format("%.2f",runAl.saved))
                    });
                    totBudget += runAl.budget;
                    totInc += runAl.amount;
                    totSaved += runAl.saved;
                    totVariance += runAl.budget - runAl.spent;
                    totSpent += runAl.spent;
                }
                report.addLine(1, 1, 1, 1, 1);
                report.addTableContentRow(new rowItem[]{new rowItem(String.format("%s Total", allowances.Name), Typeface.BOLD),
                        new rowItem(""),
                        new rowItem(String.format("%.2f",totInc)),
                        new rowItem(String.format("%.2f",totBudget)),
                        new rowItem(String.format("%.2f",totSpent)),
                        new rowItem(String.format("%.2f",totVariance)),
                        new rowItem(String.format("%.2f",totSaved))
                });
                report.addLine(1, 1, 1, 1, 1);
                report.addBlankLines(1);
                // The allowance totals are rolled into the grand totals and then reset. Without
                // the reset, each allowance's total row would also include the allowances before
                // it.
                grandTotInc += totInc;
                grandTotBudget += totBudget;
                grandTotSaved += totSaved;
                grandTotVariance += totVariance;
                grandTotSpent += totSpent;
                totInc = 0;
                totBudget = 0;
                totSaved = 0;
                totVariance = 0;
                totSpent = 0;
            }
            report.addLine(1, 1, 1, 1, 1);
            report.addLine(1, 1, 1, 1, 2);
            report.addTableContentRow(new rowItem[]{new rowItem("Grand Total", R.color.redRose, Typeface.BOLD),
                    new rowItem(""),
                    new rowItem(String.format("%.2f",grandTotInc)),
                    new rowItem(String.format("%.2f",grandTotBudget)),
                    new rowItem(String.format("%.2f",grandTotSpent)),
                    new rowItem(String.format("%.2f",grandTotVariance)),
                    new rowItem(String.format("%.2f",grandTotSaved))
            });
            report.tableFinished();
        }
        report.saveParams("Allowance Reports", RepName);
        report.processIt();
    }

    /**
     * Totals roll up in three tiers: per period (tot), per allowance (subtot) and overall
     * (grandTot). Both styles list budgets within each period, and the detailed style (1) also
     * lists each budget's own running periods.
     */
    private void createBudgetReports(final int style) {
        report.setPDFListener(new pdfCoreListener() {
            @Override
            public void hasBeenGenerated(String Location) {
                report.openExternally();
            }
        });
        report.setPagePadding(20, 20, 30, 30);
        report.beginDocument(10);


        ArrayList<RunningAllowance> ralData = new ArrayList<>();
        Allowances a = new Allowances(getContext());
        RunningAllowances ra = new RunningAllowances(getContext());
        Budgets bug = new Budgets(getContext());
        RunningBudgets rB = new RunningBudgets(getContext());

        ArrayList<OverallAllowance> alData;

        String RepName;

        if (allsp.getSelectedItemPosition() == 0) {
            alData = a.getAllowances();
            RepName = String.format("%s Budget(s) Report for All Allowances",style > 1 ? "Summary" : "Detailed");
            report.addText(RepName, 8, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
        } else {
            alData = new ArrayList<>();
            alData.add(a.getOneAllowance(alladp.getID()));
            RepName = String.format("%s Budget(s) Report for %s Allowance",style > 1 ? "Summary" : "Detailed", alData.get(0).Name);
            report.addText(RepName, 8, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
        }

        // A chosen period narrows ralData to that one period and adds its dates to the title. A
        // period can only be chosen after one allowance is, since choosing "All Allowances" resets
        // and disables the period spinner.
        if (ralsp.getSelectedItemPosition() != 0) {
            RunningAllowance temp = ra.getOneRunningAllowance(raladp.getID());
            RepName = String.format("%s %s - %s", RepName, temp.Start, temp.End);
            report.addText(String.format("%s - %s", temp.Start, temp.End), 8, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
            ralData = new ArrayList<>();
            ralData.add(temp);
        }

        // A chosen budget only adds to the title and headings here. The rows themselves are
        // narrowed later through getChosenBudget.
        if (bugsp.getSelectedItemPosition() != 0) {
            OverallBudgets temp = getChosenBudget(bug);
            RepName = String.format("%s for %s Budget", RepName, temp.name);
            report.addText(String.format("%s Budget", temp.name), 8, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
        }

        // All three tiers of totals start at zero, and each tier is reset after it is rolled into
        // the tier above.
        double totSaved = 0.0, totBudget = 0.0, totSpent = 0.0, subtotSaved = 0.0, subtotBudget = 0.0, subtotSpent = 0.0;
        double grandTotSaved = 0, grandTotBudget = 0, grandTotSpent = 0;

        report.addBlankLines(2);
        if (style == 2) {
            report.tableSetup(4, new String[]{"Budget Name", "Set Budget", "Spent", "Saved"}, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            report.tableHeading(R.color.redRose, 5, View.TEXT_ALIGNMENT_CENTER, 1);
            report.tableContent(R.color.BLACK, 4, View.TEXT_ALIGNMENT_TEXT_START);
            report.initialiseTable();
            report.addTableHeadings();
            for (OverallAllowance allowances : alData) {

                report.addText(allowances.Name, 5, View.TEXT_ALIGNMENT_TEXT_START, Typeface.NORMAL);
                report.addLine(1, 1, 1, 1, 2);

                // With no period chosen, the period list is reloaded for each allowance. Otherwise
                // the single chosen period is reused.
                if (ralsp.getSelectedItemPosition() == 0)
                    ralData = ra.getRunningAllowances(allowances.IDnum);

                for (RunningAllowance runAl : ralData) {

                    // When freqDays is 0, the per-period heading is skipped, and so is the "(…ly)"
                    // suffix on the budget names below.
                    if (allowances.freqDays != 0) {
                        report.addBlankLines(1);
                        report.addLine(1, 1, 1, 1, 1);
                        report.addText(String.format("%s - %s", runAl.Start, runAl.End), 5, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
                        report.addLine(1, 1, 1, 1, 1);
                    }

                    ArrayList<OverallBudgets> bugData;
                    double bugdetTotal = 0.0;
                    if (bugsp.getSelectedItemPosition() == 0) {
                        // The budgets come from the allowance id and the period's sqlStart. A
                        // synthetic Unassigned row with id 0 is then appended last.
                        bugData = bug.getBudgets(allowances.IDnum, runAl.sqlStart);
                        bugData.add(new OverallBudgets(0, "Unassigned", 0, "", "", "", "", 0));
                        if (bugData.size() > 0) {
                            for (int i = 0; i < bugData.size(); i++) {
                                // Spending is fetched for every row, including Unassigned with id
                                // 0. Allocations are fetched only for real budgets, and their sum
                                // is kept for the Unassigned remainder.
                                bugData.get(i).setSpent(rB.getSpendingTotalForPeriod(bugData.get(i).idNum, runAl.IDnum));
                                if (bugData.get(i).idNum > 0) {
                                    bugData.get(i).alloc = rB.getBudgetTotalForPeriod(bugData.get(i).idNum, runAl.IDnum);
                                    bugdetTotal += bugData.get(i).alloc;
                                }
                            }
                            // The last row is always the Unassigned row appended above. It is
                            // allocated the period amount left after the budgets. For example, 800
                            // minus budgets of 300 and 200 gives 300.
                            bugData.get(bugData.size() - 1).alloc = runAl.amount - bugdetTotal;
                        }
                    } else {
                        bugData = new ArrayList<>();
                        // With one budget chosen, or Unassigned (id -1), only that row is listed.
                        // The allowance totals then cover only that budget.
                        bugData.add(getChosenBudget(bug, rB, runAl));
                    }
                    for (OverallBudgets bugs : bugData) {

                        report.addTableContentRow(new rowItem[]{
                                        new rowItem(String.format("%s %s", bugs.name, (bugs.idNum == 0 || allowances.freqDays == 0) ? "" : "(" + bugs.freq + "ly)")),
                                        new rowItem(String.format("%.2f", bugs.alloc)),
                                        new rowItem(String.format("%.2f", bugs.spent)),
                                        new rowItem(String.format("%.2f", (bugs.alloc - bugs.spent)))
                                }
                        );

                        // The Saved column is alloc − spent, so an overspent budget adds a
                        // negative amount to the saved totals.
                        totBudget += bugs.alloc;
                        totSaved += bugs.alloc - bugs.spent;
                        totSpent += bugs.spent;
                    }
                    report.addLine(1, 1, 1, 1, 1);
                    report.addTableContentRow(new rowItem[]{new rowItem("Period Total", Typeface.BOLD),

                            new rowItem(String.format("%.2f", totBudget)),
                            new rowItem(String.format("%.2f", totSpent)),
                            new rowItem(String.format("%.2f", totSaved))

                    });
                    report.addLine(1, 1, 1, 1, 1);
                    // The period totals are rolled into the allowance subtotal and reset, so each
                    // period's total row covers only that period.
                    subtotBudget += totBudget;
                    subtotSaved += totSaved;
                    subtotSpent += totSpent;
                    totBudget = 0.0;
                    totSaved = 0.0;
                    totSpent = 0.0;
                }
                report.addLine(1, 1, 1, 1, 2);
                report.addTableContentRow(new rowItem[]{
                                new rowItem(String.format("%s Total", allowances.Name), Typeface.BOLD),
                                new rowItem(String.format("%.2f", subtotBudget)),
                                new rowItem(String.format("%.2f", subtotSpent)),
                                new rowItem(String.format("%.2f", subtotSaved))
                        }
                );

                report.addLine(1, 1, 1, 1, 2);
                report.addBlankLines(2);
                // The allowance subtotals are rolled into the grand totals and then reset, ready
                // for the next allowance.
                grandTotBudget += subtotBudget;
                grandTotSaved += subtotSaved;
                grandTotSpent += subtotSpent;
                subtotBudget = 0.0;
                subtotSaved = 0.0;
                subtotSpent = 0.0;

            }

            report.addLine(1, 1, 1, 1, 1);
            report.addLine(1, 1, 1, 1, 2);
            report.addTableContentRow(new rowItem[]{new rowItem("Grand Total", R.color.redRose, Typeface.BOLD),
                    new rowItem(String.format("%.2f", grandTotBudget)),
                    new rowItem(String.format("%.2f", grandTotSpent)),
                    new rowItem(String.format("%.2f", grandTotSaved))
            });
            report.tableFinished();
        } else {
            // The first header is left blank because the rows under each budget heading put date
            // ranges in that column.
            report.tableSetup(4, new String[]{"", "Set Budget", "Spent", "Saved"}, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            report.tableHeading(R.color.redRose, 5, View.TEXT_ALIGNMENT_CENTER, 1);
            report.tableContent(R.color.BLACK, 4, View.TEXT_ALIGNMENT_TEXT_START);

            report.initialiseTable();
            report.addTableHeadings();

            for (OverallAllowance allowances : alData) {
                report.addText(allowances.Name, 5, View.TEXT_ALIGNMENT_TEXT_START, Typeface.NORMAL);
                report.addLine(1, 1, 1, 1, 2);

                if (ralsp.getSelectedItemPosition() == 0)
                    ralData = ra.getRunningAllowances(allowances.IDnum);

                for (RunningAllowance runAl : ralData) {

                    if (allowances.freqDays != 0) {
                        report.addBlankLines(1);
                        report.addLine(1, 1, 1, 1, 1);
                        report.addText(String.format("%s - %s", runAl.Start, runAl.End), 5, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
                        report.addLine(1, 1, 1, 1, 1);
                    }

                    ArrayList<OverallBudgets> bugData;
                    double bugdetTotal = 0.0;
                    if (bugsp.getSelectedItemPosition() == 0) {
                        bugData = bug.getBudgets(allowances.IDnum, runAl.sqlStart);
                        bugData.add(new OverallBudgets(0, "Unassigned", 0, "", "", "", "", 0));
                        if (bugData.size() > 0) {
                            for (int i = 0; i < bugData.size(); i++) {
                                bugData.get(i).setSpent(rB.getSpendingTotalForPeriod(bugData.get(i).idNum, runAl.IDnum));
                                if (bugData.get(i).idNum > 0) {
                                    bugData.get(i).alloc = rB.getBudgetTotalForPeriod(bugData.get(i).idNum, runAl.IDnum);
                                    bugdetTotal += bugData.get(i).alloc;
                                }
                            }
                            bugData.get(bugData.size() - 1).alloc = runAl.amount - bugdetTotal;
                        }
                    } else {
                        bugData = new ArrayList<>();
                        bugData.add(getChosenBudget(bug, rB, runAl));
                    }
                    for (OverallBudgets bugs : bugData) {
                        // Each budget gets a heading line before its rows, and Unassigned gets one
                        // too.
                        report.addText(String.format("%s (%s)", bugs.name, bugs.freq), 5, View.TEXT_ALIGNMENT_TEXT_START, Typeface.NORMAL);
                        report.addLine(1, 1, 1, 1, 1);
                        // The Unassigned row (id 0) has no running budgets to list, so it gets
                        // only a total row from its computed alloc and spent.
                        if (bugs.idNum != 0) {
                            // There is one row per running budget inside this period, showing its
                            // own dates, allocation, spending and remainder.
                            for (RunningBudget runBugs : rB.getRunningBudgets(bugs.idNum, runAl.IDnum)) {
                                report.addTableContentRow(new rowItem[]{
                                        new rowItem(String.format("%s - %s", runBugs.start, runBugs.end)),
                                        new rowItem(String.format("%.2f", runBugs.alloc)),
                                        new rowItem(String.format("%.2f", runBugs.spent)),
                                        new rowItem(String.format("%.2f", runBugs.remain))
                                });
                            }

                            report.addLine(1, 1, 1, 1, 1);
                            report.addTableContentRow(new rowItem[]{
                                            new rowItem(String.format("%s Total", bugs.name), Typeface.BOLD),

                                            new rowItem(String.format("%.2f", bugs.alloc)),
                                            new rowItem(String.format("%.2f", bugs.spent)),
                                            new rowItem(String.format("%.2f", (bugs.alloc - bugs.spent)))

                                    }
                            );
                            report.addLine(1, 1, 1, 1, 1);
                        } else {
                            report.addTableContentRow(new rowItem[]{
                                            new rowItem("Unassigned Budget Total", Typeface.BOLD),

                                            new rowItem(String.format("%.2f", bugs.alloc)),
                                            new rowItem(String.format("%.2f", bugs.spent)),
                                            new rowItem(String.format("%.2f", (bugs.alloc - bugs.spent)))

                                    }
                            );
                            report.addLine(1, 1, 1, 1, 1);
                        }
                        // Both branches feed the same period totals, so the "Allowance Period
                        // Total" row includes the Unassigned remainder.
                        totBudget += bugs.alloc;
                        totSaved += bugs.alloc - bugs.spent;
                        totSpent += bugs.spent;
                    }
                    report.addLine(1, 1, 1, 1, 1);
                    report.addTableContentRow(new rowItem[]{new rowItem("Allowance Period Total", Typeface.BOLD),

                            new rowItem(String.format("%.2f", totBudget)),
                            new rowItem(String.format("%.2f", totSpent)),
                            new rowItem(String.format("%.2f", totSaved))

                    });
                    report.addLine(1, 1, 1, 1, 1);
                    subtotBudget += totBudget;
                    subtotSaved += totSaved;
                    subtotSpent += totSpent;
                    totBudget = 0.0;
                    totSaved = 0.0;
                    totSpent = 0.0;
                }
                report.addBlankLines(1);
                report.addLine(1, 1, 1, 1, 2);
                report.addTableContentRow(new rowItem[]{
                                new rowItem(String.format("%s Total", allowances.Name), Typeface.BOLD),
                                new rowItem(String.format("%.2f", subtotBudget)),
                                new rowItem(String.format("%.2f", subtotSpent)),
                                new rowItem(String.format("%.2f", subtotSaved))
                        }
                );

                report.addLine(1, 1, 1, 1, 2);
                report.addBlankLines(2);
                grandTotBudget += subtotBudget;
                grandTotSaved += subtotSaved;
                grandTotSpent += subtotSpent;
                subtotBudget = 0.0;
                subtotSaved = 0.0;
                subtotSpent = 0.0;

            }

            report.addLine(1, 1, 1, 1, 1);
            report.addLine(1, 1, 1, 1, 2);
            report.addTableContentRow(new rowItem[]{new rowItem("Grand Total", R.color.redRose, Typeface.BOLD),
                    new rowItem(String.format("%.2f", grandTotBudget)),
                    new rowItem(String.format("%.2f", grandTotSpent)),
                    new rowItem(String.format("%.2f", grandTotSaved))
            });
            report.tableFinished();
        }
        report.saveParams("Allowance Reports", RepName);
        report.processIt();
    }

    /**
     * The two styles are arranged the other way round from the budget report: summary (2) gives
     * one row per period with a variance column, while detailed (1) lists each period's budgets.
     */
    private void createRunningAllowanceReports(final int style) {
        report.setPDFListener(new pdfCoreListener() {
            @Override
            public void hasBeenGenerated(String Location) {
                report.openExternally();
            }
        });
        report.setPagePadding(20, 20, 30, 30);
        report.beginDocument(10);

        ArrayList<RunningAllowance> ralData = new ArrayList<>();
        Allowances a = new Allowances(getContext());
        RunningAllowances ra = new RunningAllowances(getContext());
        Budgets bug = new Budgets(getContext());
        RunningBudgets rB = new RunningBudgets(getContext());

        ArrayList<OverallAllowance> alData;

        String RepName;

        if (allsp.getSelectedItemPosition() == 0) {
            alData = a.getAllowances();
            RepName = String.format("%s Allowance Period(s) Report for All Allowances",style > 1 ? "Summary" : "Detailed");
            report.addText(RepName, 8, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
        } else {
            alData = new ArrayList<>();
            alData.add(a.getOneAllowance(alladp.getID()));
            RepName = String.format("%s Allowance Period(s) Report for %s Allowance",style > 1 ? "Summary" : "Detailed", alData.get(0).Name);
            report.addText(RepName, 8, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
        }
        // A chosen period narrows ralData to that period and adds its dates to the title, the same
        // way as in the budget report.
        if (ralsp.getSelectedItemPosition() != 0) {
            RunningAllowance temp = ra.getOneRunningAllowance(raladp.getID());
            RepName = String.format("%s %s - %s", RepName, temp.Start, temp.End);
            report.addText(String.format("%s - %s", temp.Start, temp.End), 8, View.TEXT_ALIGNMENT_CENTER, Typeface.BOLD);
            ralData = new ArrayList<>();
            ralData.add(temp);
        }

        double totSaved = 0.0, totInc = 0.0, totVariance = 0.0, totBudget = 0.0, totSpent = 0.0, subtotSaved = 0.0, subtotBudget = 0.0, subtotSpent = 0.0;
        double grandTotSaved = 0, grandTotInc = 0, grandTotBudget = 0, grandTotSpent = 0, grandTotVariance = 0;

        report.addBlankLines(2);
        if (style == 2) {
            report.tableSetup(7, new String[]{"Start", "End", "Inc.", "Set Budget", "Spent", "Variance", "Inc. Saved"}, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            report.tableHeading(R.color.redRose, 5, View.TEXT_ALIGNMENT_CENTER, 1);
            report.tableContent(R.color.BLACK, 4, View.TEXT_ALIGNMENT_TEXT_START);
            report.initialiseTable();
            report.addTableHeadings();
            for (OverallAllowance allowances : alData) {

                report.addText(allowances.Name, 7, View.TEXT_ALIGNMENT_TEXT_START, Typeface.NORMAL);
                report.addLine(1, 1, 1, 1, 1);

                // With no period chosen, each allowance's periods are reloaded. A chosen period is
                // reused for every allowance in alData.
                if (ralsp.getSelectedItemPosition() == 0) {
                    ralData = ra.getRunningAllowances(allowances.IDnum);
                }

                for (RunningAllowance runAl : ralData) {
                    report.addTableContentRow(new rowItem[]{new rowItem(runAl.Start),
                            new rowItem(runAl.End),
                            new rowItem(String.format("%.2f", runAl.amount)),
                            new rowItem(String.format("%.2f", runAl.budget)),
                            new rowItem(String.format("%.2f", runAl.spent)),
                            new rowItem(String.format("%.2f", (runAl.budget - runAl.spent))),
                            new rowItem(String.format("%.2f", runAl.saved))
                    });
                    // These per-allowance sums are rolled into the grand totals and reset after
                    // each allowance's total row.
                    totBudget += runAl.budget;
                    totInc += runAl.amount;
                    totSaved += runAl.saved;
                    totVariance += runAl.budget - runAl.spent;
                    totSpent += runAl.spent;
                }
                report.addLine(1, 1, 1, 1, 1);
                report.addTableContentRow(new rowItem[]{new rowItem(String.format("%s Total", allowances.Name), Typeface.BOLD),
                        new rowItem(""),
                        new rowItem(String.format("%.2f", totInc)),
                        new rowItem(String.format("%.2f", totBudget)),
                        new rowItem(String.format("%.2f", totSpent)),
                        new rowItem(String.format("%.2f", totVariance)),
                        new rowItem(String.format("%.2f", totSaved))
                });
                report.addLine(1, 1, 1, 1, 1);
                report.addBlankLines(1);
                grandTotInc += totInc;
                grandTotBudget += totBudget;
                grandTotSaved += totSaved;
                grandTotVariance += totVariance;
                grandTotSpent += totSpent;
                totInc = 0;
                totBudget = 0;
                totSaved = 0;
                totVariance = 0;
                totSpent = 0;
            }
            report.addLine(1, 1, 1, 1, 1);
            report.addLine(1, 1, 1, 1, 2);
            report.addTableContentRow(new rowItem[]{new rowItem("Grand Total", R.color.redRose, Typeface.BOLD),
                    new rowItem(""),
                    new rowItem(String.format("%.2f", grandTotInc)),
                    new rowItem(String.format("%.2f", grandTotBudget)),
                    new rowItem(String.format("%.2f", grandTotSpent)),
                    new rowItem(String.format("%.2f", grandTotVariance)),
                    new rowItem(String.format("%.2f", grandTotSaved))
            });
            report.tableFinished();
        } else {
            report.tableSetup(4, new String[]{"Budget Name", "Set Budget", "Spent", "Saved"}, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            report.tableHeading(R.color.redRose, 5, View.TEXT_ALIGNMENT_CENTER, 1);
            report.tableContent(R.color.BLACK, 4, View.TEXT_ALIGNMENT_TEXT_START);

            report.initialiseTable();
            report.addTableHeadings();

            for (OverallAllowance allowances : alData) {
                report.addText(allowances.Name, 5, View.TEXT_ALIGNMENT_TEXT_START, Typeface.NORMAL);
                report.addLine(1, 1, 1, 1, 2);

                if (ralsp.getSelectedItemPosition() == 0)
                    ralData = ra.getRunningAllowances(allowances.IDnum);

                for (RunningAllowance runAl : ralData) {

                    // The period heading is drawn in normal weight here, whereas the budget report
                    // draws it in bold.
                    if (allowances.freqDays != 0) {
                        report.addBlankLines(1);
                        report.addLine(1, 1, 1, 1, 1);
                        report.addText(String.format("%s - %s", runAl.Start, runAl.End), 5, View.TEXT_ALIGNMENT_CENTER, Typeface.NORMAL);
                        report.addLine(1, 1, 1, 1, 1);
                    }

                    ArrayList<OverallBudgets> bugData;
                    double bugdetTotal = 0.0;
                    // The budget spinner is hidden in period scope, but its selection is still
                    // read here. A budget left selected from budget scope therefore narrows every
                    // period to that one budget.
                    if (bugsp.getSelectedItemPosition() == 0) {
                        bugData = bug.getBudgets(allowances.IDnum, runAl.sqlStart);
                        bugData.add(new OverallBudgets(0, "Unassigned", 0, "", "", "", "", 0));
                        if (bugData.size() > 0) {
                            for (int i = 0; i < bugData.size(); i++) {
                                bugData.get(i).setSpent(rB.getSpendingTotalForPeriod(bugData.get(i).idNum, runAl.IDnum));
                                if (bugData.get(i).idNum > 0) {
                                    bugData.get(i).alloc = rB.getBudgetTotalForPeriod(bugData.get(i).idNum, runAl.IDnum);
                                    bugdetTotal += bugData.get(i).alloc;
                                }
                            }
                            // The appended Unassigned row receives the period amount minus the
                            // budgets' allocations, as in the budget report.
                            bugData.get(bugData.size() - 1).alloc = runAl.amount - bugdetTotal;
                        }
                    } else {
                        bugData = new ArrayList<>();
                        bugData.add(getChosenBudget(bug, rB, runAl));
                    }
                    for (OverallBudgets bugs : bugData) {

                        report.addTableContentRow(new rowItem[]{
                                        new rowItem(String.format("%s (%s)", bugs.name, bugs.freq)),
                                        new rowItem(String.format("%.2f", bugs.alloc)),
                                        new rowItem(String.format("%.2f", bugs.spent)),
                                        new rowItem(String.format("%.2f", (bugs.alloc - bugs.spent)))
                                }
                        );

                        totBudget += bugs.alloc;
                        totSaved += bugs.alloc - bugs.spent;
                        totSpent += bugs.spent;
                    }
                    report.addLine(1, 1, 1, 1, 1);
                    report.addTableContentRow(new rowItem[]{new rowItem("Period Total", Typeface.BOLD),

                            new rowItem(String.format("%.2f", totBudget)),
                            new rowItem(String.format("%.2f", totSpent)),
                            new rowItem(String.format("%.2f", totSaved))

                    });
                    report.addLine(1, 1, 1, 1, 1);
                    // Period totals feed the allowance subtotal, which feeds the grand total, with
                    // each tier reset after it is rolled up.
                    subtotBudget += totBudget;
                    subtotSaved += totSaved;
                    subtotSpent += totSpent;
                    totBudget = 0.0;
                    totSaved = 0.0;
                    totSpent = 0.0;
                }
                report.addLine(1, 1, 1, 1, 2);
                report.addTableContentRow(new rowItem[]{
                                new rowItem(String.format("%s Total", allowances.Name), Typeface.BOLD),
                                new rowItem(String.format("%.2f", subtotBudget)),
                                new rowItem(String.format("%.2f", subtotSpent)),
                                new rowItem(String.format("%.2f", subtotSaved))
                        }
                );

                report.addLine(1, 1, 1, 1, 2);
                report.addBlankLines(1);
                grandTotBudget += subtotBudget;
                grandTotSaved += subtotSaved;
                grandTotSpent += subtotSpent;
                subtotBudget = 0.0;
                subtotSaved = 0.0;
                subtotSpent = 0.0;

            }

            report.addLine(1, 1, 1, 1, 1);
            report.addLine(1, 1, 1, 1, 2);
            report.addTableContentRow(new rowItem[]{new rowItem("Grand Total", R.color.redRose, Typeface.BOLD),
                    new rowItem(String.format("%.2f", grandTotBudget)),
                    new rowItem(String.format("%.2f", grandTotSpent)),
                    new rowItem(String.format("%.2f", grandTotSaved))
            });
            report.tableFinished();
        }
        report.saveParams("Allowance Reports", RepName);
        report.processIt();
    }

    /**
     * The budget chosen in the report spinner. "Unassigned" has id -1 there and gives the
     * Unassigned row (id 0).
     */
    private OverallBudgets getChosenBudget(Budgets bug) {
        // A new Unassigned row with id 0 is built on each call, so setting its spending and
        // allocation does not affect any shared object.
        return bugadp.getID() > 0 ? bug.getOneBudget(bugadp.getID()) : new OverallBudgets(0, "Unassigned", 0, "", "", "", "", 0);
    }

    /**
     * The chosen budget's row for one period, with its spending and allocation there. Unassigned
     * is allocated what the period's budgets leave of its amount.
     */
    private OverallBudgets getChosenBudget(Budgets bug, RunningBudgets rB, RunningAllowance runAl) {
        OverallBudgets chosen = getChosenBudget(bug);
        // Spending is looked up by idNum. For Unassigned that is 0, the same id the full listings
        // use for their appended Unassigned row.
        chosen.setSpent(rB.getSpendingTotalForPeriod(chosen.idNum, runAl.IDnum));
        // For example, a period amount of 800 with 500 allocated across that period's budgets
        // gives Unassigned an allocation of 300.
        chosen.alloc = chosen.idNum > 0 ? rB.getBudgetTotalForPeriod(chosen.idNum, runAl.IDnum) : runAl.amount - rB.getBudgetTotalForPeriod(runAl.IDnum);
        return chosen;
    }

    /**
     * createGraph only ever appends charts to the holder, so charts from earlier presses stay
     * there until this runs.
     */
    private void closeGraphs() {
        // The charts are removed without requesting a layout pass. The GONE visibility change on
        // the next line hides the panel, so nothing stale is left on screen.
        addGraphsHere.removeAllViewsInLayout();
        graphsScroll.setVisibility(View.GONE);
    }
}
