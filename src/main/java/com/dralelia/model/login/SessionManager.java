/*
 * Clears the stored login session. logout posts a task to the main looper, and that task does all
 * the work. It nulls the user fields in the user_id preferences, the saved addresses in
 * getuserInfoAddr and the order record in orRecord, then calls MyApplication.finishAllExceptMain.
 * Last, it optionally toasts that the account has logged in on another device. The work therefore
 * runs asynchronously, after logout has returned, whichever thread called it.
 */
package com.dralelia.model.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ToastUtils;

/**
 * 用户信息的保存：
 * uid              用户ID
 * us_phone     电话
 * us_pwdCK      密码
 * nickName      昵称
 * token            token
 * <p/>
 * getuserInfoAddr存储常用地址
 */
public class SessionManager {

    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * The code below uses literal keys and never references these constants, so renaming a key
     * means changing both places.
     */
    private final String uidKey = "uid";
    private final String phoneKey = "us_phone";
    private final String pwdCheckKey = "us_pwdCK";
    private final String nickNameKey = "nickName";
    private final String tokenKey = "token";
    private final String homeAddrKey = "homeAddr";
    private final String workAddrKey = "workAddr";
    private final String commonAddrKey = "commonAddr";

    public void logout(final boolean toast) {
        clearPreferencesOnMainThread(toast);
    }

    /**
     * 清空用户信息
     */
    private void clearPreferencesOnMainThread(final boolean showToast) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On Android, putString with null removes the key, so later reads fall back to
                // their defaults.
                SharedPreferences.Editor UserInfoEdit = MyApplication.getInstance().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit();
                UserInfoEdit.putString("uid", null);
                UserInfoEdit.putString("us_phone", null);
                UserInfoEdit.putString("us_pwdCK", null);
                UserInfoEdit.putString("nickName", null);
                UserInfoEdit.putString("token", null);
                // commit writes synchronously on the main thread, and each of the three files is
                // committed before the next one is edited.
                UserInfoEdit.commit();

                //清空常用地址
                SharedPreferences.Editor UserAddrInfoEdit = MyApplication.getInstance().getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE).edit();
                UserAddrInfoEdit.putString("homeAddr", null);
                UserAddrInfoEdit.putString("workAddr", null);
                UserAddrInfoEdit.putString("commonAddr", null);
                UserAddrInfoEdit.commit();

                //清空当前订单状态
                SharedPreferences.Editor orReEdit = MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
                orReEdit.putString("orderReRecord", null);
                orReEdit.putString("orRecordPar", null);
                orReEdit.putBoolean("orderIsGetOn", false);
                orReEdit.commit();

                // Runs only after all three commits have returned, so any code started afterwards
                // reads the cleared values.
                MyApplication.getInstance().finishAllExceptMain();
                if (showToast) {
                    ToastUtils.show(MyApplication.getInstance(),"该账号已在其他设备登录",Toast.LENGTH_LONG);
                }
            }
        });
    }
}
