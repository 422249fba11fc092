/*
 * Shows the login screen and signs the user in either with an account and password posted to the
 * server, or through QQ, Sina or WeiXin authorization followed by a server lookup. initView binds
 * the inputs, registers this activity as the click handler, and creates the share API and the one
 * wait dialog that every request shows and dismisses. Clicks go to onClickView, platform
 * authorization comes back through umAuthListener, and both login paths end in loginSuccess, which
 * stores the user, posts a LoginEvent and sets the push alias. Registration is started for a
 * result, and onActivityResult closes this screen when registration reports success.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.entity.ThirdPlatFormInfo;
import com.belbevo.letbuy.entity.UserBaseInfo;
import com.belbevo.letbuy.event.LoginEvent;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.RequestParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app login activity
 */
public class LoginActivity extends BaseActivity {
    /**
     * request code for register
     */
    private static final int REQUEST_CODE_REGISTER = 513;

    /**
     * 注册成功,返回的resultCode
     */
    public static final int RESULT_CODE_REGISTER_SUCCESS = 514;
    /**
     * 注册界面取消,返回的resultCode
     */
    public static final int RESULT_CODE_REGISTER_CANCEL = 515;
    /**
     * fill login account input
     */
    private EditText mUserNameEdit;
    /**
     * fill pwd
     */
    private EditText mPwdEdit;

    /**
     * third paltform login
     */
    private UMShareAPI mShareAPI = null;

    /**
     * wait dialog
     */
    private MaterialDialog waitDialog;

    @Override
    public void initView() {
        // The content view has to be set before any of the findViewById calls below, which look up
        // views from this layout.
        baseSetContentView(R.layout.activity_login);
        setHead_tv(getString(R.string.title_activity_login));
        setLeftImage(R.mipmap.fanhuianniu);

        TextView wangjiamimaTv = (TextView) findViewById(R.id.login_wangjimima_tv);
        wangjiamimaTv.setOnClickListener(this);
        // setFlags replaces every paint flag, so anti-aliasing is switched back on in the next
        // line after the underline is applied.
        wangjiamimaTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wangjiamimaTv.getPaint().setAntiAlias(true);  //抗锯齿


        TextView kuaisuzhuceTv = (TextView) findViewById(R.id.login_kuaisuzhuce_tv);
        kuaisuzhuceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        kuaisuzhuceTv.getPaint().setAntiAlias(true);  //抗锯齿
        findViewById(R.id.login_kuaisuzhuce_tv).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);
        findViewById(R.id.login_xinlang).setOnClickListener(this);
        findViewById(R.id.login_login_btn).setOnClickListener(this);

        mUserNameEdit = (EditText) findViewById(R.id.login_zhanghao_edit);
        mPwdEdit = (EditText) findViewById(R.id.login_mima_edit);

