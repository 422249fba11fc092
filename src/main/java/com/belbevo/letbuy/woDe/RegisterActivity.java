/*
 * Registration screen that collects a phone number, an SMS code, a password and optional profile
 * fields, then posts them to the register endpoint. SMSSDK callbacks are wrapped as Messages and
 * sent through handler to handleMessage. Server replies from registerByPost reuse the same handler
 * with the custom what codes 289 to 293. A 60 second MyCountDownTimer and the checked state of the
 * code button together block repeat code requests. Third-party login data from the launching
 * Intent is merged into the request when present. The screen finishes with a success or cancel
 * result for LoginActivity.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import android.support.percent.PercentRelativeLayout;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.entity.ThirdPlatFormInfo;
import com.belbevo.letbuy.entity.UserBaseInfo;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.TimeUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.RequestParams;
import com.belbevo.letbuy.view.AddressSelectView.AddressPopupWindow;
import com.belbevo.letbuy.view.TimeSelectView.TimePopupWindow;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that handler delivers both SMSSDK events and register outcomes to
 * handleMessage. For a given Message, what holds either an SMSSDK result code or one of the
 * constants below.
 */
public class RegisterActivity extends BaseActivity implements Handler.Callback {
    /**
     * Custom Message.what values for the server outcomes of registerByPost, and handleMessage
     * turns each into a toast. SUCCESS is never sent, because a successful registration finishes
     * the screen directly.
     */
    private static final int ALREADY_REGISTER = 289;//已经被注册
    private static final int CODE_ERROR = 290;//验证码错误
    private static final int PARAMS_ERROR = 291;//参数错误
    private static final int DATABASE_ERROR = 292;//数据库操作错误
    private static final int OTHER_ERROR = 293;//其它原因错误

    private static final int SUCCESS = 288;//注册成功

