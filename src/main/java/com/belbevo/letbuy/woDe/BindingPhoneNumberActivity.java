/*
 * Binds a phone number to the signed-in account in two steps: an SMS SDK call sends a verification
 * code, and the typed code is then checked by the app server. The code button's checked state
 * doubles as a 60-second lock, set on send and cleared by MyCountDownTimer. SDK callbacks and
 * server error codes both become Handler messages and are shown from handleMessage, while a server
 * result of 1 saves the phone, sets the result code and closes the screen.
 */
package com.belbevo.letbuy.woDe;

import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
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
 * 绑定手机界面
 */
public class BindingPhoneNumberActivity extends BaseActivity implements Handler.Callback{

    @Bind(R.id.binding_phonenumber_edit)
    ClearableEditText mPhoneEdit;
    @Bind(R.id.binding_binding_btn)
    Button mBindingBtn;
    @Bind(R.id.binding_yanzhengma_edit)
    EditText mYanzhengmaEdit;
    @Bind(R.id.binding_get_yanzhengma)
    CheckedTextView mGetYanzhengmaCtv;

    /**
     * Created in initView before the SMS SDK handler is registered, because afterEvent posts to
     * it.
     */
    private Handler handler;
    private EventHandler eventHandler;
    private MyCountDownTimer countDownTimer;
    /**
     * These local codes share msg.what with SDK result codes; since switch labels must be
     * distinct, none may equal SMSSDK.RESULT_COMPLETE or RESULT_ERROR.
     */
    private static final int CODE_ERROR = 290;
    private static final int PARAMS_ERROR = 291;
    private static final int TOKEN_ERROR = 292;
    private static final int OTHER_ERROR = 293;
    private static final int ALREADY_BIND_ERROR = 294;

