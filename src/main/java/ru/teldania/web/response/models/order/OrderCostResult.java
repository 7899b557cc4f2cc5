/*
 * Order cost reply that Gson maps from the status, code and cost JSON keys. cost stays a string,
 * and a missing code reads as 0.
 */
package ru.teldania.web.response.models.order;

import com.google.gson.annotations.SerializedName;

public class OrderCostResult {

    @SerializedName("status")
    private String status;
    @SerializedName("code")
    private int code;
    @SerializedName("cost")
    private String cost;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getCost() {
        return cost;
    }

    /**
     * Quotes status and cost but not code, for example status='ok', code=0, cost='null'.
     */
    @Override
    public String toString() {
        return "OrderCostResult{" +
                "status='" + status + '\'' +
                ", code=" + code +
                ", cost='" + cost + '\'' +
                '}';
    }
}
