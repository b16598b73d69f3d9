/*
 * Shows a driver's name and plate and lets the rider pay the bill for the order cached in
 * SharedPreferences. initViews parses the driver details from the "driverInfo" intent extra.
 * loadData binds the views and either lets the user type the amount or registers broadcast
 * receivers that fill it in from a pushed message. The pay button posts the cached order id,
 * amount, uid and encrypted token, and payCallback clears the cached order or the whole login
 * depending on the returned flag. loadData needs the fields set by initViews, and initExtras needs
 * the views found by loadData, so they must be called in that order.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PayBillActivity extends BasePayActivity{
    //司机姓名
    private String driverName;
    //司机车牌号
    private String driverPlate;
	private ImageButton backButton;
	private TextView titleText;//标题
	private TextView payButton;
	private TextView plateText;//车牌号
	private TextView driverNameText;//司机姓名
	private EditText moneyEdit;//需要支付的总钱数
	private TextView firstActionText;
	private TextView secondActionText;
	private TextView thirdActionText;
	/**
	 * Holds the last non-empty payload delivered by messageReceiver.
	 */
	String receivedMessage;

	/**
	 * Acts only on the MessageReceiver action and forwards non-empty payloads to requestMidPhone.
	 * It is registered only when the order type is "1".
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.category.MessageReceiver".equals(intent.getAction())) {
				receivedMessage=intent.getStringExtra("android.intent.message.me");
				if(receivedMessage!=null&&(!receivedMessage.equals(""))){
					requestMidPhone(receivedMessage);
				}
			}
		}
	};
	/**
	 * A null or empty value falls back to theme+usd, so the label never shows the text "null". For
	 * example, ("", null, "") sets an empty label.
	 */
	private  void setLabelText(TextView neirong,String theme,String value,String usd) 
	{
		if (value == null||value.equals("")) {
			neirong.setText(theme+usd);
		}else {
			neirong.setText(theme+value+usd);
		}
		
	}
    /**
     * A failed request only reaches super.onFailure, so the user gets no message and the cached
     * order stays.
     */
    private AjaxCallBack<String> payCallback = new AjaxCallBack<String>(){
	   	 @Override
		    public void onFailure(Throwable t, int errorNo, String strMsg){
	   		 super.onFailure(t, errorNo, strMsg);
		    }
		    @Override
		    public void onSuccess(String data) {
		    	parseResponse(data);
		    }
		    protected void parseResponse(String data) {
		    	super.onSuccess(data);
		    	// Flag "1" means paid, "0" shows the server message and keeps the screen, and "-1"
		    	// shows the error and logs out through clearOrder. Any other flag does nothing.
		    	String flag = JsonParser.getInstance().getFlag(data);
		    	if(flag.equals("1")){
		    		setResult(160);
		    		//修改缓存信息，清除缓冲订单
		    		SharedPreferences sharePre = getSharedPreferences("orRecord", MODE_PRIVATE);
		    		SharedPreferences.Editor orde = sharePre.edit();
		    		// Clearing these three keys makes the back-key and menu checks see no active
		    		// order.
		    		orde.putString("orderReRecord", null);
		    		orde.putBoolean("orderIsGetOn", false);
		    		orde.putString("orRecordPar", null);
		    		orde.commit();
		    		//显示提示并结束本Activity
		    		String message = JsonParser.getInstance().getMessage(data);
			    	showToast(message);
			    	finishAndRemove();
		    	}else if(flag.equals("0")){
		    		String message = JsonParser.getInstance().getMessage(data);
			    	showToast(message);
		    	}else if(flag.equals("-1")){
		    		//出现错误，提示错误，并退出用户
		    		String message = JsonParser.getInstance().getError(data);
			    	showToast(message);
			    	clearOrder();
		    	}
		    }
	   };
	   /**
	    * Wipes the login and address caches through clearUserCache, sets result 160, clears the
	    * order keys and then closes the screen.
	    */
	   final void clearOrder(){
		  clearUserCache();
		  setResult(160);
		  //修改缓存信息，清除缓冲订单
		  SharedPreferences sharePre = getSharedPreferences("orRecord", MODE_PRIVATE);
		  SharedPreferences.Editor orde = sharePre.edit();
		  orde.putString("orderReRecord", null);
		  orde.putBoolean("orderIsGetOn", false);
		  orde.putString("orRecordPar", null);
		  orde.commit();
		  finishAndRemove();
	   }
	/**
	 * Only a flag of "12" with a non-empty inner "data" object is used, and nothing happens until
	 * cachedOrderId is set. The amount is taken only when the inner oid matches cachedOrderId. For
	 * example, with cachedOrderId "A7", an oid of "A7" and a sum of "35" put 35 in moneyEdit,
	 * while an oid of "B2" changes nothing.
	 */
	private void requestMidPhone(String data) {
		if(cachedOrderId==null||cachedOrderId.equals("")||data==null||data.equals("")){
			return ;
		}
		String flag;
				flag=JsonParser.getInstance().getFlag(data);
				if(flag.equals("12")){
				   String dataOrder = JsonParser.getInstance().getField(data, "data");
				   if(dataOrder==null||dataOrder.equals("")){
					   return ;
				   }
				   String orderId = JsonParser.getInstance().getField(dataOrder, "oid");
				   String long_time  = JsonParser.getInstance().getField(dataOrder, "length");
				   String money =  JsonParser.getInstance().getField(dataOrder, "sum");
				   if(cachedOrderId.equals(orderId)){
					//设置显示各个参数的文本框
					 if(moneyEdit!=null&&(money!=null)&&(!money.equals(""))){
					 moneyEdit.setText(money);
					 }
				   }
				}
	}
	/**
	 * Returns silently when there is no network, no stored uid or no cached order record. The
	 * order id sent comes from the cached record's "oid", not from cachedOrderId.
	 */
	private void submitPayment() {
		if(!LoadingManager.getInstance(getActivityContext()).ensureNetwork()) {
			return ;
		}
		SharedPreferences loginState = getSharedPreferences("user_id", MODE_PRIVATE);
 		 String user =  loginState.getString("uid", null);
		if(user!=null&&!user.equals("")){
		   String orderRecord = getSharedPreferences("orRecord", MODE_PRIVATE).getString("orderReRecord", null);
	       if(orderRecord==null||orderRecord.equals("")){
		        return ;
	      } 
	       String uid = user;
	   	   String money = moneyEdit.getText().toString().trim();
		   String token = getToken();
           String orId =  JsonParser.getInstance().getField(orderRecord, "oid");
           AjaxParams params = new AjaxParams();
    	   params.put("or_id", orId);
    	   params.put("money", money);
    	   if(uid!=null&&!uid.equals(""))
    	   params.put("uid", uid);
    	   if(token!=null&&!token.equals(""))
		   params.put("token",  SecretTextCipher.getInstance().encrypt(token));
    	   postRequest("https://api.cabservice.example/xxx/index.php/Sectionpa_v_1/order/payCash", params, payCallback);

		}
	}
	/**
	 * Both receivers require MyApplication.MESSAGE_PERMISSION from the sender. The high priority
	 * lets them run early for ordered broadcasts.
	 */
	private void registerReceivers() {
		IntentFilter ifMessage = new IntentFilter();
		ifMessage.addAction("android.intent.category.MessageReceiver");
		ifMessage.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(messageReceiver, ifMessage, MyApplication.MESSAGE_PERMISSION, null);
		//---------------------------------------------------------
		IntentFilter ifHint = new IntentFilter();
		ifHint.addAction("android.intent.category.MessageHint");
		ifHint.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(hintReceiver, ifHint, MyApplication.MESSAGE_PERMISSION, null);
	}
	/**
	 * Empties three preference files: the login fields in user_id, the saved addresses and the
	 * cached order. After this, getUid and getToken return null.
	 */
	private void clearUserCache() {
		// 清除用户信息与密码
		SharedPreferences loginState = getSharedPreferences("user_id",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = loginState.edit();
		editor.putString("uid", null);
		editor.putString("us_phone", null);
		editor.putString("us_pwdCK", null);
		editor.putString("nickName", null);
		editor.putString("token", null);
		editor.commit();
		SharedPreferences loginAddr = getSharedPreferences("getuserInfoAddr", MODE_PRIVATE);
		SharedPreferences.Editor addreditor =  loginAddr.edit();
		addreditor.putString("homeAddr", null);
		addreditor.putString("workAddr", null);
		addreditor.putString("commonAddr", null);
		addreditor.commit();
		SharedPreferences sharePre = getSharedPreferences("orRecord", MODE_PRIVATE);
		SharedPreferences.Editor orde = sharePre.edit();
		orde.putString("orderReRecord", null);
		orde.putString("orRecordPar", null);
		orde.putBoolean("orderIsGetOn", false);
		orde.commit();
	}
	/**
	 * A payStatus of "-1" shows the failure string and "-2" shows the success string. A missing or
	 * "0" status shows only the initial toast.
	 */
	private BroadcastReceiver hintReceiver = new BroadcastReceiver() { // 用于接收处理各种通知提示
		@Override
		public void onReceive(Context context, Intent intent) {
			showToast("BroadCaset");
			if ("android.intent.category.MessageHint".equals(intent.getAction())) {
				String paySuc = intent.getStringExtra("payStatus");
				 if (paySuc==null||paySuc.equals("0")){
				 }else if(paySuc.equals("-1")){
						//支付失败
						showToast(getString(R.string.pay_fail_ali));
					}else if(paySuc.equals("-2")){
						showToast(getString(R.string.pay_sucess_ali));
					}
				
			}
		}
	};

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp arg0) {
		
	}

	@Override
	protected String getPayDescription() {
		return null;
	}

	@Override
	protected String getKimssInfo() {
		return null;
	}

	@Override
	protected int getPayMode() {
		return 0;
	}

	/**
	 * Returns null when no token is stored, for example after clearUserCache.
	 */
	@Override
	protected String getToken() {
		SharedPreferences loginState = getSharedPreferences("user_id", MODE_PRIVATE);
		return  loginState.getString("token", null);
	}

	@Override
	protected String getUid() {
		SharedPreferences loginState = getSharedPreferences("user_id", MODE_PRIVATE);
		return  loginState.getString("uid", null);
	}

	@Override
	public void launchAlipayPay(Activity activity, final String info,
			String callbackUrl) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.pay_for_bill;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		
	}

   
	/**
	 * The menu button closes the screen only when there is no cached record or the order is not
	 * marked on. The call button only shows a toast with the plate.
	 */
	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_menu:
			SharedPreferences sharePre = getSharedPreferences("orRecord", MODE_PRIVATE);
        	String newRecord = sharePre.getString("orderReRecord", null);
        	boolean isOn = sharePre.getBoolean("orderIsGetOn", false);
        	if(newRecord==null||!isOn){
        		finishAndRemove();
        	}
			break;
		
		case R.id.payButton:
			//提交订单支付
			submitPayment();
			break;
		case R.id.makePhoneCall:
			Toast.makeText(this, "给"+driverPlate+"打电话！", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * The extra is expected to be JSON whose "date" field holds a nested JSON string with "name"
	 * and "license_plate". Any exception while parsing, including a missing extra, leaves both
	 * fields null, and setLabelText then shows empty labels.
	 */
	@Override
	protected void initViews() {
		getOrderId();
	    initWxApi();
	    Intent it = getIntent();
        String driverAllInfo = it.getStringExtra("driverInfo");
        try {
            JSONObject message = new JSONObject(driverAllInfo);  
            String driverInfo  = message.getString("date");  
            JSONObject driverInfoJson = new JSONObject(driverInfo);
            driverName = driverInfoJson.getString("name");  
            driverPlate = driverInfoJson.getString("license_plate");  
           } catch (Exception e) {  
           } 
	}

	@Override
	protected void initListeners() {
		
	}

	/**
	 * An empty or "0" order type makes the amount editable. Type "1" registers the receivers, so
	 * the amount arrives by broadcast. Any other type does neither.
	 */
	@Override
	protected void loadData() {
		backButton = (ImageButton)findViewById(R.id.imgbtn_menu);
		titleText = (TextView)findViewById(R.id.navtxtContext);
		payButton = (TextView)findViewById(R.id.payButton);
		plateText = (TextView)findViewById(R.id.carPlate);
		driverNameText = (TextView)findViewById(R.id.name);
		moneyEdit = (EditText)findViewById(R.id.moneyEdit);
		firstActionText = (TextView)findViewById(R.id.firstAction);
		secondActionText = (TextView)findViewById(R.id.secondAction);
		thirdActionText = (TextView)findViewById(R.id.thirdAction);
		titleText.setText(getString(R.string.pay_bill));
		backButton.setVisibility(View.GONE);
		thirdActionText.setVisibility(View.GONE);
		payButton.setVisibility(View.VISIBLE);
		setLabelText(plateText,"",driverPlate,"");
		setLabelText(driverNameText,"",driverName,"");
		String payType = getOrderType();
		if(payType==null||payType.equals("")){
			moneyEdit.setFocusable(true);  
			moneyEdit.setFocusableInTouchMode(true);}
		else{
			if(payType.equals("1")){
				registerReceivers();
			}else if(payType.equals("0")){
				moneyEdit.setFocusable(true);  
				moneyEdit.setFocusableInTouchMode(true);
			}
		}
	}

	/**
	 * The back button is hidden and loses its listener. The action texts and the pay button share
	 * clickHandler.
	 */
	@Override
	protected void initExtras() {
		backButton.setOnClickListener(null);
		firstActionText.setOnClickListener(clickHandler);
		secondActionText.setOnClickListener(clickHandler);
		thirdActionText.setOnClickListener(clickHandler);
		payButton.setOnClickListener(clickHandler);
	}

	/**
	 * Each unregister is wrapped in try/catch because the receivers are registered only for type
	 * "1". Unregistering a receiver that was never registered throws.
	 */
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(messageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(hintReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	/**
	 * The back key never reaches super. The screen closes only through finishAndRemove when no
	 * record is cached or the order is not marked on; otherwise the press is swallowed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			SharedPreferences sharePre = getSharedPreferences("orRecord", MODE_PRIVATE);
        	String newRecord = sharePre.getString("orderReRecord", null);
        	boolean isOn = sharePre.getBoolean("orderIsGetOn", false);
        	if(newRecord==null||!isOn){
        		finishAndRemove();
        	}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return false;
	}
	
	// ----------友盟统计页面调用---------
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
	
	
}
