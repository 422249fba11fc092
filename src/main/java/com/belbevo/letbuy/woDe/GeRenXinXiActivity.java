/*
 * Shows the signed-in user's profile, loaded from stored preferences, as labeled rows. The user
 * can change nickname, sex, birthday, email, phone, address, head image and links to QQ, WeChat
 * and Weibo accounts. Each simple edit goes from a dialog or picker to a GET request whose URL
 * carries uid, new value and token as path segments. Only on result 1 does the success callback
 * update the in-memory userBaseInfo, the stored preference and the row label together. A head
 * image goes from a gallery pick through CutActivity to a background upload, whose broadcast
 * result reaches mHandler; account linking runs an OAuth round trip before the bind or unbind
 * request.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.base.CutActivity;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.entity.UploadFileResult;
import com.belbevo.letbuy.entity.UserBaseInfo;
import com.belbevo.letbuy.utils.BitmapUtil;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.FileUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.TimeUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.fileupload.UploadServiceBroadcastReceiver;
import com.belbevo.letbuy.utils.fileupload.UploadUtils;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.view.ClearableEditText;
import com.belbevo.letbuy.view.TimeSelectView.TimePopupWindow;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

//个人信息更改
public class GeRenXinXiActivity extends BaseActivity {
    /**
     * Request code for the gallery pick. onActivityResult routes on 1, 3, 5 and 7, so these codes
     * must stay distinct; any other request code is handed to the share API.
     */
    private static final int HEAD_IMG_REQUESTCODE = 1;
    /**
     * Request code for CutActivity. The cropped image is not read from the returned Intent; the
     * crop branch loads it from FileUtil.getHeadImgFilePath().
     */
    public static final int REQUEST_CUT = 3;
    /**
     * Extra key under which the picked image's file path is passed to CutActivity.
     */
    public static final String KEY_BITMAP_URL = "BITMAP_URL";

    /**
     * Working copy of the profile. initRealData replaces this empty instance with the stored
     * snapshot. After each successful server change one field is patched, so the next "did it
     * change" check compares against the newest value.
     */
    UserBaseInfo userBaseInfo = new UserBaseInfo();

    /**
     * Birthday picker, built once in initView and reused for every tap on the birthday row.
     */
    private TimePopupWindow pwTime;
    /**
     * One progress dialog shared by every request. It is shown before the request is sent and
     * dismissed first thing in both the success and the error callback.
     */
    private MaterialDialog waitDialog;
    /**
     * Assigned in initRealData. The crop branch of onActivityResult sets the preview bitmap on it,
     * so initData must have run before that.
     */
    private ImageView userHeadImg;
    /**
     * Obtained in initView. It starts each OAuth verify and must receive unmatched activity
     * results so that umAuthListener gets called.
     */
    private UMShareAPI mShareAPI = null;
    //用于判断是对第三方账号进行绑定还是解绑（当前状态为is_xxx=0,则为绑定，反之为解绑）
    private boolean isBindingAction = false;
    /**
     * Request code for ChangeAddressActivity. Only the exact result code RESULT_CODE_SET_ADDRESS
     * is acted on.
     */
    private static final int REQUEST_CODE_SET_ADDRESS = 5;
    /**
     * Public so the address screen can return it; any other result code leaves the address label
     * unchanged.
     */
    public static final int RESULT_CODE_SET_ADDRESS = 6;
    /**
     * Request code for ChangePhoneNumberActivity.
     */
    private static final int REQUEST_CODE_SET_PHONE = 7;
    /**
     * Result code the phone screen returns when the number changed; the label is then refreshed
     * from preferences.
     */
    public static final int RESULT_CODE_CHANGE_PHONE = 8;
    /**
     * Message codes that uploadReceiver posts to mHandler. The upload result object travels in
     * msg.obj with UPLOAD_RESULT.
     */
    public static final int UPLOAD_RESULT = 293;
    public static final int UPLOAD_FAIL = 292;
    public static final int UPLOAD_CANCEL = 294;

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, which
     * is the main thread. Receiver callbacks post here before any toast is shown. Result 1 stores
     * the returned file names, -2 sends the user to login, and any other value shows a toast that
     * includes the code.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FAIL:
                    Toast.makeText(GeRenXinXiActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case UPLOAD_RESULT:
                    UploadFileResult obj = (UploadFileResult) msg.obj;
                    // Uses the same result codes as the GET callbacks: 1 for success, -2 for a
                    // rejected token.
                    if (obj.result == 1) {
                        // The returned file names become the stored headimg, so the next
                        // initRealData loads the uploaded image. The ImageView already shows the
                        // local crop.
                        UserInfoSPUtil.put(GeRenXinXiActivity.this, "headimg", obj.filenames);
                        Toast.makeText(GeRenXinXiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else if(obj.result == -2){
                        ComUtils.tokenErrorGoLogin(GeRenXinXiActivity.this);
                    } else {
                        Toast.makeText(GeRenXinXiActivity.this, "修改失败,result=" + obj.result, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_gerenxinxi);
        setHead_tv(getString(R.string.title_activity_gerenxinxi));
        setLeftImage(R.mipmap.fanhuianniu);
        //时间选择器
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // Formats the picked date as yyyyMMdd and compares it with the stored string. Example:
        // stored "19900105" and a pick of 5 Jan 1990 both give "19900105", so no request is sent.
        // A null stored birthday never equals, so any pick is sent.
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String originalTime = userBaseInfo.birthday;
                String newTime = TimeUtil.getStringFromTime(date, "yyyyMMdd");
                if (!newTime.equals(originalTime)) {
                    // The token is re-read from preferences right before each request rather than
                    // trusting the copy loaded with the snapshot.
                    userBaseInfo.mytoken = UserInfoSPUtil.getMyToken(GeRenXinXiActivity.this);
                    updateUserBirthday(userBaseInfo.uid, newTime, userBaseInfo.mytoken);
                }
            }
        });
        mShareAPI = UMShareAPI.get(this);
        waitDialog = ComUtils.getWaittingDialog(this);
    }

    /**
     * Builds set_birthday/uid/birthday/token. Example: uid 42 and "19900105" give
     * ".../42/19900105/<token>". Result codes are 1 for success, 0 for failure, -2 for a token
     * error (go to login), and anything else is unknown. Only result 1 changes the field, the
     * preference and the label.
     */
    private void updateUserBirthday(int uid, final String birthday, String mytoken) {
        String urlWithParams = ConfigUtil.set_birthday + "/" + uid + "/" + birthday + "/" + mytoken;
        waitDialog.show();
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                waitDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        userBaseInfo.birthday = birthday;
                        UserInfoSPUtil.put(GeRenXinXiActivity.this, "birthday", userBaseInfo.birthday);
                        // Every row includes the same child ids. The row container is found first,
                        // then its right-hand TextView, to get this row's label.
                        TextView birthdayTv = (TextView) findViewById(R.id.gerenxinxi_shengri).findViewById(R.id.gerenxinxi_rightTextView);
                        // Parses "19900105" back into a Date and reformats it as "1990-01-05", the
                        // same display format initRealData uses.
                        String timeDisplay = TimeUtil.getStringFromTime(TimeUtil.getTimeFromString(birthday, "yyyyMMdd"), "yyyy-MM-dd");
                        birthdayTv.setText(timeDisplay);
                        Toast.makeText(GeRenXinXiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else if (result == 0) {
                        Toast.makeText(GeRenXinXiActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    } else if(result == -2){
                        ComUtils.tokenErrorGoLogin(GeRenXinXiActivity.this);
                    } else {
                        Toast.makeText(GeRenXinXiActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that is not JSON or lacks "result" ends here. The dialog is
                    // already dismissed, the error is only logged, and the user sees no toast.
                    e.printStackTrace();
                    MyLog.e(this, "更新生日失败:msg" + e.getMessage());
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // Network or HTTP failure from Volley. Local state is untouched, so the label
                // keeps its old value.
                waitDialog.dismiss();
                Toast.makeText(GeRenXinXiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initData() {
        // Fills the rows only from stored user data.
        initRealData();
    }

    /**
     * Puts placeholder text in each row and wires the head image and the three link labels to
     * onClickView.
     */
    private void initDefaultData() {
        initItemView(R.id.gerenxinxi_touxiang, R.string.gerenxinxi_touxiang, null);
        findViewById(R.id.gerenxinxi_headimage).setOnClickListener(this);
        initItemView(R.id.gerenxinxi_zhanghao, R.string.gerenxinxi_zhanghao, "");
        initItemView(R.id.gerenxinxi_shoujihao, R.string.gerenxinxi_shoujihao, "");
        initItemView(R.id.gerenxinxi_mima, R.string.gerenxinxi_mima, null);
        initItemView(R.id.gerenxinxi_nicheng, R.string.gerenxinxi_nicheng, "未设置");
        initItemView(R.id.gerenxinxi_xingbie, R.string.gerenxinxi_xingbie, "女");
        initItemView(R.id.gerenxinxi_shengri, R.string.gerenxinxi_shengri, "未设置");
        initItemView(R.id.gerenxinxi_email, R.string.gerenxinxi_email, "未设置");

        findViewById(R.id.gerenxinxi_qq_tv).setOnClickListener(this);  //QQ绑定
        findViewById(R.id.gerenxinxi_weixin_tv).setOnClickListener(this); //微信
        findViewById(R.id.gerenxinxi_sina_tv).setOnClickListener(this);
    }

    //设置真实数据
    private void initRealData() {
        // The new object replaces the initial empty instance. Every later comparison and request
        // reads from this snapshot.
        userBaseInfo = UserInfoSPUtil.getUserBaseInfo(this);
        initItemView(R.id.gerenxinxi_touxiang, R.string.gerenxinxi_touxiang, null);
        // The account row shows "GO" plus the uid, e.g. uid 42 gives "GO42". Its tag matches no
        // case in itemCLickListener, so tapping it does nothing.
        initItemView(R.id.gerenxinxi_zhanghao, R.string.gerenxinxi_zhanghao, "GO" + userBaseInfo.uid);
        initItemView(R.id.gerenxinxi_shoujihao, R.string.gerenxinxi_shoujihao, userBaseInfo.phone);
        initItemView(R.id.gerenxinxi_mima, R.string.gerenxinxi_mima, null);
        initItemView(R.id.gerenxinxi_nicheng, R.string.gerenxinxi_nicheng, userBaseInfo.uname);
        // Only SEX_MAN is shown as male. Every other value, including 0 and 2, is shown as female.
        initItemView(R.id.gerenxinxi_xingbie, R.string.gerenxinxi_xingbie, IntConstant.SEX_MAN == userBaseInfo.sex ? "男" : "女");
        // An empty or null birthday passes null, and initItemView then shows common_not_setting.
        if (!TextUtils.isEmpty(userBaseInfo.birthday)) {
            initItemView(R.id.gerenxinxi_shengri, R.string.gerenxinxi_shengri, TimeUtil.getStringFromTime(TimeUtil.getTimeFromString(userBaseInfo.birthday, "yyyyMMdd"), "yyyy-MM-dd"));
        } else {
            initItemView(R.id.gerenxinxi_shengri, R.string.gerenxinxi_shengri, null);
        }
        initItemView(R.id.gerenxinxi_email, R.string.gerenxinxi_email, userBaseInfo.email);
        //QQ绑定
        TextView qq_bind = (TextView) findViewById(R.id.gerenxinxi_qq_tv);
        qq_bind.setOnClickListener(this);
        // Only the flag YES shows the bound label; any other value shows the unbound label. The
        // same rule in clickQQsbind decides between bind and unbind.
        if (userBaseInfo.is_qq == IntConstant.YES) {
            qq_bind.setText(R.string.gerenxinxi_already_bind);
        } else {
            qq_bind.setText(R.string.gerenxinxi_unbind);
        }
        //微博绑定
        TextView weibo_bind = (TextView) findViewById(R.id.gerenxinxi_sina_tv);
        weibo_bind.setOnClickListener(this);
        if (userBaseInfo.is_weibo == IntConstant.YES) {
            weibo_bind.setText(R.string.gerenxinxi_already_bind);
        } else {
            weibo_bind.setText(R.string.gerenxinxi_unbind);
        }
        //微信绑定
        TextView weixin_bind = (TextView) findViewById(R.id.gerenxinxi_weixin_tv);
        weixin_bind.setOnClickListener(this);
        if (userBaseInfo.is_weixin == IntConstant.YES) {
            weixin_bind.setText(R.string.gerenxinxi_already_bind);
        } else {
            weixin_bind.setText(R.string.gerenxinxi_unbind);
        }
        //地址设置
        TextView addressTv = (TextView) findViewById(R.id.gerenxinxi_address_tv);
        addressTv.setOnClickListener(this);
        // With no stored address, the label keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(userBaseInfo.address))
            addressTv.setText(userBaseInfo.address);
        //用户头像
        userHeadImg = (ImageView) findViewById(R.id.gerenxinxi_headimage);
        userHeadImg.setOnClickListener(this);
        // The remote head image is loaded from the stored headimg value.
        ComUtils.loadHeadImg(userBaseInfo.headimg, userHeadImg);
    }

    //初始化信息条目
    private void initItemView(int itemId, int leftStringId, String rightString) {
        // Each row is an included layout with a left label and a right action TextView. The action
        // view is tagged with the row id so that one shared listener can switch on it.
        View itemView = findViewById(itemId);
        TextView leftTV = (TextView) itemView.findViewById(R.id.gerenxinxi_leftTextView);
        leftTV.setText(leftStringId);
        TextView actionTextView = (TextView) itemView.findViewById(R.id.gerenxinxi_rightTextView);
        // The password and head-image rows keep their layout text and ignore rightString. For
        // every other row, a null or empty value shows common_not_setting.
        if (itemId != R.id.gerenxinxi_mima && itemId != R.id.gerenxinxi_touxiang) {
            if (!TextUtils.isEmpty(rightString)) {
                actionTextView.setText(rightString);
            } else {
                actionTextView.setText(R.string.common_not_setting);
            }
        }
        // The tag is the row id boxed as an Integer. onClick unboxes it with an int cast, so this
        // tag must always be set before the listener.
        actionTextView.setTag(itemId);
        actionTextView.setOnClickListener(itemCLickListener);
        // Drops the account row's compound drawables, the only row treated this way.
        if (itemId == R.id.gerenxinxi_zhanghao) {
            actionTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private View.OnClickListener itemCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is always set by initItemView before the listener is attached, so the cast
            // never sees null.
            int tag = (int) v.getTag();
            switch (tag) {
                case R.id.gerenxinxi_shoujihao: //手机号码
                    startActivityForResult(new Intent(GeRenXinXiActivity.this,ChangePhoneNumberActivity.class),REQUEST_CODE_SET_PHONE);
                    break;
                case R.id.gerenxinxi_mima: //密码
                    Intent intent = new Intent(GeRenXinXiActivity.this, ChangePassWordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.gerenxinxi_nicheng: //昵称
                    clickUpdateName();
                    break;
                case R.id.gerenxinxi_xingbie: //性别
                    clickUpdateSex();
                    break;
                case R.id.gerenxinxi_shengri: //生日
                    // The picker opens at today's date, not at the stored birthday.
                    pwTime.showAtLocation(findViewById(R.id.base_root), Gravity.BOTTOM, 0, 0, new Date());
                    break;
                case R.id.gerenxinxi_email: //邮箱
                    clickUpdateEmail();
                    break;
                case R.id.gerenxinxi_touxiang: //头像
                    //从相册选取
                    Intent intent2 = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Sends the same gallery pick intent as tapping the head image in onClickView.
                    // Both land in the HEAD_IMG_REQUESTCODE branch.
                    startActivityForResult(intent2, HEAD_IMG_REQUESTCODE);
                    break;
            }
        }
    };

    /**
     * Both radio buttons sit in one RadioGroup, so checking one unchecks the other. The current
     * sex preselects male only when it equals SEX_MAN; otherwise female is preselected.
     */
    private void clickUpdateSex() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.gerenxinxi_update_sex);
        // One params object is shared by both buttons, each with a 10dp margin on every side.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginPX = ComUtils.dp2px(this, 10);
        params.setMargins(marginPX, marginPX, marginPX, marginPX);//4个参数按顺序分别是左上右下
        RadioGroup radioGroup = new RadioGroup(this);
        final RadioButton maleRadio = new RadioButton(this);
        maleRadio.setText(R.string.common_man_sex);
        maleRadio.setLayoutParams(params);
        final RadioButton femaleRadio = new RadioButton(this);
        femaleRadio.setText(R.string.common_female_sex);
        femaleRadio.setLayoutParams(params);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.addView(maleRadio);
        radioGroup.addView(femaleRadio);
        dialog.setContentView(radioGroup);
        if (userBaseInfo.sex == IntConstant.SEX_MAN) {
            maleRadio.setChecked(true);
        } else {
            femaleRadio.setChecked(true);
        }
        dialog.setPositiveButton(R.string.general_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Male is sent as SEX_MAN and female as SEX_FEMAIN, the same coding the display checks
                // against.
                int sex = maleRadio.isChecked() ? IntConstant.SEX_MAN : IntConstant.SEX_FEMAIN;
                // No request when the choice is unchanged, e.g. a stored female who confirms
                // female.
                if (sex != userBaseInfo.sex) {
                    //修改
                    userBaseInfo.mytoken = UserInfoSPUtil.getMyToken(GeRenXinXiActivity.this);
                    updateUserSex(userBaseInfo.uid, sex, userBaseInfo.mytoken);
                }
            }
        });
        dialog.setNegativeButton(R.string.general_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the birthday update, with the integer sex code as the path segment. On result 1
     * the label uses the same male/female mapping as initRealData.
     */
    private void updateUserSex(int uid, final int sex, String mytoken) {
        waitDialog.show();
        String urlWithParams = ConfigUtil.set_usex + "/" + uid + "/" + sex + "/" + mytoken;
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                waitDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        userBaseInfo.sex = sex;
                        UserInfoSPUtil.put(GeRenXinXiActivity.this, "sex", userBaseInfo.sex);
                        TextView sexTv = (TextView) findViewById(R.id.gerenxinxi_xingbie).findViewById(R.id.gerenxinxi_rightTextView);
                        sexTv.setText(IntConstant.SEX_MAN == userBaseInfo.sex ? "男" : "女");
                        Toast.makeText(GeRenXinXiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else if (result == 0) {
                        Toast.makeText(GeRenXinXiActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    } else if(result == -2){
                        ComUtils.tokenErrorGoLogin(GeRenXinXiActivity.this);
                    } else {
                        Toast.makeText(GeRenXinXiActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.e(this, "更新性别失败:msg" + e.getMessage());
                }
            }

            @Override
            public void requestError(VolleyError e) {
                waitDialog.dismiss();
                Toast.makeText(GeRenXinXiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The edit box is prefilled with the current name. Its LengthFilter stops input beyond
     * USER_NICK_NAME_MAX_LENGTH characters as the user types.
     */
    private void clickUpdateName() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.gerenxinxi_update_name);
        final ClearableEditText nameEdit = new ClearableEditText(this);
        nameEdit.setText(userBaseInfo.uname);
        nameEdit.setHint(R.string.gerenxinxi_update_name_msg);
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        InputFilter[] filters = {new InputFilter.LengthFilter(IntConstant.USER_NICK_NAME_MAX_LENGTH)};
        nameEdit.setFilters(filters);
        dialog.setContentView(nameEdit);
        dialog.setPositiveButton(R.string.general_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Trimming means " Bob " against a stored "Bob" sends nothing. An empty result
                // that differs from the stored name is still sent.
                final String uname = nameEdit.getText().toString().trim();
                // A null stored name never equals the input, so a request is sent.
                if (!uname.equals(userBaseInfo.uname)) {
                    //修改
                    userBaseInfo.mytoken = UserInfoSPUtil.getMyToken(GeRenXinXiActivity.this);
                    updateUserNickName(userBaseInfo.uid, uname, userBaseInfo.mytoken);
                }
            }
        });
        dialog.setNegativeButton(R.string.general_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Encodes the nickname with form encoding in UTF-8: a space becomes "+" and each non-ASCII
     * byte becomes %XX, e.g. "a b" becomes "a+b". The success callback stores the raw, unencoded
     * name.
     */
    private void updateUserNickName(int uid, final String uname, String mytoken) {
        String uNameStr = null;
        try {
            // Every Java platform must support UTF-8, so the catch below is not reached for this
            // charset.
            uNameStr = URLEncoder.encode(uname, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        waitDialog.show();
        String urlWithParams = ConfigUtil.set_uname + "/" + uid + "/" + uNameStr + "/" + mytoken;
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                waitDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        // The raw name goes into the field, the preference and the label.
                        userBaseInfo.uname = uname;
                        UserInfoSPUtil.put(GeRenXinXiActivity.this, "uname", userBaseInfo.uname);
                        TextView unameTv = (TextView) findViewById(R.id.gerenxinxi_nicheng).findViewById(R.id.gerenxinxi_rightTextView);
                        unameTv.setText(uname);
                        Toast.makeText(GeRenXinXiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else if (result == 0) {
                        Toast.makeText(GeRenXinXiActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    } else if(result == -2){
                        ComUtils.tokenErrorGoLogin(GeRenXinXiActivity.this);
                    } else {
                        Toast.makeText(GeRenXinXiActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.e(this, "更新用户名失败:msg" + e.getMessage());
                }
            }

            @Override
            public void requestError(VolleyError e) {
                waitDialog.dismiss();
                Toast.makeText(GeRenXinXiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same dialog pattern as the nickname, with the length capped by USER_EMAIL_MAX_LENGTH.
     */
    private void clickUpdateEmail() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.gerenxinxi_update_email);
        final ClearableEditText emailEdit = new ClearableEditText(this);
        emailEdit.setText(userBaseInfo.email);
        emailEdit.setHint(R.string.gerenxinxi_update_email_msg);
        emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        InputFilter[] filters = {new InputFilter.LengthFilter(IntConstant.USER_EMAIL_MAX_LENGTH)};
        emailEdit.setFilters(filters);
        dialog.setContentView(emailEdit);
        dialog.setPositiveButton(R.string.general_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Trimmed before comparing, so extra spaces alone do not trigger a request.
                final String email = emailEdit.getText().toString().trim();
                if (!email.equals(userBaseInfo.email)) {
                    //修改
                    userBaseInfo.mytoken = UserInfoSPUtil.getMyToken(GeRenXinXiActivity.this);
                    updateUserEmail(userBaseInfo.uid, email, userBaseInfo.mytoken);
                }
            }
        });
        dialog.setNegativeButton(R.string.general_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateUserEmail(int uid, final String email, String mytoken) {
        waitDialog.show();
        // The email is encoded as a path segment.
        String urlWithParams = ConfigUtil.set_email + "/" + uid + "/" + Uri.encode(email) + "/" + mytoken;
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                waitDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        // Field, preference and label are updated together, and only after result
                        // 1.
                        userBaseInfo.email = email;
                        UserInfoSPUtil.put(GeRenXinXiActivity.this, "email", userBaseInfo.email);
                        TextView emailTv = (TextView) findViewById(R.id.gerenxinxi_email).findViewById(R.id.gerenxinxi_rightTextView);
                        emailTv.setText(email);
                        Toast.makeText(GeRenXinXiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    } else if (result == 0) {
                        Toast.makeText(GeRenXinXiActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    } else if(result == -2){
                        ComUtils.tokenErrorGoLogin(GeRenXinXiActivity.this);
                    } else {
                        Toast.makeText(GeRenXinXiActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.e(this, "更新邮箱失败:msg" + e.getMessage());
                }
            }

            @Override
            public void requestError(VolleyError e) {
                waitDialog.dismiss();
                Toast.makeText(GeRenXinXiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //点击进行QQ绑定或解绑
    private void clickQQsbind() {
        // Unbinding asks for confirmation first; binding goes straight to authorization. Both
        // paths run the OAuth verify, because the bind and the unbind request both need the
        // platform's openid.
        MyLog.i(this, "clickQQbind调用了...");
        // isBindingAction is a field, not a local, because it is read again later: first when
        // doBindOrUnBind picks the bind or unbind URL, and again in its success callback to pick
        // the flag value and toast. Flag YES means currently bound, so the click unbinds; any other
        // value means the click binds. A second bind click before the server answers overwrites
        // the value the pending response will read.
        isBindingAction = userBaseInfo.is_qq != IntConstant.YES;
        if (!isBindingAction) {//is_qq==1,点击事件为进行解绑
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle(R.string.gerenxinxi_unbind_qq);
            dialog.setMessage(R.string.gerenxinxi_unbind_qq_msg);
            dialog.setPositiveButton(R.string.general_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Authorization result arrives in umAuthListener.onComplete with platform QQ.
                    mShareAPI.doOauthVerify(GeRenXinXiActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                }
            });
            dialog.setNegativeButton(R.string.general_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            mShareAPI.doOauthVerify(GeRenXinXiActivity.this, SHARE_MEDIA.QQ, umAuthListener);
        }
    }

    //点击进行微博绑定或解绑
    private void clickWeibobind() {
        MyLog.i(this, "clickWeibobind调用了...");
        // Same bind-or-unbind choice as QQ, driven by is_weibo.
        isBindingAction = userBaseInfo.is_weibo != IntConstant.YES;
        if (!isBindingAction) {
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle(R.string.gerenxinxi_unbind_sina);
            dialog.setMessage(R.string.gerenxinxi_unbind_sina_msg);
            dialog.setPositiveButton(R.string.general_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Result arrives in onComplete with platform SINA.
                    mShareAPI.doOauthVerify(GeRenXinXiActivity.this, SHARE_MEDIA.SINA, umAuthListener);
                }
            });
            dialog.setNegativeButton(R.string.general_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            mShareAPI.doOauthVerify(GeRenXinXiActivity.this, SHARE_MEDIA.SINA, umAuthListener);
        }
    }

    //点击进行微信绑定或解绑
    private void clickWeixinbind() {
        MyLog.i(this, "clickWeixinbind调用了...");
        // Same bind-or-unbind choice as QQ, driven by is_weixin.
        isBindingAction = userBaseInfo.is_weixin != IntConstant.YES;
        if (!isBindingAction) {
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle(R.string.gerenxinxi_unbind_weixin);
            dialog.setMessage(R.string.gerenxinxi_unbind_weixin_msg);
            dialog.setPositiveButton(R.string.general_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Result arrives in onComplete with platform WEIXIN.
                    mShareAPI.doOauthVerify(GeRenXinXiActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }
            });
            dialog.setNegativeButton(R.string.general_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            mShareAPI.doOauthVerify(GeRenXinXiActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
        }
    }

    /**
     * Dispatches a finished authorization by platform to the matching AfterAuthorize method. Error
     * and cancel only toast and send no request; isBindingAction stays as set until the next link
     * click.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            MyLog.i(this, "Authorize succeed");
            if (platform == SHARE_MEDIA.QQ) {
                AfterAuthorizeByQQ(data);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                AfterAuthorizeByWeiXin(data);
            } else if (platform == SHARE_MEDIA.SINA) {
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

    //QQ授权登录接口返回的数据
    private void AfterAuthorizeByQQ(Map<String, String> data) {
        // Platform codes "1" QQ, "2" Weibo and "3" WeChat go into the URL and are compared again
        // in doBindOrUnBind's callback to pick the flag to update.
        String typeid = "1";
        int uid = userBaseInfo.uid;
        // QQ and WeChat supply the account id under "openid"; Weibo supplies it under "uid".
        String openid = data.get("openid");
        String mytoken = userBaseInfo.mytoken;
        doBindOrUnBind(typeid, uid, openid, mytoken);
    }

    //微博授权登录接口返回的数据
    private void AfterAuthorizeBySina(Map<String, String> data) {
        String typeid = "2";
        int uid = userBaseInfo.uid;
        // For Weibo the "uid" entry from the auth data is sent as the openId segment.
        String openid = data.get("uid");
        userBaseInfo.mytoken = UserInfoSPUtil.getMyToken(GeRenXinXiActivity.this);
        String mytoken = userBaseInfo.mytoken;
        doBindOrUnBind(typeid, uid, openid, mytoken);
    }

    //微信授权登录接口返回的数据
    private void AfterAuthorizeByWeiXin(Map<String, String> data) {
        String typeid = "3";
        int uid = userBaseInfo.uid;
        String openid = data.get("openid");
        userBaseInfo.mytoken = UserInfoSPUtil.getMyToken(GeRenXinXiActivity.this);
        String mytoken = userBaseInfo.mytoken;
        doBindOrUnBind(typeid, uid, openid, mytoken);
    }


    //获取授权参数后判断是进行绑定还是解绑请求
    private void doBindOrUnBind(final String typeId, int uid, String openId, String mytoken) {
        waitDialog.show();
        String urlWithParams = (isBindingAction ? ConfigUtil.bind_oauth : ConfigUtil.unbind_oauth) + "/" + typeId + "/" + uid + "/" + openId + "/" + mytoken;
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                waitDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        // isBindingAction is read when the response arrives, not when the request
                        // was sent.
                        if (isBindingAction) {
                            Toast.makeText(GeRenXinXiActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GeRenXinXiActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                        }
                        // Only the platform that was authorized gets its flag, preference and
                        // label updated. The new flag is YES after binding and NO after unbinding.
                        if ("1".equals(typeId)) {
                            userBaseInfo.is_qq = isBindingAction ? IntConstant.YES : IntConstant.NO;
                            UserInfoSPUtil.put(GeRenXinXiActivity.this, "is_qq", userBaseInfo.is_qq);
                            TextView qq = (TextView) findViewById(R.id.gerenxinxi_qq_tv);
                            qq.setText(isBindingAction ? R.string.gerenxinxi_already_bind : R.string.gerenxinxi_unbind);
                        } else if ("2".equals(typeId)) {
                            userBaseInfo.is_weibo = isBindingAction ? IntConstant.YES : IntConstant.NO;
                            UserInfoSPUtil.put(GeRenXinXiActivity.this, "is_weibo", userBaseInfo.is_weibo);
                            TextView weibo = (TextView) findViewById(R.id.gerenxinxi_sina_tv);
                            weibo.setText(isBindingAction ? R.string.gerenxinxi_already_bind : R.string.gerenxinxi_unbind);
                        } else if ("3".equals(typeId)) {
                            userBaseInfo.is_weixin = isBindingAction ? IntConstant.YES : IntConstant.NO;
                            UserInfoSPUtil.put(GeRenXinXiActivity.this, "is_weixin", userBaseInfo.is_weixin);
                            TextView weixin = (TextView) findViewById(R.id.gerenxinxi_weixin_tv);
                            weixin.setText(isBindingAction ? R.string.gerenxinxi_already_bind : R.string.gerenxinxi_unbind);
                        }
                    } else if (result == 0) {
                        if (isBindingAction) {
                            Toast.makeText(GeRenXinXiActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GeRenXinXiActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if(result == -2){
                        ComUtils.tokenErrorGoLogin(GeRenXinXiActivity.this);
                    } else {
                        // Unknown result code; binding shows the code in the toast, unbinding does
                        // not.
                        if (isBindingAction) {
                            Toast.makeText(GeRenXinXiActivity.this, "绑定失败，result=" + result, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GeRenXinXiActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed is only printed, with no toast, and all
                    // state is left as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                waitDialog.dismiss();
                // Network failure; the bind state is unchanged.
                Toast.makeText(GeRenXinXiActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                // Goes through dofinish so the caller always receives RESULT_CODE_USER_INFO.
                dofinish();
                break;
            case R.id.gerenxinxi_headimage: //头像
                //从相册选取
                Intent intent2 = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent2, HEAD_IMG_REQUESTCODE);
                break;
            case R.id.gerenxinxi_qq_tv://绑定QQ
                clickQQsbind();
                break;
            case R.id.gerenxinxi_weixin_tv://绑定WeiXin
                clickWeixinbind();
                break;
            case R.id.gerenxinxi_sina_tv://绑定WeiBo
                clickWeibobind();
                break;
            case R.id.gerenxinxi_address_tv://地址设置
                Intent addressIntent = new Intent(this, ChangeAddressActivity.class);
                // The returned address comes back through the REQUEST_CODE_SET_ADDRESS branch
                // below.
                startActivityForResult(addressIntent, REQUEST_CODE_SET_ADDRESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == HEAD_IMG_REQUESTCODE) {  //选择相册照片
            // Any result except RESULT_CANCELED counts as a pick, so RESULT_OK passes this check.
            if (resultCode != RESULT_CANCELED) {
                MyLog.i(this, "选择照片成功返回...");
                // Null data means no image came back, so nothing happens.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Queries the content URI for the file-system path column, since CutActivity
                    // is given a path string.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null) {
                        // Only the first row is read. Its DATA value is used as the file path
                        // handed to CutActivity; with no row or no DATA column, the URI's own path.
                        int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
                        String picturePath = columnIndex < 0 ? selectedImage.getPath() : cursor.getString(columnIndex);
                        // The cursor is closed once the path is read, before CutActivity starts.
                        cursor.close();
                        Intent intent = new Intent(GeRenXinXiActivity.this, CutActivity.class);
                        intent.putExtra(KEY_BITMAP_URL, picturePath);
                        startActivityForResult(intent, REQUEST_CUT);
                    } else {
                        // Without a cursor, the URI's own path is handed on unchanged.
                        Intent intent = new Intent(GeRenXinXiActivity.this, CutActivity.class);
                        intent.putExtra(KEY_BITMAP_URL, selectedImage.getPath());
                        startActivityForResult(intent, REQUEST_CUT);
                    }
                }
            }
        } else if (requestCode == REQUEST_CUT) {  //裁剪后返回
            if (resultCode != RESULT_CANCELED) {
                // The crop output is loaded from the fixed head-image file path. An empty path
                // skips both preview and upload.
                String headImgPath = FileUtil.getHeadImgFilePath();
                if (!TextUtils.isEmpty(headImgPath)) {
                    Bitmap bitmap = BitmapUtil.getLoacalBitmap(headImgPath);
                    // The preview is set before the upload finishes; mHandler reports the outcome
                    // later.
                    userHeadImg.setImageBitmap(bitmap);
                    try {
                        // Starts the background upload. Its outcome reaches uploadReceiver only
                        // while it is registered, between onResume and onPause.
                        UploadUtils.getInstance(GeRenXinXiActivity.this).upLoadHeadImage(headImgPath, ConfigUtil.upload_image);
                    } catch (Exception e) {
                        // A failure to start the upload only toasts; the preview stays on the
                        // local image.
                        e.printStackTrace();
                        Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_SET_ADDRESS) {
            if (resultCode == RESULT_CODE_SET_ADDRESS) {
                // Stores and shows the address returned in the "address" extra.
                String address = data.getStringExtra("address");
                UserInfoSPUtil.put(this, "address", address);
                TextView addressTv = (TextView) findViewById(R.id.gerenxinxi_address_tv);
                addressTv.setText(address);
            }

        } else if (requestCode == REQUEST_CODE_SET_PHONE) {
            if (resultCode == RESULT_CODE_CHANGE_PHONE) {
                MyLog.e(this, "RESULT_CODE_CHANGE_PHONE");
                // The new number is read back from preferences, not from the result Intent,
                // defaulting to "" when absent.
                String phoneStr = (String) UserInfoSPUtil.get(this, "phone", "");
                TextView phooneTv = (TextView) findViewById(R.id.gerenxinxi_shoujihao).findViewById(R.id.gerenxinxi_rightTextView);
                phooneTv.setText(phoneStr);
            }

        } else {
            // Completes the share SDK's authorization so umAuthListener is called.
            mShareAPI.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the result before finish so the caller can tell the profile screen has closed and
     * reload the user data.
     */
    private void dofinish() {
        // Both the back key and the title-bar back button return RESULT_CODE_USER_INFO to the caller.
        setResult(WoDeFragment.RESULT_CODE_USER_INFO);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. Upload broadcasts sent while the activity is
        // paused are not received.
        uploadReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters in step with onResume so the receiver is never registered twice.
        uploadReceiver.unregister(this);
    }

    @Override
    public void onBackPressed() {
        MyLog.i(this, "backPressed");
        dofinish();
    }

    /**
     * Turns upload broadcasts into mHandler messages; toasts and preference writes happen only in
     * the handler.
     */
    private final UploadServiceBroadcastReceiver uploadReceiver = new UploadServiceBroadcastReceiver() {

        @Override
        public void onProgress(String uploadId, int progress) {
            super.onProgress(uploadId, progress);
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode,
                                byte[] serverResponseBody) {
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android.
            MyLog.i(this, "Upload with ID " + uploadId + " is completed: "
                    + serverResponseCode + ", "
                    + new String(serverResponseBody));
            super.onCompleted(uploadId, serverResponseCode, serverResponseBody);
            String res = new String(serverResponseBody);
            try {
                // Only HTTP 200 is parsed as an UploadFileResult. Any other status sends
                // UPLOAD_FAIL, and so do Gson parse errors caught below.
                if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                    // Gson maps the JSON fields onto UploadFileResult, giving the handler the
                    // result code and file names it reads.
                    UploadFileResult upLoadFile = new Gson().fromJson(res, UploadFileResult.class);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = upLoadFile;
                    msg.what = UPLOAD_RESULT;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPLOAD_FAIL;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                MyLog.e(this, "image upload 失败了" + e.getMessage());
                // Any exception while parsing or posting is turned into the same failure message.
                mHandler.sendEmptyMessage(UPLOAD_FAIL);
            }

        }

        @Override
        public void onCancelled(String uploadId) {
            // Posts UPLOAD_CANCEL to mHandler before the base class handles the cancel.
            mHandler.sendEmptyMessage(UPLOAD_CANCEL);
            super.onCancelled(uploadId);
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            MyLog.e(this, "image upload 失败了");
            // Any upload error shows the same failure toast as a non-200 response.
            mHandler.sendEmptyMessage(UPLOAD_FAIL);
            super.onError(uploadId, exception);
        }
    };


}
