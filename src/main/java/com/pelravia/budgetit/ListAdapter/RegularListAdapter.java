/*
 * Lists RegularSpending items in one of two modes chosen by setProcessing: a normal mode for
 * stored regular outgoings with delete and edit, and a processing mode for pending payments the
 * user can adjust and confirm. Deletes go to RegularOutgoings in normal mode and to
 * PendingRegularOutgoings in processing mode, after which the row is dropped and the optional
 * OnRecListener told. Confirming a pending row looks up its regular item, finds the running budget
 * for the chosen date, passes the expense to Outgoing.AddSpend and removes the pending entry.
 * setFragmentManager must be called before a date box is tapped; without setToaster, messages are
 * simply skipped.
 */
package com.pelravia.budgetit.ListAdapter;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelravia.budgetit.Components.AmountEditText;
import com.pelravia.budgetit.Components.DateBox;
import com.pelravia.budgetit.Databases.Outgoing;
import com.pelravia.budgetit.Databases.PendingRegularOutgoings;
import com.pelravia.budgetit.Databases.RegularOutgoings;
import com.pelravia.budgetit.Databases.RunningBudgets;
import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.Listeners.OnRecListener;
import com.pelravia.budgetit.Objects.RegularSpending;
import com.pelravia.budgetit.Objects.RunningBudget;
import com.pelravia.budgetit.R;
import com.pelravia.budgetit.Toaster;

import java.util.ArrayList;
import java.util.Locale;

public class RegularListAdapter extends BaseAdapter {
    private ArrayList<RegularSpending> list;
    private LayoutInflater li;
    /**
     * Regular outgoing store, used for normal-mode deletes and for looking up the item behind a
     * pending row.
     */
    private final RegularOutgoings rosp;
    /**
     * Pending payment store; confirmed and deleted pending rows are removed through it by IDnum.
     */
    private final PendingRegularOutgoings prosp;
    private final Outgoing sp;
    private Context con;
    private OnRecListener OnClick;
    FragmentManager fm;
    CS cur;
    /**
     * Chooses the row layout and buttons for every row, and is false until setProcessing is
     * called.
     */
    boolean processing = false;
    Toaster toast;



