/*
 * Fetches the user's current order without blocking: requestAsync enqueues the call that
 * NewNetworkManager builds from the token, and the callback turns the reply into a listener call.
 * A network failure or an error body goes to onFailureActualOrder, and the failure text is never
 * null. A success body is read as a JSON array, and only its first element is mapped to
 * OrderModel. When the reply has neither an error body nor a body, no listener method is called.
 */
package ru.teldania.web.request.models.order

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonElement

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.teldania.util.Logger
import ru.teldania.web.kot.NewNetworkManager
import ru.teldania.web.response.models.DobroResult
import ru.teldania.web.response.models.order.OrderModel

/**
 * The token is passed unchanged to every request, so one instance can issue repeated calls.
 */
class RequestActualOrder(val token: String) {

    interface ResultListener {
        fun onSuccessActualOrder(order: OrderModel?)
        fun onFailureActualOrder(message: String?)
    }

    fun requestAsync(listener: ResultListener) {

        // enqueue returns at once, and the listener is called later from the Retrofit callback.
        NewNetworkManager.requestActualOrder(token).enqueue(
            object : Callback<JsonElement> {
                // Transport errors such as a timeout or no connection end here, and the Throwable
                // is dropped, so the listener only sees an empty message.
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    listener.onFailureActualOrder("")
                }
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    // An error body's message is passed on as the failure text; a missing or empty
                    // one, or a body that is not JSON, gives an empty string.
                    if (response.errorBody() != null) {
                        val result = DobroResult.parse(response.errorBody()?.string())
                        if(TextUtils.isEmpty(result.message)) {
                            listener.onFailureActualOrder("")
                        } else {
                            listener.onFailureActualOrder(result.message)
                        }
                    } else if (response.body() != null) {
                        // The success body must be a JSON array, because asJsonArray throws for
                        // any other JSON shape.
                        val array = response.body()!!.asJsonArray
                        // Only the first order of the list is reported; an empty list reports none
                        if (array.size() > 0) {
                            // Gson fills OrderModel from the first element's fields by name, and
                            // fields missing from the JSON keep their defaults.
                            val model = Gson().fromJson(array[0].asJsonObject, OrderModel::class.java)
                            if (model != null) {
                                Logger.logd(model.toString())
                            }
                            listener.onSuccessActualOrder(model)
                        } else listener.onSuccessActualOrder(null)
                    }
                }
            }
        )
    }
}
