/*
 * Declares the server's REST interface for Retrofit: constants for header names and relative
 * paths, and one small service interface per endpoint whose methods return an unexecuted Call.
 * NetworkManager turns an interface into a proxy with Retrofit.create and enqueues the Call it
 * gets back, while each method's annotations fix the HTTP method, path, headers, query parameters
 * and body. The paths have no leading slash, so Retrofit resolves them under the base URL's path
 * rather than at the host root. Most calls return raw JsonElement for the caller to parse;
 * UserInfo and AddCardByToken return Gson-converted models.
 */
package ru.teldania.web;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import ru.teldania.web.request.models.card.add.AddCardRequest;
import ru.teldania.web.request.models.card.add.AddCardByTokenRequest;
import ru.teldania.web.request.models.order.RequestCancelModel;
import ru.teldania.web.request.models.order.RequestCreateReview;
import ru.teldania.web.request.models.order.RequestOrderModel;
import ru.teldania.web.request.models.order.SetReviewModel;
import ru.teldania.web.request.models.registration.RegistrationRequest;
import ru.teldania.web.request.models.registration.SubmitRequest;
import ru.teldania.web.request.models.support.SupportRequest;
import ru.teldania.web.response.models.AddCardByTokenResponse;
import ru.teldania.web.response.models.UserResponse;

public interface TeldaniaApi {

    /**
     * NetworkManager's Retrofit client takes its base from ServerSettings.mobileUrl() rather than
     * from this constant.
     */
    String BASE_URL = "https://mobile.service.example/v3/";
    interface HEADERS {

        String CONTENT_TYPE = "Content-Type: application/json; charset=UTF-8";
        String CONTENT_FORM = "x-www-form-urlencoded";
        String TOKEN = "Authorization";
    }

    interface REQUEST {
        /**
         * POST_CARDS and ADD_CARD name the same path. AddCard and AddCardByToken post different
         * bodies to it.
         */
        String POST_CARDS = "cards";
        String SUBMIT_CODE = "user/login";
        String GET_CODE = "user";
        String SUBMIT_UPDATE_CODE = "user/phone/change";
        String GET_UPDATE_CODE = "user/phone";
        String EMAIL_SUPPORT = "support";
        String ADD_CARD = "cards";
        String ACTUAL_ORDER = "orders?per-page=1";
        String CREATE_ORDER = "orders";
        String CREATE_REVIEW = "orders/{id}/feedback";
        String DELETE_CARD = "cards/{id}";
        @Deprecated
        String GET_ORDER_COST = "orders/calculate";
        @Deprecated
        String ORDERS_TIME = "orders/time";
        String CANCEL_ORDER = "orders/{id}/cancel";
        /**
         * GET_GEO, GET_HOUSE and GET_ADDRESS all name locations; the calls differ only in their
         * query parameters: query, id, or a point.
         */
        String GET_GEO = "locations";
        String NEAREST_DRIVERS = "drivers/nearest";
        @Deprecated
        String GET_HOUSE = "locations";
        String GET_ADDRESS = "locations";
        String USER_INFO = "user";
    }

    /**
     * Both calls send the token as the Authorization header; Retrofit leaves the header out when
     * the value is null.
     */
    interface getGeoByAddress {


        @GET(REQUEST.GET_GEO)
        Call<JsonElement> getGeo(
                @Header(HEADERS.TOKEN) String token,
                @Query("query") String address
        );

        @GET(REQUEST.GET_GEO)
        @Deprecated
        Call<JsonElement> getHouse(
                @Header(HEADERS.TOKEN) String token,
                @Query("id") String id
        );

    }

    /**
     * point[0] carries latitude and point[1] longitude, the same order GetAddress uses. Because
     * these are boxed Doubles, Retrofit drops a parameter whose value is null.
     */
    interface getNearestDrivers {


        @Headers(HEADERS.CONTENT_TYPE)
        @GET(REQUEST.NEAREST_DRIVERS)
        Call<JsonElement> getNearestDrivers(
                @Query("point[0]") Double latitude,
                @Query("point[1]") Double longitude,
                @Header(HEADERS.TOKEN) String token
        );
    }

    /**
     * Sent without an Authorization header.
     */
    interface GetCode {


        @Headers(HEADERS.CONTENT_TYPE)
        @POST(REQUEST.GET_CODE)
        Call<JsonElement> getCode(
                @Body RegistrationRequest request
        );

    }

    interface SubmitCode {


        @POST(REQUEST.SUBMIT_CODE)
        Call<JsonElement> submitCode(
                @Body SubmitRequest request
        );

    }

    interface SubmitUpdateCode {


