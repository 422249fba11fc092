/*
 * Resets a forgotten password using an SMS verification code. The user requests a code through
 * SMSSDK, then submits phone, code and new password to the server's find_password endpoint. SMSSDK
 * callbacks are relayed by eventHandler into a Handler bound to this activity, whose handleMessage
 * shows the outcome. Server result codes travel through the same Handler as the private error
 * constants. A 60-second countdown keeps the get-code control checked so repeated taps send no new
 * request. onDestroy unregisters the SMS handler and cancels the timer.
 */
package com.belbevo.letbuy.woDe;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.VolleyError;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoHuiMiMaActivity extends BaseActivity implements Handler.Callback{

	private Handler handler;
	private EventHandler eventHandler;
	private MyCountDownTimer timer;
	private CheckedTextView mGetYanzhengmaCtv;
	private EditText mPhoneEdit,mCodeEdit,mPwdEdit,mPwdSureEdit;
	private Button mSureBtn;
	/**
	 * These what-values share one switch with SMSSDK result codes in handleMessage, so they must
	 * not equal RESULT_COMPLETE or RESULT_ERROR.
	 */
	private static final int CODE_ERROR=290;
	private static final int PARAMS_ERROR=291;
	private static final int DATABASE_ERROR=292;
	private static final int OTHER_ERROR=293;
	private static final int NOT_REGISTER_ERROR=294;
	
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_zhaohuimima);
		setHead_tv(getString(R.string.title_activity_zhaohuimima));
		setLeftImage(R.mipmap.fanhuianniu);
		mPhoneEdit=(EditText) findViewById(R.id.phonetype_phone_edit);
		mCodeEdit=(EditText) findViewById(R.id.phonetype_yanzhengma_edit);
		mPwdEdit=(EditText) findViewById(R.id.phonetype_pw_edit);
		mPwdSureEdit=(EditText) findViewById(R.id.phonetype_surepw_edit);
		mGetYanzhengmaCtv=(CheckedTextView) findViewById(R.id.phonetype_get_yanzhengma);
		mGetYanzhengmaCtv.setOnClickListener(this);
		mSureBtn=(Button) findViewById(R.id.phonetype_sure_btn);
		mSureBtn.setOnClickListener(this);
		// Created before initSDK because afterEvent posts to it; relaying through it runs the
		// toasts on the thread that created the handler rather than the SDK's callback thread.
		handler=new Handler(this);
		initSDK();
	}
	private void initSDK() {
		SMSSDK.initSDK(getApplicationContext(), "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");

		// Kept in a field so onDestroy can unregister this same instance.
		eventHandler = new EventHandler() {

			/**
			 * 在操作之后被触发：
			 */
			@Override
			public void afterEvent(int event, int result, Object data) {
				// 解析返回结果：what 为结果，arg1 为事件
				Message msg = new Message();
				msg.what = result;
				msg.arg1 = event;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
	}
	@Override
	public void initData() {
	}

	public void onClickGetCode(){
		String phoneNumber=mPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, getResources().getString(R.string.register_input_phone), Toast.LENGTH_SHORT)
			.show();
		}else{
			// The checked state acts as the lock: while the countdown runs, taps do nothing, and
			// onFinish clears it.
			if(mGetYanzhengmaCtv.isChecked()==false){
				mGetYanzhengmaCtv.setChecked(true);
				// 60000 ms total with 1000 ms ticks; each tick shows whole seconds left, e.g.
				// 42500 ms remaining displays 42s.
				timer=new MyCountDownTimer(60000,1000);
				timer.start();
				// The code is requested for the phone number under country code 86.
				SMSSDK.getVerificationCode("86",phoneNumber);
			}
		}
	}
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetYanzhengmaCtv.setText("已发送("+millisUntilFinished/1000+"s)");
		}

		@Override
		public void onFinish() {
			mGetYanzhengmaCtv.setText(R.string.huoquyanzhengma);
			mGetYanzhengmaCtv.setChecked(false);
			
		}
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// RESULT_COMPLETE means success. The toast depends on which event finished.
		case SMSSDK.RESULT_COMPLETE:
             int event = msg.arg1;
             if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                 Toast.makeText(getApplicationContext(),
                         "提交验证码成功", Toast.LENGTH_SHORT).show();
             } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                 Toast.makeText(getApplicationContext(),
                         "验证码已经发送", Toast.LENGTH_SHORT).show();
             }
			break;
		// On RESULT_ERROR, obj is a Throwable whose message is JSON with detail and status. It is
		// shown only when status > 0 and detail is non-empty; otherwise nothing is shown, and
		// parse errors are caught.
		case SMSSDK.RESULT_ERROR:
			try {
				Throwable throwable = (Throwable) msg.obj;
				throwable.printStackTrace();

				JSONObject object = new JSONObject(throwable.getMessage());
				String des = object.optString("detail");// 错误描述
				int status = object.optInt("status");// 错误代码
				if (status > 0 && !TextUtils.isEmpty(des)) {
					Toast.makeText(this, "" + des, Toast.LENGTH_SHORT).show();
					// Returning early only skips the break; the result is the same false as below.
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The five cases from here on come only from findPwdRequest's result codes, not from
		// SMSSDK.
		case CODE_ERROR:
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			break;
		case PARAMS_ERROR:
			Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
			break;
		case DATABASE_ERROR:
			Toast.makeText(this, "数据库插入数据错误", Toast.LENGTH_SHORT).show();
			break;
		case OTHER_ERROR:
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
			break;
		case NOT_REGISTER_ERROR:
			Toast.makeText(this, "此手机还未注册", Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}
	private void CheckBeofreFind() {
		String phoneStr=mPhoneEdit.getText().toString().trim();
		if(TextUtils.isEmpty(phoneStr)){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		String codeStr=mCodeEdit.getText().toString().trim();
		if(TextUtils.isEmpty(codeStr)){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		String pwdStr=mPwdEdit.getText().toString().trim();
		// The password must have at least 6 characters after trimming; the confirmation is
		// compared against the trimmed value.
		if(TextUtils.isEmpty(pwdStr)||pwdStr.length()<6){
			Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
			return;
		}
		String pwdSureStr=mPwdSureEdit.getText().toString().trim();
		if(!pwdStr.equals(pwdSureStr)){
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled to block a second submission while the request is in flight; both success and
		// error callbacks enable it again.
		mSureBtn.setEnabled(false);
		findPwdRequest(phoneStr,pwdStr,codeStr);
	}
	
	
	
	private void findPwdRequest(String phoneStr,String pwdStr,String codeStr) {
		RequestParams params=new RequestParams();
		params.put("phone", phoneStr);
		params.put("pwd", pwdStr);
		params.put("code", codeStr);
		// The activity itself is passed as the request tag.
		RequestManager.post(ConfigUtil.find_password, this, params, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				MyLog.i(this, "请求成功返回，json=" + json);
				mSureBtn.setEnabled(true);
				try {
					JSONObject jsonObj = new JSONObject(json);
					// 1 means success and closes the screen. 0, -1, -2 and -3 map to specific
					// toasts, and any other value, or a missing "result", to OTHER_ERROR.
					int res = jsonObj.getInt("result");
					if (res == 1) {
						Toast.makeText(ZhaoHuiMiMaActivity.this, "密码找回成功，请使用新密码登录",
								Toast.LENGTH_SHORT).show();
						// On success the screen closes; every other result leaves it open with the
						// button re-enabled.
						finish();
					} else if(res==0){
						handler.sendEmptyMessage(CODE_ERROR);
					}else if(res==-1){
						handler.sendEmptyMessage(PARAMS_ERROR);
					}else if(res==-2){
						handler.sendEmptyMessage(DATABASE_ERROR);
					}else if(res==-3){
						handler.sendEmptyMessage(NOT_REGISTER_ERROR);
					}else{
						handler.sendEmptyMessage(OTHER_ERROR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(OTHER_ERROR);
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT)
						.show();
				mSureBtn.setEnabled(true);
				// The error may be null, so the message is read only when present.
				if (e != null) {
					MyLog.e(this, "请求失败...." + e.getMessage());
				} else {
					MyLog.e(this, "请求失败，e==null");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered so the SDK stops posting to this activity's handler after it is destroyed.
		SMSSDK.unregisterEventHandler(eventHandler);
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.image_title_left:
			finish();
			break;

		case R.id.phonetype_get_yanzhengma:
			onClickGetCode();
			break;
		case R.id.phonetype_sure_btn:
			CheckBeofreFind();
			break;
		default:
			break;
		}
	}
}
