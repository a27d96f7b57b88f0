/*
 * Shows each OverallAllowance as a card. onCreateViewHolder inflates the allowance card layout
 * into an AllowanceListItem. onBindViewHolder fills the card's texts from the entry at that
 * position and wires its four buttons to the shared OnRecListener. The list is held by reference,
 * so getItemCount always reports its current size.
 */
package com.pelravia.budgetit.RecyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.Listeners.OnRecListener;
import com.pelravia.budgetit.Objects.OverallAllowance;
import com.pelravia.budgetit.R;

import java.util.ArrayList;

public class AllowRecAdapter extends RecyclerView.Adapter<AllowanceListItem>
{
    private ArrayList<OverallAllowance> list;
    private OnRecListener Listener;
    /**
     * Used only to look up the colours for the saved amount.
     */
    private Context c;


    public AllowRecAdapter(ArrayList<OverallAllowance> Data, OnRecListener l, Context con) {
        list = Data;
        Listener = l;
        c = con;

    }

    @Override
    public AllowanceListItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_allowance_card, parent, false);
        return new AllowanceListItem(view);

    }

    @Override
    public void onBindViewHolder(AllowanceListItem holder, final int position) {
        final OverallAllowance x = list.get(position);

        CS cur = new CS(holder.Name.getContext());

        holder.Name.setText(x.Name);
        // A nonzero freqDays shows the usual amount per freqName plus a signed saved figure. Zero
        // shows only the saved figure as the balance.
        if (x.freqDays != 0)
        {
            holder.Balance.setText(String.format("Usually %s a %s", cur.getCurText(x.amount), x.freqName));
            // Visibility is set in both branches because a recycled holder may last have shown the
            // other kind of allowance.
            holder.SavedBalance.setVisibility(View.VISIBLE);
            holder.SavedBalanceL.setVisibility(View.VISIBLE);
            // Negative savings show a minus and the absolute value in red, so saved -12.5 is
            // written from 12.5. Zero or more get a plus in black.
            if (x.saved < 0)
            {
                holder.SavedBalance.setText(String.format("- %s", cur.getCurText(Math.abs(x.saved))));
                holder.SavedBalance.setTextColor(c.getResources().getColor(R.color.redRose));
            }
            else
            {
                holder.SavedBalance.setText(String.format("+ %s", cur.getCurText(x.saved)));
                holder.SavedBalance.setTextColor(c.getResources().getColor(R.color.BLACK));
            }
        }
        else
        {
            holder.Balance.setText(String.format("Balance %s", cur.getCurText(x.saved)));
            // INVISIBLE hides these views but keeps the space they take in the layout.
            holder.SavedBalance.setVisibility(View.INVISIBLE);
            holder.SavedBalanceL.setVisibility(View.INVISIBLE);
        }



        //Set Event listeners
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than the bound position, so the
                // index follows the row if items move after binding.
                Listener.createClicked(holder.getAdapterPosition());
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Listener.editClicked(holder.getAdapterPosition());
            }
        });

        holder.income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Income and expense send the fixed codes 0 and 1, so the listener gets no row
                // index from these buttons.
                Listener.viewClicked(0);
            }
        });

        holder.expense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Listener.viewClicked(1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (list.size());
    }
}
