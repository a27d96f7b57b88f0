/*
 * Collects a name, an amount, a frequency and an optional start date, then stores them as an
 * allowance through Allowances. onCreate loads the frequencies into the spinner and sets a
 * cancelled result. Each frequency selection changes the field hints and turns the start date on
 * or off. createAllowance saves the entry, marks the result OK and clears the text fields so
 * another allowance can be entered.
 */
package com.pelravia.budgetit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelravia.budgetit.Components.AmountEditText;
import com.pelravia.budgetit.Components.DateBox;
import com.pelravia.budgetit.Databases.Allowances;
import com.pelravia.budgetit.Databases.Frequencies;
import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.SpinnerAdapters.nameValueSpinner;

import java.util.ArrayList;

public class AddAllowanceActivity extends AppCompatActivity {

    EditText Name;
    AmountEditText Allowance;
    Spinner freqSpin;
    ArrayList<NameValueSpinner> frequence;
    DateBox StartDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_allowance);

        Name = ((EditText)findViewById(R.id.aName));
        Allowance = ((AmountEditText)findViewById(R.id.aAmount));
        freqSpin = ((Spinner)findViewById(R.id.aFrequency));
        StartDate = (DateBox) findViewById(R.id.aStartDate);

        Frequencies freq = new Frequencies(this);
        // frequence is the same list the adapter shows, so a spinner position indexes it directly
        // in both onFreqSelected and createAllowance.
        frequence = freq.getFrequencies();

        nameValueSpinner freqAdp = new nameValueSpinner(this, R.id.aFrequency, frequence, freqSpin);
        freqSpin.setAdapter(freqAdp);

        freqSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                onFreqSelected(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The result stays cancelled unless an allowance is saved; createAllowance switches it to
        // OK after a successful add.
        setResult(RESULT_CANCELED);
    }

    /**
     * This method handles the selection of the frequency pattern. It sets the hints for the name of the allowance
     * as well as the amount field, and enables the start date, all depending on the selected frequency pattern
     *
     * @param x The position of the selected frequency
     */
    private void onFreqSelected(int x){
        // A frequency whose ivalue is 0 gets account-balance hints and a disabled start date,
        // which createAllowance then stores as an empty string.
        if(frequence.get(x).ivalue == 0){
            Name.setHint("Account Name or Number");
            Allowance.setHint("Enter Starting Balance");
            StartDate.setEnabled(false);
        } else {
            Name.setHint("Name e.g. Wage");
            Allowance.setHint("Enter your regular income e.g. £1,400 a month");
            StartDate.setEnabled(true);
        }
    }


    /**
     * The clicked view must be a DateBox, or the cast throws; its show method is given the
     * activity's fragment manager.
     */
    public void ShowDate(View view){
        ((DateBox)view).show(getFragmentManager());
    }


    public void createAllowance(View view){
        Allowances all = new Allowances(this);
        // Reading isEnabled here ties the stored start date to the frequency chosen in
        // onFreqSelected.
        String startDateValue = (StartDate.isEnabled()) ? StartDate.getDate() : "";
        // The amount text must parse as a double; otherwise nothing is stored and the amount is
        // reported as invalid.
        try {
            all.AddAllowance(getText(Name), Double.parseDouble(Allowance.getSText()),
                    startDateValue,
                    frequence.get(freqSpin.getSelectedItemPosition()).id);
        } catch (NumberFormatException e) {
            new Toaster(this).ToastIt("Invalid Amount");
            return;
        }

        setResult(RESULT_OK);

        new Toaster(this).ToastIt("Allowance Added");
        // Only the name and amount are cleared, so the frequency and start date carry over to the
        // next entry.
        refresh();
    }

    public String getText(EditText get){
        return get.getText().toString();
    }

    public void refresh(){
        Name.setText("");
        Allowance.setText("");
    }

    public void close(View view){
        finish();
    }
}
