// Stand-in for com.google.android.gms.common.api.Status of Google Play services common.
package com.google.android.gms.common.api;

/** The kind of result that location requests give; the app only keeps their PendingResult. */
public final class Status {
}
