/*
 * Stand-in for the Baidu map SDK's MapPoi: a place label tapped on the map. The stand-in draws no
 * labels, so it only exists as the type of OnMapClickListener.onMapPoiClick.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
