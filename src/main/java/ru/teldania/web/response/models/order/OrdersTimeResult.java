/*
 * Order time reply that Gson maps from the status, code and time JSON keys. time stays a string,
 * and a missing code reads as 0.
 */
package ru.teldania.web.response.models.order;

import com.google.gson.annotations.SerializedName;

public class OrdersTimeResult {

    @SerializedName("status")
    private String status;
    @SerializedName("code")
    private int code;
    @SerializedName("time")
    private String time;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getTime() {
        return time;
    }

    /**
     * Quotes status and time but not code, so a null time prints as time='null'.
     */
    @Override
    public String toString() {
        return "OrdersTimeResult{" +
                "status='" + status + '\'' +
                ", code=" + code +
                ", time='" + time + '\'' +
                '}';
    }
}
