/*
 * Lets the user pick a nearby place on a Baidu map. onCreate sets up the title bar, then the map,
 * list and geocoder, and only then starts locating. The first fix stops the location client,
 * centres the map on that point and asks the geocoder for nearby places. The geocoder's answer
 * fills the list. The map view is told of each lifecycle step, and the location client is stopped
 * again when the activity is destroyed.
 */
package com.bridalix.bcmp.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.PoiAdapter;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.utils.TitleBar;

import java.util.ArrayList;

/**
 * Picks a place for EditAddressActivity: the map centred on the current location and, under it,
 * the places near that location from the reverse geocoder. Tapping a place (PoiAdapter) returns
 * its PoiInfo under "data" with result code 998.
 */
public class BaiduMapPoiActivity extends LActivity {

    private TitleBar titleBar;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private RecyclerView poiList;
    private PoiAdapter adapter;

    /**
     * Stopped in two places: by the listener after its first fix, and in onDestroy.
     */
    private LocationClient mLocationClient;
    private GeoCoder geoCoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map_poi);
        initTitleBar();
        initView();
        // Must follow initView: the location listener uses mBaiduMap and geoCoder, and initView
        // assigns both.
        initLocation();
    }

    private void initTitleBar() {
        // Child 0 of android.R.id.content is the root of the layout just set, so this works only
        // after setContentView.
        titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("选择地址");
        titleBar.initLeftBtn(null, R.drawable.back_arrow, null);
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        poiList = (RecyclerView) findViewById(R.id.poi_list);
        poiList.setLayoutManager(new LinearLayoutManager(this));
        // PoiAdapter casts its context to this activity to return the tapped place.
        adapter = new PoiAdapter(this, new ArrayList<PoiInfo>());
        poiList.setAdapter(adapter);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // On any error the user gets a toast and the list keeps what it already shows,
                // which is empty before the first answer.
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    T.ss("未找到附近地点");
                    return;
                }
                // The whole list is swapped for the new places rather than appended to, and
                // notifyDataSetChanged then rebinds every row.
                adapter.getAdapter().setList(result.getPoiList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Only reverse geocoding is asked for here.
            }
        });
    }

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // One fix is enough: the places are looked up around it once.
                mLocationClient.stop();
                // The values are in bd09ll, the coordinate type set on the option below, and they
                // go to the map and the geocoder unchanged.
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                // Moves the map at once, with no animation, to the fix at zoom level 18.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(ll).zoom(18.0f).build()));
                // Asynchronous: the places arrive later in onGetReverseGeoCodeResult, registered
                // in initView.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // Lets the client use GPS as well as its other sources for the fix.
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        // Begins locating; onReceiveLocation above runs when a fix comes in.
        mLocationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must be told of the activity's resume and pause to manage its own rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the activity ends before any fix arrived, so the listener never
        // stopped the client.
        mLocationClient.stop();
        // Frees the map's resources; the map is not used after this.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
