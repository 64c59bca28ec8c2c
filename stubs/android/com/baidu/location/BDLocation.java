/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix as a LocationClient reports it,
 * with its coordinates and, when the option asked for the address, its city.
 */
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
