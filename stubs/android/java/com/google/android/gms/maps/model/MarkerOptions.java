// Stand-in for com.google.android.gms.maps.model.MarkerOptions of Google Play services maps.
package com.google.android.gms.maps.model;

/**
 * Where a new marker stands; GoogleMap.addMarker turns it into a Marker. Nothing is drawn, so its
 * look is not kept.
 */
public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
