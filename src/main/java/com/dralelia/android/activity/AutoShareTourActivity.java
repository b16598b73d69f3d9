/*
 * Manages automatic trip sharing: an on/off switch, an hour range and the emergency contact who
 * receives the share. initListeners reads the saved hours and selected index from the "autoshare"
 * preferences and the contacts from loadContactList. The switch state comes from
 * "CONFIG_AUTO_SHARE". loadData builds the list, its radio selection and a bottom hour-picker
 * dialog. A ChangeContactEvent reloads the list after contacts change elsewhere. When the screen
 * is destroyed the settings are posted to the server if a contact exists and the hours differ, and
 * at most five contacts can be added.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.wheel.WheelView;
import com.dralelia.android.adapter.EmergencyContactAdapter;
import com.dralelia.model.entity.ChangeContactEvent;
import com.dralelia.model.entity.EmergencyContact;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动分享行程
 */

public class AutoShareTourActivity extends BaseActivity {

    CheckBox autoShareCheck;
    ListView contactListView;

    private EmergencyContactAdapter contactAdapter;

    WheelView startTimeWheel, endTimeWheel;
    AlertDialog timeDialog;

    private TextView startTimeText, endTimeText;

    SharedPreferences autoSharePrefs;
    SharedPreferences shareConfigPrefs;

    /**
     * Saved hours, 0 by default, used only to seed the texts and the wheels. Later saves update
     * the texts and the preferences but not these fields.
     */
    Integer startHour, endHour;

    List<EmergencyContact> contacts;

    /**
     * Position of the chosen contact in contacts, persisted under "pre". onDestroy uploads the
     * phone number of the contact at this index.
     */
    int selectedIndex;

