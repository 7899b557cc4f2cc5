// Stand-in for com.google.android.gms.common.api.Api of Google Play services common.
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with (LocationServices.API). */
public final class Api {
}
