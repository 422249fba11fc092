/*
 * Lets the user pick a province, city and district from a popup and type a street detail, then
 * posts the joined address to the server and hands it back to the caller. initView builds the
 * views and the wait dialog. initData creates the popup, whose selection callback writes "province
 * city district" into the address text view. The confirm button runs CheckUserInput, which passes
 * valid input to doChangeAddress; on result 1 the activity finishes with the address as an Intent
 * extra. The popup field set in initData is read by onBackPressed and onClickView without a null
 * check.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.RequestParams;
import com.belbevo.letbuy.view.AddressSelectView.AddressPopupWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 类说明： 修改收货地址界面
 * 
 */
public class ChangeAddressActivity extends BaseActivity {

	/**
	 * Shows the region chosen in the popup; its trimmed text is the first part of the submitted
	 * address and must not be empty.
	 */
	private TextView mAddressTv;
	private EditText mAddressDetailEdit;
	/**
	 * Created in initData and then used by the back-key handling and the click handling.
	 */
	private AddressPopupWindow pwAddress;// 添加地址的popupwindow
	private MaterialDialog waitDialog;

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_changeaddress);
		setHead_tv(getString(R.string.title_activity_change_address));
		setLeftImage(R.mipmap.fanhuianniu);

		// Created once here, shown before the set_address request and dismissed in both request
		// callbacks.
		waitDialog = ComUtils.getWaittingDialog(this);

		findViewById(R.id.change_address_btn).setOnClickListener(this);
		mAddressTv = (TextView) findViewById(R.id.change_address_tv);
		mAddressTv.setOnClickListener(this);
		mAddressDetailEdit = (EditText) findViewById(R.id.change_addressdetail_tv);
	}

	@Override
	public void initData() {

		pwAddress = new AddressPopupWindow(this);
		pwAddress.setUpData();
		pwAddress
		.setOnAddressSelectListener(new AddressPopupWindow.OnAddressSelectListener() {
			
			@Override
			public void onAddressSelect(String province, String city,
					String district) {
				// Same id as mAddressTv. For example, province "Guangdong", city "Shenzhen" and
				// district "Nanshan" show "Guangdong Shenzhen Nanshan".
				TextView addressTv = (TextView) findViewById(R.id.change_address_tv);
				StringBuilder sb=new StringBuilder();
				sb.append(province).append(" ").append(city)
				.append(" ").append(district);
				addressTv.setText(sb.toString());
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open popup first, so a second press is needed to leave the activity.
		if(pwAddress.isShowing()){
			pwAddress.dismiss();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClickView(View v) {
		int id = v.getId();
		// These are separate ifs rather than else-if, but each view id matches at most one of
		// them.
		if (id == R.id.image_title_left) {
			finish();
		}
		
		if (id == R.id.change_address_tv) {

			// 显示添加地址的popupwindow
			if (!pwAddress.isShowing()) {
				// Anchored to the bottom of the base layout root; the isShowing guard avoids
				// showing the popup again while it is already open.
				pwAddress.showAtLocation(
						(View) findViewById(R.id.base_root), 
						Gravity.BOTTOM, 0, 0);
			}
		}
		
		if(id == R.id.change_address_btn){
			CheckUserInput();
		}
	}

	// 检测用户输入信息是否有错
	private void CheckUserInput() {
		String addressStr = mAddressTv.getText().toString().trim();
		String addressDetailStr = mAddressDetailEdit.getText().toString().trim();
		// The region is checked before the detail, so at most one toast appears, and either empty
		// value stops before any request is sent.
		if(TextUtils.isEmpty(addressStr)){
			Toast.makeText(this, R.string.address_select_address, Toast.LENGTH_SHORT).show();
			return;
		} else if(TextUtils.isEmpty(addressDetailStr)){
			Toast.makeText(this, R.string.address_input_detail_address, Toast.LENGTH_SHORT).show();
			return;
		} else {
			int uid = UserInfoSPUtil.getUserId(this);
			String mytoken = UserInfoSPUtil.getMyToken(this);
			doChangeAddress(uid,addressStr,addressDetailStr,mytoken);
		}

	}
	
	//发送请求修改收货地址
	private void doChangeAddress(int uid,String addressStr,String addressDetail,final String mytoken){
		
		// Region and detail are joined with no separator, so "A B C" plus "Room 1" gives "A B
		// CRoom 1". This raw string, not the encoded one, is what the caller receives.
		final String address = addressStr+addressDetail;
		String encoderAddress=null;
		try {
			// The address is URL-encoded as UTF-8 before it goes into params; if the charset were
			// rejected, encoderAddress would stay null.
			encoderAddress = URLEncoder.encode(address,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.put("uid",""+uid);
		params.put("address",encoderAddress);
		params.put("mytoken",mytoken);
		
		waitDialog.show();
		RequestManager.post(ConfigUtil.set_address, this, params, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				waitDialog.dismiss();
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Result 1 means success, 0 means failure with a server msg, and -2 means the
					// token was rejected; any other value is shown with its number.
					int result = jsonObject.getInt("result");
					if(result == 1){
						Toast.makeText(ChangeAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						Intent data = new Intent();
						data.putExtra("address", address);
						MyLog.i(this,"address=" + address);
						// The caller gets this result code together with the "address" extra.
						setResult(GeRenXinXiActivity.RESULT_CODE_SET_ADDRESS, data);
						finish();
					} else if (result == 0){
						String msg = jsonObject.getString("msg");
						Toast.makeText(ChangeAddressActivity.this, "修改失败:"+msg, Toast.LENGTH_SHORT).show();
					} else if(result == -2){
						//服务器端mytoken错误，需要重新登录
						ComUtils.tokenErrorGoLogin(ChangeAddressActivity.this);
					} else{
						Toast.makeText(ChangeAddressActivity.this, "未知错误,result="+result, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply is only logged, and the dialog has already been dismissed
					// above.
					e.printStackTrace();
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				waitDialog.dismiss();
				Toast.makeText(ChangeAddressActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
