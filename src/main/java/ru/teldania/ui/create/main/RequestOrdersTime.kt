/*
 * Fetches the orders time for a token without blocking and reports the outcome to an
 * OnOrdersTimeListener. The call from NewNetworkManager is enqueued. An error body becomes a
 * failure message, a present body is parsed with Gson into OrdersTimeResult and its time is passed
 * to OnSuccess, and a transport failure gives a fixed failure text.
 */
package ru.teldania.ui.create.main

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.teldania.util.Logger
import ru.teldania.web.kot.NewNetworkManager
import ru.teldania.web.response.models.DobroResult
import ru.teldania.web.response.models.order.OrdersTimeResult

class RequestOrdersTime {

    @Deprecated("")
    fun requestAsync(token: String, listener: OnOrdersTimeListener) {
        NewNetworkManager.requestOrdersTime(token)
                .enqueue(object : Callback<JsonElement> {
                    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                        // The error body is checked first, so the success body is never read when
                        // an error body is present.
                        if (response.errorBody() != null) {
                            // The error body can only be read once, so keep its text
                            val errorBodyString = response.errorBody()?.string()
                            val errorResult = DobroResult.parse(errorBodyString)
                            // An error body with no message (empty or not JSON) falls back to its
                            // raw text.
                            if (TextUtils.isEmpty(errorResult.message)) {
                                listener.OnFailure((errorBodyString ?: "Error body string is null"))
                            } else {
                                listener.OnFailure((errorResult.message))
                            }
                        } else if (response.body() != null) {
                            // asJsonObject throws if the body is a JSON array or primitive rather
                            // than an object.
                            val time = Gson().fromJson(response.body()?.asJsonObject, OrdersTimeResult::class.java)
                            Logger.logd(time.toString())
                            listener.OnSuccess(time.time)
                        }
                    }

                    // The throwable is not passed on, so every transport failure reaches the
                    // listener as the same text.
                    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                        listener.OnFailure("Request failure")
                    }
                })
    }

    interface OnOrdersTimeListener {
        fun OnSuccess(time: String)
        fun OnFailure(message: String)
    }
}
