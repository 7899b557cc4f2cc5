/*
 * Cancels the order with the given id and reason without blocking, and reports the result through
 * a listener. A network failure or an error body calls onFailureCancelOrder with the server
 * message or an empty string. A success body calls onSuccessCancelOrder first. The body is then
 * mapped to an OrderModel, and its id and number are sent as an "OrderCanceled" analytics event.
 */
package ru.teldania.web.request.models.order

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.yandex.metrica.YandexMetrica

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.teldania.util.Logger
import ru.teldania.web.kot.NewNetworkManager
import ru.teldania.web.response.models.DobroResult
import ru.teldania.web.response.models.order.OrderModel

/**
 * The token, id and reason are forwarded unchanged to NewNetworkManager on each call.
 */
class RequestCancelOrder(val token: String, val id: Long, val reason: String) {

    interface ResultListener {
        fun onSuccessCancelOrder()
        fun onFailureCancelOrder(message: String?)
    }

    fun requestAsync(listener: ResultListener) {

        NewNetworkManager.requestCancelOrder(token, id, reason).enqueue(
            object : Callback<JsonElement> {
                // The Throwable is discarded, so the listener gets an empty string, not the cause.
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    listener.onFailureCancelOrder("")
                }
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    if (response.errorBody() != null) {
                        // A non-2xx reply has an error body; its message becomes the failure text,
                        // and a missing or empty message, or a body that is not JSON, gives an empty
                        // string.
                        val result = DobroResult.parse(response.errorBody()?.string())
                        if(TextUtils.isEmpty(result.message)) {
                            listener.onFailureCancelOrder("")
                        } else {
                            listener.onFailureCancelOrder(result.message)
                        }
                    } else if (response.body() != null) {
                        // The listener learns of success before parsing, so a parse or reporting
                        // failure after this line cannot undo the success callback.
                        listener.onSuccessCancelOrder()
                        // The success body must be a JSON object, because asJsonObject throws for
                        // an array or a primitive.
                        val model = Gson().fromJson(response.body()?.asJsonObject, OrderModel::class.java)
                        Logger.logd(model.toString())
                        // The keys "id" and "number" become the event's parameter names.
                        val attrs = HashMap<String, Any>()
                        attrs["id"] = model.id
                        attrs["number"] = model.number
                        YandexMetrica.reportEvent("OrderCanceled", attrs)
                    }
                }
            }
        )
    }
}
