/*
 * Sends a title and link to WeChat, QQ or SMS, reading them from the title and url fields that
 * setShareBean or a subclass fills in first. buildPanel makes one vertical column of buttons; each
 * dismisses the popup and then calls shareWithMode, shareDirectly or shareBySms. Those methods
 * also work without showing the panel. WeChat sends use a fresh IWXAPI registered with
 * WECHAT_APP_ID on each call, and QQ sends use a fresh Tencent instance. The QQ listener comes
 * from a Sharable owner in the constructor, and setShareListener can replace it.
 */
package com.dralelia.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dralelia.model.entity.ShareBean;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Shares a page (title and link) to WeChat friends (mode 0), WeChat moments (mode 1), QQ, or
 * by SMS, either straight away or from a bottom panel with one button per way. QQ's result goes
 * to the share listener: the one set, else the owner's if it is Sharable.
 */
public class SharePopupWindow extends PopupWindow {
    /**
     * App ids handed to the WeChat and QQ SDKs on every share call.
     */
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    protected final Activity activity;
    /**
     * Optional; when it is null the panel is shown over the owner's decor view instead.
     */
    private final View anchor;
    /**
     * Stays null when the owner is not Sharable and no listener is set; shareToQQ then receives
     * null.
     */
    private IUiListener shareListener;
    /**
     * Null until setShareBean or a subclass setter runs; the share methods send whatever these
     * fields hold at that moment.
     */
    protected String title;
    protected String url;

    public SharePopupWindow(View contentView, int width, int height, boolean focusable, View anchor,
                            Activity activity) {
        super(contentView, width, height, focusable);
        this.anchor = anchor;
        this.activity = activity;
        // Read once here, so a later setShareListener call overrides it.
        if (activity instanceof Sharable) {
            shareListener = ((Sharable) activity).getShareListener();
        }
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setShareBean(ShareBean shareBean) {
        title = shareBean.getTitle();
        url = shareBean.getUrl();
    }

    public void setShareListener(IUiListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Shares to WeChat: mode 0 to a friend, mode 1 to the moments.
     */
    public void shareWithMode(int mode) {
        // A new API object is created and registered on every share, before the install check.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(WECHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        // The title doubles as the description, since no separate summary is kept.
        message.description = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp makes each transaction tag distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Any mode other than 1 goes to a friend chat: mode 0 or mode 2 both give WXSceneSession.
        req.scene = mode == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // A false return shows the failure toast; a true return only means the request was handed
        // to WeChat.
        if (!api.sendReq(req)) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares to QQ; the result goes to the share listener.
     */
    public void shareDirectly() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        // As with WeChat, the title also serves as the QQ summary.
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // The Tencent instance is created on every call, and QQ reports completion, error or
        // cancel to shareListener.
        Tencent.createInstance(QQ_APP_ID, activity).shareToQQ(activity, params, shareListener);
    }

    /**
     * Opens the messaging app with the title and link as the text.
     */
    private void shareBySms() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // Null parts are dropped: title "Ride" with a null url gives "Ride ", and a null title
        // with a url gives just the url.
        intent.putExtra("sms_body", (title == null ? "" : title + " ") + (url == null ? "" : url));
        activity.startActivity(intent);
    }

    /**
     * Shows the panel at the bottom of the anchor's window, or of the owner's when there is no
     * anchor.
     */
    public void showSharePanel() {
        // Rebuilding the content on every show keeps the buttons wired to this popup's current
        // fields.
        setContentView(buildPanel());
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows the panel over the screen laid out by layoutId, that is the owner's screen.
     */
    public void showWithLayout(int layoutId) {
        showSharePanel();
    }

    /**
     * Buttons appear top to bottom in the order they are added here. Each one dismisses the popup
     * before acting, so it is closed when the target app comes up.
     */
    private View buildPanel() {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        ImageSelectPopup.addButton(panel, "微信好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareWithMode(0);
            }
        });
        ImageSelectPopup.addButton(panel, "微信朋友圈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareWithMode(1);
            }
        });
        ImageSelectPopup.addButton(panel, "QQ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareDirectly();
            }
        });
        ImageSelectPopup.addButton(panel, "短信", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareBySms();
            }
        });
        ImageSelectPopup.addButton(panel, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return panel;
    }
}
