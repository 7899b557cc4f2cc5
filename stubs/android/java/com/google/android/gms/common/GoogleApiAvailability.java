// Stand-in for com.google.android.gms.common.GoogleApiAvailability of Google Play services common.
package com.google.android.gms.common;

import android.content.Context;

/** Reports the services as present: these stand-ins are the services app. */
public class GoogleApiAvailability {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Any failure is one that installing the services app would mend. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode != ConnectionResult.SUCCESS;
    }
}
