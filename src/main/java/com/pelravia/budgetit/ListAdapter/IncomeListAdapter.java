/*
 * Lists Income entries in the spending row layout, showing date, description and amount, and keeps
 * a running total of all amounts. The total is set by the data constructor and dataUpdate, raised
 * by addIncome and lowered by the delete button, so it matches the list only while changes go
 * through these methods. Delete first removes the record through Incoming, then adjusts the total,
 * drops the row and finally tells the optional listener. Editing is offered only when a listener
 * is set and editable is true.
 */
package com.pelravia.budgetit.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelravia.budgetit.Databases.Incoming;
import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.Listeners.OnRecListener;
import com.pelravia.budgetit.Objects.Income;
import com.pelravia.budgetit.R;

import java.util.ArrayList;

public class IncomeListAdapter extends BaseAdapter {
    private ArrayList<Income> list;
    private LayoutInflater li;
    /**
     * Storage handle used by the delete button to remove the income record.
     */
    private final Incoming alin;
    private Context con;
    private OnRecListener OnClick;
    /**
     * Sum of amount over every entry in list; read through getTotal after a change made here.
     */
    double total=0.0;
    /**
     * Fixed at construction; false hides the edit button even when a listener is registered.
     */
    boolean editable =true;
    CS cur;


    /**
     * Starts empty with a total of 0.0, so addIncome can build both up one entry at a time.
     */
    public IncomeListAdapter(Context c, boolean editable){
        list = new ArrayList<>();
        alin= new Incoming(c);
        con=c;
        this.editable = editable;
        cur = new CS(c);
    }
    public IncomeListAdapter(ArrayList<Income> data, Context c, boolean editable){
        list = data;
        // Totals the supplied entries, e.g. amounts 10.0 and 25.5 give 35.5.
        for(Income in:list){
            total+=in.amount;
        }
        alin = new Incoming(c);
        con=c;
        this.editable = editable;
        cur = new CS(c);
    }
    public void addIncome(Income add){
        // The total is raised before the redraw, so getTotal is already current when the list
        // refreshes.
        total +=add.amount;
        list.add(add);
        notifyDataSetChanged();


    }
    public void OnIncomeClickListener(OnRecListener OnClick){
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
            convertView = li.inflate(R.layout.list_adapter_spending,parent,false);
        }

        Income x = list.get(position);
        TextView trDate=(TextView) convertView.findViewById(R.id.bspDate);
        TextView Descript=(TextView) convertView.findViewById(R.id.bspDesc);
        TextView Amount=(TextView) convertView.findViewById(R.id.bspAm);
        ImageButton deleteIt=(ImageButton) convertView.findViewById(R.id.delete);
        ImageButton editIt=(ImageButton) convertView.findViewById(R.id.edit);


        // Bound on every call whether or not a listener is set, so delete works without an
        // OnRecListener.
        deleteIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage and total are updated while the entry is still at position; removing it
                // first would make both read the following entry instead.
                alin.DeleteIncome(list.get(position));
                total -=list.get(position).amount;
                list.remove(position);
                notifyDataSetChanged();

                if(OnClick!=null)OnClick.deleteClicked(position);

            }
        });
        // Editing needs both a listener and editable set to true. Otherwise the edit button is
        // hidden; a recycled row shows it again.
        if(OnClick != null && editable) {
            editIt.setVisibility(View.VISIBLE);
            editIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnClick.editClicked(position);
                }
            });
        }else{
            editIt.setVisibility(View.GONE);
        }
        trDate.setText(x.Date);
        Descript.setText(x.Description);
        Amount.setText(cur.getCurText(x.amount));
        return convertView;
    }
    /**
     * Recomputes the total from scratch for the new list rather than adjusting the old value.
     */
    public void dataUpdate(ArrayList<Income> data){
        list=data;
        total=0.0;
        for(Income in:list){
            total+=in.amount;
        }
        notifyDataSetChanged();
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    /**
     * Returns the running sum kept by the methods above, without re-adding the list.
     */
    public double getTotal(){
        return total;
    }
    public Income get(int pos){
        return list.get(pos);
    }
}
