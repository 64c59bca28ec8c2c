/*
 * Stand-in for the Baidu map SDK's MapStatus: where the map is centred and at what zoom. Nothing
 * is drawn, so the stand-in keeps neither.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public static class Builder {

        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus();
        }
    }
}
