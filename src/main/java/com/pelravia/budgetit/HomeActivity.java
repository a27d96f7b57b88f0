/*
 * Shows the budgeting home screen as three horizontal snapping carousels: allowances, the running
 * periods of the chosen allowance, and the budgets within the chosen period. The indices
 * selectedA, selectedAR and selectedB record which card each carousel has snapped to. A change
 * cascades down the chain getAllowances → getRunningAls → getAlBudgets → getRunningBudgets, so
 * every lower carousel is rebuilt from the new selection. Card actions open other screens through
 * the host activity's startActivityForResult with request codes 101 to 103. The host treats that
 * 100–199 range as a cue to call getAllowances again and reload everything.
 */
package com.pelravia.budgetit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelravia.budgetit.Databases.Allowances;
import com.pelravia.budgetit.Databases.Budgets;
import com.pelravia.budgetit.Databases.RegularOutgoings;
import com.pelravia.budgetit.Databases.RunningAllowances;
import com.pelravia.budgetit.Databases.RunningBudgets;
import com.pelravia.budgetit.Listeners.OnRecListener;
import com.pelravia.budgetit.Objects.OverallAllowance;
import com.pelravia.budgetit.Objects.OverallBudgets;
import com.pelravia.budgetit.Objects.RunningAllowance;
import com.pelravia.budgetit.Objects.RunningBudget;
import com.pelravia.budgetit.RecyclerAdapter.AllowRecAdapter;
import com.pelravia.budgetit.RecyclerAdapter.BudgetRecAdapter;
import com.pelravia.budgetit.RecyclerAdapter.rAllowRecAdapter;

import java.util.ArrayList;

