// Stand-in for the sign-in SDK's Gson deserializers: ISO-8601 dates with offset, process errors
// ({"type": ...}) and error responses ({"error": {"type": ...}}).
package ru.evtatia.sdk.auth.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.model.ErrorResponse
import ru.evtatia.sdk.auth.model.ProcessError

class OffsetDateTimeDeserializer : JsonDeserializer<OffsetDateTime> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): OffsetDateTime =
        OffsetDateTime.parse(json.asString)
}

class ProcessErrorDeserializer : JsonDeserializer<ProcessError> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ProcessError =
        ProcessError(json.asJsonObject.get("type").asString)
}

class ErrorResponseDeserializer : JsonDeserializer<ErrorResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ErrorResponse =
        ErrorResponse(context.deserialize(json.asJsonObject.get("error"), ProcessError::class.java))
}
