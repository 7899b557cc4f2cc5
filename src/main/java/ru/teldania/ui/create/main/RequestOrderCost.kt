/*
 * Asks the server for the cost of the order described by RequestOrderModel and delivers the answer
 * through OnOrderCostListener. Failures are handled in the same order as in order creation.
 * Transport errors give "Request failure", and error responses give the parsed server message or
 * the raw body. A successful body is mapped by Gson to OrderCostResult, and only its cost string
 * reaches OnSuccess.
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
import ru.teldania.web.request.models.order.RequestOrderModel
import ru.teldania.web.response.models.DobroResult
import ru.teldania.web.response.models.order.OrderCostResult

class RequestOrderCost(val jsonBody: RequestOrderModel) {

    /**
     * Marked deprecated with an empty message, so callers get a warning but no pointer to a
     * replacement.
     */
    @Deprecated("")
    fun requestAsync(token: String, listener: OnOrderCostListener) {
        val call = NewNetworkManager.requestOrderCost(token, jsonBody)
        call.enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                listener.OnFailure("Request failure")
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>?) {
                if (response?.errorBody() != null) {
                    // the error body can be read only once
                    val errorString = response!!.errorBody()?.string()
                    // An empty or non-JSON body parses to no message.
                    val message = DobroResult.parse(errorString)
                    if (TextUtils.isEmpty(message.message)) {
                        listener.OnFailure(errorString ?: "Error body string is null")
                    } else {
                        listener.OnFailure(message.message)
                    }
                } else if (response?.body() != null) {
                    val costResult = Gson().fromJson(
                            response!!.body()?.asJsonObject,
                            OrderCostResult::class.java)
                    Logger.logd(costResult.toString())
                    listener.OnSuccess(costResult.cost)
                }
            }
        })

    }

    interface OnOrderCostListener {
        fun OnSuccess(strCost: String)
        fun OnFailure(strErr: String)
    }
}
