/*
 * Robolectric tests for the nearby-shops tab: a map fragment showing shop markers in pages, a list
 * fragment, filtering by chain, and route planning to a shop. setUp opens the second tab, picks
 * the GoGouFragment and its map and list child fragments out of the fragment managers, and waits
 * for the shops to load. Tests read shop data back from marker extras and check that the map
 * centre, page label, detail pager and list adapter agree. The main looper is idled after map
 * clicks so that posted updates land before the assertions.
 */
package com.belbevo.letbuy.goGou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.TestBackend;
import com.belbevo.letbuy.base.GoGouFragment;
import com.belbevo.letbuy.base.MainActivity;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.goGou.adapter.GoGouMapMarkerViewPagerAdapter;
import com.belbevo.letbuy.goGou.controller.MapAndListSwitchViewController;
import com.belbevo.letbuy.maiLeHui.ChaoShiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.belbevo.letbuy.TestBackend.click;
import static com.belbevo.letbuy.TestBackend.views;
import static com.belbevo.letbuy.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoGouJobsTest {
    private MainActivity main;
    private GoGouFragment gogou;
    private MarketDiTuFragment map;
    private MarketLieBiaoFragment list;

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.id_indicator_two);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoGouFragment) {
                gogou = (GoGouFragment) f;
            }
        }
        for (Fragment f : gogou.getChildFragmentManager().getFragments()) {
            if (f instanceof MarketDiTuFragment) {
                map = (MarketDiTuFragment) f;
            } else if (f instanceof MarketLieBiaoFragment) {
                list = (MarketLieBiaoFragment) f;
            }
        }
        // Eight overlays mark the loaded first page: five shop markers counted by numbered, plus
        // three overlays without extra info.
        waitUntil(() -> map.mBaiduMap.getOverlays().size() == 8);
    }

    /**
     * Keeps, in the map's overlay order, only overlays carrying extra info, whose shop sits under
     * the key info. The cast assumes each such overlay is a Marker.
     */
    private List<Marker> numbered() {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.mBaiduMap.getOverlays()) {
            if (o.getExtraInfo() != null) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    private String text(int id) {
        return ((TextView) map.getView().findViewById(id)).getText().toString();
    }

    /**
     * True when any TextView in the window shows exactly this text. Used for the zoom-limit
     * messages.
     */
    private static boolean shows(Activity a, String text) {
        return views(a.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> text.contentEquals(t.getText()));
    }

    @Test
    public void locateAndPageThroughTheNearbyShops() throws Exception {
        // The device location resolves to latitude 28.19409. With 8 shops in pages of 5, the
        // labels are 1/2 and 2/2, and page 2 holds 3 markers. The map centres on the first marker,
        // the nearest shop.
        assertEquals(28.19409, MyApplication.getMyLocation().getLatitude(), 1e-9);
        assertEquals(5, numbered().size());
        assertEquals("1/2", text(R.id.map_page_index));
        NearShopModel nearest = (NearShopModel) numbered().get(0).getExtraInfo().getSerializable("info");
        assertEquals("步步高(五一广场店)", nearest.sname);
        assertEquals(nearest.lat, map.mBaiduMap.getMapStatus().target.latitude, 1e-9);

        Marker third = numbered().get(2);
        Object before = third.getIcon();
        // Clicking the third marker must select detail card 2, swap its icon and recentre on that
        // shop. Idling runs the posted updates.
        map.mBaiduMap.performMarkerClick(third);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) map.getView().findViewById(R.id.map_detail_viewpager)).getCurrentItem());
        assertNotSame(before, third.getIcon());
        NearShopModel shop = (NearShopModel) third.getExtraInfo().getSerializable("info");
        assertEquals(shop.lat, map.mBaiduMap.getMapStatus().target.latitude, 1e-9);

        click(main, R.id.map_next_page_tv);
        assertEquals("2/2", text(R.id.map_page_index));
        assertEquals(3, numbered().size());
        click(main, R.id.map_pre_page_tv);
        assertEquals("1/2", text(R.id.map_page_index));
        assertEquals(5, numbered().size());

        BaiduMap baiduMap = map.mBaiduMap;
        // Twenty-five presses are more than the zoom range needs, so the level must stop at the
        // map's maximum and the limit message must appear. The same holds for zooming out to the
        // minimum.
        for (int i = 0; i < 25; i++) {
            map.getView().findViewById(R.id.fangda_tv).performClick();
        }
        assertEquals(baiduMap.getMaxZoomLevel(), baiduMap.getMapStatus().zoom, 0);
        waitUntil(() -> shows(main, "已放至最大！"));
        for (int i = 0; i < 25; i++) {
            map.getView().findViewById(R.id.suoxiao_tv).performClick();
        }
        assertEquals(baiduMap.getMinZoomLevel(), baiduMap.getMapStatus().zoom, 0);
        waitUntil(() -> shows(main, "已经缩至最小！"));
    }

    @Test
    public void filterTheShopsByChain() throws Exception {
        click(main, R.id.map_next_page_tv);
        assertEquals("2/2", text(R.id.map_page_index));
        click(main, R.id.shaixuananniu);
        GridView grid = (GridView) main.findViewById(R.id.gogou_gridview);
        // The grid is measured and laid out so its adapter can supply an item view. Item 1 picks
        // the chain whose two shops both start with 步步高.
        grid.measure(0, 0);
        grid.layout(0, 0, 600, 600);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, numbered().size());
        // After filtering, only the two shop markers remain, with no other overlays.
        assertEquals(2, map.mBaiduMap.getOverlays().size());
        assertEquals("1/1", text(R.id.map_page_index));
        ViewPager cards = (ViewPager) map.getView().findViewById(R.id.map_detail_viewpager);
        List<NearShopModel> shown = ((GoGouMapMarkerViewPagerAdapter) cards.getAdapter()).getDatas();
        assertEquals(2, shown.size());
        for (Marker m : numbered()) {
            NearShopModel shop = (NearShopModel) m.getExtraInfo().getSerializable("info");
            assertTrue(shop.sname.startsWith("步步高"));
            // Each marker click must move the detail pager to that same shop's card.
            map.mBaiduMap.performMarkerClick(m);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shop.sname, shown.get(cards.getCurrentItem()).sname);
        }
        click(main, R.id.gogou_liebiao);
        RecyclerView rows = views(list.recyclerView, RecyclerView.class).get(0);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);

        click(main, R.id.shaixuananniu);
        // Item 0 removes the filter: all 8 overlays return and the list shows 8 rows again.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, map.mBaiduMap.getOverlays().size());
        waitUntil(() -> rows.getAdapter().getItemCount() == 8);
    }

    @Test
    public void switchToTheListAndOpenAShopsPostersOrRoute() throws Exception {
        click(main, R.id.gogou_liebiao);
        // The list is page 1 of the tab's pager.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.gogou_viewpager)).getCurrentItem());
        RecyclerView rows = views(list.recyclerView, RecyclerView.class).get(0);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("步步高(五一广场店)", ((TextView) row.findViewById(R.id.liebiao_market_name)).getText().toString());
        // The first row is the nearest shop, and its distance text contains 486.
        assertTrue(((TextView) row.findViewById(R.id.liebiao_market_distance_tv)).getText().toString().contains("486"));
        row.findViewById(R.id.liebiao_market_guangchaoshi_tv).performClick();
        Intent posters = shadowOf(main).getNextStartedActivity();
        assertEquals(ChaoShiActivity.class.getName(), posters.getComponent().getClassName());
        assertEquals(1, posters.getIntExtra("marketId", -1));
        row.findViewById(R.id.liebiao_market_chaluxian_tv).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());

        // A RoutePlanActivity started with no extras must also come up without failing. The one
        // checked further is built from the captured route intent.
        Robolectric.buildActivity(RoutePlanActivity.class).setup();
        RoutePlanActivity plan = Robolectric.buildActivity(RoutePlanActivity.class, route).setup().get();
        click(plan, R.id.routeplan_search_tv);
        RecyclerView lines = (RecyclerView) plan.findViewById(R.id.routeplan_result_recyclerView);
        // The default mode finds one route. Switching to walking and searching again must also
        // yield one visible result, with the walking option still checked.
        waitUntil(() -> lines.getAdapter().getItemCount() == 1);
        click(plan, R.id.routeplan_buxing_radio);
        click(plan, R.id.routeplan_search_tv);
        waitUntil(() -> lines.getVisibility() == View.VISIBLE && lines.getAdapter().getItemCount() == 1);
        assertTrue(((RadioButton) plan.findViewById(R.id.routeplan_buxing_radio)).isChecked());
        // Layout is needed before a view holder exists for position 0 to click.
        lines.measure(0, 0);
        lines.layout(0, 0, 600, 1000);
        lines.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent showing = shadowOf(plan).getNextStartedActivity();
        assertEquals(RouteShowingActivity.class.getName(), showing.getComponent().getClassName());

        RouteShowingActivity show = Robolectric.buildActivity(RouteShowingActivity.class, showing).setup().get();
        BaiduMap routeMap = show.mBaiduMap;
        // The route screen draws a Polyline among three overlays and shows a distance in metres.
        waitUntil(() -> routeMap.getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        assertEquals(3, routeMap.getOverlays().size());
        assertTrue(((TextView) show.findViewById(R.id.route_tran_distance)).getText().toString().contains("米"));
    }

    @Test
    public void theMapAndListAreTheShownPagesAfterTheScreenIsRecreated() throws Exception {
        // After the activity is recreated from saved state, there must be exactly one
        // GoGouFragment, and both its map and list pages must be added. The private controller is
        // read by reflection to check this.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int found = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof GoGouFragment) {
                MapAndListSwitchViewController pages = ReflectionHelpers.getField(f, "mapAndListSwitchViewController");
                assertTrue(pages.getDituFragment().isAdded() && pages.getLieBiaoFragment().isAdded());
                found++;
            }
        }
        assertEquals(1, found);
    }
}
