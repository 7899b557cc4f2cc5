/*
 * Support message; the message property serializes under JSON key "body".
 */
package ru.teldania.web.request.models.support

import com.google.gson.annotations.SerializedName

class SupportRequest(
    @SerializedName("email")
    val email: String,
    @SerializedName("body")
    val message: String
)
