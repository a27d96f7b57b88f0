/*
 * Adapts a list of CurrencySymbols to a Spinner. The closed spinner shows the selected entry's
 * symbol, and each dropdown row shows the short text beside the symbol, either of which can be
 * hidden. An optional prompt entry is inserted at index 0 of the backing list and appears in the
 * dropdown only when requested. The adapter keeps its Spinner so that getItem, getSymbol, setState
 * and dataUpdate can read or change the current selection directly, and dataUpdate re-inserts the
 * prompt only if setPrompt ran earlier.
 */
package com.pelravia.budgetit.SpinnerAdapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelravia.budgetit.Objects.CurrencySymbols;
import com.pelravia.budgetit.R;

import java.util.ArrayList;

public class currencySelectSpinner extends ArrayAdapter
{
    /**
     * Applied to every closed-spinner view in getView; changed only through setState.
     */
    private boolean isEnabled = true;
    private boolean isPrompt = false;
    private boolean isValueOnly = false;
    private boolean isNameOnly = false;
    /**
     * Padding in pixels, converted from dp by setPad; 0 leaves the layout's own padding untouched.
     */
    private int padValue;
    CurrencySymbols prompt;
    private boolean showPrompt;

    private ArrayList<CurrencySymbols> data;
    private Context con;
    private Spinner spinner;
    private LayoutInflater li;

    public currencySelectSpinner(Context c, int resID, ArrayList<CurrencySymbols> entries, Spinner s)
    {
        super(c, resID, entries);
        // A null list becomes an empty one so getCount returns 0; otherwise data is the caller's
        // own list, so inserting the prompt changes that list too.
        data = (entries == null)? new ArrayList<CurrencySymbols>() : entries;
        this.con = c;
        spinner = s;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        // The inflater is fetched on the first view request and reused by both view methods.
        if(li == null) {
            li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if(convertView == null) {
            convertView = li.inflate(R.layout.spinner_selected_entry, parent, false);
        }

        TextView selectedText = (TextView) convertView.findViewById(R.id.selected_txt);
        // The symbol is shown for every position, including a prompt at index 0.
        selectedText.setText(data.get(position).symbol);
        convertView.setEnabled(isEnabled);
        if(padValue > 0)
            selectedText.setPadding(padValue,padValue,padValue,padValue);

        return convertView ;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if(li == null) {
            li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if(convertView == null) {
            convertView = li.inflate(R.layout.spinner_dropdown_with_value, parent, false);
        }

        TextView txtv = (TextView) convertView.findViewById(R.id.opt_name);
        TextView value = (TextView) convertView.findViewById(R.id.opt_val);

        if(isPrompt && position == 0)
        {

            txtv.setText(data.get(position).shorttext);
            // With showPrompt false the whole row is GONE but still counts as position 0, so it
            // cannot be tapped in the list yet stays selectable by code.
            txtv.setVisibility(showPrompt ?  View.VISIBLE : View.GONE);
            value.setVisibility(View.GONE);
            convertView.findViewById(R.id.breaker).setVisibility(View.GONE);
            convertView.setVisibility(showPrompt ? View.VISIBLE : View.GONE);
        }
        else
        {
            // Every visibility is reset here because convertView may be a recycled prompt row that
            // was hidden.
            txtv.setVisibility(isValueOnly ? View.GONE : View.VISIBLE);
            value.setVisibility(isNameOnly ? View.GONE : View.VISIBLE);
            convertView.findViewById(R.id.breaker).setVisibility(View.VISIBLE);
            convertView.setVisibility(View.VISIBLE);
            if(padValue > 0)
            {
                txtv.setPadding(padValue,padValue,padValue,padValue);
                value.setPadding(padValue,padValue,padValue,padValue);
            }


            CurrencySymbols temp = data.get(position);
                txtv.setText(temp.shorttext);
                value.setText(temp.symbol);

        }
        return convertView;
    }

    public void setPrompt(String Prompt, boolean showPrompt)
    {
        prompt = new CurrencySymbols(Prompt, "");
        data.add(0,prompt);
        isPrompt = true;
        this.showPrompt = showPrompt;
    }

    public void isJustValue(boolean value)
    {
        this.isValueOnly = value;
    }

    public void isJustName(boolean value)
    {
        this.isNameOnly = value;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public CurrencySymbols getItem()
    {
        // getSelectedItemPosition returns -1 when nothing is selected, and then this get throws.
        return data.get(spinner.getSelectedItemPosition());
    }

    public String getSymbol()
    {
        return data.get(spinner.getSelectedItemPosition()).symbol;
    }

    public void setPad(int i)
    {
        // Converts dp to pixels and truncates, e.g. 8 dp at density 2.0 gives 16 px.
        padValue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, con.getResources().getDisplayMetrics());
    }

    public void setState(boolean enabled)
    {
        // setAdapter resets the spinner to the first entry, so the position is saved first; it is
        // restored only when disabling, and enabling leaves the first entry selected.
        int temp = spinner.getSelectedItemPosition();

        this.spinner.setEnabled(enabled);
        isEnabled = enabled;
        // Re-attaching the adapter rebuilds the views so getView applies the new isEnabled value.
        this.spinner.setAdapter(this);

        if(!enabled)
            this.spinner.setSelection(temp);
    }

    public void dataUpdate(ArrayList<CurrencySymbols> newData)
    {
        // The new list replaces data and receives the prompt at index 0, which modifies the
        // caller's list; the selection then goes back to the first entry.
        data = newData;
        if(isPrompt)
            data.add(0,prompt);

            this.notifyDataSetChanged();
            this.spinner.setSelection(0);

    }
}
