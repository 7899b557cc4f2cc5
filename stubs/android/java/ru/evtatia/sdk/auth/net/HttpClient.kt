// Stand-in for the sign-in SDK's HTTP client factory: sends the application's User-Agent when one
// is given and logs bodies in debug mode.
package ru.evtatia.sdk.auth.net

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

fun createHttpClient(context: Context, applicationUserAgent: String?, isDebugMode: Boolean): OkHttpClient {
    val builder = OkHttpClient.Builder()
    if (applicationUserAgent != null) {
        builder.addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("User-Agent", applicationUserAgent).build())
        }
    }
    if (isDebugMode) builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
    return builder.build()
}
