package com.pelravia.budgetit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelravia.budgetit.Components.AmountEditText;
import com.pelravia.budgetit.Components.DateBox;
import com.pelravia.budgetit.Databases.Allowances;
import com.pelravia.budgetit.Databases.Budgets;
import com.pelravia.budgetit.Databases.Frequencies;
import com.pelravia.budgetit.Functions.DateHandler;
import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.Objects.OverallAllowance;
import com.pelravia.budgetit.SpinnerAdapters.nameValueSpinner;

import java.util.ArrayList;

/**
 * Adds a budget to the allowance passed in as "addTo". The budget must fit within the allowance's
 * remaining amount.
 */
public class AddBudgetActivity extends AppCompatActivity {

    OverallAllowance allowance; //The allowance the budget will be attached to
    EditText Name;
    AmountEditText Budget;
    DateBox startDate; // The date the budget starts
    String StartDate;

    ArrayList<Integer> OverbudgetedAllowances;

    nameValueSpinner freqAdp;
    Spinner Freq;// Frequency spinner
    ArrayList<NameValueSpinner> frequence;
    CheckBox isStarting;

    DateBox endDate; //Date the budget ends
    String EndDate;
    CheckBox isEnding; // If there is to be an end date

    Toaster toast;

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_add_budget_actvity);
        // Stays cancelled unless doAdd stores at least one budget.
        setResult(RESULT_CANCELED);

        toast = new Toaster(this, this);

        // Every method reads this allowance's fields, so the "addTo" extra must be present.
        allowance = (OverallAllowance) getIntent().getParcelableExtra("addTo"); //the allowance to be added to

        Frequencies freq = new Frequencies(this);

        Name = (EditText)findViewById(R.id.aName);
        Budget = (AmountEditText)findViewById(R.id.aAmount);

        endDate = (DateBox) findViewById(R.id.aEnd);
        isEnding = (CheckBox)findViewById(R.id.isEnd);

        startDate = (DateBox) findViewById(R.id.aStart);
        isStarting = (CheckBox)findViewById(R.id.isStart);

        Freq = (Spinner)findViewById(R.id.aFrequency);// Frequency spinner

        // An allowance with freqDays 0 has no repeating period. All date and frequency controls
        // are hidden, and the budget is checked straight against remain.
        if(allowance.freqDays != 0) {
            // Neither date may fall before the allowance's own start.
            endDate.setDate(allowance.Start);
            endDate.setMin(allowance.Start);

            startDate.setDate(allowance.Start);
            startDate.setMin(allowance.Start);

            this.frequence = freq.getFrequencies(allowance.freqDays);
            freqAdp = new nameValueSpinner(this, R.id.aFrequency, frequence, Freq);
            Freq.setAdapter(freqAdp);
        } else {
            endDate.setVisibility(View.GONE);
            startDate.setVisibility(View.GONE);
            isEnding.setVisibility(View.GONE);
            isStarting.setVisibility(View.GONE);
            Freq.setVisibility(View.GONE);
        }

    }

    public void ShowDate(View view){
        ((DateBox)view).show(getFragmentManager());
    }

    /**
     * Checks that the amount is a number, then the dates and the refresh rate, then whether the
     * scaled amount fits in the remaining allowance. Only then does it add the budget.
     */
    public void addBudget(View v){
        // Amount text that is not a number adds nothing and is reported as invalid.
        try {
            Double.parseDouble(Budget.getSText());
        } catch (NumberFormatException e) {
            toast.ToastIt("Invalid Amount");
            return;
        }
        if(allowance.freqDays != 0) {
            int refreshDaysAllowance = allowance.freqDays;
            int refreshDaysBudget = freqAdp.getIntValue();

            // An unchecked end box saves an empty end date. An unchecked start box falls back to
            // the allowance start, written in save format.
            EndDate = ((isEnding.isChecked()) ? endDate.getDate() : "");
            StartDate = ((isStarting.isChecked()) ? startDate.getDate() : new DateHandler().getSaveFormat(allowance.Start));

            //Checks that the budget dates are valid
            if ((new DateHandler().compare(EndDate, StartDate) <= 0) && isEnding.isChecked()) {
                toast.ToastIt("End date is before the Start date");
            }
            //Checks that the refresh rate for the budget is not longer than that for the allowance
            else if ((refreshDaysAllowance < refreshDaysBudget) && (refreshDaysAllowance >= 0 || refreshDaysBudget >= 28)) {
                toast.ToastIt("The refresh rate cannot be longer than the refresh rate of the allowance.");
            }
            //Checks that budget amounts are valid
            else {
                //Non-positive refresh days fall back to a 30 day period
                if (refreshDaysAllowance <= 0)
                    refreshDaysAllowance = 30;
                // Example: a 28-day allowance with a 7-day budget gives multiply 4, so a budget of
                // 50 reserves 200 of the allowance.
                if (refreshDaysBudget <= 0)
                    refreshDaysBudget = 30;

                //The number of budget periods within one allowance period
                float multiply = (float) refreshDaysAllowance / refreshDaysBudget;

                double budgetAmount = Double.parseDouble(Budget.getSText());
                budgetAmount = budgetAmount * multiply;

                //The budget total for the period must fit in the remaining allowance
                if (budgetAmount <= allowance.remain) {
                    doAdd(budgetAmount);
                } else {
                    toast.ToastIt("The budget amount will exceed the remaining allowance");
                }
            }
        } else {
            //The budget must fit in the remaining allowance
            if (Double.parseDouble(Budget.getSText()) <= allowance.remain) {
                doAdd(Double.parseDouble(Budget.getSText()));
            } else {
                toast.ToastIt("The budget amount will exceed the remaining allowance");
            }
        }
    }

    private void doAdd(double budgetAmount){
        Budgets bAdd = new Budgets(this);
        Allowances allowances = new Allowances(this);

        // Frequency 0 is stored for allowances with no period. Otherwise the ivalue of the chosen
        // frequency is stored.
        int freq = (allowance.freqDays == 0) ? 0 : frequence.get(Freq.getSelectedItemPosition()).ivalue;

        System.out.println(this.Budget.getSText());
        // The entered per-period amount is what gets stored. The scaled budgetAmount is only used
        // to reduce the remaining allowance.
        OverbudgetedAllowances = bAdd.AddBudget(allowance.IDnum, getString(Name), Double.parseDouble(this.Budget.getSText()), StartDate, EndDate, freq);
        // Remaining is reduced only for budgets without an end date.
        if (!isEnding.isChecked())
            allowances.updateRemaining(allowance.IDnum, allowance.remain - budgetAmount);

        setResult(RESULT_OK);

        // refresh reloads the allowance from the database, so the next budget is checked against
        // the updated remain.
        refresh();

        if(allowance.freqDays != 0) {
            // The list of overbudgeted periods is only checked for allowances that have a period.
            if (OverbudgetedAllowances.size() == 0) {
                toast.ToastIt("Budget Created");
            } else {
                toast.simpleAlertWithListener("Overbudgeting", "The budget has been created but there are some periods where your budget total exceeds your allowance.  Do you wish to review these periods now?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showOverbudgetedPeriods();
                            }
                        }
                        , true);
            }
        } else {
            toast.ToastIt("Budget Created");
        }
    }

    /**
     * Placeholder for reviewing the overbudgeted periods; currently does nothing
     */
    public void showOverbudgetedPeriods(){
    }

    public void refresh(){
        Name.setText("");
        Budget.setText("");

        // Looked up by IDnum, so the refreshed object replaces the one that came from the intent.
        allowance = new Allowances(this).getOneAllowance(allowance.IDnum);
        Name.requestFocus();
    }

    public String getString(EditText x){
        return x.getText().toString();
    }

    public void close(View view){
        finish();
    }
}
