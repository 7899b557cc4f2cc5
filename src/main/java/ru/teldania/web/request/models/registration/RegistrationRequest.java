/*
 * Registration body in which Gson writes the phone number under the JSON key login.
 */
package ru.teldania.web.request.models.registration;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest {
    @SerializedName("login")
    String phone;

    public RegistrationRequest(String phone) {
        this.phone = phone;
    }
}
