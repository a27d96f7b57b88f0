/*
 * Feeds a list of OverallBudgets into an Android list view, one row per entry with its name,
 * amount spent and amount left, plus delete, edit, view and expense buttons. The adapter reads
 * from whichever list it currently holds. dataUpdate swaps that list and redraws. Button clicks go
 * to the OnRecListener stored by OnClickListener, and rows bound while it is null get no handlers
 * set. Delete changes only this list and then reports the position; what happens to stored data is
 * up to the listener.
 */
package com.pelravia.budgetit.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelravia.budgetit.Functions.CS;
import com.pelravia.budgetit.Listeners.OnRecListener;
import com.pelravia.budgetit.Objects.OverallBudgets;
import com.pelravia.budgetit.R;

import java.util.ArrayList;

public class BudgetListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's list sees the removals made by the delete
     * button.
     */
    private ArrayList<OverallBudgets> list;
    /**
     * Created on the first getView from the context and reused for every later row.
     */
    private LayoutInflater li;
    private Context con;
    private OnRecListener OnClick;
    CS cur;

    public BudgetListAdapter(ArrayList<OverallBudgets> data,Context c){
        list = data;
        con=c;
        cur = new CS(c);
    }
    public BudgetListAdapter(Context c){
        list = new ArrayList<>();
        con=c;
        cur = new CS(c);
    }
    /**
     * Only rows bound after this call pick up the new listener; rows already on screen keep the
     * handlers they were bound with.
     */
    public void OnClickListener(OnRecListener OnClick){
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
        // The id is the index, so ids shift down by one for every entry after a removed one.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(li==null){
            li = (LayoutInflater) con.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }
        // A new row is inflated only when the list view offers no recycled one; the text fields
        // below are set again for the current position either way.
        if(convertView == null){
            convertView = li.inflate(R.layout.list_adapter_budgets,parent,false);
        }

        OverallBudgets x = list.get(position);
        final TextView Name=(TextView) convertView.findViewById(R.id.bdgName);
        TextView Spent=(TextView) convertView.findViewById(R.id.bdgSpent);
        TextView Left=(TextView) convertView.findViewById(R.id.bdgLeft);
        ImageButton delete=(ImageButton) convertView.findViewById(R.id.delete);
        ImageButton view=(ImageButton) convertView.findViewById(R.id.view);
        ImageButton expense=(ImageButton) convertView.findViewById(R.id.expense);
        ImageButton edit=(ImageButton) convertView.findViewById(R.id.edit);




        if(OnClick != null) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is removed before the listener is called, so inside deleteClicked
                    // the same position already points at the next item, or past the end.
                    list.remove(position);
                    notifyDataSetChanged();
                    OnClick.deleteClicked(position);

                }
            });
            edit.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              OnClick.editClicked(position);
                                          }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnClick.viewClicked(position);
                }
            });
            expense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnClick.expenseClicked();
                }
            });
        }
        Name.setText(x.name);
        Spent.setText(cur.getCurText(x.spent));
        // A remainder is shown only for a positive allocation: alloc 100.0 and spent 30.0 passes
        // 70.0 to getCurText, while alloc 0.0 leaves the field blank.
        if(x.alloc > 0.0){
            Left.setText(cur.getCurText(x.alloc - x.spent));
        }else{
            Left.setText("");
        }

        return convertView;
    }
    public OverallBudgets get(int pos){
        return list.get(pos);
    }
    /**
     * Replaces the list reference instead of copying into it, then redraws.
     */
    public void dataUpdate(ArrayList<OverallBudgets> data){
        list=data;
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


}
