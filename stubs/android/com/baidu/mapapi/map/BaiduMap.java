/*
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the markers added as overlays, the current
 * map status and the map and marker click listeners. Nothing is drawn, so clicks come in through
 * performMarkerClick and performMapClick (stand-in only), which call the listeners as a tap on
 * the map would.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private MapStatus mapStatus;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap() {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public void hideInfoWindow() {
        // This stand-in never shows an info window (it has no showInfoWindow), so none is open.
    }

    /** The markers now on the map, in the order they were added; stand-in only. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** A tap on the marker; returns what the marker click listener returns. Stand-in only. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map away from any marker or place. Stand-in only. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
