/*
 * Declares a realmGet$/realmSet$ pair for each of ten fields: long id, created_at and updated_at;
 * String title, description, service_type and billing_type; and float country_cost,
 * additional_cost and call_cost. Here id and both dates are long, not int.
 */
package io.realm;

public interface PlanRealmModelRealmProxyInterface {
    long realmGet$id();
    void realmSet$id(long value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$description();
    void realmSet$description(String value);
    String realmGet$service_type();
    void realmSet$service_type(String value);
    String realmGet$billing_type();
    void realmSet$billing_type(String value);
    float realmGet$country_cost();
    void realmSet$country_cost(float value);
    float realmGet$additional_cost();
    void realmSet$additional_cost(float value);
    float realmGet$call_cost();
    void realmSet$call_cost(float value);
    long realmGet$created_at();
    void realmSet$created_at(long value);
    long realmGet$updated_at();
    void realmSet$updated_at(long value);
}
