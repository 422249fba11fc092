// Stand-in for the Baidu map SDK's overlay options: each makes the overlay that BaiduMap keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