        // Kept in a field because the clicks for QQ, Sina and WeiXin and onActivityResult all use
        // this same instance.
        mShareAPI = UMShareAPI.get(getApplicationContext());
        // The one dialog is shared by both login requests; it is shown before a request and
        // dismissed in both its success and error callbacks.
        waitDialog = ComUtils.getWaittingDialog(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
            case R.id.login_login_btn:
                loginByAccount();
                break;
            case R.id.login_kuaisuzhuce_tv:
                //跳转到注册界面
                Intent zhucei = new Intent(this, RegisterActivity.class);
                // Started for a result so that onActivityResult can close this screen once
                // registration reports success.
                startActivityForResult(zhucei, REQUEST_CODE_REGISTER);
                break;
            case R.id.login_wangjimima_tv:
                Intent zhaohui = new Intent(this, ZhaoHuiMiMaActivity.class);
                startActivity(zhaohui);
                break;

            case R.id.login_qq:
                SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                // Authorization runs asynchronously, and its result arrives in umAuthListener
                // rather than here.
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                break;
            case R.id.login_xinlang:
                platform = SHARE_MEDIA.SINA;
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                break;
            case R.id.login_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                break;
        }
    }

    /**
     * 使用用户名+密码 登录
     */
    private void loginByAccount() {
        // Trimming makes an input of only spaces count as empty, so "  " shows the no-account
        // toast and sends no request.
        String account = mUserNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.login_no_account, Toast.LENGTH_SHORT).show();
        } else {
            String pwd = mPwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, R.string.login_no_pwd, Toast.LENGTH_SHORT).show();
            } else {
                RequestParams params = new RequestParams();
                params.put("username", account);
                params.put("password", pwd);
                //显示加载框，开始登录
                waitDialog.show();
                // Neither field is sent until both have passed the empty checks above.
                RequestManager.post(ConfigUtil.login, this, params, new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        waitDialog.dismiss();
                        try {
                            MyLog.i(this, "登录返回成功");
                            JSONObject jsonObject = new JSONObject(json);
                            // getInt throws JSONException when "result" is missing or not a
                            // number, and that case falls into the catch below.
                            int result = jsonObject.getInt("result");
                            if (result == 1) {
                                MyLog.i(this, "登录result==1:成功");
                                JSONObject info = jsonObject.getJSONObject("info");
                                //成功登录
                                loginSuccess(info.toString());
                                // The screen is closed even if loginSuccess failed to store the
                                // user, because loginSuccess catches its own exceptions.
                                LoginActivity.this.finish();
                            } else {
                                Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed reply shows the same message as a failed login.
                            e.printStackTrace();
                            MyLog.i(this, "json解析出错...msg=" + e.getMessage());
                            Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        // The dialog is dismissed first so a network failure does not leave it
                        // covering the screen.
                        waitDialog.dismiss();
                        Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                        MyLog.e(this, "登录失败");
                    }
                });

            }
        }
    }

    /**
     * 登录成功后
     * 保存账户信息
     *
     * @param userjson 用户信息
     */
    private void loginSuccess(String userjson) {
        // Parses the "info" object into UserBaseInfo with Gson, saves it, then posts a LoginEvent
        // and sets the push alias; any exception along the way is logged and swallowed, so steps
        // after the failing one are skipped.
        try {
            //保存用户信息
            Gson gson = new Gson();
            UserBaseInfo userBaseInfo = gson.fromJson(userjson, UserBaseInfo.class);
            UserInfoSPUtil.saveUesrInfo(this, userBaseInfo);
            // The event is posted only after saveUesrInfo has returned.
            EventBus.getDefault().post(new LoginEvent());
            //设置alias
            MyApplication.getContext().setPushAlias();
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(this, "保存用户信息出错……");
        }
    }


    /**
     * QQ授权成功后，取openid、access_token、pf登录
     *
     * @param data 授权返回的数据
     */
    private void AfterAuthorizeByQQ(Map<String, String> data) {
        // The type ids "1", "2" and "3" follow the mapping documented on loginByThreePlatForm.
        String typeid = "1";
        String openid = data.get("openid");
        String openkey = data.get("access_token");
        // Only the QQ path sends pf; the Sina and WeiXin paths pass null.
        String pf = data.get("pf");
        loginByThreePlatForm(typeid, openid, openkey, pf);
    }


    /**
     * 新浪微博授权成功后，取uid、access_token登录
     *
     * @param data 授权返回的数据
     */
    private void AfterAuthorizeBySina(Map<String, String> data) {
        String typeid = "2";
        // Sina supplies the user id under "uid", so that value fills the openId slot that QQ and
        // WeiXin fill from "openid".
        String openid = data.get("uid");
        String openkey = data.get("access_token");
        loginByThreePlatForm(typeid, openid, openkey, null);


    }


    /**
     * 微信授权成功后，取openid、access_token登录
     *
     * @param data 授权返回的数据
     */
    private void AfterAuthorizeByWeiXin(Map<String, String> data) {
        String typeid = "3";
        String openid = data.get("openid");
        String openkey = data.get("access_token");
        loginByThreePlatForm(typeid, openid, openkey, null);


    }


    /**
     * 使用第三方平台登录
     *
     * @param typeId  1=qq授权；2=微博授权；3=微信授权
     * @param openId  openid
     * @param openKey openkey
     * @param pf      qq 授权所需要的参数
     */
    private void loginByThreePlatForm(String typeId, String openId, String openKey, String pf) {
        // All four values go into the URL as path segments in the fixed order type, openId,
        // openKey, pf, for example base/3/abc/tok/null for a WeiXin login.
        String url =
                ConfigUtil.login_by_third_paltfrom
                        + "/"
                        + typeId
                        + "/" + openId
                        + "/" + openKey
                        + "/" + pf;
        waitDialog.show();
        RequestManager.get(url, this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                waitDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    // 1 means a known account and logs in; 0 means no account is linked yet and
                    // opens registration; any other value is shown in the toast.
                    if (result == 1) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        //成功登录
                        loginSuccess(info.toString());
                        LoginActivity.this.finish();
                    } else if (result == 0) {
                        //当前账号没有注册，跳转到注册界面
                        String thirdPartInfoStr = jsonObject.getString("info");
                        Gson gson = new Gson();
                        ThirdPlatFormInfo thirdPlatFormInfo = gson.fromJson(thirdPartInfoStr, ThirdPlatFormInfo.class);

                        // The type id is copied onto the parsed info so that RegisterActivity
                        // receives the platform together with the third-party details.
                        thirdPlatFormInfo.platform = typeId; //登录的平台typeid

                        Intent zhucei = new Intent(LoginActivity.this, RegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("thirdInfo", thirdPlatFormInfo);
                        zhucei.putExtras(bundle);


                        // Uses the same request code as the plain registration link, so a
                        // successful third-party registration is also handled by onActivityResult.
                        startActivityForResult(zhucei, REQUEST_CODE_REGISTER);
                    } else {
                        Toast.makeText(LoginActivity.this, "登陆失败，result=" + result, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure here is only logged; the dialog has already been dismissed
                    // and no toast is shown.
                    e.printStackTrace();
                    MyLog.i(this, "json解析出错...msg=" + e.getMessage());
                }
            }

            @Override
            public void requestError(VolleyError e) {
                waitDialog.dismiss();
                Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * 授权监听
     * <p/>
     * 用于授权第三方平台登录
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            MyLog.i(this, "Authorize succeed");

            if (platform == SHARE_MEDIA.QQ) {
                //授权QQ
                AfterAuthorizeByQQ(data);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                //授权WEIXIN
                AfterAuthorizeByWeiXin(data);
            } else if (platform == SHARE_MEDIA.SINA) {
                //授权SINA
                AfterAuthorizeBySina(data);
            }


        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Results of registration are handled here; every other result goes to the share API so it can
     * finish the platform authorization it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_REGISTER) {
            //后置请求，注册界面
            if (resultCode == RESULT_CODE_REGISTER_SUCCESS) {
                //注册成功，通知登录并关闭当前界面
                EventBus.getDefault().post(new LoginEvent());
                LoginActivity.this.finish();
            }
        } else {
            // Without this forwarding the share API does not receive the platform's reply, so
            // umAuthListener would never be called.
            mShareAPI.onActivityResult(requestCode, resultCode, data);
        }
    }
}
