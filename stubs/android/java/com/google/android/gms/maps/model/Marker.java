// Stand-in for com.google.android.gms.maps.model.Marker of Google Play services maps.
package com.google.android.gms.maps.model;

import java.util.List;

/** A pin on a map; remove() takes it off the map that holds it. */
public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private boolean visible = true;

    /** Used by GoogleMap.addMarker, which passes the list of markers it keeps. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.position = options.position;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
