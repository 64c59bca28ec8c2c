/*
 * Stand-in for the Baidu map SDK's MapView. It draws no map: it is a plain FrameLayout that
 * owns the BaiduMap holding the markers and the marker click listener. The screen's life calls
 * (onResume, onPause, onDestroy) have nothing to pause; onDestroy drops the markers.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is drawn here, so there is nothing to pause or resume. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Lets go of the markers the map holds. */
    public void onDestroy() {
        map.clear();
    }
}
