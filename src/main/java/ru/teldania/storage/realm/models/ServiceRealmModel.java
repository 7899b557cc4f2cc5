/*
 * Holds one service as a Realm object: a title, a fixed call cost with its included minutes, an
 * extra cost charged per block of extra time, a description, two picture URLs and a numeric type.
 * It exposes these values through getters only, and the SerializedName annotation maps type to the
 * JSON key service_type.
 */
package ru.teldania.storage.realm.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class ServiceRealmModel extends RealmObject {

    private long id;
    String title;
    /**
     * ServiceListAdapter casts this to int before showing it, so the fractional part never reaches
     * the screen.
     */
    float call_cost;
    int minutes_included;
    float additional_cost;
    int additional_time;
    String description;
    String picture_url;
    @SerializedName("service_type")
    int type;
    String big_picture_url;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getCall_cost() {
        return call_cost;
    }

    public int getMinutes_included() {
        return minutes_included;
    }

    public float getAdditional_cost() {
        return additional_cost;
    }

    public int getAdditional_time() {
        return additional_time;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public int getType() {
        return type;
    }

    public String getBig_picture_url() {
        return big_picture_url;
    }
}
