/*
 * Shows each RunningAllowance as a card with a three-part bar. onBindViewHolder picks a dated
 * period layout or a bank account layout, and shows only the allocation, unallocated and spent
 * figures that are above zero. It also sets the signed saved text and sizes the bars by layout
 * weight through setWeight. The edit and income buttons report the row to the shared
 * OnRecListener.
 */
package com.pelravia.budgetit.RecyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.Listeners.OnRecListener;
import com.pelravia.budgetit.Objects.RunningAllowance;
import com.pelravia.budgetit.R;

import java.util.ArrayList;

public class rAllowRecAdapter extends RecyclerView.Adapter<rAllowanceListItem> {

    private ArrayList<RunningAllowance> list;
    private OnRecListener Listener;
    private String freqName;
    /**
     * Used only to fetch the colours for the saved text.
     */
    Context c;


    public rAllowRecAdapter(ArrayList<RunningAllowance> Data, String freq,OnRecListener l, Context con) {
        list = Data;
        freqName = freq;
        Listener = l;
        c = con;
    }

    @Override
    public rAllowanceListItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_rallowance_card, parent, false);
        return new rAllowanceListItem(view);
    }

    @Override
    public void onBindViewHolder(rAllowanceListItem holder, final int position) {
        final RunningAllowance x = list.get(position);
        CS cur = new CS(holder.freq.getContext());
        // A null Start marks a row without a period. It is shown by name as a bank account, with
        // edit hidden.
        if (x.Start != null)
        {
            // Dated rows count down from the top: with 4 items, position 0 is numbered 4 and
            // position 3 is numbered 1.
            holder.freq.setText(String.format("%s %d", freqName, list.size()-position));
            holder.dateR.setText(String.format("%s to %s", x.Start, x.End));
            holder.edit.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.freq.setText(String.format("%s", x.Name));
            holder.dateR.setText("Bank Account");
            holder.edit.setVisibility(View.INVISIBLE);
        }
        // Each figure and its icon show only when the value is above zero. GONE removes them from
        // the layout, and each branch sets both states so a recycled holder carries nothing over.
        if (x.budget > 0) {
            holder.Allocation.setText(cur.getCurText(x.budget));
            holder.Allocation.setVisibility(View.VISIBLE);
            holder.bico.setVisibility(View.VISIBLE);
        }
        else {
            holder.Allocation.setVisibility(View.GONE);
            holder.bico.setVisibility(View.GONE);
        }
        // The unallocated part is amount less budget, so amount 200 and budget 150 show 50.
        if (x.amount - x.budget > 0) {
            holder.Remaining.setText(cur.getCurText(x.amount - x.budget));
            holder.Remaining.setVisibility(View.VISIBLE);
            holder.unbico.setVisibility(View.VISIBLE);
        }
        else{
            holder.Remaining.setVisibility(View.GONE);
            holder.unbico.setVisibility(View.GONE);
        }
        if (x.spent > 0) {
            holder.Spending.setText(cur.getCurText(x.spent));
            holder.Spending.setVisibility(View.VISIBLE);
            holder.eico.setVisibility(View.VISIBLE);
        }
        else{
            holder.Spending.setVisibility(View.GONE);
            holder.eico.setVisibility(View.GONE);
        }


        //Set Event listeners

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Listener.editClicked(holder.getAdapterPosition());
            }
        });

        holder.income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Listener.incomeClicked(holder.getAdapterPosition());
            }
        });

        // Negatives show a minus and the absolute value in red. Zero or more get a plus in black.
        if (x.saved < 0)
        {
            holder.Saved.setText(String.format("- %s", cur.getCurText(Math.abs(x.saved))));
            holder.Saved.setTextColor(c.getResources().getColor(R.color.redRose));
        }
        else
        {
            holder.Saved.setText(String.format("+ %s", cur.getCurText(x.saved)));
            holder.Saved.setTextColor(c.getResources().getColor(R.color.BLACK));
        }

        //Graph Allocation Remaining Spent
        // A zero amount has no shares to take, so spent and budget get none of the bar.
        float spentPer = (x.amount != 0) ? (float) (x.spent / x.amount) : 0;
        // The budget share leaves out spending, so the three weights add to 1. Amount 200, budget
        // 150 and spent 50 give spent 0.25, budget 0.5 and remainder 0.25.
        float bugPer = ((x.amount != 0) ? (float) (x.budget / x.amount) : 0) -spentPer;
        float remPer = 1 - (bugPer+ spentPer);

        setWeight(holder.bugbar, bugPer);
        setWeight(holder.spendbar, spentPer);
        setWeight(holder.rembar, remPer);
    }

    /**
     * Casts the view's params to LinearLayout.LayoutParams, so each bar must sit directly in a
     * LinearLayout. Setting the params back makes the new weight take effect.
     */
    private void setWeight(View v,float weight)
    {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v.getLayoutParams();
        param.weight = weight;
        v.setLayoutParams(param);
    }

    @Override
    public int getItemCount ()
    {
        return (list.size());
    }

}
