/*
 * Holds the views of one running allowance card. They are looked up by id once, when the holder is
 * built, so rAllowRecAdapter can reuse them on every bind.
 */
package com.pelravia.budgetit.RecyclerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravia.budgetit.R;

public class rAllowanceListItem extends RecyclerView.ViewHolder
{
    public TextView dateR;
    public TextView freq;
    public TextView Saved;

    public TextView Allocation;
    public TextView Remaining;
    public TextView Spending;

    /**
     * Plain Views used as bar segments. rAllowRecAdapter sizes them by changing their LinearLayout
     * weight.
     */
    public View bugbar;
    public View rembar;
    public View spendbar;

    /**
     * The adapter hides edit on rows without a start date.
     */
    public ImageButton edit;
    public ImageButton income;

    /**
     * Icons shown and hidden together with the spent, allocation and remaining texts, matching
     * that order of fields.
     */
    public ImageView eico;
    public ImageView bico;
    public ImageView unbico;

    public rAllowanceListItem(View v)
    {
        super(v);
        dateR = (TextView) v.findViewById(R.id.dateRange);
        Saved = (TextView) v.findViewById(R.id.Saving);
        freq = (TextView) v.findViewById(R.id.freqName);

        Allocation = (TextView) v.findViewById(R.id.alAlloc);
        Remaining = (TextView) v.findViewById(R.id.alRemain);
        Spending = (TextView) v.findViewById(R.id.alSpent);

        bugbar = v.findViewById(R.id.allocBar);
        rembar = v.findViewById(R.id.remaBar);
        spendbar = v.findViewById(R.id.spentBar);

        edit = (ImageButton) v.findViewById(R.id.edit);
        income = (ImageButton) v.findViewById(R.id.income);

        eico = (ImageView) v.findViewById(R.id.eico);
        bico= (ImageView) v.findViewById(R.id.bico);
        unbico = (ImageView) v.findViewById(R.id.unbico);


    }
}
