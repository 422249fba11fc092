/*
 * Helpers around the Baidu map and location SDKs: centring the map, configuring the location
 * client, wiring custom zoom buttons, judging whether a location fix is usable and converting POI
 * search results into NearShopModel lists. The methods share no state, and each works only on the
 * objects passed to it. checkBDLocation reports every outcome through MyLog, with messages taken
 * from string resources.
 */
package com.belbevo.letbuy.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.entity.NearShopModel;

import java.util.ArrayList;
import java.util.List;

public class BDMapUtil {

    /**
     * Animates rather than jumps, and changes only the centre, keeping the current zoom.
     */
    public static void animaToCenter(BaiduMap baiduMap, LatLng locationLatLng) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(locationLatLng);
        baiduMap.animateMapStatus(u);
    }

    /**
     * Replaces the client's whole option set, so earlier settings on it are lost; results come in
     * bd09ll coordinates with addresses, and a location is requested every 30000 ms (30 seconds)
     * rather than once.
     */
    public static void setDefaultLoctionOption(LocationClient locationClient) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setScanSpan(30000);
        option.setLocationNotify(true);
        locationClient.setLocOption(option);
    }

    /**
     * Does nothing when parentView is null; otherwise the layout must contain both suoxiao_tv and
     * fangda_tv, because the listeners are set without null checks. The same parentView anchors
     * the snackbar shown at either zoom limit.
     */
    public static void setCustomerZoomControls(View parentView, final BaiduMap baiduMap) {
        if (parentView != null) {
            TextView suoxiao = (TextView) parentView.findViewById(R.id.suoxiao_tv);
            TextView fangda = (TextView) parentView.findViewById(R.id.fangda_tv);
            fangda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The zoom is read again on each click, so the limit check also reflects
                    // gestures made in between; at or above the maximum only a snackbar appears,
                    // and its colour argument 0 gives white text.
                    float nowZoom = baiduMap.getMapStatus().zoom;
                    float maxZoomLevel = baiduMap.getMaxZoomLevel();
                    if (nowZoom < maxZoomLevel) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                    } else {
                        SnackBarUtils.showSnackBar(parentView, "已放至最大！", 0);
                    }
                }
            });
            suoxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float nowZoom = baiduMap.getMapStatus().zoom;
                    float minZoomLevel = baiduMap.getMinZoomLevel();
                    if (nowZoom > minZoomLevel) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                    } else {
                        SnackBarUtils.showSnackBar(parentView, "已经缩至最小！", 0);
                    }
                }
            });
        }
    }

    /**
     * Returns true only for location types 61, 161, 65, 66 and 68, each logged as info; type 63,
     * any other type and a null location are logged as errors and return false. Messages come from
     * string resources through the application context.
     */
    public static boolean checkBDLocation(BDLocation location) {
        boolean useful = false;
        Context context = MyApplication.getContext();
        if (location == null) {
            MyLog.e("Map", context.getString(R.string.bdmap_error_0));
        } else {
            switch (location.getLocType()) {
                case 61:
                    MyLog.i("Map", context.getString(R.string.bdmap_result_1));
                    useful = true;
                    break;
                case 161:
                    MyLog.i("Map", context.getString(R.string.bdmap_result_2));
                    useful = true;
                    break;
                case 63:
                    MyLog.e("Map", context.getString(R.string.bdmap_error_1));
                    break;
                case 65:
                    MyLog.i("Map", context.getString(R.string.bdmap_result_3));
                    useful = true;
                    break;
                case 66:
                    MyLog.i("Map", context.getString(R.string.bdmap_result_4));
                    useful = true;
                    break;
                case 68:
                    MyLog.i("Map", context.getString(R.string.bdmap_result_5));
                    useful = true;
                    break;
                default:
                    MyLog.e("Map", context.getString(R.string.bdmap_error_0));
                    break;
            }
        }
        return useful;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty, so callers must check for
     * null; otherwise each PoiInfo becomes one NearShopModel, in the same order.
     */
    public static List<NearShopModel> poiInfo2NearShopModel(List<PoiInfo> from) {
        List<NearShopModel> to = null;
        if (from != null && from.size() > 0) {
            to = new ArrayList<>();
            for (PoiInfo poiInfo : from) {
                NearShopModel sm = new NearShopModel(poiInfo);
                to.add(sm);
            }
        }
        return to;
    }
}
