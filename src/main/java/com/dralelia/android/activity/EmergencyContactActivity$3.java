package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Long-press handler that shows a custom confirm dialog before a contact is deleted.
 */
class EmergencyContactActivity$3 implements AdapterView.OnItemLongClickListener {
    final EmergencyContactActivity activity;

    EmergencyContactActivity$3(EmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
        View v = LayoutInflater.from(this.activity).inflate(2130903152, null);
        TextView title = (TextView) v.findViewById(2131690132);
        TextView comfirm = (TextView) v.findViewById(2131690134);
        TextView cancel = (TextView) v.findViewById(2131690133);
        title.setText("确定要删除当前联系人？");
        comfirm.setText("确定");
        cancel.setText("取消");
        // The confirm listener gets the position; the cancel listener gets only the dialog.
        comfirm.setOnClickListener(new EmergencyContactActivity$3$1(this, dialog, position));
        cancel.setOnClickListener(new EmergencyContactActivity$3$2(this, dialog));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The custom view is set after show(), once the dialog window exists. Set earlier, it
        // would be replaced by AlertDialog's own layout.
        dialog.getWindow().setContentView(v);
        // Returning true consumes the long press, so no normal item click follows.
        return true;
    }
}
