/*
 * Wraps one Retrofit client for the mobile server API, with one method per endpoint. The two
 * geocoding searches enqueue their calls and parse the JSON themselves, answering an
 * ISearchPresenter.ResponseResultListener with a list of DobroLocation. The order, review and
 * driver methods instead return an unexecuted Call that the caller must enqueue or execute. Every
 * request method receives the auth token from its caller.
 */
package ru.teldania.web.kot

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.teldania.storage.realm.models.LocationModel
import ru.teldania.ui.create.search.presenter.ISearchPresenter
import ru.teldania.util.Logger
import ru.teldania.web.ServerSettings
import ru.teldania.web.TeldaniaApi
import ru.teldania.web.request.models.order.RequestCancelModel
import ru.teldania.web.request.models.order.RequestCreateReview
import ru.teldania.web.request.models.order.RequestOrderModel
import ru.teldania.web.response.models.location.DobroLocation
import ru.teldania.web.response.models.location.SearchResponse

object NewNetworkManager {

    /**
     * Built once on first use of the object; each request builds its service proxy from it with
     * api.create.
     */
    private val api: Retrofit

    private var TAG = "network"

    /**
     * The base URL is read from ServerSettings only here, so later changes to it don't reach this
     * client.
     */
    init {
        val logging = HttpLoggingInterceptor()
        // BODY level logs the headers and bodies of every call, so only debug builds log them, and
        // never the token.
        logging.level = if (Logger.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        logging.redactHeader(TeldaniaApi.HEADERS.TOKEN)

        val httpClient = OkHttpClient.Builder()
        // The logging interceptor applies to every call made through this client.
        httpClient.addInterceptor(logging)

        api = Retrofit.Builder()
                .baseUrl(ServerSettings.mobileUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build()
    }

    /**
     * The listener gets the parsed locations. An empty array, an error answer or a transport
     * failure gives an empty list.
     */
    fun requestAddress(token: String, request: String, listener: ISearchPresenter.ResponseResultListener) {

        val callResponse = api.create(TeldaniaApi.getGeoByAddress::class.java)
                .getGeo(token, request)
        callResponse.enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>?) {
                // The let is not a safe call, so it also runs when response is null, and that case
                // falls through to the empty list as well.
                response?.body().let { body ->
                    // An error answer (no body) or a body that is no array gives an empty list.
                    val jsonResponse = if (body?.isJsonArray == true) body.asJsonArray else JsonArray()
                    // jsonResponse is never null, so this block always runs.
                    jsonResponse?.let { json ->
                        if (json.size() > 0) {
                            val gson = Gson()
                            val locations = ArrayList<DobroLocation>()
                            for (el in json) {
                                // Gson fills the fields that DobroLocation maps; the coordinates
                                // are taken separately from the point array.
                                val location = gson.fromJson(el, DobroLocation::class.java)

                                // point is read as an array with longitude at index 0 and latitude
                                // at index 1, so point [37.6, 55.7] gives LocationModel(37.6,
                                // 55.7).
                                val modelLocation = el.asJsonObject.get("point")
                                val longitude = modelLocation.asJsonArray[0].asDouble
                                val latitude = el.asJsonObject.get("point")
                                        .asJsonArray[1].asDouble
                                location.location = LocationModel(longitude, latitude)
                                locations.add(location)
                            }
                            // Locations reach the listener in the server's order.
                            listener.onReceivedResult(locations)
                        } else listener.onReceivedResult(ArrayList())
                    }
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                // A transport failure is only logged; the listener sees the same empty list as for
                // no results.
                Logger.loge(TAG, "Cannot get response in getting address")
                listener.onReceivedResult(ArrayList())
            }
        })

    }

