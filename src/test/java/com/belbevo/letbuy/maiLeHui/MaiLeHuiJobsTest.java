/*
 * Robolectric tests for the supermarket promotions screens: the tabbed activity list with paging,
 * failure and empty states, the activity detail with favourites, and the poster viewer with its
 * shop list and route hand-off. setUp registers TestBackend and places the device at a fixed
 * location. Each test then builds its activity directly from an intent. Loading is asynchronous,
 * so assertions wait on adapter counts, page labels or toasts.
 */
package com.belbevo.letbuy.maiLeHui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.TestBackend;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.entity.PosterModel;
import com.belbevo.letbuy.goGou.RoutePlanActivity;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.woDe.LoginActivity;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static com.belbevo.letbuy.TestBackend.click;
import static com.belbevo.letbuy.TestBackend.inLatestDialog;
import static com.belbevo.letbuy.TestBackend.toast;
import static com.belbevo.letbuy.TestBackend.views;
import static com.belbevo.letbuy.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiLeHuiJobsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        BDLocation here = new BDLocation();
        here.setLatitude(28.19409);
        here.setLongitude(112.97609);
        MyApplication.setMyLocation(here);
    }

    /**
     * Switches the pager to the position without animation and idles so the page is created. It
     * then returns the fragment whose marketName argument equals that position's tab title. A
     * missing page fails with an AssertionError.
     */
    private static MarketActivityFragment page(MarketActivitiesActivity a, int position) {
        ((ViewPager) a.findViewById(R.id.more_activities_viewpager)).setCurrentItem(position, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketActivityFragment && f.getArguments().getString("marketName")
                    .equals(a.getResources().getStringArray(R.array.market_activity_TabTitle)[position])) {
                return (MarketActivityFragment) f;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static RecyclerArrayAdapter<?> adapter(MarketActivityFragment f) {
        // The fragment's recyclerView wraps the real RecyclerView, so the first one found inside
        // it supplies the adapter.
        return (RecyclerArrayAdapter<?>) views(f.recyclerView, RecyclerView.class).get(0).getAdapter();
    }

    @Test
    public void browseActivitiesBySupermarket() throws Exception {
        MarketActivitiesActivity a = Robolectric.buildActivity(MarketActivitiesActivity.class).setup().get();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.more_activities_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("步步高", tabs.getTabAt(0).getText().toString());

        MarketActivityFragment first = page(a, 0);
        waitUntil(() -> adapter(first).getCount() == 10);
        RecyclerView list = views(first.recyclerView, RecyclerView.class).get(0);
        // With the backend stopped, scrolling to the end asks for the next page, which must fail
        // and show the retry footer. A refresh in that state shows the empty view.
        TestBackend.stop();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TextView[] retry = new TextView[1];
        waitUntil(() -> (retry[0] = views(list, TextView.class).stream()
                .filter(t -> "加载失败，点击重试".contentEquals(t.getText())).findFirst().orElse(null)) != null);
        first.onRefresh();
        waitUntil(() -> first.recyclerView.getEmptyView().getVisibility() == View.VISIBLE);
        TestBackend.running();
        // After TestBackend.running(), the refresh reloads the first 10. Loading more adds 2 for
        // 12 in all, and the next scroll shows the no-more footer.
        first.onRefresh();
        waitUntil(() -> adapter(first).getCount() == 10);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> adapter(first).getCount() == 12);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> views(list, TextView.class).stream().anyMatch(t -> "没有更多了".contentEquals(t.getText())));

        // A refresh replaces the 12 loaded items with the first 10 again.
        first.onRefresh();
        waitUntil(() -> adapter(first).getCount() == 10);

        // The fourth supermarket has no activities, so its page shows the empty view.
        MarketActivityFragment empty = page(a, 3);
        waitUntil(() -> empty.recyclerView.getEmptyView().getVisibility() == View.VISIBLE);

        // The second row of the first page opens the detail for activity 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(first.getActivity()).getNextStartedActivity();
        assertEquals(MarketActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("actId", -1));
    }

    @Test
    public void addAnActivityToTheFavouritesAndBack() throws Exception {
        // Opened with is_collect 0, the title button adds a favourite. Opened with 1, it removes
        // one.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MarketActivityDetailActivity.class)
                .putExtra("actId", 3).putExtra("is_collect", 0);
        MarketActivityDetailActivity out = Robolectric.buildActivity(MarketActivityDetailActivity.class, open).setup().get();
        // Without a login, the favourite button goes to LoginActivity while the page still loads
        // activity_view followed by the id.
        click(out, R.id.image_title_right);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ConfigUtil.activity_view + "/3", shadowOf((android.webkit.WebView) out.findViewById(R.id.activity_detail_webview)).getLastLoadedUrl());

        int uid = TestBackend.newUser(out).uid;
        // A new screen is built after newUser so that it starts with the logged-in user. The
        // backend's favourites for that uid must then list cid 3.
        MarketActivityDetailActivity detail = Robolectric.buildActivity(MarketActivityDetailActivity.class, open).setup().get();
        click(detail, R.id.image_title_right);
        waitUntil(() -> "收藏成功".equals(toast()));
        String mine = TestBackend.fetch(ConfigUtil.my_collect + "/" + uid + "/10/0", null);
        assertTrue(mine, mine.contains("\"cid\":3"));
        detail.onBackPressed();
        // Leaving reports result code 101 and the new favourite state back to the caller.
        assertEquals(101, shadowOf(detail).getResultCode());
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("is_collect", 0));

        detail = Robolectric.buildActivity(MarketActivityDetailActivity.class, open.putExtra("is_collect", 1)).setup().get();
        click(detail, R.id.image_title_right);
        waitUntil(() -> "取消收藏成功".equals(toast()));
    }

    @Test
    public void viewAPostersPagesAndPlanARouteToOneOfItsShops() throws Exception {
        PosterModel poster = new PosterModel();
        poster.id = 2;
        poster.typename = "家润多";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChaoShiActivity.class).putExtra("posterModel", poster);
        ChaoShiActivity a = Robolectric.buildActivity(ChaoShiActivity.class, open).setup().get();
        TextView index = (TextView) a.findViewById(R.id.image_index);
        // The poster with id 2 for 家润多 has three images, labelled --1/3--. Moving the pager to
        // page 1 changes the label to --2/3--.
        waitUntil(() -> "--1/3--".equals(index.getText().toString()));
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("--2/3--", index.getText().toString());

        TestBackend.newUser(a);
        click(a, R.id.image_title_right);
        waitUntil(() -> "收藏成功".equals(toast()));
        // A second screen for the same poster gets a favourite click and is destroyed at once. The
        // idle then lets that request finish with its screen gone.
        ActivityController<ChaoShiActivity> closed = Robolectric.buildActivity(ChaoShiActivity.class, open).setup();
        TextView closedIndex = (TextView) closed.get().findViewById(R.id.image_index);
        waitUntil(() -> "--1/3--".equals(closedIndex.getText().toString()));
        click(closed.get(), R.id.image_title_right);
        closed.destroy();
        TestBackend.idleFor(500);

        // The location button lists the chain's two shops in a dialog. Picking the second starts
        // route planning with that shop as the info extra.
        click(a, R.id.image_title_location);
        ListView shops = inLatestDialog(ListView.class).get(0);
        assertEquals(2, shops.getAdapter().getCount());
        assertTrue(shops.getAdapter().getItem(0).toString().startsWith("家润多(芙蓉店)"));
        shops.performItemClick(null, 1, 1);
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("家润多(火车站店)", ((NearShopModel) route.getSerializableExtra("info")).sname);

        // Opened by shop name and market id instead of a poster: the unknown id 99 gives the
        // no-data toast, and id 1 loads three pages.
        ChaoShiActivity none = Robolectric.buildActivity(ChaoShiActivity.class,
                new Intent(a, ChaoShiActivity.class).putExtra("marketName", "x").putExtra("marketId", 99)).setup().get();
        waitUntil(() -> "暂无数据".equals(toast()));
        ChaoShiActivity byShop = Robolectric.buildActivity(ChaoShiActivity.class,
                new Intent(a, ChaoShiActivity.class).putExtra("marketName", "步步高(五一广场店)").putExtra("marketId", 1)).setup().get();
        TextView shopIndex = (TextView) byShop.findViewById(R.id.image_index);
        waitUntil(() -> "--1/3--".equals(shopIndex.getText().toString()));
    }
}
