/*
 * Collects the current password and a new password typed twice, checks them locally, then sends
 * them with the user id and token as path segments of a GET request, and finishes on success.
 * initView binds the three fields and the confirm button. The button runs CheckUserInput, which
 * calls doChangePassWord only when every check passes. The wait dialog is shown before the request
 * and dismissed in each callback.
 */
package com.belbevo.letbuy.woDe;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 类说明： 修改登录密码界面
 * 
 */
public class ChangePassWordActivity extends BaseActivity {

	private EditText mCurPwdEdit;
	private EditText mNewPwdEdit;
	private EditText mConfirmNewPwdEdit;
	private MaterialDialog waitDialog;

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_changepw);
		setHead_tv(getString(R.string.title_activity_change_pw));
		setLeftImage(R.mipmap.fanhuianniu);
		waitDialog = ComUtils.getWaittingDialog(this);

		mCurPwdEdit = (EditText) findViewById(R.id.pw_current_edit);
		mNewPwdEdit = (EditText) findViewById(R.id.pw_new_edit);
		mConfirmNewPwdEdit = (EditText) findViewById(R.id.pw_sure_newedit);

		findViewById(R.id.pw_sure_btn).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClickView(View v) {
		int id = v.getId();
		// These are separate ifs, but a view id matches at most one of them.
		if (id == R.id.image_title_left) {
			finish();
		}

		if(id == R.id.pw_sure_btn){
			CheckUserInput();
		}
	}

	// 检测用户输入信息是否有错
	private void CheckUserInput() {
		// All three values are trimmed, so leading or trailing spaces neither count toward the
		// length nor affect the equality check.
		String curPwdStr = mCurPwdEdit.getText().toString().trim();
		String newPwdStr = mNewPwdEdit.getText().toString().trim();
		String confirmNewPwdStr = mConfirmNewPwdEdit.getText().toString()
				.trim();

		// Checks run in order and stop at the first failure: an empty current password, a new
		// password shorter than 6 or longer than 16 characters (5 fails, 16 passes), then a
		// confirmation that differs from the new password.
		if (TextUtils.isEmpty(curPwdStr)) {
			Toast.makeText(this, R.string.pw_please_input_curpwd, Toast.LENGTH_SHORT).show();
		} else if(newPwdStr.length()<6 || newPwdStr.length()>16){
			Toast.makeText(this, R.string.pw_new_pwhint, Toast.LENGTH_SHORT).show();
		} else if (!newPwdStr.equals(confirmNewPwdStr)) {
			Toast.makeText(this, R.string.pw_not_equal, Toast.LENGTH_SHORT).show();
		} else {
			int uid = UserInfoSPUtil.getUserId(this);
			String mytoken = UserInfoSPUtil.getMyToken(this);
			doChangePassWord(uid,curPwdStr,newPwdStr,mytoken);
		}

	}
	
	//发送请求更换登录密码
	private void doChangePassWord(int uid,String oldPwd,String newPwd,final String mytoken){
		waitDialog.show();
		// Each value is one path segment. The passwords go through Uri.encode so that characters
		// such as '/' are escaped and cannot split the path, while uid and token are appended as
		// they are. For example, uid 7 and old password "a/b" give ".../7/a%2Fb/...".
		String urlWithParams = ConfigUtil.change_pwd +"/" + uid +"/" + Uri.encode(oldPwd)
						+"/" + Uri.encode(newPwd) +"/" + mytoken;
		
		RequestManager.get(urlWithParams, this, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				waitDialog.dismiss();
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					int result = jsonObject.getInt("result");
					// Result 1 means success and closes the screen, 0 means failure with the
					// server msg, -2 means the token was rejected, and anything else is reported
					// with its value.
					if(result == 1){
						Toast.makeText(ChangePassWordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if (result == 0){
						String msg = jsonObject.getString("msg");
						Toast.makeText(ChangePassWordActivity.this, "修改失败:"+msg, Toast.LENGTH_SHORT).show();
					} else if(result == -2){
						//服务器端mytoken错误，需要重新登录
						ComUtils.tokenErrorGoLogin(ChangePassWordActivity.this);
					} else{
						Toast.makeText(ChangePassWordActivity.this, "未知错误,result="+result, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Unlike the address screen, a reply that cannot be parsed also tells the user
					// that the operation failed.
					e.printStackTrace();
					Toast.makeText(ChangePassWordActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				// A network failure also dismisses the dialog, so the user can retry.
				waitDialog.dismiss();
				Toast.makeText(ChangePassWordActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
