/*
 * Declares realmGet$/realmSet$ pairs for ten fields: long id; String title, description,
 * picture_url and big_picture_url; int minutes_included, additional_time and type; and float
 * additional_cost and call_cost.
 */
package io.realm;

public interface ServiceRealmModelRealmProxyInterface {
    long realmGet$id();
    void realmSet$id(long value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$description();
    void realmSet$description(String value);
    int realmGet$minutes_included();
    void realmSet$minutes_included(int value);
    float realmGet$additional_cost();
    void realmSet$additional_cost(float value);
    int realmGet$additional_time();
    void realmSet$additional_time(int value);
    float realmGet$call_cost();
    void realmSet$call_cost(float value);
    String realmGet$picture_url();
    void realmSet$picture_url(String value);
    String realmGet$big_picture_url();
    void realmSet$big_picture_url(String value);
    int realmGet$type();
    void realmSet$type(int value);
}
