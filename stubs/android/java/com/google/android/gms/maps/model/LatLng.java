// Stand-in for com.google.android.gms.maps.model.LatLng of Google Play services maps.
package com.google.android.gms.maps.model;

/** A point in degrees; the field names match the real class, so Gson stores it the same way. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
