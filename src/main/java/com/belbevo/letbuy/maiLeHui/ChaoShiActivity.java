/*
 * Shows a supermarket's posters as a swipeable image pager with a page counter. The user can pick
 * one of the poster's shops to plan a route, or toggle whether the poster is collected. onCreate
 * reads either a poster model or a market id from the intent and fetches the detail over HTTP. On
 * success it stores the detail in posterDetailModel and fills the pager. The title-bar clicks then
 * read that shared model: location lists its shops for routing, and the right button sends a
 * collect or cancel request and flips is_collect when the reply succeeds.
 */
package com.belbevo.letbuy.maiLeHui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.entity.PosterDetailModel;
import com.belbevo.letbuy.entity.PosterModel;
import com.belbevo.letbuy.entity.ShopModel;
import com.belbevo.letbuy.goGou.RoutePlanActivity;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.VolleySingleton;
import com.belbevo.letbuy.view.ZoomImageButton;
import com.belbevo.letbuy.woDe.LoginActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市海报显示
 */

public class ChaoShiActivity extends AppCompatActivity {

    @Bind(R.id.image_title_left)
    ZoomImageButton imageTitleLeft;
    @Bind(R.id.tv_title_action)
    TextView tvTitleAction;
    @Bind(R.id.image_title_location)
    ZoomImageButton imageTitleLocation;
    /**
     * This button is both the collect toggle and its state icon; setPosterData, collectSuccess and
     * cancelCollectSuccess swap its image.
     */
    @Bind(R.id.image_title_right)
    ZoomImageButton imageTitleRight;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Shows the current page as --n/total--, for example --2/5-- on the second of five pictures.
     */
    @Bind(R.id.image_index)
    TextView imageIndex;
    private FragmentPagerAdapter mAdapter;
    /**
     * Null until a fetch succeeds, and null again after onDestroy. setPosterData and both click
     * handlers check it before use, and each fetch overwrites it.
     */
    private PosterDetailModel posterDetailModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_chaoshi);

        // Views are bound after setContentView and before initData, because initData writes the
        // title text view.
        ButterKnife.bind(this);

        initData();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        // Below API 19 the window keeps its default bars. From 19 on, both bars become translucent
        // and only the status bar is tinted with colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.colorPrimaryDark));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // A poster model extra takes priority, and marketName and marketId are read only without
        // it. A missing marketId falls back to -1, which shows an error toast and loads nothing.
        if (intent != null) {
            PosterModel posterModel = (PosterModel) intent.getSerializableExtra("posterModel");
            if (posterModel != null) {
                tvTitleAction.setText(posterModel.typename);
                getPosterDataWithPosterId(posterModel.id);
            } else {
                String marketName = intent.getStringExtra("marketName");
                int marketId = intent.getIntExtra("marketId", -1);
                if (marketId == -1) {
                    Toast.makeText(this, "超市ID错误", Toast.LENGTH_SHORT).show();
                } else {
                    tvTitleAction.setText(marketName);
                    getPosterDataWithMarketId(marketId);
                }
            }
        }
    }

    /**
     * <功能详细描述>通过海报id获取海报详情 poster_view
     */

    public void getPosterDataWithPosterId(int posterId) {
        int id = UserInfoSPUtil.getUserId(this);
        // Path segments run user id, poster id, longitude, latitude. For example, user 5 and
        // poster 12 at 116.3, 39.9 gives poster_view/5/12/116.3/39.9.
        String url = ConfigUtil.poster_view + "/" + id + "/" + posterId + "/"
                + MyApplication.getMyLocation().getLongitude() + "/" + MyApplication.getMyLocation().getLatitude();

        RequestListener listener = new RequestListener() {

            @Override
            public void requestSuccess(String jsonData) {
                try {
                    JSONObject obj = new JSONObject(jsonData);
                    // org.json returns the text null for a JSON null result, which means no
                    // poster. A missing result key throws instead and lands in the catch below.
                    if ("null".equals(obj.getString("result"))) {
                        Toast.makeText(ChaoShiActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        JSONObject jsonObject = obj.getJSONObject("result");
                        MyLog.i(this, jsonObject.toString());
                        Gson gson = new Gson();
                        posterDetailModel = gson.fromJson(jsonObject.toString(), PosterDetailModel.class);
                        setPosterData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e(this, "json解析出错。。。" + e.getMessage());
                    Toast.makeText(ChaoShiActivity.this, "数据解析出错", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void requestError(VolleyError e) {
                MyLog.e("this", "请求出错。。。");
            }
        };

        RequestManager.get(url, this, listener);
    }

    /**
     * <功能详细描述>根据超市Id ，获取超市海报
     */

    public void getPosterDataWithMarketId(int marketId) {
        int id = UserInfoSPUtil.getUserId(this);
        // Reply handling is the same as in the poster-id fetch, but the path uses near_shop_view
        // and puts the market id in the second slot.
        String url = ConfigUtil.near_shop_view + "/" + id + "/" + marketId + "/"
                + MyApplication.getMyLocation().getLongitude() + "/" + MyApplication.getMyLocation().getLatitude();
        RequestListener listener = new RequestListener() {

            @Override
            public void requestSuccess(String jsonData) {
                try {
                    MyLog.i(this, "json:" + jsonData);
                    JSONObject obj = new JSONObject(jsonData);
                    if ("null".equals(obj.getString("result"))) {
                        Toast.makeText(ChaoShiActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jsonObject = obj.getJSONObject("result");
                        MyLog.i(this, jsonObject.toString());
                        Gson gson = new Gson();
                        posterDetailModel = gson.fromJson(jsonObject.toString(), PosterDetailModel.class);
                        setPosterData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e(this, "json解析出错。。。" + e.getMessage());
                    Toast.makeText(ChaoShiActivity.this, "数据解析出错", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void requestError(VolleyError e) {
                MyLog.e("this", "请求出错。。。");
            }
        };


        RequestManager.get(url, this, listener);
    }

    /**
     * is_collect == YES shows the filled icon and any other value the empty one. The pager and index
     * label are set only when there is at least one picture; otherwise they stay as inflated.
     */
    public void setPosterData() {
        if (posterDetailModel != null) {
            if (posterDetailModel.is_collect == IntConstant.YES) {
                imageTitleRight.setImageResource(R.mipmap.shoucangdianji);
            } else {
                imageTitleRight.setImageResource(R.mipmap.shoucang);
            }
            if (posterDetailModel.pic != null && posterDetailModel.pic.size() > 0) {
                // Each requested position gets a fresh MarketImageFragment with its picture path
                // under imagePath. The state adapter can destroy and rebuild off-screen pages, so
                // nothing here keeps fragment references.
                viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        MarketImageFragment marketImageFragment = new MarketImageFragment();
                        String imgPath = posterDetailModel.pic.get(position).pic;
                        Bundle data = new Bundle();
                        data.putString("imagePath", imgPath);
                        marketImageFragment.setArguments(data);
                        return marketImageFragment;
                    }

                    @Override
                    public int getCount() {
                        return posterDetailModel.pic.size();
                    }
                });
                imageIndex.setText("--1/" + posterDetailModel.pic.size() + "--");
                viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Positions are zero-based, hence the +1: selecting position 2 of 4
                        // pictures shows --3/4--.
                        imageIndex.setText("--" + (position + 1) + "/" + posterDetailModel.pic.size() + "--");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }

    }

    private void onClickLocation() {
        // The shop dialog appears only with a loaded model and at least one shop; otherwise a
        // no-data toast is shown.
        if (posterDetailModel != null && posterDetailModel.shop.size() > 0) {
            final MaterialDialog selectDialog = new MaterialDialog(this);
            selectDialog.setTitle("选择超市");
            // Sorting in place keeps rows and shops aligned, because onListItemClick indexes this
            // same list with the tapped row. The order comes from ShopModel's own comparison.
            Collections.sort(posterDetailModel.shop);
            final int size = posterDetailModel.shop.size();
            SpannableString[] marketNames = new SpannableString[size];
            for (int i = 0; i < size; i++) {
                ShopModel shopModel = posterDetailModel.shop.get(i);
                String name = "";
                // A negative distance means unknown and is shown as such rather than formatted.
                if (shopModel.distance >= 0) {
                    name = shopModel.sname + "\n距离当前位置: " + ComUtils.getFormatDistance(shopModel.distance);
                } else {
                    name = shopModel.sname + "\n距离当前位置: 未知";
                }
                SpannableString spanString = new SpannableString(name);
                // Both spans start at the end of the shop name, so only the newline and the
                // distance line turn red and 80% size. For a three-letter name they run from index
                // 3 to the end.
                spanString.setSpan(new ForegroundColorSpan(Color.RED), shopModel.sname.length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new RelativeSizeSpan(0.8f), shopModel.sname.length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                marketNames[i] = spanString;
            }
            ListView listView = new ListView(this);
            listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, marketNames));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog closes before route planning opens.
                    selectDialog.dismiss();
                    onListItemClick(position);
                }
            });
            selectDialog.setContentView(listView);
            selectDialog.setCanceledOnTouchOutside(true);
            selectDialog.show();
        } else {
            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
        }
    }

    private void onListItemClick(int position) {
        // Only the name, address and coordinates are copied into a NearShopModel, which
        // RoutePlanActivity receives under the key info.
        ShopModel shopModel = posterDetailModel.shop.get(position);
        MyLog.i(this, "所选超市：" + shopModel.sname);
        Intent intent = new Intent(this, RoutePlanActivity.class);
        Bundle data = new Bundle();
        NearShopModel nearShopModel = new NearShopModel();
        nearShopModel.sname = shopModel.sname;
        nearShopModel.address = shopModel.address;
        nearShopModel.lat = shopModel.lat;
        nearShopModel.lng = shopModel.lng;
        data.putSerializable("info", nearShopModel);
        intent.putExtras(data);
        startActivity(intent);
    }


    /**
     * Nothing happens before the poster data has loaded. User id 0 goes to login instead. An
     * is_collect value other than NO or YES does nothing.
     */
    private synchronized void onClickCollection() {
        if (posterDetailModel != null) {
            int userId = UserInfoSPUtil.getUserId(this);
            if (userId == 0) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                if (posterDetailModel.is_collect == IntConstant.YES) {
                    cancelCollectMarket();
                } else if (posterDetailModel.is_collect == IntConstant.NO) {
                    collectMarket();
                }
            }
        }
    }

    /**
     * <功能详细描述>点击收藏，shop_collect
     */

    public void collectMarket() {
        MyLog.i(this, "collectMarket……");
        // The path is shop_collect, then the user id, then the poster detail id. This runs only
        // from onClickCollection, which has already checked for a loaded model and a non-zero user
        // id.
        String url = ConfigUtil.shop_collect + "/" + UserInfoSPUtil.getUserId(this) + "/" + posterDetailModel.id;
        RequestListener listener = new RequestListener() {

            @Override
            public void requestSuccess(String jsonData) {
                try {
                    JSONObject obj = new JSONObject(jsonData);
                    // Only result 1 counts as success; any other number is logged, and the icon
                    // and flag stay as they were. A missing or non-numeric result throws
                    // JSONException, which is also only logged.
                    int result = obj.getInt("result");
                    if (result == 1) {
                        collectSuccess();
                    } else {
                        MyLog.e(this, "收藏失败result=" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.e(this, "json解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                MyLog.e(this, "请求出错");
            }
        };
        RequestManager.get(url, this, listener);
    }

    /**
     * <功能详细描述>收藏成功之后重新设置图标样式
     */

    public void collectSuccess() {
        MyLog.i(this, "收藏成功");
        imageTitleRight.setImageResource(R.mipmap.shoucangdianji);
        // Setting YES makes the next tap on the right button send a cancel request.
        posterDetailModel.is_collect = IntConstant.YES;
        Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * <功能详细描述>取消收藏，shop_cancel_collect
     */

    public void cancelCollectMarket() {
        MyLog.i(this, "onClickCancelCollect……");
        // Mirrors collectMarket against shop_cancel_collect; the reply is judged by the same
        // result == 1 rule.
        String url = ConfigUtil.shop_cancel_collect + "/" + UserInfoSPUtil.getUserId(this) + "/" + posterDetailModel.id;
        RequestListener listener = new RequestListener() {
            @Override
            public void requestSuccess(String jsonData) {
                try {
                    JSONObject obj = new JSONObject(jsonData);
                    int result = obj.getInt("result");
                    if (result == 1) {
                        cancelCollectSuccess();
                    } else {
                        MyLog.e(this, "取消收藏失败result=" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.e(this, "json解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                MyLog.e(this, "请求出错");
            }
        };
        RequestManager.get(url, this, listener);
    }

    /**
     * <功能详细描述>取消收藏成功之后重新设置图标样式
     */

    public void cancelCollectSuccess() {
        MyLog.i(this, "取消收藏成功");
        imageTitleRight.setImageResource(R.mipmap.shoucang);
        // Resetting the flag to NO makes the next tap send a collect request again.
        posterDetailModel.is_collect = IntConstant.NO;
        Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause for Umeng page-session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the model cleared, later setPosterData calls and title-bar clicks do nothing.
        posterDetailModel =null;
        // Pending collect requests are dropped, so no reply reaches the unbound views.
        VolleySingleton.getVolleySingleton(this).getRequestQueue().cancelAll(this);
        // Unbinding nulls the six view fields.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.image_title_left, R.id.image_title_location, R.id.image_title_right})
    public void onClick(View view) {
        // Only the three ids wired in the view binder reach this switch; any other id falls
        // through with no action.
        switch (view.getId()) {
            case R.id.image_title_left:
                finish();
                break;
            case R.id.image_title_location:
                onClickLocation();
                break;
            case R.id.image_title_right:
                onClickCollection();
                break;
        }
    }

}
