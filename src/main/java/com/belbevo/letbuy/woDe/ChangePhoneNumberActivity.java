/*
 * Verifies the user's current phone number with an SMS code before opening the screen that binds a
 * new number. The get-code view starts a 60-second countdown and asks the SMS SDK to send a code.
 * SDK events and this class's own error codes both reach handleMessage through one Handler, which
 * shows the toasts. Submitting sends user id, phone, code and token as GET path segments; result 1
 * opens BindingPhoneNumberActivity. When that screen returns RESPONSE_CODE_BINDING, this activity
 * finishes with RESULT_CODE_CHANGE_PHONE. onDestroy unregisters the SDK handler and cancels the
 * timer.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.VolleyError;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.view.ClearableEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明 更换绑定的手机号码界面
 * 
 */
public class ChangePhoneNumberActivity extends BaseActivity implements
		Handler.Callback {
	/**
	 * Request code for starting the binding screen; onActivityResult acts only when it is paired
	 * with RESPONSE_CODE_BINDING.
	 */
	private static final int REQUEST_CODE_BINDING = 1;//startActivityForResult 原有手机号码 验证手机号码 代码
	public static final int RESPONSE_CODE_BINDING = 2;//startActivityForResult 原有手机号码 验证手机号码 代码
	
	@Bind(R.id.changephone_phonenumber_edit)
	ClearableEditText mPhoneEdit;
	@Bind(R.id.changephone_get_yanzhengma)
	CheckedTextView mGetYanZhengMaCtv;
	@Bind(R.id.changephone_yanzhengma_edit)
	ClearableEditText mCodeEdit;
	@Bind(R.id.submit_btn)
	Button mSureBtn;

	// 根据需要，自己增加错误类型
	private static final int CODE_ERROR = 290;
	/**
	 * These are local message codes posted to handler. handleMessage switches on msg.what for both
	 * these codes and the SDK result codes, so they must stay distinct from SMSSDK.RESULT_COMPLETE
	 * and RESULT_ERROR.
	 */
	private static final int PARAMS_ERROR = 291;
	private static final int TOKEN_ERROR = 292;
	private static final int OTHER_ERROR = 293;
	private static final int NOT_MATCH_ERROR = 294;
	private Handler handler;
	private EventHandler eventHandler;
	private MyCountDownTimer timer;

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_changephonenumber);
		setHead_tv(getString(R.string.title_activity_changephonenumber));
		setLeftImage(R.mipmap.fanhuianniu);

		// The Handler runs this activity's handleMessage on the looper of the thread that calls
		// initView.
		handler = new Handler(this);

		initSDK();
	}

	private void initSDK() {
		// 初始化sdk
		SMSSDK.initSDK(getApplicationContext(), "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");
		// SDK events are forwarded as Messages instead of being handled here, so all toast work
		// runs on the handler's thread.
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// what为结果码，arg1为事件类型，与handleMessage中的处理对应
				Message msg = new Message();
				msg.what = result;
				msg.arg1 = event;
				msg.obj = data;
				handler.sendMessage(msg);
			};
		};
		// 注册回调接口，接收验证结果
		SMSSDK.registerEventHandler(eventHandler);
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the SDK from calling into a destroyed activity, and cancelling stops
		// onTick from touching the view afterwards.
		SMSSDK.unregisterEventHandler(eventHandler);
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClickView(View v) {

	}

	@OnClick({ R.id.changephone_get_yanzhengma,
			R.id.submit_btn, R.id.image_title_left })
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.changephone_get_yanzhengma:
			// 根据国家代码和手机号码发送验证码
			String phoneStr = mPhoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneStr)) {
				Toast.makeText(this, R.string.register_input_phone,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The checked state works as a lock: while the countdown runs, taps do nothing,
				// which limits the user to one code request per 60 s (60000 ms, ticking every 1000
				// ms). The country code is fixed to "86".
				if (!mGetYanZhengMaCtv.isChecked()) {
					mGetYanZhengMaCtv.setChecked(true);
					timer = new MyCountDownTimer(60000, 1000);
					timer.start();
					SMSSDK.getVerificationCode("86", phoneStr);
				}
			}
			break;
			
		// 提交
		case R.id.submit_btn:
			// 校验输入并提交到服务器验证
			checkUserInput();
			break;
			
		//返回
		case R.id.image_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	// 提交
	private void checkUserInput() {
		final String phoneStr = mPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneStr)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}

		String codeStr = mCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(codeStr)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		} 

		int userId = UserInfoSPUtil.getUserId(this);
		String mytoken = UserInfoSPUtil.getMyToken(this);
		
		// Phone and code are Uri-encoded path segments, while userId and token are appended as
		// they are.
		String urlWithParams = ConfigUtil.verify_phone + "/" + userId  + "/" 
				+ Uri.encode(phoneStr) + "/" + Uri.encode(codeStr) + "/" + mytoken;
		
		// The button stays disabled until a reply arrives so the request cannot be sent twice;
		// both callbacks enable it again.
		mSureBtn.setEnabled(false);
		RequestManager.get(urlWithParams, this, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				MyLog.i(this, "请求成功返回，json=" + json);
				
				mSureBtn.setEnabled(true);
				try {
					JSONObject j = new JSONObject(json);
					int res = j.getInt("result");
					// Every result other than 1 and -2 becomes a handler message, so its toast
					// comes from handleMessage; -2 sends the user to log in instead.
					if (res == 1) {
						//跳转到绑定界面
						Intent intent = new Intent(ChangePhoneNumberActivity.this, BindingPhoneNumberActivity.class);
						startActivityForResult(intent, REQUEST_CODE_BINDING);
					} else if (res == 0) {
						handler.sendEmptyMessage(CODE_ERROR);
					} else if (res == -1) {
						handler.sendEmptyMessage(PARAMS_ERROR);
					} else if (res == -2) {
						//mytoken错误，需要重新登录
						ComUtils.tokenErrorGoLogin(ChangePhoneNumberActivity.this);
					} else if(res == -3){
						handler.sendEmptyMessage(NOT_MATCH_ERROR);
					} else{
						handler.sendEmptyMessage(OTHER_ERROR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(OTHER_ERROR);
				}

			}
			
			@Override
			public void requestError(VolleyError e) {
				mSureBtn.setEnabled(true);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT)
				.show();
				if (e != null)
					MyLog.e(this, "请求失败...." + e.getMessage());
				else
					MyLog.e(this, "请求失败，e==null");
			}
		});
	}

	// 执行这个方法来实现handleMessage方法的具体业务逻辑
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 返回结果
		case SMSSDK.RESULT_COMPLETE:
			int event = msg.arg1;
			// On RESULT_COMPLETE, arg1 holds the event type and decides which toast appears.
			if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				// 提交验证码成功
				Toast.makeText(getApplicationContext(), "提交验证码成功",
						Toast.LENGTH_SHORT).show();
			} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				// 获取验证码后的提示信息
				Toast.makeText(getApplicationContext(), "验证码已经发送",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case SMSSDK.RESULT_ERROR:
			try {
				// 解析SDK返回的错误信息
				Throwable throwable = (Throwable) msg.obj;
				throwable.printStackTrace();
				JSONObject object = new JSONObject(throwable.getMessage());
				String des = object.optString("detail");// 错误描述
				int status = object.optInt("status");// 错误码
				// Only a positive status with a non-empty detail is shown to the user.
				if (status > 0 && !TextUtils.isEmpty(des)) {
					Toast.makeText(this, "" + des, Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		// 根据需要，添加自己的错误提示类型
		case CODE_ERROR:
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			break;
		case PARAMS_ERROR:
			Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
			break;

		case TOKEN_ERROR:
			Toast.makeText(this, "token错误，需要重新登录", Toast.LENGTH_SHORT).show();
			break;

		case OTHER_ERROR:
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
			break;

		case NOT_MATCH_ERROR:
			Toast.makeText(this, "手机号码和用户不匹配", Toast.LENGTH_SHORT).show();
			break;
			
		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, which does nothing for a
		// plain Handler.
		return false;
	}

	// 计时器
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * 方法MyCountDownTimer(long millisInFuture, long countDownInterval)
		 * 
		 * 参数millisInFuture ： 总时长，从开始到结束的总时间 参数countDownInterval ：时间间隔
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/*
		 * 定时过程 （non-Javadoc）
		 * 
		 * @see android.os.CountDownTimer#onTick(long)
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the seconds, so 59400 ms shows "59s".
			mGetYanZhengMaCtv.setText("已发送(" + millisUntilFinished / 1000 + "s)");
		}

		/*
		 * 定时结束 （non-Javadoc）
		 * 
		 * @see android.os.CountDownTimer#onFinish()
		 */
		@Override
		public void onFinish() {
			// Unchecking unlocks the get-code tap guarded in onClick.
			mGetYanZhengMaCtv.setText(R.string.huoquyanzhengma);
			mGetYanZhengMaCtv.setChecked(false);
		}
	}
	
	/* 
	 * 接收startActivityForResult后数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; any other return, such as the user backing out of the binding
		// screen, leaves this screen open.
		if(requestCode == REQUEST_CODE_BINDING && resultCode == RESPONSE_CODE_BINDING){
			//绑定手机号成功
			Toast.makeText(this, "换绑手机成功", Toast.LENGTH_SHORT).show();
			setResult(GeRenXinXiActivity.RESULT_CODE_CHANGE_PHONE);
			finish();
		}
	}

}
