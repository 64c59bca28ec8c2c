/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: the status BaiduMap.setMapStatus moves to.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
