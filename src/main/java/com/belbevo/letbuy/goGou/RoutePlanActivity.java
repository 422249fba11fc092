/*
 * Lets a user pick transit, driving or walking routes from the current location to a shop received
 * in the launching Intent, then opens one chosen route in RouteShowingActivity. onCreate reads the
 * shop, builds the views, wires the listeners and creates the route search module. The search
 * button sends one route query for the checked radio button and shows a progress view. One of the
 * three result callbacks then refills the matching static list and refreshes the list. Three inner
 * adapters render those lists with one shared item view holder, and the radio group only swaps
 * which adapter is attached.
 */
package com.belbevo.letbuy.goGou;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.constants.StringConstants;
import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.entity.RouteLineDrivingModel;
import com.belbevo.letbuy.entity.RouteLineTranModel;
import com.belbevo.letbuy.entity.RouteLineWalkingModel;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.SnackBarUtils;
import com.belbevo.letbuy.view.md.CustomItemAnimator;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Serves as its own click listener and route-search listener, so the search module's results
 * arrive in the three onGet...RouteResult methods below.
 */
public class RoutePlanActivity extends AppCompatActivity implements View.OnClickListener, OnGetRoutePlanResultListener {

    private NearShopModel marketInfo;// 终点信息

    private RadioGroup mSearchTypeRadioGroup;//搜索结果类型
    private RecyclerView mSearchResultView;//显示搜索结果
    /**
     * Shared by every list item's detail toggle: down turns the arrow from 0 to -180 degrees about
     * its centre in 200 ms, up turns it back. fillAfter keeps the final angle after the animation
     * ends.
     */
    private RotateAnimation downAnimation, upAnimation;

    /**
     * Public and static, so these lists outlive this activity instance and keep their routes until
     * clearSearchData runs. The adapters read them by position, and each result callback refills
     * one of them.
     */
    public static ArrayList<RouteLineTranModel> tranLines = new ArrayList<>(5);
    public static ArrayList<RouteLineDrivingModel> drivingLines = new ArrayList<>(5);
    public static ArrayList<RouteLineWalkingModel> walkingLines = new ArrayList<>(5);

    private RecyclerView.Adapter drivingLineAdapter;//驾车线路适配器
    private RecyclerView.Adapter walkingLineAdapter;//步行线路适配器
    private RecyclerView.Adapter tranLineAdapter;//公交线路适配器


