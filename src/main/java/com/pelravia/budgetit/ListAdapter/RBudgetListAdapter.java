/*
 * Shows RunningBudget periods, one row each with the period's dates, its allocation, its spending
 * and the remainder alloc minus spent. The period word from the constructor is used to number the
 * rows when more than one period is listed. The breakdown and edit buttons pass the row position
 * to the RunningBudgetClickListener given through OnBreakDownClickListener. They are bound on
 * every getView and call that listener without a null check, so it must be registered before a
 * button is pressed.
 */
package com.pelravia.budgetit.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.Listeners.RunningBudgetClickListener;
import com.pelravia.budgetit.Objects.RunningBudget;
import com.pelravia.budgetit.R;

import java.util.ArrayList;

public class RBudgetListAdapter extends BaseAdapter {
    private ArrayList<RunningBudget> list;
    private LayoutInflater li;
    private Context con;
    private RunningBudgetClickListener OnClick;
    /**
     * Label word for numbered rows: with period "P", the second of three rows reads "P 2", then
     * its dates in brackets on a new line.
     */
    String period;
    CS cur;
    /**
     * Unlike the other adapters there is no empty constructor and no dataUpdate, so the list is
     * the caller's and only changes through that reference.
     */
    public RBudgetListAdapter(ArrayList<RunningBudget> data,Context c, String period){
        list = data;
        con=c;
        this.period=period;
        cur = new CS(c);
    }
    public void OnBreakDownClickListener(RunningBudgetClickListener OnClick){
        this.OnClick = OnClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(li==null){
            li = (LayoutInflater) con.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }
        if(convertView == null){
            convertView = li.inflate(R.layout.list_adapter_budget_periods,parent,false);
        }

        RunningBudget x = list.get(position);
        TextView Start=(TextView) convertView.findViewById(R.id.bStart);
        TextView Budget=(TextView) convertView.findViewById(R.id.bBudgetAm);
        TextView Spent=(TextView) convertView.findViewById(R.id.bSpentAm);
        TextView Remaining=(TextView) convertView.findViewById(R.id.bRemainingAm);
        ImageButton breakdown=(ImageButton) convertView.findViewById(R.id.breakdown);
        ImageButton edit=(ImageButton) convertView.findViewById(R.id.edit);
        // A lone period gets no number, so with one entry the title is just "start - end".
        if (list.size()>1) {
            // position is zero-based, so one is added to number rows from 1.
            Start.setText(String.format("%s %d \n(%s - %s)", period, (position+1), x.start, x.end));
        }else{
            Start.setText(String.format("%s - %s", x.start, x.end));
        }
        Budget.setText(cur.getCurText( x.alloc));
        Spent.setText(cur.getCurText(x.spent));
        // Remaining can go negative, e.g. alloc 50.0 and spent 65.0 passes -15.0 to getCurText.
        Remaining.setText(cur.getCurText(x.alloc-x.spent));
        breakdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed, so the listener must look the period up in the same
                // list the adapter was built with.
                OnClick.getBreakdown(position);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClick.editClicked(position);
            }
        });
        return convertView;
    }



    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


}
