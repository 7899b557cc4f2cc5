// Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services common.
package com.google.android.gms.common.api;

/** The result of a call to the services; here the call is done when this is returned. */
public final class PendingResult<R> {
}
