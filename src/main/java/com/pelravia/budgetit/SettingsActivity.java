/*
 * A fragment that lets the user choose a currency from a spinner. The spinner is filled from
 * CS.getList() and preset to CS.getIndex(), and each choice is written back through
 * CS.setSelection.
 */
package com.pelravia.budgetit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.SpinnerAdapters.currencySelectSpinner;

public class SettingsActivity extends Fragment{

    currencySelectSpinner css;
    Spinner currencySelector;
    CS currency;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_settings,container,false);

                currencySelector = (Spinner)v.findViewById(R.id.currencySelect);

                currency = new CS(getContext());
                css = new currencySelectSpinner(getContext(), R.id.currencySelect,CS.getList(), this.currencySelector);
                this.currencySelector.setAdapter(css);
                // The spinner is preset before the listener is attached.
                this.currencySelector.setSelection(currency.getIndex());

                this.currencySelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The spinner position is stored as the index, so the order of
                        // CS.getList() must match the indexing used by CS.
                        currency.setSelection(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            return v;
    }
}
