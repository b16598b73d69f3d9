/*
 * Fills the form from the intent extras, lets the user change the avatar, sex and birthday, and
 * sends everything to user/editUserInfo with the encrypted token. A 200 answer copies the
 * nickname, the sex and the returned avatar path into the "user_id" preferences. The avatar file
 * comes back through onActivityResult into headFile, which saveProfile attaches when set. isLogin
 * decides whether leaving also sets "is_exit".
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.json.JsonParser;
import com.dralelia.model.login.SessionManager;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Profile editor: nickname, avatar, sex and birthday. After the first login (LoginActivity.AllowCarCallback,
 * "isLogin" true, "Uid") it asks for the nickname; from UserInformationActivity (request 600) it
 * also gets "nickName", "usPhone", "headimg", "sex" ("1" male, "0" female) and "birthday".
 * SelectPicPopupWindow starts the camera (200, file SelectPicPopupWindow.imagePath) or the album
 * (100) for {@link #currentActivity}. A lost session answers 601, which UserInformationActivity
 * turns into a logout.
 */
public class RegistNameActivity extends BaseActivity {
	/**
	 * Set in initViews. onDestroy clears it only while it still points to this instance, so a
	 * newer instance's reference survives.
	 */
	public static Activity currentActivity;
	private EditText nicknameEdit;
	private ImageView avatarView;
	private RadioGroup sexGroup;
	private TextView birthdayText, phoneText;
	private String userId;
	private boolean isLogin;
	/**
	 * Null until a photo is taken or picked, and an avatar is uploaded only after that.
	 */
	private File headFile;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_regist_name;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		currentActivity = this;
		nicknameEdit = (EditText) findViewById(R.id.regist_nickname);
		avatarView = (ImageView) findViewById(R.id.regist_avatar);
		sexGroup = (RadioGroup) findViewById(R.id.regist_sex);
		birthdayText = (TextView) findViewById(R.id.regist_birthday);
		phoneText = (TextView) findViewById(R.id.regist_phone);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.action_bar_back).setOnClickListener(clickHandler);
		findViewById(R.id.regist_save).setOnClickListener(clickHandler);
		avatarView.setOnClickListener(clickHandler);
		birthdayText.setOnClickListener(clickHandler);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void initExtras() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("Uid");
		// Without "Uid", the logged-in user's id is used.
		if (userId == null) {
			userId = getUid();
		}
		isLogin = intent.getBooleanExtra("isLogin", false);
		((TextView) findViewById(R.id.title_tv)).setText(isLogin ? "完善个人资料" : "编辑资料");
		String nickName = intent.getStringExtra("nickName");
		if (nickName != null) {
			nicknameEdit.setText(nickName);
		}
		String phone = intent.getStringExtra("usPhone");
		// Falls back to the stored phone when "usPhone" is absent.
		phoneText.setText(phone == null ? getUserPhone() : phone);
		String sex = intent.getStringExtra("sex");
		// Any other sex value leaves no button checked, and saveProfile then sends an empty sex.
		if ("1".equals(sex)) {
			sexGroup.check(R.id.regist_male);
		} else if ("0".equals(sex)) {
			sexGroup.check(R.id.regist_female);
		}
		String birthday = intent.getStringExtra("birthday");
		if (birthday != null) {
			birthdayText.setText(birthday);
		}
		String headimg = intent.getStringExtra("headimg");
		if (headimg != null && !headimg.equals("")) {
			// The stored avatar is only displayed. It is not uploaded again unless a new file is
			// chosen.
			FinalBitmap.create(this).display(avatarView, "https://api.ride.example/xxx/Public/" + headimg);
		}
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_back:
				leave();
				break;
			case R.id.regist_avatar:
				startActivity(new Intent(this, SelectPicPopupWindow.class));
				break;
			case R.id.regist_birthday:
				Calendar now = Calendar.getInstance();
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						birthdayText.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
					}
				}, now.get(Calendar.YEAR) - 25, 0, 1).show();
				break;
			case R.id.regist_save:
				saveProfile();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	/** After the first login the screen below (login) is closed too, as LoginActivity.AllowCarCallback does. */
	private void leave() {
		if (isLogin) {
			SharedPreferences.Editor editor = getSharedPreferences("is_exit", Context.MODE_PRIVATE).edit();
			editor.putBoolean("is_exit", true);
			editor.commit();
		}
		finishAndRemove();
	}

	void saveProfile() {
		final String nickname = nicknameEdit.getText().toString().trim();
		if (nickname.equals("")) {
			showToast("请输入昵称");
			return;
		}
		final String sex = sexGroup.getCheckedRadioButtonId() == R.id.regist_male ? "1"
				: sexGroup.getCheckedRadioButtonId() == R.id.regist_female ? "0" : "";
		AjaxParams params = new AjaxParams();
		params.put("p_id", userId == null ? "" : userId);
		params.put("token", getToken() == null ? "" : SecretTextCipher.getInstance().encrypt(getToken()));
		params.put("nickname", nickname);
		params.put("sex", sex);
		// The birthday is sent as the label's text, in the yyyy-MM-dd form that the picker or the
		// "birthday" extra put there.
		params.put("birthday", birthdayText.getText().toString());
		if (headFile != null) {
			// If the file cannot be attached, the empty catch drops it and the profile is still
			// sent without an avatar.
			try {
				params.put("head_img", headFile);
			} catch (Exception e) {
			}
		}
		showProgress();
		getRequest("https://api.ride.example/xxx/index.php/Sectionpa_v_1/user/editUserInfo", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideProgress();
				showToast(getString(R.string.timeout_error));
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				hideProgress();
				int retCode = JsonParser.getInstance().getRetCode(t);
				if (retCode == 200) {
					String data = JsonParser.getInstance().getData(t);
					SharedPreferences.Editor editor = getSharedPreferences("user_id", MODE_PRIVATE).edit();
					editor.putString("nickName", nickname);
					editor.putString("us_sex", sex);
					// The stored avatar path changes only when the answer carries head_img.
					String head = JsonParser.getInstance().getField(data, "head_img");
					if (head != null) {
						editor.putString("us_Head", head);
					}
					editor.commit();
					// RESULT_OK tells the caller the profile changed. leave() then also applies
					// the first-login flag.
					setResult(RESULT_OK);
					leave();
				} else if (retCode == 204) {
					showToast(JsonParser.getInstance().getField(t, "msg"));
					SessionManager.getInstance().logout(false);
					setResult(601);
					finishAndRemove();
				} else {
					showToast(JsonParser.getInstance().getField(t, "msg"));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both sources need RESULT_OK, so a cancelled camera or album changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 200) {
			// the camera wrote the photo where SelectPicPopupWindow told it
			headFile = new File(SelectPicPopupWindow.imagePath);
		} else if (requestCode == 100 && data != null && data.getData() != null) {
			// the album gives a content address: keep a copy to upload
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				File copy = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".png");
				OutputStream out = new FileOutputStream(copy);
				byte[] buffer = new byte[8192];
				int n;
				// Copies in 8 KB chunks until read reports the end of the stream.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				// headFile changes only after the copy completes, so a failure keeps the previous
				// file.
				headFile = copy;
			} catch (Exception e) {
				showToast("读取图片失败");
				return;
			}
		} else {
			return;
		}
		// Reached only after one of the two branches set headFile, so the preview shows the file
		// that will be uploaded.
		avatarView.setImageBitmap(BitmapFactory.decodeFile(headFile.getPath()));
	}

	@Override
	protected void onDestroy() {
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}
}