    public RegularListAdapter(Context c){
        list = new ArrayList<>();
        rosp= new RegularOutgoings(c);
        prosp = new PendingRegularOutgoings(c);
        sp = new Outgoing(c);
        con = c;
        cur = new CS(c);
    }
    public RegularListAdapter(ArrayList<RegularSpending> data, Context c){
        list = data;
        rosp= new RegularOutgoings(c);
        prosp = new PendingRegularOutgoings(c);
        sp = new Outgoing(c);
        con=c;
        cur = new CS(c);
    }
    public void setToaster(Toaster t){
        toast = t;
    }
    /**
     * Does not redraw by itself, so call notifyDataSetChanged or dataUpdate afterwards for rows
     * already shown to switch mode.
     */
    public void setProcessing(boolean processing){
        this.processing=processing;
    }
    public void OnRegularClickListener(OnRecListener OnClick){
        this.OnClick = OnClick;
    }
    public void setFragmentManager(FragmentManager frg){
        fm=frg;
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
        // The row layout depends on the processing mode, so a fresh view is always inflated
        View rowView;
        if(!processing) {
            rowView = li.inflate(R.layout.list_adapter_regulargifts, parent, false);
        }else{
            rowView = li.inflate(R.layout.list_adapter_pendinggifts, parent, false);
        }
        RegularSpending x = list.get(position);
        if(!processing) {
            TextView stDate = (TextView) rowView.findViewById(R.id.regStartedDate);
            TextView eDate = (TextView) rowView.findViewById(R.id.regEndDate);
            TextView lDate = (TextView) rowView.findViewById(R.id.regLastDate);
            TextView Descript = (TextView) rowView.findViewById(R.id.regDesc);
            TextView Amount = (TextView) rowView.findViewById(R.id.regAm);
            ImageButton deleteIt = (ImageButton) rowView.findViewById(R.id.delete);
            ImageButton editIt = (ImageButton) rowView.findViewById(R.id.edit);
            deleteIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The stored item is deleted by IDnum while it is still in the list, since
                    // list.get(position) is needed to find that id.
                    rosp.deleteRegular(list.get(position).IDnum);
                    list.remove(position);
                    notifyDataSetChanged();

                    if(OnClick!=null)OnClick.deleteClicked(position);

                }
            });
            // Without a listener the edit button is hidden; rows are newly inflated each time, so
            // visibility never carries over.
            if(OnClick != null) {
                editIt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        OnClick.editClicked(position);
                    }
                });
            }else{
                editIt.setVisibility(View.GONE);
            }

            stDate.setText(x.sDate);
            // A null end date shows "Ongoing" instead of a date.
            eDate.setText(x.eDate!=null?x.eDate:"Ongoing");
            lDate.setText(x.lDate);
            Descript.setText(x.Description);
            // Reads as the currency text, " a ", then the frequency: text T and frequency F give
            // "T a F".
            Amount.setText(String.format("%s a %s", cur.getCurText(x.amount), x.frequency));
        }else{
            TextView Descript = (TextView) rowView.findViewById(R.id.regDesc);
            final DateBox date = (DateBox) rowView.findViewById(R.id.regPayDate);
            final AmountEditText Amount = (AmountEditText) rowView.findViewById(R.id.regAm);
            ImageButton deleteIt = (ImageButton) rowView.findViewById(R.id.delete);
            ImageButton confirmIt = (ImageButton) rowView.findViewById(R.id.confirm);
            Descript.setText(x.Description);
            // A fixed UK locale always writes a dot and two decimals, e.g. 12.5 becomes "12.50",
            // so Double.parseDouble on confirm can read the value back whatever the device locale.
            Amount.setText(String.format(Locale.UK, "%.2f",x.amount));
            // The pending row's sDate prefills the pay date, which the user may change before
            // confirming.
            date.setDate(x.sDate);
            // Calls DateBox.show with the manager from setFragmentManager, so that must be set
            // before any row is tapped.
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DateBox) v).show(fm);
                }
            });
            deleteIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pending entry is deleted; the regular item it refers to through
                    // regularID is left in place.
                    prosp.deleteRegular(list.get(position).IDnum);
                    list.remove(position);
                    notifyDataSetChanged();
                    if(OnClick!=null)OnClick.deleteClicked(position);
                }
            });
            confirmIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pending row refers to its regular item through regularID, which supplies
                    // the budget ids and description. The running budget used is the one that
                    // holds the chosen date. With no budget, or none running on that date, the
                    // expense is recorded unassigned, as AddExpenditureActivity does.
                    RegularSpending reg = rosp.getOneRegular(list.get(position).regularID);
                    RunningBudgets rbdg = new RunningBudgets(con);
                    RunningBudget rb = rbdg.getRunningBudget(reg.bugID,date.getDate());
                    // With no running budget both ids passed below are 0; otherwise they are
                    // reg.bugID and rb.idNum.
                    int rbId = (rb != null) ? rb.idNum : 0;
                    // The amount and date come from the row as the user may have edited them, not
                    // from the regular item. Text that is not a number is reported as an invalid
                    // amount, and nothing is recorded or removed.
                    double amount;
                    try {
                        amount = Double.parseDouble(Amount.getSText());
                    } catch (NumberFormatException e) {
                        if(toast!=null)toast.ToastIt("Invalid Amount");
                        return;
                    }
                    sp.AddSpend(reg.oallID,(rb != null) ? reg.bugID : 0,rbId,-1,reg.Description,
                            amount,date.getDate());
                    // The pending record is deleted by the id of the row at position, which is
                    // still the confirmed row because nothing was removed yet.
                    prosp.deleteRegular(list.get(position).IDnum);
                    list.remove(position);
                    if(toast!=null)toast.ToastIt("Confirmed Expense");
                    // Unlike delete, confirm does not call the OnRecListener; only the toast
                    // reports it.
                    notifyDataSetChanged();
                }
            });
        }

        return rowView;
    }
    public RegularSpending get(int pos){
        return list.get(pos);
    }
    /**
     * Replaces the list reference and redraws; the current processing flag decides which layout
     * every row gets.
     */
    public void dataUpdate(ArrayList<RegularSpending> data){
        list=data;
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
