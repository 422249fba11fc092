// Stand-in for the Baidu map SDK's marker image (a renderer: nothing is drawn, so it holds no picture).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }

    public void recycle() {
    }
}
