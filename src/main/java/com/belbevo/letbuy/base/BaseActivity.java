/*
 * Supplies the shared screen frame that subclass activities fill in. onCreate sets up the window
 * and base_layout, looks up the header views, then calls the subclass's initView and initData
 * before registering with EventBus. A subclass must call baseSetContentView from initView to put
 * its own layout into llcontent and bind its ButterKnife fields. Clicks on the header buttons
 * reach the subclass through onClickView. onResume and onPause report to MobclickAgent.
 */
package com.belbevo.letbuy.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.event.BaseEvent;
import com.belbevo.letbuy.utils.volley.VolleySingleton;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout llcontent;
    private ImageButton image_title_left;
    private ImageButton image_title_right;
    private TextView head_tv;
    public ImageLoader mVolleyImageLoader;
    public View view;
    public FrameLayout progressLayout;// 加载progressBar ，加载框
    private RelativeLayout tool_bar_layout;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts a window feature request before content is added, so this must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.base_layout);

        // baseInt must run before initView, because the header setters a subclass calls there use
        // the views it looks up.
        baseInt();
        initView();
        initData();

        // Registration comes last, so no event arrives before initView and initData finish.
        // EventBus refuses a class with no @Subscribe method, and the empty onBaseEvent gives it
        // one; subclasses can override it to receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseEvent baseEvent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made at the end of onCreate and releases the ButterKnife
        // bindings made in baseSetContentView.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    public abstract void initData();

    public abstract void initView();

    public abstract void onClickView(View view);

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets content draw behind both system bars. The tint manager then paints
            // colorPrimaryDark behind the status bar; before KitKat the bars keep their defaults.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.colorPrimaryDark));
            tintManager.setStatusBarTintEnabled(true);
        }

    }

    /**
     * 获取主布局中的公共控件：
     * 1、设置进度条
     * 2、imageview 右边
     * 3、头部 TextView
     */
    public void baseInt() {
        mVolleyImageLoader = VolleySingleton.getVolleySingleton(getApplicationContext()).getImageLoader();
        head_tv = (TextView) findViewById(R.id.tv_title_action);
        image_title_right = (ImageButton) findViewById(R.id.image_title_right);
        image_title_left = (ImageButton) findViewById(R.id.image_title_left);
        progressLayout = (FrameLayout) findViewById(R.id.progress);
        tool_bar_layout = (RelativeLayout) findViewById(R.id.tool_bar_layout);
    }

    /**
     * Shows the left header button with the given image and sends its clicks through onClick to
     * the subclass's onClickView, which tells the buttons apart by view id.
     */
    public void setLeftImage(int resID) {
        image_title_left.setImageResource(resID);
        image_title_left.setVisibility(View.VISIBLE);
        image_title_left.setOnClickListener(this);
    }

    public void setRightImage(int resID) {
        image_title_right.setImageResource(resID);
        image_title_right.setVisibility(View.VISIBLE);
        image_title_right.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        onClickView(v);
    }

    public ImageView getRightImageView() {
        return image_title_right;
    }

    public TextView getHeadTitle() {
        return head_tv;
    }

    /**
     * 将标题隐藏
     */
    public void hideHead() {
        // GONE takes the toolbar out of the layout, so the content area moves up into its space.
        tool_bar_layout.setVisibility(View.GONE);
    }

    /**
     * Each call adds one more child to llcontent, so calling it twice stacks two layouts. The
     * layout is inflated with a null parent, so its root layout_ attributes are ignored and
     * llcontent's defaults apply. Binding comes after addView so ButterKnife can find the new
     * views.
     */
    public void baseSetContentView(int layoutID) {
        llcontent = (LinearLayout) findViewById(R.id.llcontent);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutID, null);
        llcontent.addView(view);
        ButterKnife.bind(this);
    }

    public TextView getHead_tv() {
        return head_tv;
    }

    public void setHead_tv(String str) {
        head_tv.setText(str);
    }
}
