/*
 * Builds one shared Gson with custom deserializers for OffsetDateTime, ProcessError and
 * ErrorResponse, then pairs it with an HTTP client to make an ApiClient. The Gson is created when
 * this file's top-level properties initialize, so every ApiClient made here shares the same
 * instance.
 */
package ru.evtatia.sdk.auth

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.deserializer.ErrorResponseDeserializer
import ru.evtatia.sdk.auth.deserializer.OffsetDateTimeDeserializer
import ru.evtatia.sdk.auth.deserializer.ProcessErrorDeserializer
import ru.evtatia.sdk.auth.model.ErrorResponse
import ru.evtatia.sdk.auth.model.ProcessError
import ru.evtatia.sdk.auth.net.createHttpClient

private val gson: Gson =
    GsonBuilder()
        .registerTypeAdapter(
            OffsetDateTime::class.java,
            OffsetDateTimeDeserializer()
        )
        .registerTypeAdapter(
            ProcessError::class.java,
            ProcessErrorDeserializer()
        )
        .registerTypeAdapter(
            ErrorResponse::class.java,
            ErrorResponseDeserializer()
        )
        .create()

/**
 * Both baseUrl and applicationUserAgent may be null and are passed on unchanged; the user agent
 * and debug flag only shape the HTTP client.
 */
fun createApiClient(context: Context, baseUrl: String?, isDebugMode: Boolean, applicationUserAgent : String? = null): ApiClient {
    val client = createHttpClient(context, applicationUserAgent, isDebugMode)
    return ApiClient(client, baseUrl, getGson())
}

/**
 * Returns the single shared instance rather than building a new one per call.
 */
fun getGson() : Gson {
    return gson
}
