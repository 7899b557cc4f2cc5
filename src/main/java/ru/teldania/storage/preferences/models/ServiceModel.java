/*
 * Holds one tariff's data (call cost, included minutes, extra-time cost, description and two
 * picture URLs), filled by Gson from JSON, by copying a ServiceRealmModel, or by the all-fields
 * constructor. The class has only getters, so once built its values cannot be changed through its
 * public methods.
 */
package ru.teldania.storage.preferences.models;

import com.google.gson.annotations.SerializedName;

import ru.teldania.storage.realm.models.ServiceRealmModel;

/**
 * @Description: модель, хранящеая в себе данные о конкретном тарифе
 */

public class ServiceModel {

    /**
     * Kept as long; the constructor that takes an int widens it, so every way of building the
     * object yields the same id type.
     */
    private long id;
    String title;
    float call_cost;
    int minutes_included;
    float additional_cost;
    int additional_time;
    String description;
    String picture_url;
    /**
     * Gson fills this from the JSON key service_type; every other field is matched by its own
     * snake_case name.
     */
    @SerializedName("service_type")
    int type;
    private String big_picture_url;

    /**
     * Leaves numbers at 0 and strings at null until Gson sets the fields.
     */
    public ServiceModel() {

    }

    /**
     * Copies all ten values one by one through the record's getters into primitives and Strings,
     * so later changes to the record do not show up here.
     */
    public ServiceModel(ServiceRealmModel serviceRealmModel) {
        this.id = serviceRealmModel.getId();
        this.title = serviceRealmModel.getTitle();
        this.call_cost = serviceRealmModel.getCall_cost();
        this.minutes_included = serviceRealmModel.getMinutes_included();
        this.additional_cost = serviceRealmModel.getAdditional_cost();
        this.additional_time = serviceRealmModel.getAdditional_time();
        this.description = serviceRealmModel.getDescription();
        this.picture_url = serviceRealmModel.getPicture_url();
        this.type = serviceRealmModel.getType();
        this.big_picture_url = serviceRealmModel.getBig_picture_url();
    }

    public ServiceModel(int id, String title, float call_cost, int minutes_included, float additional_cost, int additional_time, String description, String picture_url, int type, String big_picture_url) {
        this.id = id;
        this.title = title;
        this.call_cost = call_cost;
        this.minutes_included = minutes_included;
        this.additional_cost = additional_cost;
        this.additional_time = additional_time;
        this.description = description;
        this.picture_url = picture_url;
        this.type = type;
        this.big_picture_url = big_picture_url;
    }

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
