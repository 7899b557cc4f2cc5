// Stand-in for com.google.android.gms.maps.UiSettings of Google Play services maps.
package com.google.android.gms.maps;

/** The map's control switches that the app turns on and off. */
public final class UiSettings {
    private boolean compassEnabled = true;
    private boolean scrollGesturesEnabled = true;

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
