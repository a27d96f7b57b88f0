/*
 * Adapts a list of NameValueSpinner entries, each with an id, a name and an int or double value
 * chosen by valueType, to a Spinner. The closed spinner shows the selected entry's name, or its
 * formatted value in value-only mode. Dropdown rows show name and value, either of which
 * isJustValue or isJustName can hide. An optional prompt entry sits at index 0 of the backing list
 * and shows in the dropdown only when requested. The adapter holds its Spinner, so the getters,
 * setState, dataUpdate and setItemById all work on the spinner's current selection.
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

import com.pelravia.budgetit.Objects.NameValueSpinner;
import com.pelravia.budgetit.R;

import java.util.ArrayList;

// Custom ArrayAdapter for Name Value Spinner Objects
public class nameValueSpinner extends ArrayAdapter
{
    /**
     * Applied to every closed-spinner view in getView; changed only through setState.
     */
    private boolean isEnabled = true;
    private boolean isPrompt = false;
    private boolean isValueOnly = false;
    private boolean isNameOnly = false;
    /**
     * Padding in pixels from setPad; 0 keeps the layout's own padding.
     */
    private int padValue;
    NameValueSpinner prompt;
    private boolean showPrompt;

    private ArrayList<NameValueSpinner> data;
    private Context con;
    private Spinner spinner;
    private LayoutInflater li;


    public nameValueSpinner(Context c, int resID, ArrayList<NameValueSpinner> entries, Spinner s)
    {
        super(c, resID, entries);
        // A null list becomes an empty one; otherwise data is the caller's own list, so inserting
        // the prompt changes that list too.
        data = (entries == null)? new ArrayList<NameValueSpinner>() : entries;
        this.con = c;
        spinner = s;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        if(li == null) {
            li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if(convertView == null) {
            convertView = li.inflate(R.layout.spinner_selected_entry, parent, false);
        }

        TextView selectedText = (TextView) convertView.findViewById(R.id.selected_txt);

        // Value-only mode formats the row at position by valueType, but a prompt at position 0
        // always shows the name.
        if (isValueOnly && !(isPrompt && position == 0))
        {
            // value type: 0 = int, 1 = double
            switch(data.get(position).valueType)
            {
                case 0 :
                    // Any int is shown here, including 0 and negatives, unlike the dropdown which
                    // hides values below 1.
                    selectedText.setText(data.get(position).ivalue + "");
                    break;

                case 1 :
                    // Two decimals in the default locale, e.g. 3.14159 shows as 3.14, with a comma
                    // as separator in some locales.
                    selectedText.setText(String.format("%.2f",data.get(position).dvalue));
                    break;

                // An unknown valueType sets no text, so a recycled view keeps whatever it showed
                // before.
                default :
                    break;
            }
        }
        else
        {
            selectedText.setText(data.get(position).name);
        }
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

            txtv.setText(data.get(position).name);
            txtv.setVisibility(showPrompt ?  View.VISIBLE : View.GONE);
            value.setVisibility(View.GONE);
            convertView.findViewById(R.id.breaker).setVisibility(View.GONE);
            // With showPrompt false the row is GONE but still occupies position 0, so it stays the
            // selection that setItemById and dataUpdate can fall back to.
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


            NameValueSpinner temp = data.get(position);
            if (!isValueOnly)
                txtv.setText(data.get(position).name);

            if (!isNameOnly)
            {
                // Cleared first so an unknown valueType leaves the value column blank instead of a
                // recycled row's text.
                value.setText("");
                switch (temp.valueType)
                {
                    case 0:
                        // Only positive ints are shown: ivalue 5 gives "5", while 0 or -3 gives an
                        // empty column.
                        value.setText(temp.ivalue > 0 ? String.format("%d", temp.ivalue) : "");
                        break;

                    case 1:
                        value.setText(String.format("%.2f",temp.dvalue));
                        break;

                    default:
                        break;
                }
            }

        }
        return convertView;
    }

    public void setPrompt(String Prompt, boolean showPrompt)
    {
        prompt = new NameValueSpinner(-1, Prompt, -1);
        // Each call inserts another row at index 0; only the last prompt created is kept for
        // dataUpdate to re-insert.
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

    public NameValueSpinner getItem()
    {
        // With a prompt, position 0 returns the prompt entry itself; with no selection the index
        // is -1 and the get throws.
        return data.get(spinner.getSelectedItemPosition());
    }

    public int getIntValue()
    {
        return data.get(spinner.getSelectedItemPosition()).ivalue;
    }

    public double getDoubleValue()
    {
        return data.get(spinner.getSelectedItemPosition()).dvalue;
    }

    public int getID()
    {
        return data.get(spinner.getSelectedItemPosition()).id;
    }

    public void setPad(int i)
    {
        // Converts dp to pixels and truncates, e.g. 8 dp at density 2.0 gives 16 px.
        padValue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, con.getResources().getDisplayMetrics());
    }

    public void setState(boolean enabled)
    {
        // setAdapter resets the spinner to the first entry, so the position is saved first and
        // restored only when disabling.
        int temp = spinner.getSelectedItemPosition();

        this.spinner.setEnabled(enabled);
        isEnabled = enabled;
        // Re-attaching the adapter rebuilds the views so getView applies the new isEnabled value.
        this.spinner.setAdapter(this);

        if(!enabled)
            this.spinner.setSelection(temp);
    }

    public void dataUpdate(ArrayList<NameValueSpinner> newData)
    {
        // The new list replaces data and receives the prompt at index 0, which modifies the
        // caller's list; the selection then returns to the first entry.
        data = newData;
        if(isPrompt)
            data.add(0,prompt);

            this.notifyDataSetChanged();
            this.spinner.setSelection(0);
    }

    public ArrayList<NameValueSpinner> getData()
    {
        // Returns the live backing list with any prompt at index 0, so a caller's changes to it
        // affect the adapter directly.
        return data;
    }

    public void setItemById(int id)
    {
        // Falls back to index 0 when no entry has the id, which is the prompt if one was set; with
        // duplicate ids the first match wins.
        int index = 0;
        for(int i = 0; i < data.size(); i++)
        {
            if(data.get(i).id == id)
            {
                index = i;
                break;
            }
        }
        spinner.setSelection(index);
    }
}
