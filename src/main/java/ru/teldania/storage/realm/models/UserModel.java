/*
 * Stores one user as a Realm object: an id, a phone number, a latitude and longitude position, and
 * two integer timestamps. It has no setters, so values come from the full constructor or from
 * Realm itself. The empty constructor is there because Realm needs a public no-argument
 * constructor to build instances.
 */
package ru.teldania.storage.realm.models;

import io.realm.RealmObject;

public class UserModel extends RealmObject {

    private int id;
    private String phone;

    private double latitude;
    private double longitude;

    private int created_at;
    private int updated_at;

    public UserModel(){}

    public UserModel(final int id, final String phone, final double latitude, final double longitude, final int createdAt, final int updatedAt) {
        this.id = id;
        this.phone = phone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.created_at = createdAt;
        this.updated_at = updatedAt;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getUpdated_at() {
        return updated_at;
    }
}
