/*
 * Renders a help-style list where each MultiStyleList entry chooses its own row layout from its
 * type field: title, icon with text, text only, or image. getView inflates a new row on every call
 * and never reuses the recycled view, so a row never keeps a layout inflated for another type. The
 * list is held by reference and swapped through dataUpdate, which redraws.
 */
package com.pelravia.budgetit.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravia.budgetit.Objects.MultiStyleList;
import com.pelravia.budgetit.R;

import java.util.ArrayList;

public class MultiStyleListAdapter extends BaseAdapter {
    private ArrayList<MultiStyleList> list;
    private LayoutInflater li;
    private Context con;
    /**
     * Keeps the caller's list by reference; no copy is made.
     */
    public MultiStyleListAdapter(ArrayList<MultiStyleList> data,Context c){
        list = data;
        con=c;
    }
    public MultiStyleListAdapter(Context c){
        list = new ArrayList<>();
        con=c;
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
        // The inflater is fetched once and kept for every later row.
        if(li==null){
            li = (LayoutInflater) con.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }

        // Every case below replaces convertView with a newly inflated layout, so any recycled view
        // passed in is discarded.
        MultiStyleList current = list.get(position);
        // 0: title, 1: icon with text, 2: text, 3: image
        switch(current.type){
            case 0:
                convertView = li.inflate(R.layout.list_adapter_help_title,parent,false);
                // An empty title hides the title view rather than showing a blank line; text must
                // not be null here, or length() throws.
                if(current.text.length()>0)((TextView) convertView.findViewById(R.id.Title)).setText(current.text);
                else convertView.findViewById(R.id.Title).setVisibility(View.GONE);
                break;
            case 1:
                // Icon and text come from the same entry, so both fields must be set for type 1.
                convertView = li.inflate(R.layout.list_adapter_help_icon_text,parent,false);
                ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(current.icon);
                ((TextView) convertView.findViewById(R.id.helpText)).setText(current.text);
                break;
            case 2:
                convertView = li.inflate(R.layout.list_adapter_help_text,parent,false);
                ((TextView) convertView.findViewById(R.id.helpText)).setText(current.text);
                break;
            case 3:
                convertView = li.inflate(R.layout.list_adapter_help_image,parent,false);
                ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(current.icon);
                break;
            // Any other type value returns convertView as it was passed in.
            default:

                break;
        }

        return convertView;
    }
    public MultiStyleList get(int pos){
        return list.get(pos);
    }
    /**
     * Replaces the list reference and redraws; later type values decide the layouts.
     */
    public void dataUpdate(ArrayList<MultiStyleList> data){
        list=data;
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


}
