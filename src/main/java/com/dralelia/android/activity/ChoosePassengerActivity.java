/*
 * Lets the user choose a passenger from a cached list or from the device contacts, edit the name
 * and phone, and return the result to the caller. The list comes from CacheUtil under "passenger"
 * and is shown through a ViewHolderAdapter whose rows reflect each entry's checked flag. A row tap
 * or a contact pick fills the name and phone fields. selectedIndex and firstSelection track which
 * row is checked. On confirm, a phone number not already in the list is appended and the list is
 * saved back, and a new PassengerInfo built from the fields is returned under "SINGLE_PASSENGER".
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralelia.android.adapter.ViewHolder;
import com.dralelia.android.adapter.ViewHolderAdapter;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.control.util.MessageUtil;
import com.dralelia.model.entity.PassengerInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChoosePassengerActivity extends BaseActivity {

    @Bind(R.id.tv_address_book)
    TextView tvAddressBook;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_tel_num)
    EditText etTelNum;
    /**
     * Holds the mobile number from the most recent contact pick, or "" if that contact has none.
     */
    private String selectedPhone;
    @Bind(R.id.header_nameview)
    TextView nameHeaderview;
    @Bind(R.id.tv_btnRight)
    TextView tvBtnRight;
    @Bind(R.id.id_headerback)
    ImageButton idHeaderback;
    @Bind(R.id.lv_passenger_choose)
    ListView lvPassengerChoose;
    /**
     * Shared by the adapter and the click handlers. Changing a checked flag only shows on screen
     * after notifyDataSetChanged is called.
     */
    List<PassengerInfo> passengers;
    @Bind(R.id.relativeLayout1)
    RelativeLayout relativeLayout1;
    @Bind(R.id.activity_add_service)
    RelativeLayout activityAddService;

    private SharedPreferences userPrefs2;

    ViewHolderAdapter passengerAdapter;
    @Bind(R.id.tv_choosePassengerAlert)
    TextView tvChoosePassengerAlert;
    /**
     * Set by the duplicate check on confirm and reset to false right after, so each confirm starts
     * fresh.
     */
    private boolean duplicateFound;
    /**
     * selectedIndex starts at 0. While firstSelection is true, a tap on the row at selectedIndex
     * is still accepted.
     */
    int selectedIndex;
    boolean firstSelection = true;

    /**
     * Expects a cursor on a Contacts row and returns the last phone of TYPE_MOBILE for that
     * contact. It returns "" when the contact has no phone or no mobile entry.
     */
    private String readContactPhone(Cursor cursor)
    {
        String phone = "";
        int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        if (hasPhoneNumber > 0)
        {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Looks up the contact's phone rows by the _ID read from the outer cursor.
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            if (phones.moveToFirst())
            {
                while (!phones.isAfterLast())
                {
                    int phoneColumnId = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int phoneTypeColumnId = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String phoneNumber = phones.getString(phoneColumnId);
                    // Only mobile entries assign, so other types are skipped and a later mobile
                    // overwrites an earlier one. For example, a contact with a mobile, then a home
                    // number, then a second mobile yields the second mobile.
                    switch (phoneTypeColumnId)
                    {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            phone = phoneNumber;
                            break;
                    }
                    phones.moveToNext();
                }
                if (!phones.isClosed())
                {
                    phones.close();
                }
            }
        }
        return phone;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_passenger;
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void initListeners() {
        // Opens the private "user_id" preferences file.
        userPrefs2 = getSharedPreferences("user_id", Activity.MODE_PRIVATE);
        userPrefs2.getString("us_phone", "");
        // A missing cache entry becomes an empty list, so the later add and for-each loops need no
        // null check.
        passengers = (List<PassengerInfo>) CacheUtil.read("passenger");
        if (passengers == null)
            passengers = new ArrayList<>();
    }

    @Override
    protected void loadData() {
        ButterKnife.bind(this);
        tvBtnRight.setText("确定");
        tvBtnRight.setVisibility(View.VISIBLE);
        nameHeaderview.setText("换乘车人");
        // Each row shows the name, the phone passed through maskPhoneNumber, and a radio button
        // set from isChecked.
        passengerAdapter = new ViewHolderAdapter<PassengerInfo>(this, passengers, R.layout.list_item_favoriate_passenger) {
            @Override
            public void bindView(ViewHolder holder, PassengerInfo item) {
                holder.setText(R.id.rb_list_item_fps_name, item.getName());
                holder.setText(R.id.rb_list_item_fps_number, maskPhoneNumber(item.getTelNum()));
                RadioButton rbFps = (RadioButton) holder.findView(R.id.rb_list_item_fps);
               rbFps.setChecked(item.isChecked());
            }
        };
        lvPassengerChoose.setAdapter(passengerAdapter);

        lvPassengerChoose.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                                 {
                                                     @Override
                                                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                         // A tap is ignored only when it hits the row already
                                                         // selected after an earlier selection. For example,
                                                         // after tapping row 2, tapping row 2 again does
                                                         // nothing, while tapping row 0 unchecks row 2 and
                                                         // checks row 0.
                                                         if (!(position == selectedIndex && !firstSelection)) {
                                                             // Because selectedIndex starts at 0, the very first
                                                             // tap unchecks row 0 before checking the tapped row.
                                                             passengers.get(selectedIndex).setChecked(false);
                                                             passengers.get(position).setChecked(true);
                                                             passengerAdapter.notifyDataSetChanged();
                                                             firstSelection = false;
                                                             selectedIndex = position;
                                                             PassengerInfo info = passengers.get(position);
                                                                 String name = info.getName();
                                                                 String telNum = info.getTelNum();
                                                             name = resolveName(name);
                                                             // The name goes through resolveName, which may swap
                                                             // it and toggle the header and alert, and then
                                                             // through requestMidPhone, which strips full-width
                                                             // spaces.
                                                             etName.setText(requestMidPhone(name));
                                                             etTelNum.setText(telNum);
                                                         }
                                                     }
                                                 }
        );

    }

    @NonNull
    final String resolveName(String name) {
        // A name equal to the default_passenger_name resource is replaced with R.string.st, the
        // header is set to is_use_st and the alert is hidden. Any other name shows the alert and
        // sets the header to choose_passenger_name.
        if(name.equals(getString(R.string.default_passenger_name))) {
            name = getString(R.string.st);
            nameHeaderview.setText(R.string.is_use_st);
            tvChoosePassengerAlert.setVisibility(View.GONE);
        }else{
            tvChoosePassengerAlert.setVisibility(View.VISIBLE);
            nameHeaderview.setText(R.string.choose_passenger_name);
        }
        return name;
    }

    /**
     * 去除名字中的全角空格
     */
    public String requestMidPhone(String name){
        // replace removes every occurrence; the contains check only skips the call when there are
        // none.
        if (name.contains("　")) {
            name = name.replace("　", "");
        }
        return name;
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 243 is the request code used when the contact picker is started in onClick. Cancelled
        // picks and other request codes are ignored.
        if (requestCode == 243 && resultCode == RESULT_OK) {
            Uri result = data.getData();
            // The cursor is moved to the first row before anything is read. readContactPhone then
            // reads _ID and HAS_PHONE_NUMBER from that same row.
            Cursor cursor = managedQuery(result, null, null, null, null);
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            selectedPhone = readContactPhone(cursor);
            name = resolveName(name);
            etName.setText(name);
            etTelNum.setText(selectedPhone);
           // Clears the current list check and sets firstSelection back to true, so tapping that
           // same row later selects it again.
           if(passengers!=null&&passengers.size()>0)
                passengers.get(selectedIndex).setChecked(false);
            passengerAdapter.notifyDataSetChanged();
            firstSelection = true;
        }
    }

    @OnClick({R.id.tv_btnRight, R.id.id_headerback, R.id.tv_address_book})
    public void onClick(View view) {
        Intent pickContactIntent;
        switch (view.getId()) {
            case R.id.tv_address_book:
                // The contact picker opens only when requestPermissionsFor(122) returns true.
                if (requestPermissionsFor(122))
                {
                    pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(pickContactIntent, 243);
                }
                break;
            case R.id.id_headerback:
                finish();
                break;
            case R.id.tv_btnRight:
                String name = etName.getText().toString();
                String phone = etTelNum.getText().toString();
                // An empty phone shows a message and leaves the screen open without saving
                // anything.
                if (phone.equals(""))
                {
                    MessageUtil.show(this, getString(R.string.passenger_alert_missing_phone));
                    break;
                }
                // A duplicate is an exact string match on the phone number, and the loop stops at
                // the first match.
                for (PassengerInfo p:passengers) {
                    if(p.getTelNum().equals(etTelNum.getText().toString())){
                        duplicateFound = true;
                        break;
                    }
                }
                // The returned PassengerInfo is always a new object built from the current fields,
                // even when the phone is already cached. An edited name therefore reaches the
                // caller but is not saved to the cache.
                PassengerInfo passengerInfo = new PassengerInfo(name,phone);
                if (!duplicateFound) {
                    passengers.add(passengerInfo);
                    CacheUtil.save("passenger",passengers);
                }
                duplicateFound = false;
                Intent intent = new Intent();
                intent.putExtra("SINGLE_PASSENGER",passengerInfo);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Same analytics page tracking as elsewhere: the page ends before super.onPause and starts
     * before super.onResume.
     */
    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