    /**
     * Created in onCreate and released in onDestroy; its results come back through this activity's
     * listener methods.
     */
    RoutePlanSearch mSearch = null;    // 搜索模块

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the window flags are set before the layout, receiveData fills
        // marketInfo before initView reads it, and initView finds the views that addListener then
        // uses.
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_route_plan);
        receiveData();
        initView();
        addListener();
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        // The translucent flags and SystemBarTintManager are applied only from KitKat on; older
        // versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 半透明状态栏和导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏，设置颜色
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.colorPrimaryDark));
            tintManager.setStatusBarTintEnabled(true);
        }

    }

    public void receiveData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the Intent has no "info" extra; initView then only logs and skips
            // the arrows and the start and end labels.
            marketInfo = (NearShopModel) intent.getSerializableExtra("info");
        }
    }

    public void initView() {
        // The radio group and result list are looked up even without a destination, as
        // addListener needs them.
        mSearchTypeRadioGroup = (RadioGroup) findViewById(R.id.routeplan_search_type_radioGroup);
        mSearchResultView = (RecyclerView) findViewById(R.id.routeplan_result_recyclerView);
        if (marketInfo == null) {
            MyLog.e(this, "终点位置不正确...");
        } else {
            // Pivots of 0.5 relative to self rotate the arrow about its own centre.
            downAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            downAnimation.setDuration(200);
            downAnimation.setFillAfter(true);
            upAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            upAnimation.setDuration(200);
            upAnimation.setFillAfter(true);

            TextView startTv = (TextView) findViewById(R.id.routeplan_start_tv);
            String startAddress = null;
            // The start label is set only when a location exists and its address is not empty;
            // otherwise it keeps the text from the layout.
            if (MyApplication.getMyLocation() != null) {
                startAddress = MyApplication.getMyLocation().getAddrStr();
            }
            if (!TextUtils.isEmpty(startAddress)) {
                // A missing "市" gives -1 and one at the start gives 0; both keep the whole
                // address. Otherwise the text after "市" is kept, so "A省B市C区" is shown as "C区".
                int indexOf = startAddress.indexOf("市");
                if (indexOf <= 0) {
                    indexOf = -1;
                }
                startAddress = startAddress.substring(indexOf + 1);
                startTv.setText("我的位置(" + startAddress + ")");
            }
            TextView endTv = (TextView) findViewById(R.id.routeplan_end_tv);
            // The end label joins the shop name and address with "--".
            endTv.setText(marketInfo.sname + "--" + marketInfo.address);
        }
    }

    public void addListener() {
        findViewById(R.id.image_title_left).setOnClickListener(this);
        // Both clicks go to this activity's onClick, which tells the title's back image apart from
        // the search text by view id.
        findViewById(R.id.routeplan_search_tv).setOnClickListener(this);
        // 搜索结果类型选择监听
        mSearchTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showSearchResultByType(checkedId);
            }
        });
        // 配置展示搜索结果的RecyclerView
        mSearchResultView.setLayoutManager(new LinearLayoutManager(this));
        mSearchResultView.setItemAnimator(new CustomItemAnimator());
        // The transit adapter is attached first and kept in tranLineAdapter, so
        // showSearchResultByType reuses it instead of building another.
        mSearchResultView.setAdapter(tranLineAdapter = new RecycleTranAdapter());
    }

    /**
     * 根据路线类型切换显示的搜索结果
     *
     * @param lineType 客户选择的路线类型，具体是步行路线，公交路线，还是驾车路线
     */
    public void showSearchResultByType(int lineType) {
        // Each adapter is built on first use and then kept, so switching back and forth does not
        // create new adapters. An id matching none of the three radio buttons leaves the current
        // adapter in place.
        if (lineType == R.id.routeplan_gongjiao_radio) {
            if (tranLineAdapter == null) {
                tranLineAdapter = new RecycleTranAdapter();
            }
            mSearchResultView.setAdapter(tranLineAdapter);
        } else if (lineType == R.id.routeplan_jiache_radio) {
            if (drivingLineAdapter == null) {
                drivingLineAdapter = new RecycleDrivingAdapter();
            }
            mSearchResultView.setAdapter(drivingLineAdapter);
        } else if (lineType == R.id.routeplan_buxing_radio) {
            if (walkingLineAdapter == null) {
                walkingLineAdapter = new RecycleWalkingAdapter();
            }
            mSearchResultView.setAdapter(walkingLineAdapter);
        }
    }

    /**
     * 每条线路的点击监听事件
     *
     * @param view         点击的view
     * @param adapterPosition view所在的位置
     */
    public void onListItemClick(View view, int adapterPosition) {
        // The bundle carries only the route's index, the checked radio button's id and the
        // destination, not the route object itself. The route type is read at click time, so it is
        // whatever button is checked then.
        Bundle toSendData = new Bundle();
        toSendData.putInt("position", adapterPosition);// 点击的路线的下标位置
        toSendData.putInt("routeType", mSearchTypeRadioGroup.getCheckedRadioButtonId());// 点击的是哪种路线
        toSendData.putSerializable("marketInfo", marketInfo);// 传递路线的终点位置信息
        Intent intent = new Intent(this, RouteShowingActivity.class);
        intent.putExtras(toSendData);
        startActivity(intent);
    }

    /**
     * 点击搜索的处理方式
     */
    public void SearchButtonProcess() {
        // Without a location fix no query is sent and a snackbar asks about the current position.
        if (MyApplication.getMyLocation() == null) {
            SnackBarUtils.showSnackBar(findViewById(R.id.routeplan_root), "当前位置不正确", 0);
        } else {
            // 构造路线起点终点信息
            PlanNode stNode = PlanNode.withLocation(new LatLng(MyApplication.getMyLocation().getLatitude(), MyApplication.getMyLocation().getLongitude()));
            PlanNode enNode = PlanNode.withLocation(new LatLng(marketInfo.lat, marketInfo.lng));
            int checkRadioButtonId = mSearchTypeRadioGroup.getCheckedRadioButtonId();
            if (checkRadioButtonId == R.id.routeplan_jiache_radio) {
                mSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode)
                        .to(enNode));
            } else if (checkRadioButtonId == R.id.routeplan_gongjiao_radio) {
                // Of the three queries only the transit one also needs a city, taken from
                // StringConstants.MAP_CITY.
                mSearch.transitSearch((new TransitRoutePlanOption())
                        .from(stNode)
                        .city(StringConstants.MAP_CITY)
                        .to(enNode));
            } else if (checkRadioButtonId == R.id.routeplan_buxing_radio) {
                mSearch.walkingSearch((new WalkingRoutePlanOption())
                        .from(stNode)
                        .to(enNode));
            }
            // The progress view stays up until one of the result callbacks calls
            // showProgressAndHideList(false).
            showProgressAndHideList(true);
        }
    }

    /**
     * 显示进度条并隐藏列表视图，或者反过来
     */
    public void showProgressAndHideList(boolean showProgressBar) {
        // The progress view and the list are always shown one at a time: true shows the progress
        // view and hides the list, false does the reverse.
        if (showProgressBar) {
            findViewById(R.id.routeplan_progress_rl).setVisibility(View.VISIBLE);
            mSearchResultView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.routeplan_progress_rl).setVisibility(View.GONE);
            mSearchResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_title_left) {
            // The shared route lists are emptied before finishing, the same as in onBackPressed.
            clearSearchData();
            finish();
        }
        if (id == R.id.routeplan_search_tv) {
            SearchButtonProcess();
        }
    }


    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // The list is shown again first, so the screen leaves the progress view even when the
        // search fails. The same steps are used in the transit and driving callbacks.
        showProgressAndHideList(false);
        // A null result or any error gives the "not found" toast. An ambiguous address then gives
        // a second toast below.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到步行线路", Toast.LENGTH_SHORT).show();
        }
        if (result == null) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(this, "起终点或途径的地址有歧义", Toast.LENGTH_SHORT).show();
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // An empty successful result returns before clearing, so the routes from the previous
            // search stay in the list.
            if (result.getRouteLines() == null || result.getRouteLines().size() <= 0) {
                return;
            }
            // The list is cleared before the new lines are added, so results from repeated
            // searches do not pile up.
            walkingLines.clear();
            for (int i = 0; i < result.getRouteLines().size(); i++) {
                WalkingRouteLine routeLine = result.getRouteLines().get(i);
                walkingLines.add(new RouteLineWalkingModel(routeLine));
            }
            // This notifies whichever adapter is attached at that moment. Any adapter attached
            // later reads the refilled list when it binds.
            mSearchResultView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // Same flow as the walking callback, but it fills tranLines with RouteLineTranModel
        // entries.
        showProgressAndHideList(false);
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到公交线路", Toast.LENGTH_SHORT).show();
        }
        if (result == null) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(this, "起终点或途径的地址有歧义", Toast.LENGTH_SHORT).show();
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines() == null || result.getRouteLines().size() <= 0) {
                return;
            }
            tranLines.clear();
            for (int i = 0; i < result.getRouteLines().size(); i++) {
                TransitRouteLine routeLine = result.getRouteLines().get(i);
                tranLines.add(new RouteLineTranModel(routeLine));
            }
            mSearchResultView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Same flow as the walking callback, but it fills drivingLines with RouteLineDrivingModel
        // entries.
        showProgressAndHideList(false);
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到驾车线路", Toast.LENGTH_SHORT).show();
        }
        if (result == null) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(this, "起终点或途径的地址有歧义", Toast.LENGTH_SHORT).show();
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines() == null || result.getRouteLines().size() <= 0) {
                return;
            }
            drivingLines.clear();
            for (int i = 0; i < result.getRouteLines().size(); i++) {
                DrivingRouteLine routeLine = result.getRouteLines().get(i);
                drivingLines.add(new RouteLineDrivingModel(routeLine));
            }
            mSearchResultView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The static route lists are emptied when the user leaves by the back key, matching the
        // title's back button.
        super.onBackPressed();
        clearSearchData();
    }

    /**
     * 清空搜索数据
     */
    public void clearSearchData() {
        // All three lists are static, so without this step their routes would still be there the
        // next time this screen opens.
        tranLines.clear();
        drivingLines.clear();
        walkingLines.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search module created in onCreate; no result callbacks are expected after
        // this.
        mSearch.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics agent can record when this screen is
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Renders tranLines. Each row shows up to three vehicle titles, the duration, the distance,
     * the walking distance and the route instructions, which can be expanded.
     */
    class RecycleTranAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All three adapters inflate the same item layout and wrap it in TranItemViewHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.routeline_tran_item, null);
            return new TranItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TranItemViewHolder) {
                final TranItemViewHolder tranItemView = (TranItemViewHolder) holder;
                final RouteLineTranModel tranLine = tranLines.get(position);
                // Only the first three vehicle titles are shown, and unused slots are made
                // invisible. For example, with two titles step1 and step2 show titles 0 and 1, and
                // step3 is hidden.
                if (tranLine.getVehicleTitles().size() > 2) {
                    tranItemView.step3Tv.setText(tranLine.getVehicleTitles().get(2));
                    tranItemView.step3Tv.setVisibility(View.VISIBLE);
                } else {
                    tranItemView.step3Tv.setVisibility(View.INVISIBLE);
                }
                if (tranLine.getVehicleTitles().size() > 1) {
                    tranItemView.step2Tv.setText(tranLine.getVehicleTitles().get(1));
                    tranItemView.step2Tv.setVisibility(View.VISIBLE);
                } else {
                    tranItemView.step2Tv.setVisibility(View.INVISIBLE);
                }
                if (tranLine.getVehicleTitles().size() >= 1) {
                    tranItemView.step1Tv.setText(tranLine.getVehicleTitles().get(0));
                    tranItemView.step1Tv.setVisibility(View.VISIBLE);
                } else {
                    tranItemView.step1Tv.setVisibility(View.INVISIBLE);
                }
                tranItemView.durationTv.setText(tranLine.getDuration());
                tranItemView.distanceTv.setText(tranLine.getDistance());
                tranItemView.walingDistance.setText(tranLine.getTotalWalkingDistance());
                tranItemView.detailTv.setText(tranLine.getLineInstructions());
                // A new listener is set on each bind so it always refers to the holder being
                // bound. Tapping the arrow toggles the details between VISIBLE and GONE and turns
                // the arrow with the matching animation.
                tranItemView.showDetailImgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tranItemView.detailTv.getVisibility() != View.VISIBLE) {
                            tranItemView.detailTv.setVisibility(View.VISIBLE);
                            tranItemView.showDetailImgBtn.startAnimation(downAnimation);
                        } else {
                            tranItemView.detailTv.setVisibility(View.GONE);
                            tranItemView.showDetailImgBtn.startAnimation(upAnimation);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return tranLines.size();
        }
    }

    /**
     * Holds the views of one route row for all three adapters. A click anywhere on the row passes
     * its adapter position to onListItemClick.
     */
    class TranItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView step1Tv;
        TextView step2Tv;
        TextView step3Tv;
        TextView durationTv;
        TextView distanceTv;
        TextView walingDistance;
        ImageView showDetailImgBtn;
        TextView detailTv;

        public TranItemViewHolder(View itemView) {
            super(itemView);
            step1Tv = (TextView) itemView.findViewById(R.id.route_tran_step1);
            step2Tv = (TextView) itemView.findViewById(R.id.route_tran_step2);
            step3Tv = (TextView) itemView.findViewById(R.id.route_tran_step3);
            durationTv = (TextView) itemView.findViewById(R.id.route_tran_duration);
            distanceTv = (TextView) itemView.findViewById(R.id.route_tran_distance);
            walingDistance = (TextView) itemView.findViewById(R.id.route_tran_wakingDistance);
            showDetailImgBtn = (ImageView) itemView.findViewById(R.id.route_tran_showDetail_img);
            detailTv = (TextView) itemView.findViewById(R.id.route_tran_detail);
            // The row click is set once, when the holder is created, because onListItemClick looks
            // up the position at click time and does not need rebinding.
            itemView.setOnClickListener(this);// 每条路线添加点击事件
        }

        @Override
        public void onClick(View v) {
            onListItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Renders drivingLines in the transit row layout. Only the first step label is used, for a
     * numbered plan title, and the walking-distance field is hidden.
     */
    class RecycleDrivingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.routeline_tran_item, null);
            return new TranItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TranItemViewHolder) {
                final TranItemViewHolder tranItemView = (TranItemViewHolder) holder;
                final RouteLineDrivingModel drivingLine = drivingLines.get(position);
                tranItemView.step1Tv.setVisibility(View.VISIBLE);
                // Plans are numbered from one: position 0 shows "方案1", position 2 shows "方案3".
                tranItemView.step1Tv.setText("方案" + (position + 1));
                tranItemView.step2Tv.setVisibility(View.INVISIBLE);
                tranItemView.step3Tv.setVisibility(View.INVISIBLE);
                tranItemView.durationTv.setText(drivingLine.getDuration());
                tranItemView.distanceTv.setText(drivingLine.getDistance());
                tranItemView.walingDistance.setVisibility(View.INVISIBLE);
                tranItemView.detailTv.setText(drivingLine.getLineInstructions());
                // The details toggle works the same as in the transit adapter.
                tranItemView.showDetailImgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tranItemView.detailTv.getVisibility() != View.VISIBLE) {
                            tranItemView.detailTv.setVisibility(View.VISIBLE);
                            tranItemView.showDetailImgBtn.startAnimation(downAnimation);
                        } else {
                            tranItemView.detailTv.setVisibility(View.GONE);
                            tranItemView.showDetailImgBtn.startAnimation(upAnimation);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return drivingLines.size();
        }
    }

    /**
     * Renders walkingLines exactly like the driving adapter: a numbered plan title, the duration,
     * the distance and expandable instructions, with the walking-distance field hidden.
     */
    class RecycleWalkingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.routeline_tran_item, null);
            return new TranItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TranItemViewHolder) {
                final TranItemViewHolder tranItemView = (TranItemViewHolder) holder;
                final RouteLineWalkingModel walkingLine = walkingLines.get(position);
                tranItemView.step1Tv.setVisibility(View.VISIBLE);
                // Numbering works as in the driving adapter: position 1 becomes "方案2".
                tranItemView.step1Tv.setText("方案" + (position + 1));
                tranItemView.step2Tv.setVisibility(View.INVISIBLE);
                tranItemView.step3Tv.setVisibility(View.INVISIBLE);
                tranItemView.durationTv.setText(walkingLine.getDuration());
                tranItemView.distanceTv.setText(walkingLine.getDistance());
                tranItemView.walingDistance.setVisibility(View.INVISIBLE);
                tranItemView.detailTv.setText(walkingLine.getLineInstructions());
                // The details toggle works the same as in the transit adapter.
                tranItemView.showDetailImgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tranItemView.detailTv.getVisibility() != View.VISIBLE) {
                            tranItemView.detailTv.setVisibility(View.VISIBLE);
                            tranItemView.showDetailImgBtn.startAnimation(downAnimation);
                        } else {
                            tranItemView.detailTv.setVisibility(View.GONE);
                            tranItemView.showDetailImgBtn.startAnimation(upAnimation);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the static list, so it is zero until a walking search returns
            // routes and again after clearSearchData.
            return walkingLines.size();
        }
    }
}
