/*
 * Writes a login request as JSON by branching on its type field. It passes the object to Gson's
 * context, which writes the fields of the enrollment, identifier or OAuth subclass.
 */
package ru.evtatia.sdk.auth.login.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import ru.evtatia.sdk.auth.login.method.LoginEnrollmentRequest
import ru.evtatia.sdk.auth.login.method.LoginIdentifierRequest
import ru.evtatia.sdk.auth.login.method.LoginOauthRequest
import ru.evtatia.sdk.auth.login.method.LoginRequest

internal class LoginRequestSerializer : JsonSerializer<LoginRequest> {
    override fun serialize(
        src: LoginRequest,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // This covers all three types with no else. If a request's type does not match its runtime
        // class, the cast throws ClassCastException.
        return when (src.type) {
            LoginRequest.Type.ENROLLMENT -> context.serialize(src as LoginEnrollmentRequest)
            LoginRequest.Type.IDENTIFIER -> context.serialize(src as LoginIdentifierRequest)
            LoginRequest.Type.OAUTH -> context.serialize(src as LoginOauthRequest)
        }
    }
}
