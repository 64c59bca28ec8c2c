/*
 * Stand-in for the Baidu map SDK's Marker: a marker on a BaiduMap, made from MarkerOptions.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {

    private final BitmapDescriptor icon;
    private final Bundle extraInfo;

    Marker(MarkerOptions options) {
        icon = options.icon;
        extraInfo = options.extraInfo;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
