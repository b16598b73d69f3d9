/*
 * Abstract base for list screens that show records. onCreate creates an AuthHttpManager for
 * subclasses to use. onCreateView inflates the list layout, binds the empty-state image and the
 * list through ButterKnife, and routes every item click to the subclass's onRecordItemClick.
 * onDestroyView unbinds, so the two view fields are null from onDestroyView until the next
 * onCreateView.
 */
package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dralelia.android.R;
import com.dralelia.android.http.AuthHttpManager;
import com.dralelia.android.view.OverScrllListView;

public abstract class BaseRecorderFragment extends Fragment {
    @Bind(R.id.iv_empty_recorder)
    ImageView imageView;
    @Bind(R.id.recorder_listview)
    OverScrllListView xingchengLv;
    /**
     * Reported by isLoaded; nothing in this class sets it, so it stays false unless a subclass
     * changes it.
     */
    protected boolean loaded;
    protected AuthHttpManager recorder;

    /**
     * Reads the "uid" string from the private "user_id" preferences and returns null when none is
     * stored. It goes through getActivity(), so the fragment must be attached.
     */
    protected String getUid() {
        SharedPreferences user = getActivity().getSharedPreferences("user_id", 0);
        return user.getString("uid", null);
    }

    protected abstract void onRecordItemClick(AdapterView<?> parent, View view, int position, long id);

    public boolean isLoaded() {
        return loaded;
    }

    abstract public <T> void loadData(T data);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recorder = new AuthHttpManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_xingcheng, null);
        ButterKnife.bind(this, view);
        // The listener holds this fragment and forwards each click, so subclasses only implement
        // onRecordItemClick.
        xingchengLv.setOnItemClickListener(new RecordItemClickListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Static nested listener that reaches the fragment only through the reference passed to its
     * constructor.
     */
    static class RecordItemClickListener implements AdapterView.OnItemClickListener {
        final BaseRecorderFragment fragment;

        RecordItemClickListener(BaseRecorderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fragment.onRecordItemClick(parent, view, position, id);
        }
    }
}
