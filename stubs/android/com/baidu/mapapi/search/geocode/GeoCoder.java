/*
 * Stand-in for the Baidu search SDK's GeoCoder. reverseGeoCode hands the point to the
 * android.location.Geocoder made by SDKInitializer.initialize and builds the
 * result from the addresses it returns: the first one gives the address and its parts (province =
 * admin area, city = locality, district = sub-locality), and every one of them becomes a nearby
 * place. No address gives the error RESULT_NOT_FOUND, no reachable geocoder NETWORK_ERROR. The
 * result goes to the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

    /** How many addresses (nearby places) are asked of the Geocoder. */
    private static final int MAX_PLACES = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        try {
            List<Address> addresses = SDKInitializer.getGeocoder().getFromLocation(point.latitude, point.longitude, MAX_PLACES);
            if (addresses == null || addresses.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                Address first = addresses.get(0);
                result.address = lineOf(first);
                result.addressDetail.province = first.getAdminArea();
                result.addressDetail.city = first.getLocality();
                result.addressDetail.district = first.getSubLocality();
                for (Address address : addresses) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = address.getFeatureName();
                    poi.address = lineOf(address);
                    // A place without coordinates of its own stands at the point asked about.
                    poi.location = address.hasLatitude() && address.hasLongitude()
                            ? new LatLng(address.getLatitude(), address.getLongitude()) : point;
                    result.poiList.add(poi);
                }
            }
        } catch (IOException e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** The address's first line, or its parts joined when it has no lines. */
    private static String lineOf(Address address) {
        if (address.getMaxAddressLineIndex() >= 0) {
            return address.getAddressLine(0);
        }
        StringBuilder line = new StringBuilder();
        String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                address.getThoroughfare(), address.getSubThoroughfare()};
        for (String part : parts) {
            if (part != null) {
                line.append(part);
            }
        }
        return line.toString();
    }
}
