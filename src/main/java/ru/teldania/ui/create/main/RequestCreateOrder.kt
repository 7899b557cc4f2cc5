/*
 * Sends one create-order request and reports the outcome to OnCreateOrderListener from Retrofit's
 * callback. A transport failure gives the fixed text "Request failure". An error response gives
 * the server's parsed message, or the raw error body when no message is found. A successful body
 * is mapped by Gson to OrderModel and passed to OnSuccessCreate. It is then recorded as an
 * OrderCreated metrics event with the order id and number.
 */
package ru.teldania.ui.create.main

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.yandex.metrica.YandexMetrica

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.teldania.util.Logger
import ru.teldania.web.kot.NewNetworkManager
import ru.teldania.web.request.models.order.RequestOrderModel
import ru.teldania.web.response.models.DobroResult
import ru.teldania.web.response.models.order.OrderModel

class RequestCreateOrder(val jsonBody: RequestOrderModel) {

    fun requestAsync(token: String, listener: OnCreateOrderListener) {
        val call = NewNetworkManager.requestCreateOrder(token, jsonBody)
        call.enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                listener.OnFailureCreate("Request failure")
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>?) {
                // The error body is checked first. A response with neither an error body nor a
                // body makes no listener call at all.
                if (response?.errorBody() != null) {
                    // the error body can be read only once
                    val errorString = response!!.errorBody()?.string()
                    // An empty or non-JSON body (a gateway's page) parses to no message.
                    val message = DobroResult.parse(errorString)
                    if (TextUtils.isEmpty(message.message)) {
                        // Falls back to the raw body text, or to a fixed text if that is null, so
                        // the listener always gets a non-null string.
                        listener.OnFailureCreate(errorString ?: "Error body string is null")
                    } else {
                        listener.OnFailureCreate(message.message)
                    }

                } else if (response?.body() != null) {
                    val order = Gson().fromJson(
                            response!!.body()?.asJsonObject,
                            OrderModel::class.java)
                    Logger.logd(order.toString())
                    listener.OnSuccessCreate(order)

                    val map = HashMap<String, Any>()
                    map["id"] = order.id
                    map["number"] = order.number
                    YandexMetrica.reportEvent("OrderCreated", map)
                }
            }
        })

    }

    interface OnCreateOrderListener {
        fun OnSuccessCreate(data: OrderModel)
        fun OnFailureCreate(strErr: String)
    }
}
