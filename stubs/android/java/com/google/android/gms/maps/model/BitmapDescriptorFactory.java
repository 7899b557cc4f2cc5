// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Play services maps.
package com.google.android.gms.maps.model;

import android.content.Context;

public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() {}

    /** Called when a map is created, as the real maps library initialises this factory then. */
    public static void initialize(Context appContext) {
        context = appContext;
    }

    /** Resolves the drawable; like the real factory, it fails before any map exists. */
    public static BitmapDescriptor fromResource(int resourceId) {
        if (context == null) {
            throw new NullPointerException("IBitmapDescriptorFactory is not initialized");
        }
        return new BitmapDescriptor(context.getDrawable(resourceId));
    }
}