    /**
     * Duplicates are removed before delivery. No locations or a transport failure gives an empty
     * list.
     */
    fun requestHouse(token: String, streetId: String, listener: ISearchPresenter.ResponseResultListener) {

        val callResponse = api.create(TeldaniaApi.getGeoByAddress::class.java)
                .getHouse(token, streetId)
        callResponse.enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>?) {

                response?.body()?.let { body ->
                    val gson = Gson()
                    // The body is mapped to SearchResponse, whose locations list feeds the result.
                    val jSearchResponse = gson.fromJson(body, SearchResponse::class.java)
                    jSearchResponse?.let { sResponse ->
                        if (sResponse.locations.isNotEmpty()) {
                            listener.onReceivedResult(removeSimilarIdItems(sResponse.locations.toList()))
                        } else listener.onReceivedResult(ArrayList())

                    }
                }

            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                Logger.loge(TAG, "Cannot get response in getting address")
                listener.onReceivedResult(ArrayList())
            }
        })

    }

    /**
     * Returns the Call without sending it; a Retrofit Call can run only once, so each attempt
     * needs a new call to this method.
     */
    fun requestCreateOrder(token: String, body: RequestOrderModel): Call<JsonElement> {

        return api.create(TeldaniaApi.postCreateOrder::class.java)
                .createOrder(token, body)
    }

    @Deprecated("")
    fun requestOrderCost(token: String, requestOrder: RequestOrderModel): Call<JsonElement> {

        // Flattens the order into query-style maps: delivery [a, b] becomes delivery[0] = a and
        // delivery[1] = b, and destination gets the same keys only when it is present.
        val delivery = HashMap<String, Double?>()
        delivery["delivery[1]"] = requestOrder.delivery?.get(1)
        delivery["delivery[0]"] = requestOrder.delivery?.get(0)
        if (requestOrder.destination != null) {
            delivery["destination[1]"] = requestOrder.destination?.get(1)
            delivery["destination[0]"] = requestOrder.destination?.get(0)
        }


        // optionsUpcoming stays empty but is still passed to orderCost.
        val optionsUpcoming = HashMap<String, String>()

        val optionsPayment = HashMap<String, String>()
        optionsPayment["payment_method"] = requestOrder.payment_method

        val optionsTime = HashMap<String, Long>()
        optionsTime["delivery_at"] = requestOrder.delivery_at
        // plan_id goes in only when set, so a null plan adds no key.
        requestOrder.plan_id?.let { optionsTime["plan_id"] = it }


        return api.create(TeldaniaApi.getOrderCost::class.java)
                .orderCost(token, delivery, optionsUpcoming, optionsPayment, optionsTime)
    }

    @Deprecated("")
    fun requestOrdersTime(token: String): Call<JsonElement> {

        return api.create(TeldaniaApi.getOrdersTime::class.java)
                .getOrdersTime(token)
    }

    fun requestActualOrder(token: String): Call<JsonElement> {

        return api.create(TeldaniaApi.getActualOrder::class.java)
                .getActualOrder(token)
    }

    fun requestCancelOrder(token: String, id: Long, reason: String): Call<JsonElement> {

        // The reason travels inside a RequestCancelModel body.
        return api.create(TeldaniaApi.getCancelOrder::class.java)
                .getCancelOrder(token, id, RequestCancelModel(reason))
    }

    /**
     * comment defaults to an empty string, so a rating can be sent on its own.
     */
    fun requestCreateReview(token: String, id: Long, rate: Float, comment: String = ""): Call<JsonElement> {

        return api.create(TeldaniaApi.createReview::class.java)
                .createReview(token, id, RequestCreateReview(rate, comment))
    }

    fun requestNearestDrivers(token: String, lon: Double, lat: Double): Call<JsonElement> {

        // Unlike the other methods, this service call takes the token last and longitude before
        // latitude.
        return api.create(TeldaniaApi.getNearestDrivers::class.java)
                .getNearestDrivers(lon, lat, token)
    }

    /**
     * HashSet keeps one item per equals/hashCode match of DobroLocation and drops the input order,
     * so [A, A, B] gives two items in any order.
     */
    fun removeSimilarIdItems(locations: List<DobroLocation>): List<DobroLocation> {
        return HashSet(locations).toList()
    }
}
