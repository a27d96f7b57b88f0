/*
 * Shows each OverallBudgets entry as a card built around a Dial. onBindViewHolder sets the dial's
 * title, colours, percentages and texts, then calls refresh. An entry with idNum 0 gets a fixed
 * layout with only its view button. All other entries also show edit, delete and expense buttons
 * wired to the shared OnRecListener. onViewAttachedToWindow refreshes a dial again whenever its
 * animateCheck returns true.
 */
package com.pelravia.budgetit.RecyclerAdapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.Listeners.OnRecListener;
import com.pelravia.budgetit.Objects.OverallBudgets;
import com.pelravia.budgetit.R;

import java.util.ArrayList;

public class BudgetRecAdapter extends RecyclerView.Adapter<BudgetListItem>
{

    private ArrayList<OverallBudgets> list;
    private OnRecListener Listener;
    /**
     * Period name written after the amount in each dial title.
     */
    String frequency;


    public BudgetRecAdapter(ArrayList<OverallBudgets> Data, OnRecListener recListener, String freq)
    {
        list = Data;
        Listener = recListener;
        frequency = freq;
    }

    @Override
    public BudgetListItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_budget_card, parent, false);
        return new BudgetListItem(view);

    }

    @Override
    public void onBindViewHolder(final BudgetListItem holder, final int position) {
        final OverallBudgets x = list.get(position);
        // Amount left in the budget. It is negative once spending passes the allocation, so alloc
        // 40 and spent 55 give -15.
        double rB = x.alloc - x.spent;

        // With a nonzero alloc the title carries the amount to two decimals: name Food, alloc 50
        // and frequency month give "Food 50.00 a month". A zero alloc shows the name alone.
        if (x.alloc != 0)
        {
            holder.dial.setTitle(String.format("%s %.2f a %s", x.name, x.alloc, frequency));
        }
        else
        {
            holder.dial.setTitle(x.name);
        }

        holder.dial.setUp(10,15);
        holder.dial.setColors( Color.rgb(0,128,0),Color.rgb(204,0,0),Color.rgb(0,89,179));
        CS cur = new CS(holder.dial.getContext());

        //Check if category is Expenditure
        switch(x.idNum)
        {
            // An idNum 0 entry hides every button but view and fills only the spent text, so it
            // cannot be edited or deleted from its card.
            case 0:
                holder.dial.setPercents(0, 100, 100);
                holder.edit.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
                holder.expense.setVisibility(View.GONE);
                holder.dial.setText ("",String.format("Exp. \n%s", cur.getCurText(x.spent)));
                // The position is read at click time so it follows the row if items shift after
                // binding.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Listener.viewClicked(holder.getAdapterPosition());
                    }
                });
                break;
            default:
                // These buttons are reset to VISIBLE because a recycled holder may last have shown
                // an idNum 0 entry, which hid them.
                holder.edit.setVisibility(View.VISIBLE);
                holder.delete.setVisibility(View.VISIBLE);
                holder.expense.setVisibility(View.VISIBLE);
                // Left and spent as percentages of alloc, e.g. alloc 100 and spent 30 give 70 and
                // 30. A zero alloc has no percentages, as the title leaves its amount out.
                if (x.alloc != 0)
                {
                    holder.dial.setPercents((float)(rB/x.alloc*100), (float)(x.spent/x.alloc*100), 100);
                }
                else
                {
                    holder.dial.setPercents(0, 0, 100);
                }
                holder.dial.setText (String.format("Budget Left\n%s", cur.getCurText(rB)),
                        String.format("Exp. \n%s", cur.getCurText(x.spent)));

                //Set Event listeners
                holder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Listener.editClicked(holder.getAdapterPosition());

                    }
                });
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Listener.deleteClicked(holder.getAdapterPosition());
                    }
                });
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Listener.viewClicked(holder.getAdapterPosition());
                    }
                });
                holder.expense.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // expenseClicked takes no index, so the listener gets no row from this
                        // button.
                        Listener.expenseClicked();
                    }
                });
                break;
        }
        // Called after all the settings above, so the dial is drawn with them.
        holder.dial.refresh();
    }

    @Override
    public int getItemCount ()
    {
        return (list.size());
    }

    @Override
    public void onViewAttachedToWindow(BudgetListItem holder)
    {
        super.onViewAttachedToWindow(holder);
        if (holder.dial.animateCheck())
        {
            holder.dial.refresh();
        }
    }

}
