/*
 * Holds the dial and four buttons of one budget card, found by id once when the holder is built.
 * The fields are package-private, so BudgetRecAdapter in the same package reads them directly.
 */
package com.pelravia.budgetit.RecyclerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.pelravia.begdatadisplay.Component.Dial;
import com.pelravia.budgetit.R;

public class BudgetListItem extends RecyclerView.ViewHolder
{
    Dial dial;
    ImageButton edit;
    ImageButton delete;
    ImageButton view;
    ImageButton expense;

    public BudgetListItem(View v)
    {
        super(v);
        dial = (Dial) v.findViewById(R.id.dial);
        edit = (ImageButton) v.findViewById(R.id.edit);
        delete = (ImageButton) v.findViewById(R.id.delete);
        view = (ImageButton) v.findViewById(R.id.view);
        expense = (ImageButton) v.findViewById(R.id.expense);
    }

}
