/*
 * Stand-in for the Baidu location SDK's LocationClient. The fix comes from the platform's
 * LocationManager (the newest last known location over its providers) and, when the option asks
 * for the address, its city (Address.getLocality()) from the android.location.Geocoder made by
 * com.baidu.mapapi.SDKInitializer.initialize, which the app calls at start-up. start() and
 * requestLocation() each report one fix to the registered listeners on the main thread; with no
 * fix nothing is reported, and nothing reaches the listeners once stop() has been called.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        report();
    }

    public void requestLocation() {
        if (started) {
            report();
        }
    }

    public void stop() {
        started = false;
    }

    private void report() {
        Location fix = lastKnownFix();
        if (fix == null) {
            return;
        }
        final BDLocation location = new BDLocation();
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        if (option.isNeedAddress) {
            location.city = cityOf(fix);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // Without the location permission there is no fix.
            return null;
        }
        return newest;
    }

    private String cityOf(Location fix) {
        try {
            List<Address> addresses = SDKInitializer.getGeocoder().getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            // No geocoder reachable: the fix goes out without a city.
        }
        return null;
    }
}