    private View limitHint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_share;
    }

    @Override
    protected void initContent(Bundle data) {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn:
                // Equal start and end hours are rejected and the dialog stays open so the user can
                // choose again.
                if (startTimeWheel.getCurrentItem() == endTimeWheel.getCurrentItem()) {
                    Toast.makeText(this, "起止时间相同请重新选择", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The wheel item index is used directly as the hour, so item 7 shows "7:00" and
                // stores 7, with no zero padding.
                startTimeText.setText(startTimeWheel.getCurrentItem() + ":00");
                endTimeText.setText(endTimeWheel.getCurrentItem() + ":00");
                SharedPreferences.Editor editor = shareConfigPrefs.edit();
                editor.putInt("starttime", startTimeWheel.getCurrentItem());
                editor.putInt("endtime", endTimeWheel.getCurrentItem());
                editor.commit();

            // A valid save has no break and falls through, so both save and cancel dismiss the
            // dialog.
            default:
                timeDialog.dismiss();
                break;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        shareConfigPrefs = getSharedPreferences("autoshare", Context.MODE_PRIVATE);

        startHour = shareConfigPrefs.getInt("starttime", 0);
        endHour = shareConfigPrefs.getInt("endtime", 0);

        selectedIndex = shareConfigPrefs.getInt("pre", 0);

        // Contacts must be loaded here, before loadData builds the adapter and reads
        // contacts.isEmpty().
        contacts = (List<EmergencyContact>) loadContactList();

        // loadContactList may return null; an empty list keeps the later isEmpty and size checks
        // from failing.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }

        // Lets onDriveReachEvent receive contact changes; onDestroy undoes the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        TextView titleView = (TextView) findViewById(R.id.titleView);

        limitHint = (View) findViewById(R.id.hintText);

        contactListView = (ListView) findViewById(R.id.contactList);

        contactAdapter = new EmergencyContactAdapter(this, contacts, R.layout.view_emergency_contact_auto_share,
                contactListView);
        contactAdapter.setSelectable(true);
        contactListView.setAdapter(contactAdapter);

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected row does nothing. Otherwise the new row's radio button is
                // checked, the old one is unchecked and the new index is saved with apply.
                if (position == selectedIndex)
                    return;
                ((RadioButton) contactListView.getChildAt(position).findViewById(R.id.selected))
                        .setChecked(true);
                ((RadioButton) contactListView.getChildAt(selectedIndex)
                        .findViewById(R.id.selected)).setChecked(false);
                selectedIndex = position;

                shareConfigPrefs.edit().putInt("pre", selectedIndex).apply();
            }
        });

        // Posting defers the first radio check until the list has laid out its rows; before that
        // getChildCount is 0.
        contactListView.post(new Runnable() {
            @Override
            public void run() {
                if (contactListView.getChildCount() == 0)
                    return;

                // A saved index beyond the current rows falls back to the first row, and the reset
                // is not written back to preferences. For example, "pre" 3 with two rows gives 2 <
                // 4, so row 0 is chosen.
                if (contactListView.getChildCount() < selectedIndex + 1) {
                    ((RadioButton) contactListView.getChildAt(0).findViewById(R.id.selected))
                            .setChecked(true);
                    selectedIndex = 0;// 选择联系人赋初值



                } else {
                    ((RadioButton) contactListView.getChildAt(selectedIndex).findViewById(
                            R.id.selected)).setChecked(true);
                }
            }
        });

        timePickerLayout = (RelativeLayout) findViewById(R.id.autoshareTime);

        titleView.setText("自动分享行程");

        autoSharePrefs = getSharedPreferences("CONFIG_AUTO_SHARE", MODE_PRIVATE);
        boolean autoShare = autoSharePrefs.getBoolean("AUTO_SHARE", false);
        autoShareCheck = (CheckBox) findViewById(R.id.autoshareSwitch);
        // The switch shows on only when a contact exists and the stored flag is true, so with no
        // contacts it shows off even if the flag is set.
        autoShareCheck.setChecked(!contacts.isEmpty() && autoShare);
        autoShareCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on with no contacts shows a toast and unchecks it. That
                // setChecked(false) calls this listener again with false, which takes the else
                // branch and stores false.
                if (contacts.isEmpty() && isChecked) {
                    Toast.makeText(AutoShareTourActivity.this, "请先添加联系人",
                            Toast.LENGTH_SHORT).show();
                    autoShareCheck.setChecked(false);
                } else {
                    autoSharePrefs.edit().putBoolean("AUTO_SHARE", isChecked).apply();
                }
            }
        });

        startTimeText = (TextView) findViewById(R.id.startTimeText);
        startTimeText.setText(startHour + ":00");

        endTimeText = (TextView) findViewById(R.id.endTimeText);
        endTimeText.setText(endHour + ":00");

        timePickerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog and wheels are built once and reused, so later openings keep the
                // wheels where the user left them. show() runs before setContentView so the custom
                // view replaces the content the AlertDialog installs when it is first shown.
                if (timeDialog == null) {
                    AlertDialog.Builder timeBuilder = new AlertDialog.Builder(AutoShareTourActivity.this);
                    timeDialog = timeBuilder.create();
                    timeDialog.show();

                    View timePopView = LayoutInflater.from(AutoShareTourActivity.this).inflate(
                            R.layout.wheel_time_picker_view, null);
                    timePopView.findViewById(R.id.cancelBtn).setOnClickListener(clickHandler);
                    timePopView.findViewById(R.id.saveBtn).setOnClickListener(clickHandler);
                    // 开始时间滚轮
                    startTimeWheel = (WheelView) timePopView.findViewById(R.id.starttimelist);
                    final com.jzxiang.pickerview.a.c hoursAdapter = new com.jzxiang.pickerview.a.c(AutoShareTourActivity.this, 0, 24, "%02d", "时");
                    startTimeWheel.setViewAdapter(hoursAdapter);
                    startTimeWheel.setCurrentItem(startHour);

                    // 结束时间滚轮
                    endTimeWheel = (WheelView) timePopView.findViewById(R.id.endtimelist);
                    // Both wheels share one adapter instance.
                    endTimeWheel.setViewAdapter(hoursAdapter);
                    endTimeWheel.setCurrentItem(endHour);

                    Window dialogWindow = timeDialog.getWindow();
                    // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height, giving a full-width
                    // sheet anchored at the bottom.
                    dialogWindow.setLayout(-1, -2);
                    dialogWindow.setWindowAnimations(R.style.PopupAnimation);
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setContentView(timePopView);
                } else {
                    timeDialog.show();
                }
            }
        });

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishAndRemove();
            }
        });


        // 点击联系人添加按钮
        findViewById(R.id.addContactText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit check needs exactly five contacts, the same count onResume uses for
                // the hint.
                if (contacts.size() == 5) {
                    Toast.makeText(AutoShareTourActivity.this, "最多可以添加5个联系人",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                startActivity(new Intent(AutoShareTourActivity.this, AddContactsActivity.class));
                // After starting the add screen the selection resets to the first row.
                // performItemClick reaches onItemClick with position 0, which moves the check
                // there and saves "pre" as 0 unless it is already 0. With no rows the index is
                // just set to 0.
                if (contactListView.getChildCount() > 0)
                    contactListView.performItemClick(null, 0, 0);// 选择联系人赋初值
                else
                    selectedIndex = 0;// 选择联系人赋初值
            }
        });

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Settings are uploaded on leaving only when at least one contact exists and the shown start
        // and end hours differ. Times are sent as the shown "H:00" text.
        if (!contacts.isEmpty() && !startTimeText.getText().toString().equals(endTimeText.getText().toString())) {
            AjaxParams params = new AjaxParams();
            params.put("p_id", getUid());
            params.put("stime", startTimeText.getText().toString());
            params.put("etime", endTimeText.getText().toString());
            // The phone comes from the contact at selectedIndex, and auto is sent as "1" or "0" to
            // match the switch.
            params.put("phone", contacts.get(selectedIndex).getPhoneNum());
            params.put("auto", autoShareCheck.isChecked() ? String.valueOf(1) : String.valueOf(0));
            postRequest("https://api.service.example/xxx/index.php/Sectionpa_v_1/index/addshare", params, new AjaxCallBack<String>() {
                public void onSuccess(String s) {
                    // The reply is only logged and has no effect on the screen.
                    com.orhanobut.logger.Logger.json(s);
                    super.onSuccess(s);
                }
            });
        }

    }

    /**
     * Runs on the main thread for each ChangeContactEvent. It keeps the same list object, refills
     * it from loadContactList and refreshes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveReachEvent(ChangeContactEvent event) {
        contacts.clear();
        contacts.addAll((Collection<EmergencyContact>) loadContactList());
        contactAdapter.notifyDataSetChanged();
        // 已选联系人不存在时恢复默认选择
        if (contacts.size() < selectedIndex + 1) {
            // For example, selectedIndex 4 with three contacts gives 3 < 5, so the first row
            // becomes the selection.
            selectedIndex = 0;
            ((RadioButton) contactListView.getChildAt(selectedIndex).findViewById(R.id.selected))
                    .setChecked(true);

        }

    }

    private RelativeLayout timePickerLayout;

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getPackageName()); // 统计页面
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs when AddContactsActivity returns, so the hint reflects the current
        // count and is visible only at exactly five contacts.
        if (contacts.size() == 5) {
            limitHint.setVisibility(View.VISIBLE);
        } else {
            limitHint.setVisibility(View.GONE);
        }

        MobclickAgent.onPageStart(getPackageName()); // 统计页面
        MobclickAgent.onResume(this);

    }


}
