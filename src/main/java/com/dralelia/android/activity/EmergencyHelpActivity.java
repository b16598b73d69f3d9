/*
 * Shows the emergency-help screen with the stored emergency contacts, a link to the contact editor
 * and a link to a help web page. initListeners creates the list empty, and loadData builds the
 * adapter around it. onResume refills the list from loadContactList every time the screen comes
 * back, so edits made in EmergencyContactActivity appear on return. A limit notice is visible only
 * when exactly five contacts are stored.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.adapter.EmergencyContactAdapter;
import com.dralelia.model.entity.EmergencyContact;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EmergencyHelpActivity extends BaseActivity {
    private List<EmergencyContact> contacts;
    private EmergencyContactAdapter adapter;
    private View limitView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emergency_help;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initListeners() {
        // Starts empty; onResume fills it, and the adapter built in loadData shows this list.
        contacts = new ArrayList<>();
    }

    @Override
    protected void loadData() {
        TextView tv_title = (TextView) findViewById(R.id.tv_toptitle);
        limitView = findViewById(R.id.limit_text);
        ListView lv_contact = (ListView) findViewById(R.id.lv_emergency_contact);
        adapter = new EmergencyContactAdapter(this, contacts, R.layout.activity_emergency_contact_item, lv_contact);
        lv_contact.setAdapter(adapter);
        tv_title.setText("紧急求助");
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_emergency_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact editor; coming back from it runs onResume, which reloads the
                // list.
                Intent intent = new Intent(EmergencyHelpActivity.this, EmergencyContactActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_emergency_help).setOnClickListener(new HelpPageClick(this));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
        super.onResume();
        // Cleared before each reload so that repeated resumes don't add the saved contacts twice.
        if (contacts != null) {
            contacts.clear();
            // A null result leaves the list empty.
            if (loadContactList() != null) {
                contacts.addAll((Collection<? extends EmergencyContact>) loadContactList());
            }
        }
        // This needs the adapter created in loadData.
        adapter.notifyDataSetChanged();
        // Exactly five shows the limit notice; any other count hides it with GONE.
        if (contacts.size() == 5) {
            limitView.setVisibility(View.VISIBLE);
        } else {
            limitView.setVisibility(View.GONE);
        }
    }

    static class HelpPageClick implements View.OnClickListener {
        final EmergencyHelpActivity activity;

        HelpPageClick(EmergencyHelpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(this.activity, WebActivity.class);
            // The help page address is passed to WebActivity in the "webUrl" extra.
            intent.putExtra("webUrl", "https://api.ride-service.example/xxx/about/warning.html");
            this.activity.startActivity(intent);
        }
    }
}
