/*
 * Checks a name and a phone from two fields, appends them to the serialized contact list, rewrites
 * the whole list, then posts ChangeContactEvent and closes. Picking from the phone's contacts goes
 * through the system picker. onActivityResult only prefills the two fields, so the confirm path
 * runs every check and the save in both cases.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.entity.ChangeContactEvent;
import com.dralelia.model.entity.EmergencyContact;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds one emergency contact (name and phone, typed or picked from the phone's contacts) for the
 * trip sharing of AutoShareTourActivity. Contacts live in the private file "contactlist", the list
 * EmergencyContactActivity keeps: at most 5, names unique. ChangeContactEvent tells the other
 * screens.
 */
public class AddContactsActivity extends BaseActivity {
	private EditText nameEdit, phoneEdit;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_contacts;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("添加联系人");
		nameEdit = (EditText) findViewById(R.id.add_contact_name);
		phoneEdit = (EditText) findViewById(R.id.add_contact_phone);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.action_bar_back).setOnClickListener(clickHandler);
		findViewById(R.id.add_contact_pick).setOnClickListener(clickHandler);
		findViewById(R.id.add_contact_confirm).setOnClickListener(clickHandler);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_back:
				finishAndRemove();
				break;
			case R.id.add_contact_pick:
				// READ_CONTACTS first (122); the user taps again once it is granted
				if (requestPermissionsFor(122)) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 0xfff);
				}
				break;
			case R.id.add_contact_confirm:
				// The name is trimmed and the phone keeps only digits and '+', so "+86 (10) 1234"
				// is checked and saved as "+86101234". A phone made only of other characters
				// becomes empty and is rejected.
				addContact(nameEdit.getText().toString().trim(), phoneEdit.getText().toString().replaceAll("[^0-9+]", ""));
				break;
		}
	}

	void addContact(String name, String phone) {
		if (name.equals("") || phone.equals("")) {
			showToast("请填写联系人姓名和手机号");
			return;
		}
		List<EmergencyContact> contacts = new ArrayList<>();
		// A null load counts as no saved contacts. The loaded entries are copied into a fresh list
		// before the new one is added.
		Object saved = loadContactList();
		if (saved != null) {
			contacts.addAll((List<EmergencyContact>) saved);
		}
		// The size check runs before the name check, so with 5 saved contacts any name gets the
		// limit toast, even a duplicate.
		if (contacts.size() >= 5) {
			showToast("最多可以添加5个联系人");
			return;
		}
		for (EmergencyContact contact : contacts) {
			// Names must match exactly, case included, to count as a duplicate. The same phone may
			// appear under different names.
			if (contact.getName().equals(name)) {
				showToast(getString(R.string.repect_emergency_contact));
				return;
			}
		}
		contacts.add(new EmergencyContact(name, phone));
		try {
			// The whole list replaces the file's previous contents. On an IOException nothing is
			// posted and the screen stays open, so the user can try again.
			ObjectOutputStream os = new ObjectOutputStream(MyApplication.getInstance().openFileOutput("contactlist", MODE_PRIVATE));
			os.writeObject(contacts);
			os.close();
		} catch (IOException e) {
			showToast("保存联系人失败");
			return;
		}
		// The event is posted only after the write succeeded.
		EventBus.getDefault().post(new ChangeContactEvent());
		finishAndRemove();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's request code with a returned row address is handled, so a cancelled
		// pick leaves the fields unchanged.
		if (requestCode == 0xfff && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The picked row's display name and number replace whatever was typed. The
					// number is cleaned only when confirm is tapped.
					nameEdit.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
					phoneEdit.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				}
				cursor.close();
			}
		}
	}
}
