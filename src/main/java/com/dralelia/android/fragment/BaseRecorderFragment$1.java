package com.dralelia.android.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list item clicks to the owning fragment's abstract handler unchanged.
 */
class BaseRecorderFragment$1 implements AdapterView.OnItemClickListener {
    final BaseRecorderFragment fragment;

    BaseRecorderFragment$1(BaseRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onRecordItemClick(parent, view, position, id);
    }
}
