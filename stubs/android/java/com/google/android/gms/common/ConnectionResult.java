// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services common.
package com.google.android.gms.common;

/** The outcome of a connection attempt to Google Play services. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
