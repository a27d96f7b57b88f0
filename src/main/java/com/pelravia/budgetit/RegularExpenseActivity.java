/*
 * A fragment that shows regular payments in one of two modes, picked by a switch. Unchecked, it
 * lists every regular payment that is set up. Checked, it lists the payments that are due,
 * filtered by a spinner of regular payments that appears only in this mode. Both modes share one
 * RegularListAdapter, which is re-attached with its processing flag toggled and its data reloaded.
 * The first load runs in whichever comes second of onCreateView and setUserVisibleHint(true), so
 * the data loads whether the view is built before or after the tab becomes visible.
 */
package com.pelravia.budgetit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelravia.begdatadisplay.Component.switchOption;
import com.pelravia.budgetit.Databases.PendingRegularOutgoings;
import com.pelravia.budgetit.Databases.RegularOutgoings;
import com.pelravia.budgetit.ListAdapter.RegularListAdapter;
import com.pelravia.budgetit.SpinnerAdapters.nameValueSpinner;

public class RegularExpenseActivity extends Fragment {
    ListView regularList;
    switchOption type;
    /**
     * The last value passed to setUserVisibleHint, which onCreateView reads to load at once if the
     * fragment was already visible.
     */
    boolean isViewVisible;
    boolean fragmentLoaded = false;

    /**
     * Set only by setUserVisibleHint after its one refresh, so later visibility changes do not
     * reload the list.
     */
    boolean fragmentAlreadyLoaded = false;

    RegularOutgoings ro;
    PendingRegularOutgoings pro;
    RegularListAdapter regadp;
    nameValueSpinner regspadp;
    Spinner regularChoice;

    Toaster toaster;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.activity_regular_expense,container,false);

            toaster = new Toaster(getContext());

            regularList = (ListView)v.findViewById(R.id.RegularGifts);
            type = (switchOption)v.findViewById(R.id.decision);
            regularChoice = (Spinner)v.findViewById(R.id.regularChoice);

            ro = new RegularOutgoings(getContext());
            pro = new PendingRegularOutgoings(getContext());
            regadp = new RegularListAdapter(getContext());
            regadp.setToaster(toaster);
            // Created with a null list; its entries are filled by refreshRegularChoice when the
            // switch is turned on.
            regspadp = new nameValueSpinner(getContext(),R.id.regularChoice,null,regularChoice);
            regspadp.setPrompt("Show All Due Regular Payments",true);
            regularChoice.setAdapter(regspadp);

            regularChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The due list is filtered by the ID the spinner adapter reports for the new
                    // selection.
                    refreshPendingRegulars(regspadp.getID());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Hidden until refreshPendingRegulars shows it; refreshRegularOutgoings hides it
            // again.
            regularChoice.setVisibility(View.GONE);

            type.setOptionText("Regular Payment Details","Pending Regular Payments");

        type.setOnCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    refreshRegularOutgoings();
                } else {
                    // Turning the switch on loads the due list with -1 rather than the spinner's
                    // ID, then reloads the spinner entries.
                    refreshPendingRegulars(-1);
                    refreshRegularChoice();
                }
            }
        });

            this.type.setTextColor(getResources().getColor(R.color.skyBlue));

        v.findViewById(R.id.addRegular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent regadd = new Intent(getContext(), AddRegularExpenseActivity.class);
                // Started through the host activity, so the result with code 201 goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(regadd, 201);

            }
        });

            fragmentLoaded = true;

            // Covers setUserVisibleHint(true) arriving before the view existed; that call skipped
            // refreshing because fragmentLoaded was still false.
            if(isViewVisible){
                refresh();
            }

            return v;
    }


    /**
     * Reloads whichever mode the switch is in now.
     */
    public void refresh(){
        if(this.type.isChecked()){
            // Reloads the due list with the spinner's filter, since putting the same position back
            // fires no selection.
            int selected = this.regularChoice.getSelectedItemPosition();
            refreshPendingRegulars(regspadp.getID());
            this.regularChoice.setSelection(selected);
        } else {
            refreshRegularOutgoings();
        }
    }

    /**
     * Detail mode: hides the filter, turns the adapter's processing flag off and loads every
     * regular expense, with a toast when none exist.
     */
    public void refreshRegularOutgoings(){
        this.regularChoice.setVisibility(View.GONE);
        this.regularList.setAdapter(regadp);
        this.regadp.setProcessing(false);
        this.regadp.dataUpdate(ro.getRegularExpenses());

        if(regadp.getCount() == 0){
            toaster.ToastIt("You have no regular payments set up");
        }
    }

    /**
     * Due mode: id is passed straight to the due-payments query, and the adapter gets the
     * activity's fragment manager before its data is replaced.
     */
    public void refreshPendingRegulars(int id){
        this.regularChoice.setVisibility(View.VISIBLE);
        this.regadp.setProcessing(true);
        this.regadp.setFragmentManager(getActivity().getFragmentManager());
        this.regularList.setAdapter(regadp);
        this.regadp.dataUpdate(this.pro.getRegularExpenses(id));

        if(regadp.getCount() == 0){
            toaster.ToastIt("There are no payments due");
        }
    }

    public void refreshRegularChoice(){ this.regspadp.dataUpdate(this.ro.getRegularExpensesForSpinner()); }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isViewVisible = isVisibleToUser;

        // fragmentLoaded keeps this from touching views before onCreateView has found them; after
        // one refresh, fragmentAlreadyLoaded blocks any more.
        if(isVisibleToUser && fragmentLoaded && !fragmentAlreadyLoaded){
            refresh();

            fragmentAlreadyLoaded = true;
        }
    }
}