    private Handler handler;
    private EventHandler eventHandler;
    /**
     * A new timer is created on each code request that gets past the checked-state lock, and
     * onDestroy cancels the most recent one.
     */
    private MyCountDownTimer timer;
    private EditText mCodeEdit;
    private EditText mPhoneEdit;
    private EditText mPwEdit;
    private TextView mAddressTv;
    private EditText mAddressDetailEdit;
    private TextView mEmailEdit;
    private TextView mBirthdayTv;
    private RadioGroup mSexRadioGroup;
    private Button mRegisterButton;
    private TimePopupWindow pwTime;
    private AddressPopupWindow pwAddress;
    private PercentRelativeLayout addressDetailRL;
    private CheckedTextView yzmCtv;
    private CheckedTextView showPdCtv;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_register);
        setHead_tv(getString(R.string.title_activity_register));
        setLeftImage(R.mipmap.fanhuianniu);
        findViewById(R.id.register_birthday_tv).setOnClickListener(this);
        findViewById(R.id.register_address_tv).setOnClickListener(this);
        mRegisterButton = (Button) findViewById(R.id.register_register_btn);
        mRegisterButton.setOnClickListener(this);

        mAddressDetailEdit = (EditText) findViewById(R.id.register_addressdetail_tv);
        mAddressTv = (TextView) findViewById(R.id.register_address_tv);
        mEmailEdit = (TextView) findViewById(R.id.register_email_edit);
        mBirthdayTv = (TextView) findViewById(R.id.register_birthday_tv);
        mCodeEdit = (EditText) findViewById(R.id.register_yanzhengma_edit);
        mPhoneEdit = (EditText) findViewById(R.id.register_phone_edit);
        mPwEdit = (EditText) findViewById(R.id.register_pw_edit);
        addressDetailRL = (PercentRelativeLayout) findViewById(R.id.register_addressdetail_rl);
        mSexRadioGroup = (RadioGroup) findViewById(R.id.register_sex_radiogroup);

        // The register button's enabled state follows the agreement checkbox. registerByPost also
        // disables the button during a request and enables it again on either reply, whatever the
        // checkbox shows at that moment.
        AppCompatCheckBox checkBox = (AppCompatCheckBox) findViewById(R.id.register_read_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRegisterButton.setEnabled(true);
                } else {
                    mRegisterButton.setEnabled(false);
                }
            }
        });
        findViewById(R.id.register_xieyi).setOnClickListener(this);
        //验证码
        yzmCtv = (CheckedTextView) findViewById(R.id.register_getyanzhengma_ctv);
        yzmCtv.setOnClickListener(this);
        //显示密码
        showPdCtv = (CheckedTextView) findViewById(R.id.register_xianshimima_ctv);
        showPdCtv.setOnClickListener(this);

        //日期选择
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                TextView tv_birthday = (TextView) findViewById(R.id.register_birthday_tv);
                // Stored as eight digits, year first. registerByPost sends this text unchanged as
                // "birthday".
                tv_birthday.setText(TimeUtil.getStringFromTime(date, "yyyyMMdd"));
            }
        });

        //省市区选择
        pwAddress = new AddressPopupWindow(this);
        pwAddress.setUpData();
        pwAddress.setOnAddressSelectListener(new AddressPopupWindow.OnAddressSelectListener() {
            @Override
            public void onAddressSelect(String province, String city,
                                        String district) {
                TextView addressTv = (TextView) findViewById(R.id.register_address_tv);
                // Province, city and district are joined with single spaces, so A, B and C give "A
                // B C". The detail-address row becomes visible only after a region is picked, and
                // registerByPost appends the detail text to this value.
                String address = province + " " + city + " " + district;
                addressTv.setText(address);
                addressDetailRL.setVisibility(View.VISIBLE);
            }
        });

        handler = new Handler(this); //new一个Handler并关联主线程Looper，处理Callback
        initSDK(); //初始化SDK
        initThirdPartInfo();//初始化第三方登陆信息

    }

    /**
     * Reads an optional ThirdPlatFormInfo stored under "thirdInfo". With no Intent, no extras or
     * no such key, mThirdPaltInfo stays null and registration sends no third-party fields. Any
     * exception is logged and swallowed.
     */
    private void initThirdPartInfo() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    mThirdPaltInfo = (ThirdPlatFormInfo) data.getSerializable("thirdInfo");
                }
            }
        } catch (Exception e) {
            MyLog.e(this, "第三封登陆信息获取出错,msg=" + e.getMessage());
            e.printStackTrace();
        }
    }

    private ThirdPlatFormInfo mThirdPaltInfo;

    /**
     * Initialises SMSSDK and registers eventHandler, which relays every SDK callback to handler as
     * a Message. onDestroy unregisters it so callbacks stop reaching this Activity once it is
     * destroyed.
     */
    private void initSDK() {
        SMSSDK.initSDK(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // what 为结果，arg1 为事件，与 handleMessage 的处理对应
                Message msg = new Message();
                msg.what = result;
                msg.arg1 = event;
                msg.obj = data;
                // Posting through handler moves the work onto the Looper that handler was bound
                // to, so handleMessage can update views and show toasts.
                handler.sendMessage(msg);
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // doFinish already sets the cancel result and calls finish. super.onBackPressed then runs
        // the default back handling on the finishing Activity.
        doFinish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
        if (timer != null) {
            // Cancelling stops onTick from writing to yzmCtv after the screen is gone.
            timer.cancel();
        }
    }

    private void doFinish() {
        // RESULT_CODE_REGISTER_CANCEL means the screen was left without registering. A successful
        // registration finishes with RESULT_CODE_REGISTER_SUCCESS instead.
        setResult(LoginActivity.RESULT_CODE_REGISTER_CANCEL);
        finish();
    }

    @Override
    public void onClickView(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.image_title_left:
                doFinish();
                break;
            case R.id.register_getyanzhengma_ctv:
                String phoneNumber = mPhoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.register_input_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The checked state works as a lock. It is set here and cleared only in
                // MyCountDownTimer.onFinish, so taps during the 60 seconds do nothing.
                if (!yzmCtv.isChecked()) {
                    yzmCtv.setChecked(true);
                    timer = new MyCountDownTimer(60000, 1000);
                    timer.start();
                    // Uses country code 86. The outcome arrives later through eventHandler, not as
                    // a return value.
                    SMSSDK.getVerificationCode("86", phoneNumber);
                }
                break;
            case R.id.register_xianshimima_ctv:
                // The checked state records whether the password is currently visible, and each
                // tap flips it and swaps the input type.
                if (showPdCtv.isChecked()) {
                    //隐藏密码
                    showPdCtv.setChecked(false);
                    showPdCtv.setText(R.string.register_xianshi_mima);
                    mPwEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    //显示密码
                    showPdCtv.setChecked(true);
                    showPdCtv.setText(R.string.register_yincang_mima);
                    mPwEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.register_birthday_tv:
                // The picker opens at today's date, anchored to the bottom of base_root.
                pwTime.showAtLocation(findViewById(R.id.base_root), Gravity.BOTTOM, 0, 0, new Date());
                break;
            case R.id.register_address_tv:
                pwAddress.showAtLocation((View) findViewById(R.id.base_root), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.register_xieyi:
                Intent intent = new Intent(this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.register_register_btn:
                CheckBeofreRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the phone, then the code, then the password, and stops with a toast at the first
     * failure. The password is trimmed before the length check, so "12345 " fails as five
     * characters while "123456" passes. The code is not checked with SMSSDK here. A wrong code
     * comes back from the server as result 0.
     */
    private void CheckBeofreRegister() {
        String phoneStr = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String codeStr = mCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(codeStr)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        String pwdStr = mPwEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwdStr) || pwdStr.length() < 6) {
            Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
            return;
        }
        registerByPost(phoneStr, pwdStr, codeStr);
    }

    /**
     * Adds third-party fields only when mThirdPaltInfo is set. A platform of "1", "2" or "3"
     * selects which upid key carries openid. Any other value sends uname and headimg with no
     * openid.
     */
    private void setThirdPartInfo(RequestParams params) {
        if (mThirdPaltInfo != null) {
            params.put("uname", mThirdPaltInfo.uname);
            params.put("headimg", mThirdPaltInfo.headimg);

            if ("1".equals(mThirdPaltInfo.platform)) {//qq
                params.put("upid_qq", mThirdPaltInfo.openid);
            } else if ("2".equals(mThirdPaltInfo.platform)) {//微博
                params.put("upid_weibo", mThirdPaltInfo.openid);

            } else if ("3".equals(mThirdPaltInfo.platform)) {//微信
                params.put("upid_weixin", mThirdPaltInfo.openid);
            }
        }
    }

    private void registerByPost(final String phoneStr, String pwdStr, String codeStr) {
        // Disabled first so a second tap cannot send another request before a reply arrives.
        // requestSuccess and requestError both enable it again.
        mRegisterButton.setEnabled(false);
        RequestParams params = new RequestParams();
        setThirdPartInfo(params);
        params.put("phone", phoneStr);
        params.put("password", pwdStr);
        params.put("code", codeStr);
        // Any selection other than the male radio sends "2", including no selection at all, where
        // the checked id is -1.
        params.put("sex", mSexRadioGroup.getCheckedRadioButtonId() == R.id.register_man_radio ? "1" : "2");

        // If no date was picked, this sends whatever text the birthday view already holds.
        String birthday = mBirthdayTv.getText().toString().trim();
        params.put("birthday", birthday);

        String emailStr = mEmailEdit.getText().toString().trim();
        params.put("email", emailStr);

        String addressStr = mAddressTv.getText().toString().trim();
        // The detail text is appended with no separator, so "A B C" and "Road 5" give "A B CRoad
        // 5". When no region was chosen, the address stays empty and any detail text is dropped.
        if (!TextUtils.isEmpty(addressStr)) { //省市区不为空，那么详细地址也添加
            addressStr += mAddressDetailEdit.getText().toString().trim();
        }
        params.put("address", addressStr);
        RequestManager.post(ConfigUtil.register, this, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                MyLog.i(this, "请求成功返回，json=" + json);
                mRegisterButton.setEnabled(true);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // A missing or non-integer "result" counts as OTHER_ERROR.
                    int res = jsonObj.getInt("result");
                    if (res == 1) {//注册成功
                        JSONObject userInfo = jsonObj.getJSONObject("info");
                        // Saving comes before setResult. A save failure is logged inside
                        // registerSuccess, and the screen still finishes with
                        // RESULT_CODE_REGISTER_SUCCESS.
                        registerSuccess(userInfo.toString());
                        setResult(LoginActivity.RESULT_CODE_REGISTER_SUCCESS);
                        finish();
                    } else if (res == 2) {//已经注册过
                        Message msg = new Message();
                        msg.what = ALREADY_REGISTER;
                        msg.obj = phoneStr;
                        handler.sendMessage(msg);
                    } else if (res == 0) {//验证码错误
                        handler.sendEmptyMessage(CODE_ERROR);
                    } else if (res == -1) {//参数错误
                        handler.sendEmptyMessage(PARAMS_ERROR);
                    } else if (res == -2) {//数据库操作失败
                        handler.sendEmptyMessage(DATABASE_ERROR);
                    } else {//其它原因
                        handler.sendEmptyMessage(OTHER_ERROR);
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a result-1 reply without an "info" object, ends here and
                    // shows the unknown-error toast.
                    e.printStackTrace();
                    handler.sendEmptyMessage(OTHER_ERROR);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // A network or HTTP failure only shows a toast and enables the button again. The
                // entered fields are kept, so the user can retry.
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                mRegisterButton.setEnabled(true);
                if (e != null) {
                    MyLog.i(this, "请求失败...." + e.getMessage());
                } else {
                    MyLog.i(this, "请求失败，e==null");
                }
            }

        });
    }

    /**
     * Parses the server's info object into UserBaseInfo with Gson and stores it through
     * UserInfoSPUtil. Any failure is caught and logged, so the caller carries on as if the save
     * succeeded.
     */
    private void registerSuccess(String userInfo) {
        //保存用户信息
        try {
            Gson gson = new Gson();
            UserBaseInfo userBaseInfo = gson.fromJson(userInfo, UserBaseInfo.class);
            UserInfoSPUtil.saveUesrInfo(this, userBaseInfo);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(this, "保存用户信息出错……");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SMSSDK.RESULT_ERROR:
                try {
                    // On an SDK error, obj is cast to Throwable and its message is parsed as JSON.
                    // A toast shows "detail" only when status is above 0 and detail is non-empty.
                    // A non-Throwable obj, a null message or a non-JSON message throws, the
                    // exception is swallowed below, and the user sees nothing.
                    Throwable throwable = (Throwable) msg.obj;
                    throwable.printStackTrace();
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");
                    int status = object.optInt("status");
                    if (status > 0 && !TextUtils.isEmpty(des)) {
                        Toast.makeText(this, "" + des, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SMSSDK.RESULT_COMPLETE:
                // A completed event shows a toast only for submitting or getting a code. Any other
                // event passes silently.
                int event = msg.arg1;
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
                    Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码已发送
                    Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                }
                break;
            case ALREADY_REGISTER:
                Toast.makeText(this, "当前号码已被注册", Toast.LENGTH_SHORT).show();
                break;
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
            default:
                break;
        }
        return false;
    }

    //定义CountDownTimer内部类
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows 59s.
            yzmCtv.setText("已发送" + "(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            yzmCtv.setText(R.string.huoquyanzhengma);
            yzmCtv.setChecked(false);
        }
    }
}
