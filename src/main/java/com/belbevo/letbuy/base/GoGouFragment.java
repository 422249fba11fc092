/*
 * Hosts a map-and-list switcher and a grid panel of market names used to narrow the nearby-shop
 * data shown. The grid holds the "all" entry followed by the names from market_activity_TabTitle.
 * Picking a different entry checks it and rebuilds curSelectMarketData from initDatas by name. It
 * then tells the controller's map fragment to redraw overlays and its list fragment to reload, and
 * hides the panel. The button toggles the panel, with a circular reveal on Lollipop and later and
 * a plain visibility change before that.
 */
package com.belbevo.letbuy.base;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.goGou.controller.IMapPageControll;
import com.belbevo.letbuy.goGou.controller.MapAndListSwitchViewController;
import com.belbevo.letbuy.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class GoGouFragment extends Fragment implements IMapPageControll {

    private View rootView;
    private MapAndListSwitchViewController mapAndListSwitchViewController;
    private RelativeLayout mSelectMarketRl;//选择超市的布局
    private String[] mMarkets;      //选择超市的数组
    //当前选中的超市按钮
    private CheckedTextView mCheckedTextView;

    /**
     * Public and static, so the lists belong to the class, not to one fragment. Nothing in this
     * class adds to initDatas.
     */
    public static List initDatas = new ArrayList();             //初始化加载的超市数据
    /**
     * findCurSelectMarketData clears and refills this same list object and returns it, so the
     * assignment in shaiXuanMarket leaves the reference unchanged and other holders of it see the
     * new contents.
     */
    public static List curSelectMarketData = new ArrayList();   //当前选中的超市数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gogou, null);
        initView();
        return rootView;
    }

    private void initView() {
        mapAndListSwitchViewController = new MapAndListSwitchViewController(getChildFragmentManager(), rootView);
        rootView.findViewById(R.id.shaixuananniu).setOnClickListener(shaiXuanClickListener);
        mSelectMarketRl = (RelativeLayout) rootView.findViewById(R.id.gogou_shaixuan_rl);

        final GridView gridView = (GridView) rootView.findViewById(R.id.gogou_gridview);
        String[] markets = getActivity().getResources().getStringArray(R.array.market_activity_TabTitle);
        // One extra slot at the front for the "all" entry. With three names in the array, mMarkets
        // becomes [all, name0, name1, name2], so grid position p reads mMarkets[p] and position 0
        // is "all".
        mMarkets = new String[markets.length + 1];
        for (int i = 0; i < mMarkets.length; i++) {
            if (i == 0) {
                mMarkets[0] = getResources().getString(R.string.common_all);
            } else {
                mMarkets[i] = markets[i - 1];
            }
        }
        gridView.setAdapter(new GridAdapter());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyLog.i(this, "click market position=" + position);
                CheckedTextView curClick = (CheckedTextView) view;

                // First click: nothing is checked yet, so this item becomes the selection and the
                // data is narrowed to it.
                if (mCheckedTextView == null) {
                    MyLog.e(this, "firstCheckedIsNULL");
                    mCheckedTextView = curClick;
                    mCheckedTextView.setChecked(true);
                    shaiXuanMarket(position);
                } else {
                    MyLog.e(this, "firstChecked is not null");
                    //判断之前的数据(主要是比较)和当前的是否为相对的数据
                    if (mCheckedTextView == curClick) {
                        //相等的情况下，直接将筛选控件撤回
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            hideAnimation();
                        } else {
                            mSelectMarketRl.setVisibility(View.GONE);
                        }
                        MyLog.e(this, "firstChecked==curclick");
                    } else {
                        MyLog.e(this, "firstChecked!=curClick");
                        // Moves the check mark from the old item to the new one before the data is
                        // narrowed to it.
                        mCheckedTextView.setChecked(false);
                        curClick.setChecked(true);
                        mCheckedTextView = curClick;
                        shaiXuanMarket(position);
                    }

                }
            }
        });
    }

    /**
     * 计算当前应该展示的集合
     * 根据计算好的集合，分别算出，地图上面的覆盖物和列表的展示
     */
    public void shaiXuanMarket(int position) {
        // mMarkets is null only before initView has run. position must be a valid index into
        // mMarkets.
        if (mMarkets != null) {
            MyLog.i(this, "需要筛选出超市" + mMarkets[position] + "-的数据");
            curSelectMarketData = findCurSelectMarketData(mMarkets[position]);
            MyLog.i(this, mMarkets[position] + "超市的数量是:" + curSelectMarketData.size());
            //调用关键函数，地图添加覆盖物
            mapAndListSwitchViewController.getDituFragment().addMarketOverLay();
            //列表刷新
            mapAndListSwitchViewController.getLieBiaoFragment().initData();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hideAnimation();
            } else {
                mSelectMarketRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 按超市名称筛选数据，"全部"时返回全部数据
     */
    public List findCurSelectMarketData(String curMarketName) {
        curSelectMarketData.clear();


        // "All" is matched against the same string resource that filled mMarkets[0], so the two
        // always agree. It copies every entry of initDatas.
        if (getResources().getString(R.string.common_all).equals(curMarketName)) {
            curSelectMarketData.addAll(initDatas);
        } else {
            for (int i = 0; i < initDatas.size(); i++) {
                // Every element of initDatas must be a NearShopModel, or the cast throws
                // ClassCastException.
                NearShopModel nearShopModel = (NearShopModel) initDatas.get(i);
                if (nearShopModel.sname != null) {
                    // Substring match: the name "Mart" keeps shops named "City Mart" and "Mart 2".
                    // Shops with a null sname are always left out.
                    if (nearShopModel.sname.contains(curMarketName)) {
                        curSelectMarketData.add(nearShopModel);
                    }
                }
            }
        }

        return curSelectMarketData;
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows an empty grid until mMarkets has been built.
            return mMarkets != null ? mMarkets.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return mMarkets[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            final GridViewHolder viewHolder;

            // A recycled view already carries its holder in its tag, so the only work left is to
            // set the name text.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_market_name, null);
                CheckedTextView nameTv = (CheckedTextView) view.findViewById(R.id.market_name_tv);
                viewHolder = new GridViewHolder();
                viewHolder.marketNameTv = nameTv;
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (GridViewHolder) view.getTag();
            }

            viewHolder.marketNameTv.setText(mMarkets[position]);
            return view;
        }


        class GridViewHolder {
            CheckedTextView marketNameTv;
        }
    }

    class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }
    }

    /**
     * 点击筛选按钮
     * 根据筛选控件是否显示分别处理
     */
    public void onClickShaiXuan() {
        // To show the panel on Lollipop and later, the reveal starts and the panel is then made
        // visible. To hide it, on Lollipop and later the panel waits for the reveal to shrink, and
        // before that it is removed at once.
        if (mSelectMarketRl.getVisibility() != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                showAnimation();
            }
            mSelectMarketRl.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hideAnimation();
            } else {
                mSelectMarketRl.setVisibility(View.GONE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void hideAnimation() {
        // The clip circle is centered on the top-left corner and shrinks from a radius equal to
        // the panel width to 0 over 300 ms. For a panel 600 px wide, the radius runs from 600 to
        // 0.
        Animator anim = ViewAnimationUtils.createCircularReveal(mSelectMarketRl, 0, 0, mSelectMarketRl.getWidth(), 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel becomes GONE only when the shrink ends, so it stays visible while the
                // clip closes.
                mSelectMarketRl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showAnimation() {
        // The reverse of hideAnimation: from the same corner, the radius grows from 0 to the panel
        // width in 300 ms.
        Animator anim = ViewAnimationUtils.createCircularReveal(mSelectMarketRl, 0, 0, 0, mSelectMarketRl.getWidth());
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);
        anim.start();
    }

    /**
     * The IMapPageControll paging callbacks do nothing in this fragment.
     */
    @Override
    public void nextPage(int pageIndex, int pageCapacity, int totalPage) {
    }

    @Override
    public void prePage(int pageIndex, int pageCapacity, int totalPage) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A field initializer runs when the fragment is constructed, so the listener already exists
     * when initView attaches it.
     */
    private View.OnClickListener shaiXuanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyLog.i(this, "筛选按钮点击……");
            onClickShaiXuan();
        }
    };
}
