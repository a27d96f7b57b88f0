/*
 * Builds the help screen as a fragment. It inflates the layout, fills the list with a fixed
 * sequence of MultiStyleList rows and hands them to MultiStyleListAdapter for display. Each row
 * has a style number and text, and some rows also carry an icon. The adapter decides how each
 * style number looks. This code only fixes the rows' content and order, and the list shows them in
 * that order.
 */
package com.pelravia.budgetit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelravia.budgetit.ListAdapter.MultiStyleListAdapter;
import com.pelravia.budgetit.Objects.MultiStyleList;

import java.util.ArrayList;

public class HelpActivity extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.activity_help, container, false);
        ListView helpList = (ListView)fragmentView.findViewById(R.id.helplist);
        ArrayList<MultiStyleList> helpInf = new ArrayList<MultiStyleList>();
        // The list opens with an empty row at style 0, followed by the "Navigation" row at the
        // same style.
        helpInf.add(new MultiStyleList(0,""));
        helpInf.add(new MultiStyleList(0,"Navigation"));
        // This row has empty text and carries only the swipe drawable.
        helpInf.add(new MultiStyleList(3,"",getDrawable(R.drawable.swipe)));
        helpInf.add(new MultiStyleList(2,"On the homepage swipe to view more enteries for the same category of information e.g. different budgets for the currently visible allowance"));
        helpInf.add(new MultiStyleList(0,"Symbold and Icons"));
        // Rows at style 1 pair an icon with a sentence describing it, and they run to the end of
        // the list.
        helpInf.add(new MultiStyleList(1,"This is the control centre of your allowances, spending periods and budgets",getDrawable(R.drawable.homeico)));
        helpInf.add(new MultiStyleList(1,"This will indicate the section of the app or the value displayed is related to budgets",getDrawable(R.drawable.budgetico)));
        helpInf.add(new MultiStyleList(1,"Allows you to create a new budget under the currently selected allowance on the home page",getDrawable(R.drawable.add_budget)));
        helpInf.add(new MultiStyleList(1,"Record your expenditure for the selected allowance optionally against a budget",getDrawable(R.drawable.add_expense)));
        helpInf.add(new MultiStyleList(1,"Record your income for the selected allowance",getDrawable(R.drawable.add_income)));
        helpInf.add(new MultiStyleList(1,"List expense based on your search settings",getDrawable(R.drawable.showexp)));
        helpInf.add(new MultiStyleList(1,"List income based on your search settings",getDrawable(R.drawable.showinc)));
        helpInf.add(new MultiStyleList(1,"Pushing this button will let you to make/save amendments to the data of the section it is in",getDrawable(R.drawable.edit)));
        helpInf.add(new MultiStyleList(1,"Get more information on the data displayed",getDrawable(R.drawable.list)));
        helpInf.add(new MultiStyleList(1,"The value displayed refers to expenditure",getDrawable(R.drawable.expenseico)));
        helpInf.add(new MultiStyleList(1,"View/Edit/Manage Regular gifts",getDrawable(R.drawable.refreshico)));
        helpInf.add(new MultiStyleList(1,"Allowance amount that has not been assigned to a budget",getDrawable(R.drawable.unbudgetedico)));
        helpInf.add(new MultiStyleList(1,"Amount saved",getDrawable(R.drawable.saved)));
        helpInf.add(new MultiStyleList(1,"View available graphs and charts",getDrawable(R.drawable.graphico)));
        helpInf.add(new MultiStyleList(1,"Comfirm the regular payment as being made",getDrawable(R.drawable.correct)));
        helpInf.add(new MultiStyleList(1,"Change the information being displayed",getDrawable(R.drawable.on)));
        // The fragment's context is passed so that the adapter can build the row views.
        MultiStyleListAdapter multi = new MultiStyleListAdapter(helpInf, getContext());
        helpList.setAdapter(multi);

        return fragmentView;
    }
    /**
     * Resolves a drawable through the fragment's resources, using the Resources.getDrawable(int)
     * form, which takes no theme.
     */
    public Drawable getDrawable(int id){
        return getResources().getDrawable(id);
    }
}
