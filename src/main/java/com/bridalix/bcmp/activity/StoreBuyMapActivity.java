/*
 * Shows the shops on a Baidu map, with one marker per shop whose aln splits into two parts; the
 * chosen shop gets its own icon and fills a detail panel. The list and the chosen index arrive as
 * the "list" extra and the string "position", and that index is kept as a string in positon and
 * parsed where it is needed. Tapping a marker reads its shop and index from the marker's bundle,
 * makes it the chosen shop, refills the panel, recentres the map and redraws every marker. Two
 * layouts switch between a full panel and a one-line summary, and tapping the phone number opens
 * the dialer.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.response.bean.StoreBuyBean;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;

import java.util.List;

public class StoreBuyMapActivity extends LActivity implements BaiduMap.OnMarkerClickListener,
                        View.OnClickListener{
    private TitleBar titleBar;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private LinearLayout longlayout,shortLayout,shortshow;

    private ImageView dismiss;

    /**
     * bd is the normal marker icon and bdsel marks the chosen shop; both are created once for each
     * screen and shared by every marker.
     */
    BitmapDescriptor bd= BitmapDescriptorFactory
            .fromResource(R.drawable.icon_map_overlay);
    BitmapDescriptor bdsel= BitmapDescriptorFactory
            .fromResource(R.drawable.icon_map_overlay_sel);

    private TextView storename,storephone,storetime,storeaddress,storemsg,storedistance,shortmsg;

    private List<StoreBuyBean> list;

    /**
     * Holds the chosen index as a decimal string, for example "2", and is compared with
     * Integer.parseInt against each marker index.
     */
    private String positon;

    private LSharePreference sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_buy_map);
        sp=LSharePreference.getInstance(this);
        initTitleBar();
        initView();
    }

    // The map view follows the screen's life, and lets go of its map when the screen ends.
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this, ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("门店地图");
        titleBar.initLeftBtn(null, R.drawable.back_arrow, null);
    }

    private void initView() {
        dismiss= (ImageView) findViewById(R.id.store_map_img);
        longlayout= (LinearLayout) findViewById(R.id.long_layout);
        shortLayout= (LinearLayout) findViewById(R.id.short_layout);
        dismiss.setOnClickListener(this);
        shortshow= (LinearLayout) findViewById(R.id.short_show);
        shortshow.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap=mMapView.getMap();

        // A tap on empty map hides any open info window, and POI taps return false so they are not
        // taken as handled.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
            @Override
            public void onMapClick(LatLng arg0) {
                mBaiduMap.hideInfoWindow();
            }
        });
        storename= (TextView) findViewById(R.id.store_buy_name);
        storephone= (TextView) findViewById(R.id.store_buy_phone);
        storephone.setOnClickListener(this);
        storedistance= (TextView) findViewById(R.id.store_buy_distance);
        storetime= (TextView) findViewById(R.id.store_buy_time);
        storeaddress= (TextView) findViewById(R.id.store_buy_address);
        storemsg= (TextView) findViewById(R.id.store_map_msg);
        shortmsg= (TextView) findViewById(R.id.short_dis_txt);

        mBaiduMap.setOnMarkerClickListener(this);
        formdata();
    }

    private void formdata() {
        // Both extras are required here: a missing list or a non-numeric position throws before
        // anything is drawn.
        list= (List<StoreBuyBean>) getIntent().getSerializableExtra("list");
        positon=getIntent().getStringExtra("position");
        StoreBuyBean bean=list.get(Integer.parseInt(positon));
        location(bean);
        initMarkers();
    }

    private void initMarkers() {
        // Clearing first removes the old markers, so redrawing after the chosen shop changes does
        // not stack copies on top of each other.
        mBaiduMap.clear();
        if(list!=null){
            for (int i=0;i<list.size();i++){
                // aln holds "longitude,latitude"
                String[] latl=list.get(i).aln.split(",");
                if(latl.length==2){
                    // LatLng takes latitude first, so the two parts are swapped; for example,
                    // "120.1,30.2" gives latitude 30.2 and longitude 120.1.
                    LatLng ll=new LatLng(Double.parseDouble(latl[1]),Double.parseDouble(latl[0]));
                    MarkerOptions mo;
                    // Only the marker whose index equals the parsed positon gets bdsel; all
                    // markers share zIndex 9.
                    if(Integer.parseInt(positon)==i){
                            mo=new MarkerOptions()
                                .position(ll).icon(bdsel)
                                .zIndex(9).draggable(true);
                    }else {
                        mo=new MarkerOptions()
                                .position(ll).icon(bd)
                                .zIndex(9).draggable(true);
                    }
                    // The bundle carries the shop and its index as a string, so onMarkerClick can
                    // restore the choice without looking it up in list.
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("click",list.get(i));
                    bundle.putString("po",""+i);
                    mo.extraInfo(bundle);
                    mBaiduMap.addOverlay(mo);
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle=new Bundle();
        bundle=marker.getExtraInfo();
        StoreBuyBean bean= (StoreBuyBean) bundle.getSerializable("click");
        String po=bundle.getString("po");
        // positon is updated before location, because location redraws the markers and uses
        // positon to pick which one to highlight.
        positon=po;
        location(bean);

        // Returning false reports the click as not consumed to the map.
        return false;
    }

    private void location(StoreBuyBean bean) {
        String[] latlng=bean.aln.split(",");
        // As in initMarkers, a shop whose aln is not two parts has no place on the map.
        LatLng ll=latlng.length==2?new LatLng(Double.parseDouble(latlng[1]),Double.parseDouble(latlng[0])):null;
        storename.setText(bean.storage_name);
        storephone.setText(bean.telephone);
        storeaddress.setText(bean.address);
        // Opening and closing times are joined with "-" after the "营业时间" label, exactly as the
        // bean holds them.
        storetime.setText("营业时间"+bean.start_time+"-"+bean.end_time);
        // The distance is shown as received with "km" added, so 1.5 becomes "1.5km".
        storedistance.setText(bean.distance+"km");
        // The city is the last one chosen, read from preferences, while the shop count comes from
        // the bean of the shop now chosen.
        storemsg.setText(sp.getString(Common.SP_LAST_LOACTION)+"共有"+bean.storage_num+"家门店,可到店选购");
        shortmsg.setText(bean.storage_name+"距您"+bean.distance+"km");
        if(ll!=null){
            // Centres the map on the shop at zoom 15; with no coordinates the map keeps its
            // current view while the panel still updates.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(ll).zoom(15.0f).build()));
        }
        initMarkers();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.store_map_img:
                // The image collapses the full panel into the short line, and short_show reverses
                // this; only one of the two is visible at a time.
                longlayout.setVisibility(View.GONE);
                shortLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.short_show:
                longlayout.setVisibility(View.VISIBLE);
                shortLayout.setVisibility(View.GONE);
                break;
            case R.id.store_buy_phone:
                Intent intents =new Intent(Intent.ACTION_DIAL);
                // Dials the number as shown in the panel; ACTION_DIAL opens the dialer with the
                // number filled in and does not place the call.
                Uri data = Uri.parse("tel:" + storephone.getText().toString());
                intents.setData(data);
                startActivity(intents);
                break;
        }
    }
}
