/*
 * Holds a coordinate pair that Gson reads either as lat/lon (or latitude/longitude) keys or as a
 * point list. The getters read only the point list, at index 1 for latitude and index 0 for
 * longitude.
 */
package ru.teldania.storage.realm.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
* @Descrition: широта и долгота
*/
public class LocationModel {

    @SerializedName(value = "lat", alternate = "latitude")
    private double latitude;
    @SerializedName(value = "lon", alternate = "longitude")
    private double longitude;
    @SerializedName("point")
    private List<Double> point;

    public LocationModel() {
    }

    public double getLatitude() {
        return point.get(1);
    }

    public double getLongitude() {
        return point.get(0);
    }

    /**
     * Longitude comes first: new LocationModel(37.6, 55.7) gives point [37.6, 55.7], so
     * getLatitude returns 55.7 from index 1.
     */
    public LocationModel(double longitude, double latitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        point = new ArrayList<>();
        point.add(longitude);
        point.add(latitude);
    }


    @Override
    public String toString() {
        return "LocationModel{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
