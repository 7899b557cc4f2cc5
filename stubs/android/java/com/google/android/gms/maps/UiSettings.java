// Stand-in for com.google.android.gms.maps.UiSettings of Google Play services maps.
package com.google.android.gms.maps;

/** The map's control switches that the app turns on and off. */
public final class UiSettings {
    private boolean compassEnabled = true;

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    /** The stand-in map takes taps only, no scroll gestures, so there is nothing to switch. */
    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