        @POST(REQUEST.SUBMIT_UPDATE_CODE)
        Call<JsonElement> submitUpdateCode(
                @Body SubmitRequest request,
                @Header(HEADERS.TOKEN) String token
        );
    }

    interface GetUpdateCode {


        @Headers(HEADERS.CONTENT_TYPE)
        @POST(REQUEST.GET_UPDATE_CODE)
        Call<JsonElement> getUpdateCode(
                @Body RegistrationRequest request,
                @Header(HEADERS.TOKEN) String token
        );

    }

    interface DeleteCard {


        /**
         * The path id is a long; NetworkManager passes an int, which widens to it.
         */
        @DELETE(REQUEST.DELETE_CARD)
        Call<JsonElement> deleteCard(
                @Path("id") long id,
                @Header(HEADERS.TOKEN) String token
        );

    }

    interface createReview {


        @POST(REQUEST.CREATE_REVIEW)
        Call<JsonElement> createReview(
                @Header(HEADERS.TOKEN) String token,
                @Path("id") long id,
                @Body RequestCreateReview request
        );

    }

    interface getCancelOrder {


        @POST(REQUEST.CANCEL_ORDER)
        Call<JsonElement> getCancelOrder(
                @Header(HEADERS.TOKEN) String token,
                @Path("id") long id,
                @Body RequestCancelModel requestCancelModel
        );

    }

    interface SetReview {


        /**
         * Built from CREATE_ORDER, so the PATCH targets orders/{id} under the same prefix as order
         * creation.
         */
        @PATCH(REQUEST.CREATE_ORDER+"/{id}")
        Call<JsonElement> setReview(
                @Header(HEADERS.TOKEN) String token,
                @Path("id") long id,
                @Body SetReviewModel model
        );

    }

    interface getOrderCost {

        @Deprecated
        @GET(REQUEST.GET_ORDER_COST)
        Call<JsonElement> orderCost(
                @Header(HEADERS.TOKEN) String token,
                @QueryMap(encoded = true) Map<String, Double> points,
                @QueryMap(encoded = true) Map<String, String> optionsUpcoming,
                @QueryMap(encoded = true) Map<String, String> optionsPayment,
                @QueryMap(encoded = true) Map<String, Long> optionsTime
        );
    }

    interface getActualOrder {


        @GET(REQUEST.ACTUAL_ORDER)
        Call<JsonElement> getActualOrder(
                @Header(HEADERS.TOKEN) String token
        );

    }

    interface getOrdersTime {

        @Deprecated
        @GET(REQUEST.ORDERS_TIME)
        Call<JsonElement> getOrdersTime(
                @Header(HEADERS.TOKEN) String token
        );

    }

    interface postCreateOrder {


        @POST(REQUEST.CREATE_ORDER)
        Call<JsonElement> createOrder(
                @Header(HEADERS.TOKEN) String token,
                @Body RequestOrderModel model
        );

    }

    /**
     * Shares the cards path with AddCardByToken but sends an AddCardRequest, with the token passed
     * exactly as given.
     */
    interface AddCard {


        @Headers(HEADERS.CONTENT_TYPE)
        @POST(REQUEST.POST_CARDS)
        Call<JsonElement> addCard(
                @Body AddCardRequest request,
                @Header(HEADERS.TOKEN) String token
        );

    }

    interface EmailSupport {


        @Headers(HEADERS.CONTENT_TYPE)
        @POST(REQUEST.EMAIL_SUPPORT)
        Call<JsonElement> emailSupport(
                @Body SupportRequest request,
                @Header(HEADERS.TOKEN) String token
        );

    }

    /**
     * The token argument here is the whole header value, and NetworkManager passes "Bearer " plus
     * the token. The reply is converted straight to AddCardByTokenResponse.
     */
    interface AddCardByToken {


        @POST(REQUEST.ADD_CARD)
        Call<AddCardByTokenResponse> addCard(
                @Header(HEADERS.TOKEN) String token,
                @Body AddCardByTokenRequest request
        );

    }

    interface GetAddress {


        /**
         * lon maps to point[1] and lat to point[0]; as primitive doubles, both are sent on every
         * call.
         */
        @GET(REQUEST.GET_ADDRESS)
        Call<JsonElement> getAddress(
                @Header(HEADERS.TOKEN) String token,
                @Query("point[1]") double lon,
                @Query("point[0]") double lat
        );

    }

    /**
     * On a 2xx reply the body becomes a UserResponse; on a non-2xx reply body() is null.
     */
    interface UserInfo {


        @GET(REQUEST.USER_INFO)
        Call<UserResponse> getUserInfo(
                @Header(HEADERS.TOKEN) String token
        );

    }
}
