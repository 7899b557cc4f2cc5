/*
 * Plain Gson object for a plan with costs, billing and service type, description and timestamps,
 * which can be built from a stored PlanRealmModel. It has no no-argument constructor. Its only
 * constructor copies just title, id and service type, so costs, billing type, description and
 * timestamps keep their defaults of 0 or null until a setter runs.
 */
package ru.teldania.storage.realm.models;

import com.google.gson.annotations.SerializedName;

public class PlanModel {

    /**
     * Costs are int here while PlanRealmModel stores them as float, so moving a cost across needs
     * an explicit cast that drops the fraction (12.5 becomes 12).
     */
    @SerializedName("call_cost")
    private int callCost;
    @SerializedName("country_cost")
    private int countryCost;
    @SerializedName("service_type")
    private String serviceType;
    @SerializedName("updated_at")
    private int updatedAt;
    @SerializedName("additional_cost")
    private int additionalCost;
    @SerializedName("billing_type")
    private String billingType;
    @SerializedName("description")
    private String description;
    @SerializedName("created_at")
    private int createdAt;
    /**
     * id is long to match PlanRealmModel's long id, so the copy in the constructor needs no
     * conversion.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;

    /**
     * Reads the stored record through its realmGet$ accessors rather than its public getters; the
     * values are the same, since each getter just returns the matching accessor.
     */
    public PlanModel(PlanRealmModel planRealmModel){
        this.setTitle(planRealmModel.realmGet$title());
        this.setId(planRealmModel.realmGet$id());
        this.setServiceType(planRealmModel.realmGet$service_type());
    }

    public void setCallCost(int callCost) {
        this.callCost = callCost;
    }

    public int getCallCost() {
        return callCost;
    }

    public void setCountryCost(int countryCost) {
        this.countryCost = countryCost;
    }

    public int getCountryCost() {
        return countryCost;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setAdditionalCost(int additionalCost) {
        this.additionalCost = additionalCost;
    }

    public int getAdditionalCost() {
        return additionalCost;
    }

    public void setBillingType(String billingType) {
        this.billingType = billingType;
    }

    public String getBillingType() {
        return billingType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Labels use the JSON key names and every value is quoted, so an unset cost shows as call_cost
     * = '0'.
     */
    @Override
    public String toString() {
        return
                "PlanModel{" +
                        "call_cost = '" + callCost + '\'' +
                        ",country_cost = '" + countryCost + '\'' +
                        ",service_type = '" + serviceType + '\'' +
                        ",updated_at = '" + updatedAt + '\'' +
                        ",additional_cost = '" + additionalCost + '\'' +
                        ",billing_type = '" + billingType + '\'' +
                        ",description = '" + description + '\'' +
                        ",created_at = '" + createdAt + '\'' +
                        ",id = '" + id + '\'' +
                        ",title = '" + title + '\'' +
                        "}";
    }
}
