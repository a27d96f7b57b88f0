/*
 * Collects income entries one at a time against an allowance and writes each to the Incoming store
 * as soon as it is added. onCreate sets up the description, amount and date fields, the allowance
 * spinner preselected from the "OAID" extra, and a pending list whose adapter total feeds the
 * subtotal label. addToList validates the input, then addIncome stores the record, appends it to
 * the list adapter, sets RESULT_OK and clears the inputs through refresh. Changing the allowance
 * calls updateMinDate, which bounds the date picker by that allowance's start date.
 */
package com.pelravia.budgetit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelravia.budgetit.Components.AmountEditText;
import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Components.DateBox;
import com.pelravia.budgetit.Databases.Allowances;
import com.pelravia.budgetit.Databases.Incoming;
import com.pelravia.budgetit.ListAdapter.IncomeListAdapter;
import com.pelravia.budgetit.Listeners.OnRecListener;
import com.pelravia.budgetit.Objects.Income;
import com.pelravia.budgetit.SpinnerAdapters.nameValueSpinner;

import java.util.Date;

public class AddIncomeActivity extends AppCompatActivity {
    EditText desc;
    Spinner allowances;
    TextView subTot;
    nameValueSpinner aladp;
    AmountEditText amount;
    DateBox date;
    Toaster t;
    IncomeListAdapter incadp;
    /**
     * Allowance id from the "OAID" intent extra, 0 when the extra is absent; it is used only to
     * preselect the spinner.
     */
    int OAllowanceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_income);

        OAllowanceID = getIntent().getIntExtra("OAID", 0);

        desc = (EditText) findViewById(R.id.aiDesc);
        amount = (AmountEditText) findViewById(R.id.aiAmount);
        date = (DateBox) findViewById(R.id.aiDate);
        // The current time in milliseconds is the picker's maximum, so income cannot be dated
        // after today.
        date.setMax(new Date().getTime());
        t = new Toaster(this, this);

        ListView incomeToAdd = (ListView) findViewById(R.id.pendingIncome);
        subTot = (TextView) findViewById(R.id.subTot);
        incadp = new IncomeListAdapter(this, false);
        // When a pending entry is deleted, the subtotal is recomputed from the adapter's remaining
        // total; the record id passed in is not used here.
        incadp.OnIncomeClickListener(new OnRecListener() {
            @Override
            public void deleteClicked(int recId) {
                subTot.setText(new CS(AddIncomeActivity.this).getCurText(incadp.getTotal()));
            }
        });

        allowances = (Spinner) findViewById(R.id.allowanceList);
        aladp = new nameValueSpinner(this, R.id.allowanceList, new Allowances(this).getAllowancesForSpinner(), allowances);
        allowances.setAdapter(aladp);
        aladp.setItemById(OAllowanceID);
        allowances.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every allowance change re-reads that allowance's start date to move the date
                // picker's lower bound.
                updateMinDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        incomeToAdd.setAdapter(incadp);

        SlidingDrawer sliding = (SlidingDrawer) findViewById(R.id.Slider);
        final Button handle = (Button) findViewById(R.id.handle);
        sliding.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                // The handle label follows the drawer state, with its arrows pointing the way the
                // drawer will move.
                handle.setText("▼ Hide Income ▼");
            }
        });
        sliding.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                handle.setText("▲ Show Income ▲");
            }
        });

    }

    private void updateMinDate() {
        // Reads the start date of whichever allowance is selected in the spinner at the time of
        // the call.
        String AllowanceStarts = new Allowances(this).getAllowanceStartDate(aladp.getID());
        // An empty start date leaves the current minimum unchanged. setMin takes dd-MM-yyyy.
        if (AllowanceStarts.length() > 0) date.setMin(new DateHandler().getDisplayFormat(AllowanceStarts));
    }

    public void ShowDate(View view) {
        ((DateBox) view).show(getFragmentManager());
    }

    /**
     * Description is checked before amount, so when both are invalid only "Invalid Description" is
     * shown; an amount of 0, a negative one or one that does not parse gives "Invalid Amount".
     */
    public void addToList(View v) {
        if (getString(desc).length() > 0) {
            if (getDouble(amount) > 0) doAddToList();
            else t.ToastIt("Invalid Amount");
        } else {
            t.ToastIt("Invalid Description");

        }
    }

    private void doAddToList() {
        addIncome(getDouble(amount), getString(desc), date.getDate());
    }

    private void addIncome(double amount, String desc, String date) {
        Incoming ai = new Incoming(this);
        // The value returned by Incoming.AddIncome becomes the Income's first constructor
        // argument, next to the same allowance id, date, amount and description that were stored,
        // so the list entry mirrors the stored row.
        incadp.addIncome(new Income(ai.AddIncome(aladp.getID(), desc, amount, date), aladp.getID(), 0, date, amount, desc));
        // RESULT_OK is set once anything is recorded and stays set, whatever the user does
        // afterwards.
        setResult(RESULT_OK);
        refresh();
        t.ToastIt("Income Recorded");
    }

    /**
     * Only description and amount are cleared; the date and allowance stay, so several entries can
     * be added for the same day and allowance.
     */
    public void refresh() {
       desc.setText("");
        amount.setText("");
        subTot.setText(new CS(this).getCurText(incadp.getTotal()));

    }

    public String getString(EditText x) {
        return x.getText().toString();
    }
    // Unparseable input counts as 0 so it is rejected as an invalid amount
    public double getDouble(AmountEditText x) {
        try {
            return Double.parseDouble(x.getSText());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void close(View view) {
        finish();
    }
}
