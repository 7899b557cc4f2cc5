/*
 * Callback that receives one DobroLocation when a location response arrives.
 */
package ru.teldania.web.response.models.location;

public interface LocationResponseListener {
    void onResponseLocation(DobroLocation location);
}
