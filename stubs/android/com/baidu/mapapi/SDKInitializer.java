/*
 * Stand-in for the Baidu map SDK's SDKInitializer. initialize() makes the one
 * android.location.Geocoder that the stand-ins look addresses up with (GeoCoder for reverse
 * geocoding, LocationClient for the city of a fix); getGeocoder() hands it out (stand-in only),
 * so a run can also reach it, e.g. to give Robolectric's ShadowGeocoder its addresses.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {

    private static Geocoder geocoder;

    public static void initialize(Context context) {
        geocoder = new Geocoder(context.getApplicationContext());
    }

    /** The Geocoder made by initialize(); stand-in only. */
    public static Geocoder getGeocoder() {
        return geocoder;
    }
}
