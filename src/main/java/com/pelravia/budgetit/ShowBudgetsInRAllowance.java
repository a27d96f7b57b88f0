/*
 * Shows the running budgets of one running allowance, with a sliding drawer that lists the
 * spending of a chosen budget. When the bID extra is 0 or less, the activity runs in orphan mode:
 * it skips the budget list, shows the unassigned spending for RAID, and finishes if there is none.
 * The result starts as RESULT_CANCELED and becomes RESULT_OK on any edit or delete, so the caller
 * knows to reload. When an edit returns OK, both the budget list and the last opened breakdown are
 * rebuilt.
 */
package com.pelravia.budgetit;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.Databases.RunningBudgets;
import com.pelravia.budgetit.ListAdapter.RBudgetListAdapter;
import com.pelravia.budgetit.ListAdapter.SpendingListAdapter;
import com.pelravia.budgetit.Listeners.OnRecListener;
import com.pelravia.budgetit.Listeners.RunningBudgetClickListener;
import com.pelravia.budgetit.Objects.RunningBudget;
import com.pelravia.budgetit.Objects.Spending;

import java.util.ArrayList;

public class ShowBudgetsInRAllowance extends AppCompatActivity {
    int bID,RAID;
    SlidingDrawer slider;
    String BudgetName,freqName;
    ListView Budgets,Spend;
    TextView Saved;
    ColorStateList savedColour;
    Toaster t;
    ArrayList<RunningBudget> rbList;
    ArrayList<Spending> sList;
    /**
     * When true, rbList is never loaded by onCreate, and Back or Close finish the activity instead
     * of closing the drawer.
     */
    boolean orphanSpending = false;

    int lastBreakdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_budgets_for_allowance);

        this.t = new Toaster(ShowBudgetsInRAllowance.this);

        Intent in = getIntent();
        this.bID = in.getIntExtra("bID",0);
            this.RAID = in.getIntExtra("RAID",0);
            BudgetName = in.getStringExtra("bName");
            this.freqName = in.getStringExtra("fName");

        this.Budgets = (ListView)findViewById(R.id.RunningBudgets);
        this.Spend = (ListView)findViewById(R.id.SpendingList);
        this.slider = (SlidingDrawer)findViewById(R.id.Slider);
        this.Saved = (TextView)findViewById(R.id.OverAll);
        // The default text colours are kept so the total can go back to them after being shown in
        // red.
        this.savedColour = Saved.getTextColors();

        if(this.bID > 0){
            refresh();
        } else {
            this.orphanSpending = true;
            getSpendingBreakdown(0);
        }

        // edit, editSpending and the adapter callbacks later replace this with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    /**
     * position is in rbList, not a budget id, and is ignored in orphan mode. It is kept in
     * lastBreakdown so the same breakdown reopens after an edit.
     */
    public void getSpendingBreakdown(int position){
        Outgoing bsp = new Outgoing(ShowBudgetsInRAllowance.this);

        // Saved before the lookup so an edit or delete can rebuild the same breakdown.
        this.lastBreakdown = position;

        if(!this.orphanSpending) {
            RunningBudget bud = this.rbList.get(position);
            this.sList = bsp.getSpending(bud.idNum, 0);
        } else {
            // Orphan mode queries by running allowance with mode 2 and the orphan flag, not by a
            // budget.
            this.sList = bsp.getSpending(RAID,2,this.orphanSpending);
        }

        // With no spending: if the drawer is closed, the user gets a toast, and orphan mode
        // finishes because there is nothing to show. If the drawer is open, as when reloading
        // after the last item went, it just closes.
        if(this.sList.size() == 0){
            if(!this.slider.isOpened()) {
                if(!orphanSpending) {
                    this.t.ToastIt("You have not spent out of this budget");
                } else {
                    this.t.ToastIt("You have not made any unassigned expenses");
                    finish();
                }
            } else {
                this.slider.close();
            }
        } else {
            this.slider.open();
            // A new adapter over sList is made on each call, so edit positions always index the
            // current sList.
            SpendingListAdapter sapd =  new SpendingListAdapter(this.sList, ShowBudgetsInRAllowance.this, true);
            sapd.OnSpendingClickListener(new OnRecListener() {
                @Override
                public void editClicked(int index) {
                    editSpending(index);
                    setResult(RESULT_OK);
                }

                @Override
                public void deleteClicked(int position) {
                    // Reloads the budgets so their remaining amounts reflect the delete, then
                    // scrolls the budget list back to the row whose breakdown was open.
                    refresh();
                    Budgets.smoothScrollToPositionFromTop(lastBreakdown, 0, 1);
                    setResult(RESULT_OK);
                }
            });
            Spend.setAdapter(sapd);
        }
    }

    private void refresh(){
        RunningBudgets rB = new RunningBudgets(ShowBudgetsInRAllowance.this);
        // rbList is replaced on each refresh; the positions passed to getSpendingBreakdown and
        // edit index this list.
        this.rbList = rB.getRunningBudgets(this.bID,this.RAID);
        RBudgetListAdapter bla =  new RBudgetListAdapter(this.rbList,ShowBudgetsInRAllowance.this,freqName);
        bla.OnBreakDownClickListener(new RunningBudgetClickListener() {
            @Override
            public void getBreakdown(int id) {
                getSpendingBreakdown(id);
            }

            @Override
            public void editClicked(int id) {
                edit(id);
            }
        });
        Budgets.setAdapter(bla);

        // Sums remain over all running budgets. For example, 10.00 and -25.50 give -15.50, shown
        // as "Overspent -15.50" in red.
        double saved = 0.00;
        for(RunningBudget x : this.rbList){
            saved += x.remain;
        }

        if(saved < 0){
            // the sign is already in the text, so show the magnitude only
            Saved.setText(String.format("Overspent -%.2f",Math.abs(saved)));
            Saved.setTextColor(getResources().getColor(R.color.redRose));
        } else {
            Saved.setText(String.format("Saved +%.2f",saved));
            Saved.setTextColor(savedColour);
        }
    }

    private void edit(int pos){

        Intent editfrm = new Intent(this,EditActivity.class);
        editfrm.putExtra("editing",3);//budget
        // pos is a position in rbList, and the budget's idNum is what EditActivity receives.
        editfrm.putExtra("editingId",this.rbList.get(pos).idNum);
        setResult(RESULT_OK);
        this.startActivityForResult(editfrm,200);

    }

    private void editSpending(int pos){

        Intent editfrm = new Intent(this,EditActivity.class);
        editfrm.putExtra("editing",4);//spending
        editfrm.putExtra("editingId",this.sList.get(pos).IDnum);
        setResult(RESULT_OK);
        this.startActivityForResult(editfrm,200);

    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        switch(resultCode){
            case RESULT_CANCELED:

                break;
            case RESULT_OK:
                refresh(); //budget

                // Reopens the breakdown by its saved rbList position; in orphan mode the position
                // is ignored.
                getSpendingBreakdown(lastBreakdown); //spending

                break;
        }
    }

    @Override
    public void onBackPressed(){
        // In budget mode, Back first closes an open drawer. In orphan mode the drawer is the whole
        // content, so Back leaves.
        if(this.slider.isOpened() && !this.orphanSpending){
            this.slider.close();
        } else {
            super.onBackPressed();
        }
    }

    public void Close(View v){
        if(this.slider.isOpened() && !this.orphanSpending){
            this.slider.close();
        } else {
            finish();
        }
    }
}
