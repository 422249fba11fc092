/*
 * Settings screen with a push toggle, a disclaimer link, a manual update check and logout. The
 * push switch only updates isChecked. The stored "isPush" value changes in doFinish, and only when
 * a user is logged in and the value differs from the one read at start. doCheckUpdate shows a
 * waiting dialog, installs a listener on the update agent and forces a check, and the listener
 * turns the status into a dialog or a toast. Logout clears both preference stores, removes the
 * push alias, posts ExitLoginEvent on EventBus and deletes a cached image file.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.event.ExitLoginEvent;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.FileUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserDataSPUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends BaseActivity {
    /**
     * isOrigianlChecked holds the stored value from when the screen opened, and isChecked follows
     * the switch. doFinish writes only when the two differ.
     */
    private boolean isChecked;
    private boolean isOrigianlChecked;
    private Button mExitBtn;
    private TextView mCheckUpdateTv;

    //访问网络滚动框
    private MaterialDialog waittingDialg;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_settings);
        setHead_tv(getString(R.string.xtsz));
        setLeftImage(R.mipmap.fanhuianniu);
        findViewById(R.id.settings_mianzeshenming_tv).setOnClickListener(this);

        //推送
        isOrigianlChecked = (boolean) UserDataSPUtil.get(this, "isPush", true);
        isChecked = isOrigianlChecked;
        SwitchCompat pushSwitch = (SwitchCompat) findViewById(R.id.settings_push_switch);
        pushSwitch.setChecked(isOrigianlChecked);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsActivity.this.isChecked = isChecked;
            }
        });

        //退出登录
        if (UserInfoSPUtil.isLogin(this)) {
            mExitBtn = (Button) findViewById(R.id.login_exit_btn);
            mExitBtn.setVisibility(View.VISIBLE);
            mExitBtn.setOnClickListener(this);
        }

        //检查更新
        mCheckUpdateTv = (TextView) findViewById(R.id.settings_checkupdate_tv);
        mCheckUpdateTv.setOnClickListener(this);

        //初始化访问网络滚动框
        waittingDialg = ComUtils.getWaittingDialog(this);

    }

    @Override
    public void initData() {
        try {
            // 获取packagemanager的实例
            PackageManager pm = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // The app's version name is shown as the text of the check-update row.
            String versionName = pi.versionName;
            mCheckUpdateTv.setText(versionName);
        } catch (Exception e) {
            MyLog.e(this, "version Exception");
        }
    }

    @Override
    public void onClickView(View v) {
        int id = v.getId();
        // The checks are separate ifs, but a view has only one id, so at most one branch runs.
        if (id == R.id.image_title_left) {
            doFinish();
        }
        if (id == R.id.settings_mianzeshenming_tv) {
            Intent intent = new Intent(this, MianZeShenMingActivity.class);
            startActivity(intent);
        }
        if (id == R.id.settings_checkupdate_tv) {
            doCheckUpdate();
        }
        if (id == R.id.login_exit_btn) {
            exitLogin();
        }
    }

    public void doCheckUpdate() {
        waittingDialg.show();
        // Auto popup is turned off so the listener decides what to show. Status values other than
        // 0 to 3 only dismiss the dialog.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                try {
                    // Any exception from dismissing is logged and ignored, so the status below is
                    // still handled.
                    waittingDialg.dismiss();
                } catch (Exception e) {
                    MyLog.e(this, "waittingDialg.dismiss");
                }
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
                        break;
                    case 1: // has no update
                        Toast.makeText(SettingsActivity.this, "已是最新", Toast.LENGTH_SHORT).show();
                        break;
                    case 2: // none wifi
                        Toast.makeText(SettingsActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(SettingsActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        UmengUpdateAgent.setRichNotification(true);
        UmengUpdateAgent.forceUpdate(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update listener is global; it lets go of this screen when it closes.
        UmengUpdateAgent.setUpdateListener(null);
    }

    public void doFinish() {
        if (UserInfoSPUtil.isLogin(this)) {
            // Only a logged-in user's changed setting is saved. A logged-out user's toggle is
            // discarded.
            if (isOrigianlChecked != isChecked) {//推送开关有改动
                UserDataSPUtil.put(this, "isPush", isChecked);
                if (isChecked) {
                    UserDataSPUtil.put(this, "isPush", true);
                } else {
                    UserDataSPUtil.put(this, "isPush", false);
                }
            }
        }
        if (waittingDialg != null) {
            waittingDialg = null;
        }
        finish();
    }

    private void exitLogin() {
        // Both stores are cleared before ExitLoginEvent is posted. A failure while deleting the
        // image file is printed and does not stop the logout.
        MyApplication.getContext().removeAlias();//取消推送别名
        UserInfoSPUtil.clear(this);
        UserDataSPUtil.clear(this);
        Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new ExitLoginEvent());//发送退出登录事件
        try {
            FileUtil.deleteFile(new File(FileUtil.getXiaoPiaoImageFilePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
        mExitBtn.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back key press, doFinish saves the push setting and finishes. super.onKeyDown then
        // still runs the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            doFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