    /**
     * Drives the code button's label during the lock and ends the lock when time runs out.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining milliseconds gives whole seconds, e.g. 45,300 ms
            // shows 45s.
            mGetYanzhengmaCtv.setText("已发送(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            mGetYanzhengmaCtv.setText(R.string.huoquyanzhengma);
            // Unchecking ends the lock, so the next tap on the button can send a new code.
            mGetYanzhengmaCtv.setChecked(false);
        }

    }


    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_bindinghonenumber);
        setHead_tv(getString(R.string.title_activity_bindingphonenumber));
        setLeftImage(R.mipmap.fanhuianniu);
        // Handler(this) delivers messages to handleMessage on the looper of the thread running
        // initView.
        handler = new Handler(this);
        //集成短信验证功能
        initSDK();
    }

    private void initSDK() {
        SMSSDK.initSDK(getApplicationContext(), "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        // The SDK reports each event with a result code; packing both into a Message lets
        // handleMessage process them on the handler's thread.
        eventHandler=new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                // what 为结果码，arg1 为事件类型，与 handleMessage 的处理一致
                Message msg = new Message();
                msg.what = result;
                msg.arg1 = event;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // Stays registered until onDestroy removes it.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void initData() {

    }

    @Override
    @OnClick({R.id.binding_get_yanzhengma,R.id.binding_binding_btn,R.id.image_title_left})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.binding_get_yanzhengma:
                //获取短信验证码
                String phoneStr = mPhoneEdit.getText().toString().trim();
                if(TextUtils.isEmpty(phoneStr)){
                    Toast.makeText(this,R.string.register_input_phone,Toast.LENGTH_SHORT).show();
                }else{    //如果现在验证码已发送，则不发送验证码，这样防止用户在短时间内多次发送验证码
                    // Checked means a code was sent within the last 60 seconds, so taps during
                    // that time do nothing.
                    if(!mGetYanzhengmaCtv.isChecked()){
                        mGetYanzhengmaCtv.setChecked(true);
                        //开始计时
                        countDownTimer = new MyCountDownTimer(60000, 1000);
                        // 60,000 ms in total with a tick every 1,000 ms updates the label about
                        // once a second.
                        countDownTimer.start();
                        //正式发送验证码
                        SMSSDK.getVerificationCode("86", phoneStr);// 手机号码，text就是输入的手机号;
                    }
                }
                break;
            case R.id.binding_binding_btn:
                checkUserInput();
                break;
            case R.id.image_title_left:
                finish();
                break;
        }
    }

    /**
     * 检查用户输入
     */
    public void checkUserInput() {
        // The phone is checked before the code, each with its own toast; both are trimmed, so
        // input of only spaces counts as empty.
        final String phoneStr = mPhoneEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phoneStr)){
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
        }else{
            final String codeStr = mYanzhengmaEdit.getText().toString().trim();
            if(TextUtils.isEmpty(codeStr)){
                Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
            }else{
                //服务器验证信息
                int uid = UserInfoSPUtil.getUserId(this);
                // uid and token go into the path as read, while typed text is percent-encoded,
                // e.g. "1 2" becomes "1%202", so a slash or space cannot split the path.
                String mytoken = UserInfoSPUtil.getMyToken(this);
                // Parameters are path segments in this order: uid, phone, code, token. The typed
                // phone and code are encoded as path segments.
                String urlWithParams = ConfigUtil.bind_phone+"/"+uid+"/"+Uri.encode(phoneStr)+"/"+Uri.encode(codeStr)+"/"+mytoken;
                // Disabled while the request is in flight so repeat taps send nothing; both
                // callbacks enable it again.
                mBindingBtn.setEnabled(false);
                RequestManager.get(urlWithParams, this, new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        MyLog.i(this,"请求成功返回，json="+json);
                        mBindingBtn.setEnabled(true);
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            int res = jsonObj.getInt("result");
                            if(res==1){
                                //验证通过
                                UserInfoSPUtil.put(BindingPhoneNumberActivity.this, "phone", phoneStr);
                                // The phone is saved before finish, so it is already stored when
                                // the caller receives RESPONSE_CODE_BINDING.
                                setResult(ChangePhoneNumberActivity.RESPONSE_CODE_BINDING);
                                finish();
                            }else if(res==0){
                                // Error codes go through the handler rather than being shown here,
                                // so handleMessage holds every server error text.
                                handler.sendEmptyMessage(CODE_ERROR);
                            }else if(res==-1){
                                handler.sendEmptyMessage(PARAMS_ERROR);
                            }else if(res==-2){
                                    handler.sendEmptyMessage(TOKEN_ERROR);
                            }else if(res==-3){
                                handler.sendEmptyMessage(ALREADY_BIND_ERROR);
                            }
                            else {
                                handler.sendEmptyMessage(OTHER_ERROR);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON or has no integer result counts as
                            // unknown.
                            e.printStackTrace();
                            handler.sendEmptyMessage(OTHER_ERROR);
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        // A network failure only shows a toast and logs; the entered code is kept
                        // so the user can retry.
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        mBindingBtn.setEnabled(true);
                        if (e != null) {
                            MyLog.e(this, "请求失败...." + e.getMessage());
                        } else {
                            MyLog.e(this, "请求失败，e==null");
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SDK callbacks posting to a closed screen, and cancelling the timer
        // stops ticks writing to its views.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClickView(View view) {

    }

    @Override
    public boolean handleMessage(Message msg) {

        // msg.what holds either the local codes above or an SMS SDK result code from afterEvent.
        // Only RESULT_COMPLETE and RESULT_ERROR are handled from the SDK.
        switch (msg.what){
            case CODE_ERROR:
                Toast.makeText(this,"验证码错误",Toast.LENGTH_SHORT).show();
                break;
            case PARAMS_ERROR:
                Toast.makeText(this,"参数错误",Toast.LENGTH_SHORT).show();
                break;
            case TOKEN_ERROR:
                // A rejected token is handed to ComUtils.tokenErrorGoLogin instead of a toast.
                ComUtils.tokenErrorGoLogin(this);
                break;
            case OTHER_ERROR:
                Toast.makeText(this,"未知错误",Toast.LENGTH_SHORT).show();
                break;
            case SMSSDK.RESULT_COMPLETE:
                int event = msg.arg1;
                // Only the submit and get-code events show a toast. Other event types pass
                // silently.
                if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                    Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
                }else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                    Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                }
                break;
            case ALREADY_BIND_ERROR:
                Toast.makeText(this,"该手机号码已被使用",Toast.LENGTH_SHORT).show();
                break;
            case SMSSDK.RESULT_ERROR:
                try {
                    //获取错误信息
                    Throwable throwable = (Throwable) msg.obj;
                    // Here the SDK data is a Throwable whose message is parsed as JSON with status
                    // and detail fields; any cast, null or parse failure is caught and shows
                    // nothing.
                    throwable.printStackTrace();
                    JSONObject object = new JSONObject(
                            throwable.getMessage());
                    String des = object.optString("detail");
                    //错误代码
                    int status = object.optInt("status");
                    // Only a positive status with a non-empty detail is shown; status 0, which
                    // optInt also gives when the field is missing, or a blank detail gives no
                    // toast.
                    if (status > 0 && !TextUtils.isEmpty(des)) {
                        Toast.makeText(this, "" + des, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // specifies.
        return false;
    }

}
