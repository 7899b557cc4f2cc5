// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Play services maps.
package com.google.android.gms.maps.model;

import android.content.Context;

public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() {}

    /** Called when a map is created, so that resources resolve through the app's context. */
    public static void initialize(Context appContext) {
        context = appContext;
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(context.getDrawable(resourceId));
    }
}
