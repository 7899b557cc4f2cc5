/*
 * Holds a submit result: status, code, a token and a DobroUser, with only user reassignable.
 */
package ru.teldania.web.response.models.submit

import com.google.gson.annotations.SerializedName

import ru.teldania.web.response.models.DobroUser

class SubmitResponse(
    val status: String,
    val code: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("user")
    var user: DobroUser
) {
    /**
     * The text includes the token value in full.
     */
    override fun toString(): String {
        return "SubmitResponse(status='$status', code='$code', token='$token', user=$user)"
    }
}
