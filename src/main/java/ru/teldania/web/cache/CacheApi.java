/*
 * Retrofit endpoints for cached reference data; each returns a Call of raw JSON, and the plans and
 * cards requests send the given token as the Authorization header.
 */
package ru.teldania.web.cache;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface CacheApi {
    @GET("marks")
    @Deprecated
    Call<JsonElement> getMarks();

    @GET("marks/{id}/cars")
    @Deprecated
    Call<JsonElement> getCarModel(@Path("id") int id);

    /**
     * Same "plans" path as getPlans.
     */
    @GET("plans")
    @Deprecated
    Call<JsonElement> getServices(@Header("Authorization") String token);

    @GET("plans")
    Call<JsonElement> getPlans(@Header("Authorization") String accessToken);

    @GET("cards")
    Call<JsonElement> getCards(@Header("Authorization") String accessToken);
}
