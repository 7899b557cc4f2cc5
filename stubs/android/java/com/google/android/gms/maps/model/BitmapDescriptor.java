// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services maps.
package com.google.android.gms.maps.model;

import android.graphics.drawable.Drawable;

/** The image of a marker, resolved from the app's resources. */
public final class BitmapDescriptor {
    final Drawable drawable;

    BitmapDescriptor(Drawable drawable) {
        this.drawable = drawable;
    }
}
