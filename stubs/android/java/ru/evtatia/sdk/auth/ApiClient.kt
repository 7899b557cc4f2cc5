// Stand-in for the sign-in SDK's API client: the HTTP client, base URL and Gson its calls use.
package ru.evtatia.sdk.auth

import com.google.gson.Gson
import okhttp3.OkHttpClient

class ApiClient(val httpClient: OkHttpClient, val baseUrl: String?, val gson: Gson)
