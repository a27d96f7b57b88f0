/*
 * Lists either incomes or expenses for one account between two dates, chosen by the incorexp
 * extra: 0 for incomes, any other value for expenses. The account ID and start date come from the
 * intent. refresh reloads the chosen adapter for the date range and the sort radio, then shows the
 * total. Editing opens EditActivity with request code 200, and an OK result reloads the list. Any
 * delete or edit sets RESULT_OK so the calling screen knows the data changed.
 */
package com.pelravia.budgetit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelravia.budgetit.Components.DateBox;
import com.pelravia.budgetit.Databases.Incoming;
import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.ListAdapter.IncomeListAdapter;
import com.pelravia.budgetit.ListAdapter.SpendingListAdapter;
import com.pelravia.budgetit.Listeners.OnRecListener;

public class ShowAllIncomeOrExpenseActivity extends AppCompatActivity {
    DateBox start,end;
    Incoming inc;
    Outgoing out;
    int OAID,incorexp;
    IncomeListAdapter incadp;
    SpendingListAdapter spdadp;
    ListView List;
    RadioButton date,amount;
    TextView totIncome;

    Toaster t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_income_expense);

        Intent in = getIntent();
        // Defaults to 0 when the extra is absent, and the same holds for incorexp, which selects
        // income mode.
        OAID = in.getIntExtra("OAID",0);
            String sdate = in.getStringExtra("StartDate");
            incorexp = in.getIntExtra("incorexp",0);

        this.t = new Toaster(this);
        date = (RadioButton)findViewById(R.id.date);
        amount = (RadioButton)findViewById(R.id.amount);
        start = (DateBox)findViewById(R.id.from);
        end = (DateBox)findViewById(R.id.to);
        List = (ListView)findViewById(R.id.incomeList);
        totIncome = (TextView)findViewById(R.id.totInc);

        // Only one pair of database and adapter is created: inc with incadp, or out with spdadp.
        // Every later branch tests incorexp the same way, so the other pair is never used.
        if(this.incorexp == 0) {
            this.inc = new Incoming(this);
            this.incadp = new IncomeListAdapter(this,true);
            this.incadp.OnIncomeClickListener(new OnRecListener() {
                @Override
                public void deleteClicked(int index) {
                    // After the adapter removes a row, the shown total is recomputed from the
                    // adapter.
                    totIncome.setText(String.format("%.2f",incadp.getTotal()));
                    setResult(RESULT_OK);
                }

                @Override
                public void editClicked(int index) {
                    editInc(index);
                }
            });
            List.setAdapter(this.incadp);
        } else {
            this.out = new Outgoing(this);
            ((TextView)findViewById(R.id.TitleText)).setText("Expenditure Made");
            this.spdadp = new SpendingListAdapter(this,true);
            this.spdadp.OnSpendingClickListener(new OnRecListener() {
                @Override
                public void deleteClicked(int index) {
                    totIncome.setText(String.format("%.2f",spdadp.getTotal()));
                    setResult(RESULT_OK);
                }

                @Override
                public void editClicked(int index) {
                    editExp(index);
                }
            });
            List.setAdapter(this.spdadp);
        }

        // The start date is both the earliest allowed and the first shown value of the from box.
        this.start.setMin(sdate);
        this.start.setDate(sdate);

        // refresh ignores its View argument, so null is passed here.
        refresh(null);
    }

    /**
     * The clicked view is cast to DateBox, so any other view type throws ClassCastException.
     */
    public void ShowDate(View v){
        ((DateBox) v).show(getFragmentManager());
    }

    public void refresh(View v){

        if(this.incorexp == 0) {
            // Sort flag: 0 when the date radio is checked, otherwise 1.
            this.incadp.dataUpdate(this.inc.getIncomes(this.OAID, this.start.getDate(), this.end.getDate(), this.date.isChecked() ? 0 : 1));
            this.totIncome.setText(String.format("%.2f", this.incadp.getTotal()));

            // Emptiness is judged by the total, so a non-empty list that sums to exactly 0.00 also
            // gets the toast.
            if (incadp.getTotal() == 0) {
                t.ToastIt("No income found");
            }
        } else {
            this.spdadp.dataUpdate(this.out.getSpendings(this.OAID, this.start.getDate(), this.end.getDate(), this.date.isChecked() ? 0 : 1));
            this.totIncome.setText(String.format("%.2f", this.spdadp.getTotal()));

            if (spdadp.getTotal() == 0) {
                    t.ToastIt("No expense found");
            }
        }
    }

    /**
     * pos is an adapter position. The row's IDnum is sent with editing type 4, and RESULT_OK is
     * set before the edit starts, so even a cancelled edit reports OK to the caller.
     */
    private void editExp(int pos) {

        Intent editfrm = new Intent(this,EditActivity.class);
        editfrm.putExtra("editing",4);//spending
        editfrm.putExtra("editingId",spdadp.get(pos).IDnum);
        this.setResult(RESULT_OK);
        this.startActivityForResult(editfrm,200);

    }

    private void editInc(int pos) {

        Intent editfrm = new Intent(this,EditActivity.class);
        editfrm.putExtra("editing",5);//income
        editfrm.putExtra("editingId",incadp.get(pos).IDnum);
        this.setResult(RESULT_OK);
        this.startActivityForResult(editfrm,200);

    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Only resultCode is checked; requestCode is ignored.
        switch(resultCode){
            case RESULT_CANCELED:

                break;
            case RESULT_OK:
                refresh(null);
                break;
        }
    }


    public void Close(View v){
        finish();
    }
}
