/*
 * Keeps a list of emergency contacts picked from the device address book and stores it as a
 * serialized object in the app-private file "contactlist". initListeners loads that file into
 * contacts, and loadData builds the adapter around the list and wires the back button, the add row
 * and long presses. The add row launches the system contact picker, and onActivityResult turns the
 * picked name and mobile number into a new entry. A long press opens a confirm dialog that deletes
 * the entry. Both an add and a delete save the list and post a ChangeContactEvent, and the add row
 * is hidden once five entries are held.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dralelia.android.R;
import com.dralelia.android.adapter.EmergencyContactAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.entity.ChangeContactEvent;
import com.dralelia.model.entity.EmergencyContact;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactActivity extends BaseActivity {
    @Bind(R.id.lv_emergency_contact)
    ListView lvEmergencyContact;
    @Bind(R.id.rl_user_infor_coupon)
    RelativeLayout rlUserInforCoupon;
    /**
     * Sets the back-button behaviour: 0 just finishes, and any other value also applies the
     * fadein/fadeout transition.
     */
    private int state = 0;
    /**
     * Loaded in initListeners and handed to the adapter in loadData. Add and delete change it in
     * place, and each change is followed by notifyDataSetChanged, saveContacts and a
     * ChangeContactEvent post.
     */
    List<EmergencyContact> contacts;
    ArrayAdapter<EmergencyContact> adapter;

    /**
     * 读取联系人的手机号码
     */
    private String readPhoneNumber(Cursor contacts) {
        // Returned unchanged when the contact has no phone number or none of its numbers is a
        // mobile.
        String phoneNumber = "";
        // Reads from the row the caller's cursor is already on; that row's _ID is then used as the
        // CONTACT_ID of the phone rows.
        int hasPhoneNumberColumn = contacts.getInt(
                contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
        if (hasPhoneNumberColumn > 0) {

            String contactId = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                    null,
                    null);
            if (phones.moveToFirst()) {
                int phoneIndex = 0;
                while (phones.isAfterLast() == false) {
                    phoneIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int phoneType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String setPSTNPhone;
                    // Only mobile rows replace the result and other types keep the previous value,
                    // so the last mobile in cursor order wins: rows home 111, mobile 222, mobile
                    // 333 give 333.
                    switch (phoneType) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            setPSTNPhone = phones.getString(phoneIndex);
                            break;
                        default:
                            setPSTNPhone = phoneNumber;
                            break;
                    }
                    phoneNumber = setPSTNPhone;

                    phones.moveToNext();
                }
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
        }
        return phoneNumber;
    }


    /**
     * Deserializes whatever saveContacts last wrote to "contactlist". It returns null when the
     * file is missing or unreadable or its class can't be resolved, and initListeners turns null
     * into an empty list.
     */
    public static Object loadContacts() {
        // 提取
        Object tmp = null;
        try {
            FileInputStream fis = MyApplication.getInstance().openFileInput("contactlist");
            ObjectInputStream ois = new ObjectInputStream(fis);
            tmp = ois.readObject();
            ois.close();
            System.out.println("read object success!");
        } catch (IOException e) {
            System.out.println("read object failed");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emergency_contact;
    }

    @Override
    protected void initViews() {
        // Calls requestPermissionsFor with 122 when the views are set up; AddContactClick calls it
        // again with the same argument and opens the picker only when it returns true.
        requestPermissionsFor(122);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initListeners() {
        // 读取
        Object r = loadContacts();
        if (r != null) {
            contacts = (List<EmergencyContact>) r;
        } else {
            contacts = new ArrayList<>();
        }
    }

    @Override
    protected void loadData() {
        // Fills the @Bind fields through the generated ViewBinder; onCreate binds too, and binding
        // again only reassigns the fields.
        ButterKnife.bind(this);
        adapter = new EmergencyContactAdapter(this, contacts, R.layout.activity_emergency_contact_item, lvEmergencyContact);
        lvEmergencyContact.setAdapter(adapter);
        // Exactly five entries at load hides the add row with INVISIBLE, which keeps its space,
        // whereas adding the fifth contact later uses GONE.
        if (contacts.size() == 5) {
            rlUserInforCoupon.setVisibility(View.INVISIBLE);
        }


        TextView tv_title = (TextView) findViewById(R.id.tv_toptitle);
        tv_title.setText("紧急联系人");
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (state == 0) {
                    finish();
                } else {
                    finish();
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            }
        });
        rlUserInforCoupon.setOnClickListener(new AddContactClick(this));

        lvEmergencyContact.setOnItemLongClickListener(new DeleteContactLongClick(this));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * 缓存联系人到本地
     */
    public void saveContacts() {
        // Rewrites the whole list on each call, so the file matches the latest add or delete; an
        // I/O failure is only printed and the in-memory list keeps the change.
        try {
            FileOutputStream fos = MyApplication.getInstance().openFileOutput("contactlist", MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(contacts);
            os.flush();
            os.close();
            System.out.println("write object success!");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0xfff equals 4095, the request code AddContactClick uses; a cancelled pick comes back
        // with another result code and is ignored.
        if (requestCode == 0xfff && resultCode == RESULT_OK) {
            //返回后操作
            Uri uri = data.getData();
            // Moves to the first row of the picked contact's URI; readPhoneNumber then reads
            // HAS_PHONE_NUMBER and _ID from that same row.
            Cursor contact = managedQuery(uri, null, null, null, null);
            contact.moveToFirst();
            String name = contact.getString(contact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            Log.d("tedu", "onActivityResult: 名字" + name);
            String number = readPhoneNumber(contact);
            // An empty display name adds nothing and shows no message.
            if (!name.equals("")) {
                // Duplicates are judged by name only: picking a contact whose name is already
                // stored shows a toast and returns before anything is added, saved or posted.
                for (EmergencyContact contact1 : contacts) {
                    if (contact1.getName().equals(name)) {
                        Toast.makeText(EmergencyContactActivity.this, getString(R.string.repect_emergency_contact), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The number is empty when the contact has no mobile number, and the entry is
                // stored anyway.
                contacts.add(new EmergencyContact(name, number));
                adapter.notifyDataSetChanged();
                saveContacts();
                org.greenrobot.eventbus.EventBus.getDefault().post(new ChangeContactEvent());
                // Reaching five hides the add row with GONE; ConfirmDeleteClick shows it again
                // when the count drops to four.
                if (adapter.getCount() == 5) {
                    rlUserInforCoupon.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private AjaxCallBack<String> callback = new MessageCallback(this);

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

    /**
     * Opens the system contact picker and reaches the activity through an explicit field, because
     * it is a static nested class.
     */
    static class AddContactClick implements View.OnClickListener {
        final EmergencyContactActivity activity;

        AddContactClick(EmergencyContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (this.activity.requestPermissionsFor(122)) {
                // ACTION_PICK on Contacts.CONTENT_URI returns the chosen contact's URI in the
                // result intent, and onActivityResult reads it when the code is 4095.
                Intent contact = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                this.activity.startActivityForResult(contact, 4095);
            }
        }
    }

    static class DeleteContactLongClick implements AdapterView.OnItemLongClickListener {
        final EmergencyContactActivity activity;

        DeleteContactLongClick(EmergencyContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Builds a bare dialog and swaps in a custom layout; the long-pressed position is
            // handed to ConfirmDeleteClick so that confirming acts on that row.
            final AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
            View v = LayoutInflater.from(this.activity).inflate(2130903152, null);
            TextView title = (TextView) v.findViewById(2131690132);
            TextView comfirm = (TextView) v.findViewById(2131690134);
            TextView cancel = (TextView) v.findViewById(2131690133);
            title.setText("确定要删除当前联系人？");
            comfirm.setText("确定");
            cancel.setText("取消");
            comfirm.setOnClickListener(new ConfirmDeleteClick(this, dialog, position));
            cancel.setOnClickListener(new CancelDeleteClick(this, dialog));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Set after show because AlertDialog installs its own layout when first shown, which
            // would replace content set earlier.
            dialog.getWindow().setContentView(v);
            return true;
        }
    }

    static class ConfirmDeleteClick implements View.OnClickListener
    {
        final DeleteContactLongClick longClickListener;
        final AlertDialog dialog;
        final int position;

        ConfirmDeleteClick(final DeleteContactLongClick longClickListener, final AlertDialog dialog, final int position) {
            this.longClickListener = longClickListener;
            this.dialog = dialog;
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            this.dialog.dismiss();
            // Fetches the element at the stored position and removes it with List.remove(Object),
            // which drops the first element equal to it.
            this.longClickListener.activity.contacts.remove(this.longClickListener.activity.contacts.get(this.position));
            this.longClickListener.activity.adapter.notifyDataSetChanged();
            // Only the drop from five to four shows the add row again; other sizes leave its
            // visibility unchanged.
            if (this.longClickListener.activity.contacts.size() == 4) {
                this.longClickListener.activity.rlUserInforCoupon.setVisibility(View.VISIBLE);
            }
            // Saves and posts a ChangeContactEvent just as an add does, so subscribers see
            // deletions too.
            this.longClickListener.activity.saveContacts();
            org.greenrobot.eventbus.EventBus.getDefault().post(new ChangeContactEvent());
        }
    }

    /**
     * Cancel button of the delete dialog: closes it and keeps the contact.
     */
    static class CancelDeleteClick implements View.OnClickListener
    {
        final DeleteContactLongClick longClickListener;
        final AlertDialog dialog;

        CancelDeleteClick(final DeleteContactLongClick longClickListener, final AlertDialog dialog) {
            this.longClickListener = longClickListener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(final View v) {
            this.dialog.dismiss();
        }
    }

    /**
     * Handles the reply to an afinal HTTP request. A failure only hides the progress indicator,
     * and a success hides it and toasts the server's "msg" text.
     */
    static class MessageCallback extends AjaxCallBack<String> {
        final EmergencyContactActivity activity;

        MessageCallback(EmergencyContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            this.activity.hideProgress();
        }

        @Override
        public void onSuccess(String t) {
            handleResponse(t);
        }

        public void handleResponse(String t) {
            com.orhanobut.logger.Logger.json(t);
            try {
                // A body that is not a JSON object, or lacks "ret" or "msg", throws JSONException,
                // which is printed; if parsing fails here, hideProgress is not reached.
                JSONObject msg = new JSONObject(t);
                this.activity.hideProgress();
                if (msg.getString("ret").equals("200")) {
                }
                // The toast shows for any "ret" value.
                Toast.makeText(this.activity, msg.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onSuccess(t);
        }
    }
}
