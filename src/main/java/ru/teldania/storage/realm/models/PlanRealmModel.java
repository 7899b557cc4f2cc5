/*
 * Stores a plan in Realm with title, three float costs, long id and timestamps, description,
 * billing type and service type. The fields are package-private with no named setters, so outside
 * this package values go in only through the public realmSet$ accessors. Every public getter reads
 * through the matching realmGet$, so a managed Realm object returns database values; PlanModel
 * copies title, id and service type from it.
 */
package ru.teldania.storage.realm.models;

import io.realm.PlanRealmModelRealmProxyInterface;
import io.realm.RealmObject;

public class PlanRealmModel extends RealmObject implements PlanRealmModelRealmProxyInterface {

    String title;
    /**
     * Costs are float, so fractional amounts are kept here, which PlanModel's int cost fields
     * cannot hold.
     */
    float call_cost;
    float additional_cost;
    long id;
    float country_cost;
    long created_at;
    long updated_at;
    String description;
    String billing_type;
    String service_type;

    /**
     * Realm requires this public no-argument constructor, and it is the only way to create an
     * instance; every field starts at 0 or null.
     */
    public PlanRealmModel() {

    }

    public String getTitle() {
        return realmGet$title();
    }

    public float getCall_cost() {
        return realmGet$call_cost();
    }

    public float getAdditional_cost() {
        return realmGet$additional_cost();
    }

    public float getCountry_cost() {
        return realmGet$country_cost();
    }

    public long getCreated_at() {
        return realmGet$created_at();
    }

    public long getId() {
        return realmGet$id();
    }

    public long getUpdated_at() {
        return realmGet$updated_at();
    }

    public String getBilling_type() {
        return realmGet$billing_type();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getService_type() {
        return realmGet$service_type();
    }

    /**
     * The accessors below are plain field reads and writes with no validation, so negative costs
     * or null strings are stored as given.
     */
    @Override
    public float realmGet$additional_cost() {
        return additional_cost;
    }

    @Override
    public String realmGet$billing_type() {
        return billing_type;
    }

    @Override
    public float realmGet$call_cost() {
        return call_cost;
    }

    @Override
    public float realmGet$country_cost() {
        return country_cost;
    }

    @Override
    public long realmGet$created_at() {
        return created_at;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$service_type() {
        return service_type;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public long realmGet$updated_at() {
        return updated_at;
    }

    @Override
    public void realmSet$additional_cost(float additional_cost) {
        this.additional_cost = additional_cost;
    }

    @Override
    public void realmSet$billing_type(String billing_type) {
        this.billing_type = billing_type;
    }

    @Override
    public void realmSet$call_cost(float call_cost) {
        this.call_cost = call_cost;
    }

    @Override
    public void realmSet$country_cost(float country_cost) {
        this.country_cost = country_cost;
    }

    @Override
    public void realmSet$created_at(long created_at) {
        this.created_at = created_at;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$service_type(String service_type) {
        this.service_type = service_type;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$updated_at(long updated_at) {
        this.updated_at = updated_at;
    }
}
