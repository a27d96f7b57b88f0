/*
 * Runs the first-launch setup: if the "first" preference exists, it jumps straight to
 * HomeControllerActivity and finishes. Otherwise it shows a form for creating the first allowance.
 * The frequency spinner decides the form's mode: a frequency whose ivalue is 0 turns it into an
 * account form with a starting balance and no start date. After a successful save, doFirst sets
 * the flag and opens the home screen, so later launches skip this form.
 */
package com.pelravia.budgetit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class OpeningScreen extends AppCompatActivity {
    AmountEditText Allowance;
    EditText Name;
    Spinner freqSpin;
    DateBox StartDate;
    /**
     * Frequency rows in spinner order, so a spinner position indexes this list directly.
     */
    ArrayList<NameValueSpinner> frequence;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_first_allowance);
        // firstCheck starts the home activity and finishes this one, but the form below is still
        // built.
        firstCheck();
        Name = (EditText)findViewById(R.id.aName);
        Allowance = (AmountEditText)findViewById(R.id.aAmount);
        freqSpin = (Spinner)findViewById(R.id.aFrequency);
        StartDate = (DateBox)findViewById(R.id.aStartDate);
        frequence = new Frequencies(this).getFrequencies();
        nameValueSpinner freqAdp = new nameValueSpinner(this,R.id.aFrequency,frequence,freqSpin);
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

    }

    private void onFreqSelected(int pos) {
        // ivalue 0 marks an account rather than a recurring income, so the hints change and the
        // start date is disabled.
        if(frequence.get(pos).ivalue == 0){
            Name.setHint("Account Name or Number");
            Allowance.setHint("Enter Starting Balance");
            StartDate.setEnabled(false);
        }else{
            Name.setHint("Name e.g. Wage");
            Allowance.setHint("Enter your regular income e.g. \u00a31,400 a month");
            StartDate.setEnabled(true);
        }
    }

    public void ShowDate(View view) {
        ((DateBox)view).show(getFragmentManager());
    }

    public void createAllowance(View view) {
        Allowances all = new Allowances(this);
        String s;
        // A disabled date box, meaning account mode, stores an empty start date.
        if(StartDate.isEnabled()){
            s= StartDate.getDate();
        } else{s="";}
        // Amount text that is not a number stores nothing and is reported as invalid.
        try {
            // The frequency id is taken from the row at the spinner's current position.
            all.AddAllowance(getText(Name),Double.parseDouble(Allowance.getSText()),s,frequence.get(freqSpin.getSelectedItemPosition()).id);
        } catch (NumberFormatException e) {
            new Toaster(this).ToastIt("Invalid Amount");
            return;
        }
        // Reached only after a successful save, so a bad amount leaves the user on the form.
        doFirst();
    }

    public String getText(EditText get){
        return get.getText().toString();
    }
    public void doFirst(){
        SharedPreferences  defaultPref = PreferenceManager.getDefaultSharedPreferences(this);
        // firstCheck tests only whether the key exists, so the stored value itself is never read.
        defaultPref.edit().putBoolean("first", true).apply();
        Intent home = new Intent(this,HomeControllerActivity.class);
        startActivity(home);
        finish();
    }

    public void firstCheck() {
        SharedPreferences  defaultPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Checked before the form is built; once the flag exists this screen hands over to the
        // home controller.
        if(defaultPref.contains("first")){
            // start main activity
            Intent home = new Intent(this,HomeControllerActivity.class);
            startActivity(home);
            finish();
        }
    }
}
