/*
 * Collects a feedback text and a contact entry, checks both locally, and then posts them to the
 * feedback endpoint while a waiting dialog is shown. A submit click goes from onClickView to
 * checkUserInput, which uses judgeContent for the length rule, and then to doFadeBack, which
 * builds the request and handles the reply in an anonymous listener. The dialog created in
 * initView is shared by the request path: it is shown before posting and dismissed in both the
 * success and the error callback. The screen finishes only when the server replies with a result
 * of 1.
 */
package com.belbevo.letbuy.woDe;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.RequestParams;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FadebackActivity extends BaseActivity {

    /**
     * Filled in by the view binder from the layout, and set back to null by unbind.
     */
    @Bind(R.id.fb_content_edit)
    EditText fbContentEdit;
    @Bind(R.id.fb_contact_edit)
    EditText fbContactEdit;
    @Bind(R.id.fb_submit_btn)
    Button fbSubmitBtn;

    private MaterialDialog mMaterialDialog;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_fadeback);
        setHead_tv(getString(R.string.title_activity_fadeback));
        setLeftImage(R.mipmap.fanhuianniu);

        // Created once here so that doFadeBack can show it, which means initView must run before
        // any submit.
        mMaterialDialog = ComUtils.getWaittingDialog(this);
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.fb_submit_btn)
    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
            case R.id.fb_submit_btn:
                checkUserInput();
                break;
        }
    }

    private void checkUserInput() {
        //内容不少于5个字
        String fbContent = fbContentEdit.getText().toString().trim();
        // For example, "  ok  " trims to "ok" with length 2, which fails any minimum above 2 and
        // only shows the error toast.
        if (!judgeContent(fbContent)) {
            Toast.makeText(FadebackActivity.this, R.string.fb_content_error, Toast.LENGTH_SHORT).show();
            return;
        }

        //联系方式不能为空
        String fbContact = fbContactEdit.getText().toString().trim();
        // The contact only has to be non-empty after trimming, and its format is not checked.
        if (TextUtils.isEmpty(fbContact)) {
            Toast.makeText(FadebackActivity.this, R.string.fb_contact_error, Toast.LENGTH_SHORT).show();
            return;
        }

        //通过后执行反馈POST请求
        doFadeBack(fbContent, fbContact);

    }

    /**
     * 反馈提交Network操作
     *
     * @param fbContent 反馈内容
     * @param fbContact 联系方式
     */
    private void doFadeBack(String fbContent, String fbContact) {

        // content and con_info are the parameter names sent to the endpoint for the two inputs.
        RequestParams params = new RequestParams();
        params.put("content", fbContent);
        params.put("con_info", fbContact);
        // Shown before posting, and both callbacks below dismiss it first, so neither reply path
        // leaves it on screen.
        mMaterialDialog.show();

        RequestManager.post(ConfigUtil.feedback, this, params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                mMaterialDialog.dismiss();

                //返回结果
                try {
                    MyLog.i(this, "反馈返回成功");
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException if "result" is missing or not numeric. That path
                    // shows the failure toast.
                    int result = jsonObject.getInt("result");
                    // Any other number, such as 0 or 2, counts as a failure and keeps the screen
                    // open with the inputs intact for a retry.
                    if (result != 1) {
                        Toast.makeText(FadebackActivity.this, R.string.fb_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyLog.i(this, "反馈成功");
                    Toast.makeText(FadebackActivity.this, R.string.fb_success, Toast.LENGTH_SHORT).show();
                    // The screen closes only after a confirmed success.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.i(this, "json解析出错...msg=" + e.getMessage());
                    Toast.makeText(FadebackActivity.this, R.string.fb_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                mMaterialDialog.dismiss();

                // Network and HTTP failures end here, and the inputs stay filled for another
                // attempt.
                Toast.makeText(FadebackActivity.this, R.string.fb_error, Toast.LENGTH_SHORT).show();
                MyLog.e(this, "反馈失败");
            }
        });

    }

    /**
     * Returns false for empty text or for fewer than FADEBACK_MIN_CHARS characters. length()
     * counts UTF-16 units, so each common Chinese character counts as one.
     */
    private boolean judgeContent(String fbContent) {
        if (TextUtils.isEmpty(fbContent) || fbContent.length() < IntConstant.FADEBACK_MIN_CHARS)
            return false;
        else
            return true;
    }
}
