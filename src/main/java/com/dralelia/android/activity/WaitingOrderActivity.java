/*
 * Shows a placed order while the passenger waits for a driver. initExtras fills the status,
 * remark, award and elapsed-time views from the launch intent and starts a one-second Handler tick
 * that keeps the counter moving. onNewIntent hands new extras to the same method, which restarts
 * the tick rather than adding a second one. The cancel button asks for confirmation in a dialog
 * and then posts the cancel request, and EventBus subscribers close the screen when a matching
 * pick or driver-side cancel arrives. onDestroy stops the tick and unregisters from EventBus,
 * undoing what initExtras and initListeners started.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.entity.PeakAwardBean;
import com.dralelia.model.entity.WaitTipMsgBean;
import com.dralelia.model.json.JsonParser;
import com.dralelia.model.login.SessionManager;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Waiting for a driver after push/push placed the order (ReadyReleaseActivity$6), or after the
 * server re-issued it (HappinessHomeFragment.onHoldEvent, "isIssue"). Extras: "or_id", "type",
 * "remarkStr", "REMARK", "peakAwardBean", "waitTipTime" (WaitTipMsgBean), "isIssue", "waitTime"
 * (seconds already waited). The passenger may cancel here (push/push with type, id, message, as
 * CancelOrderActivity sends it). When a driver takes the order (MQTT pa 1, OrderPickEvent) this
 * screen closes; HappinessHomeFragment.onOrderPickEvent opens WaitingDriverActivity with the
 * driver's data. A driver-side cancel (pa 4) closes it too.
 */
