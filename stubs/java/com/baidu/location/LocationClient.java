// Stand-in for the Baidu location SDK's client (a device). While started, it hands every registered listener
// a fix on the main thread, at once and again every scan span. The fix comes from system properties
// letbuy.location.lat, .lng, .radius, .addr and .type, by default a GPS fix in Changsha.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    static BDLocation currentFix() {
        BDLocation l = new BDLocation();
        l.setLatitude(Double.parseDouble(System.getProperty("letbuy.location.lat", "28.19409")));
        l.setLongitude(Double.parseDouble(System.getProperty("letbuy.location.lng", "112.97609")));
        l.setRadius(Float.parseFloat(System.getProperty("letbuy.location.radius", "30")));
        l.setAddrStr(System.getProperty("letbuy.location.addr", "中国湖南省长沙市天心区五一大道"));
        l.setLocType(Integer.parseInt(System.getProperty("letbuy.location.type", "61")));
        return l;
    }
}
