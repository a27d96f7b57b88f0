/*
 * Holds the views of one allowance card. They are looked up by id once, when the holder is built,
 * so AllowRecAdapter can set texts, visibility and listeners on each bind without searching the
 * layout again.
 */
package com.pelravia.budgetit.RecyclerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelravia.budgetit.R;

public class AllowanceListItem extends RecyclerView.ViewHolder
{
    public TextView Name;
    public TextView Balance;
    public TextView SavedBalance;
    /**
     * AllowRecAdapter shows and hides this together with SavedBalance.
     */
    public TextView SavedBalanceL;


    public ImageButton add;
    public ImageButton edit;
    public ImageButton income;
    public ImageButton expense;

    public AllowanceListItem(View v)
    {
        super(v);
        Name = (TextView) v.findViewById(R.id.alName);
        SavedBalance =  (TextView) v.findViewById(R.id.savBal);
        SavedBalanceL = (TextView) v.findViewById(R.id.saveL);
        Balance = (TextView) v.findViewById(R.id.alBal);

        add = (ImageButton) v.findViewById(R.id.addBudget);
        edit = (ImageButton) v.findViewById(R.id.edit);
        income = (ImageButton) v.findViewById(R.id.income);
        expense = (ImageButton) v.findViewById(R.id.expense);
    }
}