public class WaitingOrderActivity extends BaseActivity {
	private TextView statusText, waitTimeText, remarkText, awardText;
	private String orderId;
	private int orderType;
	/**
	 * Seeded from the "waitTime" extra, then raised by one on each tick; showWaitTime turns it
	 * into mm:ss.
	 */
	private int waitedSeconds;
	private Handler timerHandler = new Handler();
	/**
	 * Reschedules itself after each update, so it keeps running every second until initExtras or
	 * onDestroy removes it.
	 */
	private Runnable timerTick = new Runnable() {
		@Override
		public void run() {
			waitedSeconds++;
			showWaitTime();
			timerHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_waiting_order;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("等待应答");
		statusText = (TextView) findViewById(R.id.waiting_status_text);
		waitTimeText = (TextView) findViewById(R.id.waiting_time_text);
		remarkText = (TextView) findViewById(R.id.waiting_remark_text);
		awardText = (TextView) findViewById(R.id.waiting_award_text);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.action_bar_back).setOnClickListener(clickHandler);
		findViewById(R.id.waiting_cancel_btn).setOnClickListener(clickHandler);
		// Subscriptions start here and end in onDestroy; until then a pick or driver cancel for
		// this order finishes the screen.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void initExtras() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("or_id");
		// A missing type defaults to 2; it is sent back unchanged as "type" in the cancel request.
		orderType = intent.getIntExtra("type", 2);
		boolean isIssue = intent.getBooleanExtra("isIssue", false);
		// statusText is used here, so initViews must have run before initExtras.
		statusText.setText(isIssue ? "您的订单已重新发布，正在为您寻找司机" : "订单已发出，正在为您寻找司机");
		// time_calc from the server is the seconds the order has waited so far
		try {
			// A missing or non-numeric extra throws and falls back to 0. Example: "75" starts the
			// counter at 01:15.
			waitedSeconds = Integer.parseInt(intent.getStringExtra("waitTime"));
		} catch (Exception e) {
			waitedSeconds = 0;
		}
		StringBuilder remark = new StringBuilder();
		WaitTipMsgBean tipMsg = (WaitTipMsgBean) intent.getSerializableExtra("waitTipTime");
		String remarkStr = intent.getStringExtra("remarkStr");
		// A non-empty carNot from the tip message replaces the remarkStr extra.
		if (tipMsg != null && tipMsg.getCarNot() != null && !tipMsg.getCarNot().equals("")) {
			remarkStr = tipMsg.getCarNot();
		}
		if (remarkStr != null && !remarkStr.equals("")) {
			remark.append("备注：").append(remarkStr);
		}
		// Example: remark "带宠物" and tagTip "5" give two lines, 备注：带宠物 and 感谢费：5元; a tagTip of "0"
		// or empty adds nothing.
		if (tipMsg != null && tipMsg.getTagTip() != null && !tipMsg.getTagTip().equals("") && !tipMsg.getTagTip().equals("0")) {
			remark.append(remark.length() > 0 ? "\n" : "").append("感谢费：").append(tipMsg.getTagTip()).append("元");
		}
		// a booked time only: an order for now keeps the row's default text with its tag unset ("0")
		if (tipMsg != null && !"0".equals(tipMsg.getCarSubScribe()) && tipMsg.getCarSubScribeText() != null && !tipMsg.getCarSubScribeText().equals("")) {
			// A null flag is not "0", so the time row still shows whenever its text is non-empty.
			remark.append(remark.length() > 0 ? "\n" : "").append("预约时间：").append(tipMsg.getCarSubScribeText());
		}
		remarkText.setText(remark);
		// The whole remark view is hidden when no row was added.
		remarkText.setVisibility(remark.length() > 0 ? View.VISIBLE : View.GONE);
		PeakAwardBean award = (PeakAwardBean) intent.getSerializableExtra("peakAwardBean");
		// Only a positive price shows the award row; a missing bean hides it.
		if (award != null && award.getPrice() > 0) {
			awardText.setText("高峰时段，司机接单奖励" + award.getPrice() + "元");
			awardText.setVisibility(View.VISIBLE);
		} else {
			awardText.setVisibility(View.GONE);
		}
		showWaitTime();
		// Removing the pending tick first keeps a single tick alive when onNewIntent runs this
		// again; otherwise every re-issue would add another counter step per second.
		timerHandler.removeCallbacks(timerTick);
		timerHandler.postDelayed(timerTick, 1000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// launchMode singleTop: a re-issued order comes back to this screen with new extras
		setIntent(intent);
		initExtras();
	}

	private void showWaitTime() {
		// Example: 125 s gives 02:05; past 99 minutes the minute part just grows, so 6000 s gives
		// 100:00.
		int minute = waitedSeconds / 60;
		int second = waitedSeconds % 60;
		waitTimeText.setText("已等待 " + (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_back:
				finishAndRemove();
				break;
			case R.id.waiting_cancel_btn:
				// Only the positive button sends the cancel; 再等等 just closes the dialog.
				new AlertDialog.Builder(getActivityContext())
						.setMessage("司机正在赶来接单，确定要取消订单吗？")
						.setNegativeButton("再等等", null)
						.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestCancelOrder();
							}
						}).show();
				break;
		}
	}

	/**
	 * 取消订单: the same push/push call CancelOrderActivity makes, before any driver took it.
	 */
	void requestCancelOrder() {
		AjaxParams params = new AjaxParams();
		params.put("type", String.valueOf(orderType));
		// Null ids and user ids are sent as empty strings rather than left out.
		params.put("id", orderId == null ? "" : orderId);
		params.put("message", "乘客取消");
		params.put("p_id", getUid() == null ? "" : getUid());
		// The token is encrypted with SecretTextCipher before it is sent.
		params.put("token", getToken() == null ? "" : SecretTextCipher.getInstance().encrypt(getToken()));
		// The progress shown here is hidden first in both callbacks.
		showProgress();
		postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/push/push", params, new AjaxCallBack<String>() {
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
					// On 200 the stored order record is removed (putString with null deletes the
					// key), MqttService.actionDisEnableRequset is called and the screen closes.
					SharedPreferences.Editor editor = getSharedPreferences("orRecord", Activity.MODE_PRIVATE).edit();
					editor.putString("orRecordPar", null);
					editor.commit();
					MqttService.actionDisEnableRequset(getActivityContext());
					showToast("取消订单成功");
					finishAndRemove();
				} else if (retCode == 204) {
					showToast(JsonParser.getInstance().getField(t, "msg"));
					SessionManager.getInstance().logout(false);
					finishAndRemove();
				} else {
					// Any other code shows the server's message and keeps the screen open, so the
					// passenger can try again.
					showToast(JsonParser.getInstance().getField(t, "msg"));
				}
			}
		});
	}

	/** A driver took this order (MQTT pa 1): the home screen opens WaitingDriverActivity. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOrderPickEvent(OrderPickEvent orderPickEvent) {
		String result = orderPickEvent.getResult();
		String status = JsonParser.getInstance().getField(result, "status");
		String pickedId = JsonParser.getInstance().getField(result, "or_id");
		// Example: status "3" with this order's or_id closes the screen, while "2" does not; a
		// missing or_id on either side closes it for any pick of status 3 or more.
		if (status != null && status.matches("\\d+") && Integer.parseInt(status) >= 3
				&& (pickedId == null || orderId == null || pickedId.equals(orderId))) {
			finishAndRemove();
		}
	}

	/** The order was dropped on the driver's side (MQTT pa 4): the home screen tells why; nothing is left to wait for. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriverCancelEvent(DriverCancleOrderEvent event) {
		String cancelledId = JsonParser.getInstance().getField(event.getCancleOrderCause(), "or_id");
		// As with picks, a missing or_id on either side is treated as a match.
		if (cancelledId == null || orderId == null || cancelledId.equals(orderId)) {
			finishAndRemove();
		}
	}

	@Override
	protected void onDestroy() {
		// The tick is removed first, so no update reaches the views of a finished screen.
		timerHandler.removeCallbacks(timerTick);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