public class HomeActivity extends Fragment {
    /**
     * The three carousels, top to bottom: allowances, running periods of the selected allowance,
     * and budgets of the selected period.
     */
    RecyclerView AllowancesRec, rAllowancesRec, BudgetsRec;
    ArrayList<OverallAllowance> AList;
    ArrayList<RunningAllowance> rAList;
    ArrayList<OverallBudgets> BList;
    ArrayList<RunningBudget> rBlist;
    SnapHelper Ahelper, rAhelper, Bhelper;
    /**
     * selectedA indexes AList, selectedAR indexes rAList and selectedB indexes BList; each child
     * index is reset to 0 when its parent changes, because the old position may not exist in the
     * new list.
     */
    int selectedA = 0, selectedAR = 0, selectedB = 0;
    /**
     * Database helpers are created in onCreateView, so every load method below needs onCreateView
     * to have run first.
     */
    Allowances A;
    RunningAllowances rA;
    Budgets B;
    RunningBudgets rB;
    /**
     * Allowance at selectedA, refreshed by getRunningAls; its freqName labels the period cards.
     */
    OverallAllowance current;
    LinearLayoutManager AllowanceM, rAllowanceM, BudgetM;
    Toaster t;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.activity_home,container,false);
        AllowancesRec = fragmentView.findViewById(R.id.Allowances);
        rAllowancesRec = fragmentView.findViewById(R.id.rAllowanaces);
        BudgetsRec = fragmentView.findViewById(R.id.Budgets);

        Ahelper = new LinearSnapHelper() {
            @Override
            public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
                // A snap onto a target view passes through here, and comparing positions means
                // data is reloaded only on a real change. For example, snapping from allowance 0
                // to 2 sets selectedA to 2, zeroes both child indices and rebuilds periods and
                // budgets.
                if (selectedA != layoutManager.getPosition(targetView)) {
                    selectedA = layoutManager.getPosition(targetView);
                    selectedAR = 0;
                    selectedB = 0;
                    getRunningAls();
                }
                return super.calculateDistanceToFinalSnap(layoutManager, targetView);
            }
        };

        rAhelper = new LinearSnapHelper() {
            @Override
            public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
                // Changing period reloads that period's budgets, starting at the first card.
                if (selectedAR != layoutManager.getPosition(targetView)) {
                    selectedAR = layoutManager.getPosition(targetView);
                    selectedB = 0;
                    getAlBudgets();
                }
                return super.calculateDistanceToFinalSnap(layoutManager, targetView);
            }
        };

        Bhelper = new LinearSnapHelper() {
            @Override
            public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
                // A budget change only reloads rBlist; no adapter is replaced, so the budget
                // carousel keeps its scroll position.
                if (selectedB != layoutManager.getPosition(targetView)) {
                    selectedB = layoutManager.getPosition(targetView);
                    getRunningBudgets();
                }
                return super.calculateDistanceToFinalSnap(layoutManager, targetView);
            }
        };
        // Each helper is tied to its own carousel, so each one updates only its own index.
        Ahelper.attachToRecyclerView(AllowancesRec);
        rAhelper.attachToRecyclerView(rAllowancesRec);
        Bhelper.attachToRecyclerView(BudgetsRec);

        // Each RecyclerView needs its own LayoutManager; horizontal orientation lets the snap
        // helpers page cards sideways.
        AllowanceM = new LinearLayoutManager(getContext());
        AllowanceM.setOrientation(LinearLayoutManager.HORIZONTAL);
        AllowancesRec.setLayoutManager(AllowanceM);
        rAllowanceM = new LinearLayoutManager(getContext());
        rAllowanceM.setOrientation(LinearLayoutManager.HORIZONTAL);
        rAllowancesRec.setLayoutManager(rAllowanceM);
        BudgetM = new LinearLayoutManager(getContext());
        BudgetM.setOrientation(LinearLayoutManager.HORIZONTAL);
        BudgetsRec.setLayoutManager(BudgetM);
        A = new Allowances(getContext());
        rA = new RunningAllowances(getContext());
        B = new Budgets(getContext());
        rB = new RunningBudgets(getContext());
        // Loading starts only after the four helpers exist, since getAllowances queries them
        // straight away.
        getAllowances();
        regularCheck();
        return fragmentView;
    }

    private void regularCheck() {
        RegularOutgoings ro = new RegularOutgoings(getContext());
        ro.genCheck();
    }

    public void setToaster(Toaster t){
        this.t = t;
    }

    /**
     * Runs genCheck on allowances and budgets before reading them, then rebuilds all three
     * carousels. It is public because the host activity calls it after a successful result. The
     * scroll calls put each carousel back on its remembered card, since new adapters start at
     * position 0.
     */
    public void getAllowances() {
        A.genCheck();
        B.genCheck();
        AList = A.getAllowances();
        // createClicked uses the tapped card's index, while viewClicked passes its index on as the
        // "incorexp" value.
        AllowancesRec.setAdapter(new AllowRecAdapter(AList, new OnRecListener() {
            @Override
            public void editClicked(int index) {edit(0);}

            @Override
            public void createClicked(int index) {createABudget(index);}

            @Override
            public void viewClicked(int index) {
                showIncOrExp(index);
            }
        },getContext()));
        getRunningAls();
        AllowancesRec.scrollToPosition(selectedA);
        rAllowancesRec.scrollToPosition(selectedAR);
        BudgetsRec.scrollToPosition(selectedB);
    }

    private void getRunningAls() {
        // Requires AList to have an entry at selectedA.
        current = AList.get(selectedA);
        rAList = rA.getRunningAllowances(AList.get(selectedA).IDnum);
        rAllowancesRec.setAdapter(new rAllowRecAdapter(rAList,current.freqName, new OnRecListener() {
            @Override
            public void editClicked(int index) {edit(1);}

            @Override
            public void incomeClicked(int index) {addIncome();}
        },getContext()));
        getAlBudgets();
    }

    private void getAlBudgets() {
        // Requires rAList to have an entry at selectedAR; budgets are fetched by allowance id and
        // the period's sqlStart.
        RunningAllowance selected= rAList.get(selectedAR);
        BList = B.getBudgets(AList.get(selectedA).IDnum, selected.sqlStart);
        // An "Unassigned Expense" entry with id 0 is always appended last. Spending is totalled
        // for every entry including it, but an allocation is read only for real budgets (id > 0).
        // With two stored budgets BList has size 3, and rBlist is loaded because size > 1 means at
        // least one real budget exists.
        BList.add(new OverallBudgets(0,"Unassigned Expense",0,"","","","",0));
        if (BList.size() > 0) {
            for (int i = 0; i < BList.size(); i++) {
                BList.get(i).setSpent(rB.getSpendingTotalForPeriod(BList.get(i).idNum, selected.IDnum));
                if (BList.get(i).idNum > 0) {
                    BList.get(i).alloc = rB.getBudgetTotalForPeriod(BList.get(i).idNum, selected.IDnum);
                }
            }
            if(BList.size() > 1) {
                getRunningBudgets();
            }
        }
        // The budget cards receive the allowance's frequency name, plus listeners that act on the
        // snapped budget at selectedB.
        BudgetsRec.setAdapter(new BudgetRecAdapter(BList, new OnRecListener() {
            @Override
            public void viewClicked(int index) {showSpending();}

            @Override
            public void editClicked(int index) {
                edit(2);
            }

            @Override
            public void expenseClicked() {addSpending();}

            @Override
            public void deleteClicked(int index) {deleteBudget();}
        }, AList.get(selectedA).freqName));

    }
    /**
     * Loads the running budget rows for the budget at selectedB within the selected period;
     * doDelete's single-period branch deletes exactly these rows.
     */
    private void getRunningBudgets() {
        RunningAllowance selected= rAList.get(selectedAR);
        rBlist = rB.getRunningBudgets(BList.get(selectedB).idNum, selected.IDnum);
    }

    /**
     * Uses the tapped allowance index, not selectedA, and passes the allowance object as the
     * "addTo" extra.
     */
    private void createABudget(int i) {
        Intent budgetAdd = new Intent(getContext(), AddBudgetActivity.class);
        OverallAllowance allowance = AList.get(i);
        budgetAdd.putExtra("addTo", allowance);
        // The request goes through the host activity, so the result arrives in
        // HomeControllerActivity.onActivityResult, where 101 falls in the 100–199 refresh range.
        getActivity().startActivityForResult(budgetAdd, 101);
    }

    /**
     * The show argument is forwarded unchanged as "incorexp"; StartDate comes from the selected
     * allowance, not the period.
     */
    public void showIncOrExp(int show) {
        Intent ShowIncome = new Intent(getContext(),ShowAllIncomeOrExpenseActivity.class);
        ShowIncome.putExtra("OAID",AList.get(selectedA).IDnum);
        ShowIncome.putExtra("incorexp",show);
        ShowIncome.putExtra("StartDate",AList.get(selectedA).Start);
        getActivity().startActivityForResult(ShowIncome,102);
    }

    /**
     * Sends the ids of the snapped budget and period together with the budget's name and
     * frequency.
     */
    public void showSpending() {
        Intent ShowBudgets = new Intent(getContext(),ShowBudgetsInRAllowance.class);
        ShowBudgets.putExtra("bID",BList.get(selectedB).idNum);
        ShowBudgets.putExtra("RAID",rAList.get(selectedAR).IDnum);
        ShowBudgets.putExtra("bName",BList.get(selectedB).name);
        ShowBudgets.putExtra("fName", BList.get(selectedB).freq);
        getActivity().startActivityForResult(ShowBudgets,102);
    }

    /**
     * Reached from the host's addExpense button handler, while addSpending serves the budget
     * card's expense action. Both open the expenditure screen with the whole BList and preselect
     * the snapped budget via "sBID".
     */
    public void addExpense() {
        Intent spendRecord = new Intent(getContext(), AddExpenditureActivity.class);
        spendRecord.putParcelableArrayListExtra("budget", BList);
        spendRecord.putExtra("OAID",AList.get(selectedA).IDnum);
        spendRecord.putExtra("sBID", BList.get(selectedB).idNum);
        spendRecord.putExtra("StartDate",AList.get(selectedA).Start);
        getActivity().startActivityForResult(spendRecord,103);
    }

    public void addSpending() {
        Intent spendRecord = new Intent(getContext(), AddExpenditureActivity.class);
        spendRecord.putParcelableArrayListExtra("budget", BList);
        spendRecord.putExtra("OAID",AList.get(selectedA).IDnum);
        spendRecord.putExtra("sBID", BList.get(selectedB).idNum);
        spendRecord.putExtra("StartDate",AList.get(selectedA).Start);
        getActivity().startActivityForResult(spendRecord,103);
    }
    public void deleteBudget() {
        // Only real budgets can be deleted; the id-0 unassigned entry does nothing. The dialog
        // uses t, so setToaster must have been called first.
        if(BList.get(selectedB).idNum > 0){
            t.simpleAlertWith2ListenerAndACancel("Delete Budget", "Do you wish to delete just this budget for this period or all occurances?\n\n **Note expenses will not be removed", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    doDelete(0);
                }
            },"One", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    doDelete(1);
                }
            }, "all");
        }
    }
    /**
     * Choice 0 deletes only the running rows in rBlist for the current period; choice 1 passes the
     * budget and its allowance to B.deleteBudget. Afterwards selectedB steps back one (from 2 to
     * 1, for example) so it stays within the shorter list, and everything is reloaded.
     */
    private void doDelete(int choice) {
        switch (choice) {
            case 0:
                for (RunningBudget x: rBlist) {
                    rB.deleteRunningBudget(x.idNum);
                }
                break;
            case 1:
                B.deleteBudget(BList.get(selectedB),AList.get(selectedA));
                break;
        }
        if (selectedB != 0) {
            selectedB--;
        }
        getAllowances();
    }
    /**
     * index selects the item being edited: 0 is the selected allowance, 1 the selected period and
     * 2 the selected budget. The matching id goes out as "editingId".
     */
    public void edit(int index){
        Intent editfrm = new Intent(getContext(),EditActivity.class);
        editfrm.putExtra("editing",index);
        // "account" is true when the allowance has freqDays 0.
        editfrm.putExtra("account",AList.get(selectedA).freqDays == 0);
        switch(index){
            case 0:
                editfrm.putExtra("editingId",AList.get(selectedA).IDnum);
                break;
            case 1:
                editfrm.putExtra("editingId",rAList.get(selectedAR).IDnum);
                break;
            case 2:
                editfrm.putExtra("editingId",BList.get(selectedB).idNum);
                break;
        }
        getActivity().startActivityForResult(editfrm,102);
    }
    /**
     * Records income against the selected allowance; request code 102 triggers a refresh on
     * success.
     */
    public void addIncome(){
        Intent RecordIncome = new Intent(getContext(),AddIncomeActivity.class);
        RecordIncome.putExtra("OAID",AList.get(selectedA).IDnum);
        RecordIncome.putExtra("StartDate",AList.get(selectedA).Start);
        getActivity().startActivityForResult(RecordIncome,102);
    }
}
