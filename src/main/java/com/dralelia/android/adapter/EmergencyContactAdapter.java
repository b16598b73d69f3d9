/*
 * Binds EmergencyContact rows into a layout the caller chooses, writing each contact's name and
 * setting a divider and a radio button on each row. The constructor also reads an int under key
 * "pre" from the private "autoshare" preferences, and uses 0 when the key is absent. setSelectable
 * decides whether rows show their radio button the next time they are bound.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.EmergencyContact;

import java.util.List;

public class EmergencyContactAdapter extends ArrayAdapter<EmergencyContact>{
    private List<EmergencyContact> contacts;
    private int itemLayout;
    private SharedPreferences prefs;
    private int preSelected;
    private boolean selectable;
    private ListView listView;

    public EmergencyContactAdapter(Context context , List<EmergencyContact> contacts , int res , ListView listView){
        super(context , res , contacts);
        // res goes to ArrayAdapter and is also kept here, so getView can inflate the same layout
        // itself.
        this.itemLayout = res;
        this.contacts = contacts;
        this.listView= listView;
        prefs = context.getSharedPreferences("autoshare" , Context.MODE_PRIVATE);
        preSelected = prefs.getInt("pre" , 0);

    }

    public void setSelectable(boolean state){
        this.selectable = state;
    }

    @NonNull
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // convertView is non-null when the list recycles a row. Inflating with the parent but with
        // attachToRoot false lets the layout's params resolve against the list without adding the
        // row to it.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(itemLayout , parent ,false);
        }
        TextView nameView = (TextView)convertView.findViewById(R.id.emergency_name);
        nameView.setText(contacts.get(i).getName());
        View divider = convertView.findViewById(R.id.v_line);
        RadioButton radioButton = (RadioButton)convertView.findViewById(R.id.rb_model);
        // Only the row at index 4 hides its divider and every other index shows it. Both cases are
        // set on each bind because a recycled row keeps the visibility it last had.
        if(i == 4)
            divider.setVisibility(View.GONE);
        else
            divider.setVisibility(View.VISIBLE);
        // selectable is read at bind time, so a change applies only to rows bound after
        // setSelectable.
        if(selectable)
            radioButton.setVisibility(View.VISIBLE);
        return convertView;
    }
}
