/*
 * Gives every subclass one shared set of tools: two HTTP managers built in onCreate, a loading
 * dialog built in onCreateView, login and service-type checks read from SharedPreferences and
 * resources, and shortcuts into the host BaseActivity. requestClient, an AuthHttpManager, backs
 * postRequest, postSimpleRequest and loadDataWithParams, while uploadClient, a PlainHttpManager,
 * backs requestDataWithParams and loadDataRepeatedly. The dialog helpers check for null because
 * the dialog exists only once onCreateView has run. Resume and pause are passed on to onResumeView
 * and onPauseView, which subclasses may override.
 */
package com.dralelia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.android.http.AuthHttpManager;
import com.dralelia.android.http.HttpRequestManager;
import com.dralelia.android.http.PlainHttpManager;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Base of the app's map and landing fragments. onCreate runs initCreate; onCreateView runs init,
 * initView, initData and initListener in that order, so init may prepare state before any view is
 * bound and the listeners are set last. Clicks on views given this fragment as listener go to
 * onClickListener. The HTTP helpers post through the same managers as BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Both managers exist only from onCreate on; request helpers called earlier would find them
     * null.
     */
    protected HttpRequestManager requestClient;
    protected HttpRequestManager uploadClient;
    /**
     * Null until the first onCreateView; showLoading, showWaitDialog and hideLoading all check for
     * that.
     */
    protected LoadingDialog2 loadingDialog;

    public abstract void initCreate();

    public abstract void init();

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initListener();

    public abstract void onClickListener(View v);

    public void onResumeView() {
    }

    public void onPauseView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The managers are built before initCreate, so initCreate may already post requests.
        requestClient = new AuthHttpManager(getActivity());
        uploadClient = new PlainHttpManager(getActivity());
        initCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh dialog is made on each onCreateView, replacing the one from any earlier view.
        loadingDialog = new LoadingDialog2(getActivity(), getString(R.string.loading));
        init();
        View view = initView(inflater, container, savedInstanceState);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseView();
    }

    @Override
    public void onClick(View v) {
        onClickListener(v);
    }

    protected Context getAppContext() {
        // Valid only while attached, since getActivity() is null otherwise.
        return getActivity().getApplicationContext();
    }

    protected void showToast(String text) {
        // Nothing is shown once the fragment is detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {
        // a request asked from an MQTT event (POSTING subscribers) opens the dialog on the main thread
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::showLoading);
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    protected void showWaitDialog(String message) {
        if (loadingDialog != null) {
            loadingDialog.showWithMessage(message);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** Logged in means a user id is saved, as LoginActivity stores it. */
    protected boolean isLoggedIn() {
        // A detached fragment counts as logged out.
        if (getActivity() == null) {
            return false;
        }
        SharedPreferences sp = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        // Example: a uid of "" and a missing key both give false.
        return uid != null && !uid.equals("");
    }

    /** Requests are sent only while the fragment is attached to its activity. */
    protected boolean isRequestAllowed() {
        return isAdded() && getActivity() != null;
    }

    /**
     * Whether a service type is one of the added services (car type ids beyond the built-in
     * types), compared as decimal strings.
     */
    protected boolean isOtherService(String type) {
        // Compares decimal text: with ids {8, 9}, "9" gives true but "09" gives false, and a null
        // type never matches.
        int[] ids = getResources().getIntArray(R.array.carTypeIds);
        for (int id : ids) {
            if (String.valueOf(id).equals(type)) {
                return true;
            }
        }
        return false;
    }

    public void postRequest(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        requestClient.post(url, params, callBack);
    }

    protected void postSimpleRequest(String url, AjaxCallBack<String> callBack) {
        requestClient.post(url, new AjaxParams(), callBack);
    }

    /** Shows the loading dialog and posts; the callback hides it. */
    protected void loadDataWithParams(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        // The dialog is shown before posting; nothing here hides it, so the callback must.
        showLoading();
        requestClient.post(url, params, callBack);
    }

    /** Posts without a loading dialog. */
    protected void requestDataWithParams(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        uploadClient.post(url, params, callBack);
    }

    /** Posts a request that its caller repeats on a timer, so no dialog is shown. */
    protected void loadDataRepeatedly(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        uploadClient.post(url, params, callBack);
    }

    protected void applyTransitionAnimation() {
        if (getActivity() != null) {
            // Uses the platform fade animations for the next activity change; does nothing when
            // detached.
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    protected void setScrollerSpeed(ViewPager viewPager) {
        Activity activity = getActivity();
        // Hosts that are not a BaseActivity are left untouched.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setScrollSpeed(viewPager);
        }
    }

    /** Opens the pay screen unless it is already on top. */
    protected void startPayActivity(Intent intent) {
        ((BaseActivity) getActivity()).startIfNotWxPay(intent);
    }

    /** Opens the paid-in-cash screen unless it is already on top. */
    protected void startCashPayActivity(Intent intent) {
        ((BaseActivity) getActivity()).startIfNotPaySucceed(intent);
    }
}
