/*
 * Lists budgets with spent and budgeted totals, filtered by an allowance spinner and, once an
 * allowance with ID above 0 is picked, a spending-period spinner. refreshBudgets loads budgets for
 * an allowance ID and appends an "Unassigned Expense" row with idNum 0. refresh then fills each
 * row's totals, either across allowances (level 0) or for one period (level 1). The budgets list
 * is changed in place and passed to the adapter again.
 */
package com.pelravia.budgetit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelravia.budgetit.Databases.Allowances;
import com.pelravia.budgetit.Databases.Budgets;
import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.Databases.RunningAllowances;
import com.pelravia.budgetit.Databases.RunningBudgets;
import com.pelravia.budgetit.ListAdapter.BudgetListAdapter;
import com.pelravia.budgetit.Objects.OverallBudgets;
import com.pelravia.budgetit.SpinnerAdapters.nameValueSpinner;

import java.util.ArrayList;

public class SimpleBudgetsListActivity extends Fragment {
    Spinner alSpin,ralSpin;
    ListView blist;
    ArrayList<OverallBudgets> budgets;

    nameValueSpinner aladp,raladp;
    BudgetListAdapter bdadp;

    Budgets b;
    RunningBudgets rb;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_simple_budgets_list,container,false);

        this.alSpin = (Spinner)v.findViewById(R.id.allowanceList);
        this.ralSpin = (Spinner)v.findViewById(R.id.rallowanceList);
        this.blist = (ListView)v.findViewById(R.id.budgetList);

        this.b = new Budgets(getContext());
        this.rb = new RunningBudgets(getContext());

        this.aladp = new nameValueSpinner(getContext(),R.id.allowanceList,null,this.alSpin);
        this.aladp.setPrompt("Across all Allowances",true);
        this.aladp.isJustName(true);
        this.alSpin.setAdapter(this.aladp);
        this.raladp = new nameValueSpinner(getContext(),R.id.rallowanceList,null,this.ralSpin);
        this.raladp.setPrompt("All Spending Periods",true);
        this.raladp.isJustName(true);
        this.ralSpin.setAdapter(this.raladp);
        this.bdadp = new BudgetListAdapter(getContext());
        this.blist.setAdapter(this.bdadp);
        refreshAllowances();
        // -1 is the ID used here and in refreshAll, before any allowance is picked.
        refreshBudgets(-1);

        this.alSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshBudgets(aladp.getID());
                // The period spinner shows only for an allowance ID above 0, and its entries are
                // reloaded for that allowance on each pick.
                ralSpin.setVisibility(aladp.getID() > 0 ? Spinner.VISIBLE : Spinner.GONE);

                if (ralSpin.getVisibility() == Spinner.VISIBLE) {
                    refreshPeriodSpinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        this.ralSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A period ID above 0 fills the already loaded budgets with that period's totals;
                // otherwise the allowance-wide totals come back.
                if (raladp.getID() > 0) {
                    refresh(raladp.getID(), 1);
                } else {
                    refreshBudgets(aladp.getID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return v;
    }

    private void refreshAllowances(){
        this.aladp.dataUpdate(new Allowances(getContext()).getAllowancesForSpinner());
    }

    private void refreshBudgets(int id){
        this.budgets = this.b.getBudgets(id,"");
        // idNum 0 marks this row, and refresh's idNum > 0 test sends it to the unassigned-spending
        // totals.
        this.budgets.add(new OverallBudgets(0,"Unassigned Expense",0.00,
                "","","","",0.00));

        refresh(id,0);
    }

    // level 0: totals across allowances, level 1: totals for one spending period
    private void refresh(int id,int level){

        // Any level other than 0 or 1 leaves the rows as they are, though the adapter is still
        // updated.
        for(OverallBudgets x : this.budgets) {
            switch (level){
                case 0:
                    if (x.idNum > 0) {
                        x.setSpent(this.rb.getSpendingTotalForBudget(x.idNum));
                        x.setBudget(this.rb.getBudgetTotalForBudget(x.idNum));
                    } else {
                        // Unassigned spending has no budget, so its budget is 0.00 at this level.
                        x.setBudget(0.00);
                        // For one allowance (id > 0) only its own unassigned spending counts.
                        x.setSpent((new Outgoing(getContext())).getSpendingTotal(id,id > 0 ? 4 : -1,true));
                    }
                    break;

                case 1:
                    if (x.idNum > 0) {
                        x.setSpent(this.rb.getSpendingTotalForPeriod(x.idNum,id));
                        x.setBudget(this.rb.getBudgetTotalForPeriod(x.idNum,id));
                    } else {
                        // Level 1 does not set this row's budget, so it keeps the 0.00 it was
                        // created with.
                        x.setSpent((new Outgoing(getContext())).getSpendingTotal(id,2,true));
                    }
                    break;
            }
        }

        this.bdadp.dataUpdate(this.budgets);
    }

    private void refreshPeriodSpinner(){
        // The period entries come from the running allowances of the allowance now selected.
        this.raladp.dataUpdate(new RunningAllowances(getContext()).getRunningAllowanceForSpinner(this.aladp.getID()));
    }

    /**
     * Reloads the allowance spinner and lists budgets for -1, the ID used before any allowance is
     * picked.
     */
    public void refreshAll(){
        refreshAllowances();
        refreshBudgets(-1);
    }

}
