// Stand-in for the Baidu map SDK's map status: zoom level and centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public float zoom = 12f;
    public LatLng target;
}
