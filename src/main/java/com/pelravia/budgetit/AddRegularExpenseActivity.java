/*
 * Records a recurring expense against an allowance, a budget and a frequency through
 * RegularOutgoings. onCreate fills the three spinners. Choosing an allowance reloads the budget
 * spinner for it and sets a date from RunningAllowances as the lower bound of both date pickers.
 * createRegular checks the date order and the inputs, writes the record, clears part of the form
 * and sets RESULT_OK.
 */
package com.pelravia.budgetit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelravia.budgetit.Components.AmountEditText;
import com.pelravia.budgetit.Components.DateBox;
import com.pelravia.budgetit.Databases.Allowances;
import com.pelravia.budgetit.Databases.Budgets;
import com.pelravia.budgetit.Databases.Frequencies;
import com.pelravia.budgetit.Databases.RegularOutgoings;
import com.pelravia.budgetit.Databases.RunningAllowances;
import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.SpinnerAdapters.nameValueSpinner;

import java.util.ArrayList;

public class AddRegularExpenseActivity extends AppCompatActivity {

    DateBox start, end;
    CheckBox ends;
    Spinner alsp;
    Spinner bugsp;
    Spinner freqsp;
    EditText description;
    AmountEditText amount;
    nameValueSpinner aadp, badp, freqadp;
    /**
     * Created before getAllowances runs, because the allowance listener it attaches calls
     * ra.getMaxMinEndStart.
     */
    RunningAllowances ra;
    RegularOutgoings ro;
    Toaster toaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_regular_expense);

        toaster = new Toaster(this);
        start = (DateBox) findViewById(R.id.aStart);
        end = (DateBox) findViewById(R.id.aEnd);
        alsp = (Spinner) findViewById(R.id.allowanceList);
        bugsp = (Spinner) findViewById(R.id.budgetList);
        freqsp = (Spinner) findViewById(R.id.frequencyList);
        description = (EditText) findViewById(R.id.aName);
        amount = (AmountEditText) findViewById(R.id.aAmount);
        ends = (CheckBox) findViewById(R.id.isEnd);

        ra = new RunningAllowances(this);
        getAllowances();
        // -1 fills the budget list before any allowance is chosen; what that list holds is decided
        // by Budgets.getBudgetsForSpinner.
        getBudgets(-1);
        getFrequencies();

        ro = new RegularOutgoings(this);
    }

    public void getAllowances() {
        alsp = (Spinner) findViewById(R.id.allowanceList);
        Allowances a = new Allowances(this);
        aadp = new nameValueSpinner(this, R.id.allowanceList, a.getAllowancesForSpinner(), alsp);
        aadp.setPrompt("Select an Allowance", true);
        alsp.setAdapter(aadp);
        alsp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Budgets reload only for a positive row id, but the date bounds refresh on every
                // selection, including the prompt row, using aadp.getID() for the allowance.
                int id_a = aadp.getID();
                if (id > 0) getBudgets(id_a);
                refreshDates(ra.getMaxMinEndStart(id_a, true, false));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    public void getBudgets(int id_a){
        bugsp = (Spinner) findViewById(R.id.budgetList);
        Budgets b = new Budgets(this);
        // A new adapter replaces the old one on each call, so the budget choice resets whenever
        // the allowance changes.
        badp = new nameValueSpinner(this, R.id.budgetList, b.getBudgetsForSpinner(id_a), bugsp);
        badp.setPrompt("Select a Budget", false);
        bugsp.setAdapter(badp);
    }

    public void getFrequencies(){
        freqsp = (Spinner) findViewById(R.id.frequencyList);
        Frequencies frequence = new Frequencies(this);
        ArrayList<NameValueSpinner> freq =  frequence.getFrequencies();
        // The last frequency returned is dropped before display, so it cannot be chosen here; with
        // an empty list, remove(-1) throws IndexOutOfBoundsException.
        freq.remove(freq.size() - 1);
        freqadp = new nameValueSpinner(this, R.id.aFrequency, freq, freqsp);
        freqadp.setPrompt("Frequency", false);
        freqsp.setAdapter(freqadp);
    }

    public void ShowDate(View view) {
        ((DateBox) view).show(getFragmentManager());
    }

    private void refreshDates(String dates){
        // The database gives yyyy-MM-dd; setMin takes dd-MM-yyyy.
        dates = new DateHandler().getDisplayFormat(dates);
        // The same bound goes to both pickers, so neither the start nor the end can fall before
        // it.
        end.setMin(dates);
        start.setMin(dates);
    }

    public void createRegular(View v) {
        boolean isEnding = ends.isChecked();
        // The end date is checked only when the ends box is ticked; a compare result above 0 means
        // the start comes after the end.
        if (isEnding && new DateHandler().compare(start.getDate(), end.getDate()) > 0) {
            toaster.ToastIt("End date cannot be before the start date");
        } else if (alsp.getSelectedItemPosition() > 0) {
            if (description.length() > 0) {
                // This only requires some text in the field; the amount is not range-checked
                // before it is stored.
                if (amount.length() > 0) {
                    if (freqsp.getSelectedItemPosition() > 0) {
                        // An expense that does not end is stored with an empty string as its end
                        // date; freqadp.getIntValue() supplies the selected frequency's value.
                        ro.AddRegularExpense(aadp.getID(), badp.getID(), Double.parseDouble(amount.getSText()), start.getDate(), (isEnding) ? end.getDate() : "", description.getText().toString(), freqadp.getIntValue());
                        refresh();
                        toaster.ToastIt("Regular Expense recorded");
                        setResult(RESULT_OK);
                    } else {
                        toaster.ToastIt("Pick the frequency at which this payment is made");
                    }
                } else {
                    toaster.ToastIt("Please enter an amount");
                }
            } else {
                toaster.ToastIt("Description cannot be empty");
            }
        } else {
            toaster.ToastIt("Allowance required to assign the expense");
        }
    }

    /**
     * The allowance and both dates are kept, so several expenses can be entered for the same
     * allowance; budget, description, amount, frequency and the ends box are reset.
     */
    public void refresh() {
        bugsp.setSelection(0);
        description.setText("");
        amount.setText("");
        freqsp.setSelection(0);
        ends.setChecked(false);
    }

    public void close(View view) {
        finish();
    }

}
