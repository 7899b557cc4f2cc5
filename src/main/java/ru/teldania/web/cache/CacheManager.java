/*
 * Downloads reference data (car marks and models, plans, services, cards) through one Retrofit
 * client and stores each JSON item in Realm via SerializerToRealm. A single instance, created in a
 * static initializer, is shared by every caller. Blocking methods call execute() and so belong on
 * a worker thread such as CacheDatabaseService's; the async ones enqueue the call, and the marks
 * and car-model variants report to a listener on the main looper. Plans, services and cards clear
 * their whole table on each reply, while marks and cars are saved without clearing first.
 * IOException and RealmDobroException are logged or printed, not passed to callers.
 */
package ru.teldania.web.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.teldania.storage.realm.RealmController;
import ru.teldania.storage.realm.exception.RealmDobroException;
import ru.teldania.storage.realm.models.CarModel;
import ru.teldania.storage.realm.models.CardModel;
import ru.teldania.storage.realm.models.MarkModel;
import ru.teldania.storage.realm.models.PlanRealmModel;
import ru.teldania.storage.realm.models.ServiceRealmModel;
import ru.teldania.util.Logger;
import ru.teldania.util.SerializerToRealm;
import ru.teldania.web.ServerSettings;

public class CacheManager {
    /**
     * Assigned in the static block below, before getInstance can be reached, so callers always get
     * the same non-null instance.
     */
    private static CacheManager instance;

    public static CacheManager getInstance() {
        return instance;
    }

    static {
        instance = new CacheManager();
    }

    private final String TAG = "network";
    /**
     * Built once in the constructor; every request method calls create(CacheApi.class) on it per
     * call rather than keeping a proxy.
     */
    private Retrofit api;

    private CacheManager() {
        //интерсептор для логов
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs request and response headers and bodies, so only debug builds log them;
        // the next line keeps the Authorization value, which carries the access token, out of
        // that log.
        logging.setLevel(Logger.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        logging.redactHeader("Authorization");
        // The client carries only the logging interceptor, so timeouts and other settings are
        // OkHttp's defaults.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        // The Gson converter lets CacheApi return JsonElement, which each method below unpacks by
        // hand.
        api = new Retrofit.Builder()
                .baseUrl(ServerSettings.apiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }


    /**
     * Выполняет синхронные запросы для получения списка
     * марок автомобилей и моделей по каждой марке
     */
    @Deprecated
    public void getMarks() {
        try {
            // execute() blocks this thread for the marks request and, below, once more per stored
            // mark.
            retrofit2.Response<JsonElement> response = api.create(CacheApi.class).getMarks().execute();

            if (response.isSuccessful()) {
                JsonObject rootObj = response.body().getAsJsonObject();
                // Expects an object whose "marks" member is an array of mark objects.
                JsonArray array = rootObj.get("marks").getAsJsonArray();

                if (array == null) {
                    Logger.loge(TAG, "Marks array not found");
                    return;
                }

                //save marks to Realm
                for (JsonElement item : array) {
                    // Marks are saved one by one without deleting old rows first, unlike plans,
                    // services and cards.
                    new SerializerToRealm().saveToRealm(item, MarkModel.class, false, false);
                }
                //перебираем марки, по каждой марке вызываем getCars()
                Realm realm = Realm.getDefaultInstance();
                // Queries every MarkModel in Realm, including marks stored by earlier runs, not
                // only those just saved.
                RealmResults<MarkModel> markModels = realm.where(MarkModel.class).findAll();
                // Models are fetched one mark at a time; the first failed getCars stops the loop,
                // so marks after it get no models on this run. For example, with five marks and a
                // failure on the third, the fourth and fifth are skipped.
                for (MarkModel model : markModels) {
                    if (!getCars(model.getId())) {
                        Logger.loge(TAG, "Error in response");
                        break;
                    }
                }
                // Closes the instance opened above, which Realm keeps per thread; the results are
                // not read after this.
                realm.close();
            } else {
                // A non-2xx reply: the error body is logged and nothing is saved.
                if (response.errorBody() != null) {
                    try {
                        Logger.loge(TAG, response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous: the response is parsed and saved on a new single-thread executor, then
     * onSuccessGet is posted to the main looper. onFailureGet runs on that executor when the array
     * is empty, and on Retrofit's callback thread on a transport failure or a non-2xx reply.
     */
    public void getMarkModel(final OnResultGetMarksListener listener) {
        Call<JsonElement> call = api.create(CacheApi.class).getMarks();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                // body() is null for a non-2xx reply, so this branch holds successful replies that
                // carry a body.
                if (response.body() != null) {
                    // A fresh executor per reply takes parsing and Realm writes off the callback
                    // thread; shutdown() right after submit lets the one task finish and then ends
                    // its thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            JsonArray array = response.body().getAsJsonObject().get("marks").getAsJsonArray();

                            // An empty list is treated as failure here, whereas getMarks saves
                            // nothing and still fetches models for stored marks.
                            if (array == null || array.size() == 0) {
                                if (listener != null) {
                                    listener.onFailureGet("Не удалось загрузить марки авто");
                                }
                                return;
                            }

                            //save marks to Realm
                            for (JsonElement item : array) {
                                new SerializerToRealm().saveToRealm(item, MarkModel.class, false, false);
                            }

                            // Posted only after the save loop returns, so the listener runs on the
                            // main thread once every mark has gone through saveToRealm.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccessGet();
                                    }
                                }
                            });
                        }
                    });
                    executor.shutdown();
                } else if (listener != null) {
                    // A non-2xx reply has no body and is reported as a transport failure is.
                    listener.onFailureGet("");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (listener != null) {
                    listener.onFailureGet("");
                }
            }
        });
    }

    /**
     * Fetches the models of one mark, marks/{id}/cars with the mark's id, and reports through the
     * listener. Parsing and the empty check run on Retrofit's callback thread; only the saving
     * moves to a new executor.
     */
    public void getCarModel(final MarkModel markModel, final OnResultListListener<CarModel> listener) {
        Call<JsonElement> call = api.create(CacheApi.class).getCarModel(markModel.getId());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                if (response.body() != null){
                    JsonArray arrayCars = response.body().getAsJsonObject().get("cars").getAsJsonArray();
                    // An empty list fails before any executor is made, so nothing is saved and no
                    // thread is started.
                    if (arrayCars == null || arrayCars.size() == 0) {
                        Logger.loge(TAG, "Cars array not found");

                        if (listener != null){
                            listener.onFailureGet("Не удается загрузить модели авто");
                        }
                        return;
                    }
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            for (JsonElement itemCar : arrayCars) {
                                new SerializerToRealm().saveToRealm(itemCar, CarModel.class, false, false);
                            }

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null){
                                        // The list argument is always null here, so the saved
                                        // models are only reachable through Realm.
                                        listener.onSuccessGet(markModel,null);
                                    }
                                }
                            });
                        }
                    });
                    // Ends the executor's thread once the save task completes.
                    executor.shutdown();
                } else if (listener != null) {
                    // A non-2xx reply has no body and is reported as a transport failure is.
                    listener.onFailureGet("");
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Transport failures reach the listener with an empty message, unlike the text
                // given for an empty list.
                if (listener != null){
                    listener.onFailureGet("");
                }
            }
        });
    }

    /**
     * Выполняет одиночный запрос для получения списка
     * моделей автомобилей указанной марки
     *
     * @param markId - id марки из модели {@link MarkModel#setId(int)}
     * @return true - ошибки не произошло
     */
    @Deprecated
    public boolean getCars(int markId) {
        try {
            Response<JsonElement> response = api.create(CacheApi.class).getCarModel(markId).execute();

            // A non-2xx reply leaves body() null and falls to the error branch; if that has no
            // error body either, the method still returns true.
            if (response.body() != null){
                JsonArray array = response.body().getAsJsonObject().get("cars").getAsJsonArray();

                // Only this null check and the error paths return false; a reply of {"cars":[]}
                // saves nothing and returns true.
                if (array == null) {
                    Logger.loge(TAG, "Cars array not found");
                    return false;
                }

                //save cars to Realm
                for (JsonElement item : array) {
                    new SerializerToRealm().saveToRealm(item, CarModel.class, false, false);
                }

            } else if (response.errorBody() != null) {
                Logger.loge(TAG, response.errorBody().string());
                return false;
            }

            return true;
        } catch (IOException e) {
            // A transport failure on execute() returns false, which makes getMarks stop its loop.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the deprecated plans endpoint, so it fetches the same list as getPlans but stores it as
     * ServiceRealmModel.
     */
    @Deprecated
    public void getServices(String token) {
        // TextUtils.isEmpty is true for null and for "", so no request is made without a token.
        if (TextUtils.isEmpty(token)) {
            Logger.loge(TAG, "getServices() - Token is empty");
            return;
        }

        try {
            Response<JsonElement> response = api.create(CacheApi.class).getServices(token).execute();
            if (response.body() != null) {
                // Unlike marks and cars, this reply is a top-level JSON array.
                JsonArray array = response.body().getAsJsonArray();

                if (array == null) {
                    Logger.loge(TAG, "services array not found");
                    return;
                }
                // The table is cleared only once an array has arrived, so a failed request keeps
                // the old rows while an empty array leaves the table empty. If an exception
                // follows the delete, only the items saved before it remain.
                RealmController.getInstance().delete(ServiceRealmModel.class);
                //save services to Realm
                for (JsonElement item : array) {
                    new SerializerToRealm().saveToRealm(item, ServiceRealmModel.class, true, true);
                }
            } else if (response.errorBody() != null) {
                Logger.loge(TAG, response.errorBody().string());
            }
        } catch (IOException | RealmDobroException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking counterpart of getPlansAsync: replaces every PlanRealmModel row with the plans in
     * the reply, using the same delete-then-save order as getServices.
     */
    public void getPlans(String token) {
        if (TextUtils.isEmpty(token)) {
            Logger.loge(TAG, "getPlans() - Token is empty");
            return;
        }

        try {
            Response<JsonElement> response = api.create(CacheApi.class).getPlans(token).execute();
            if (response.body() != null) {
                JsonArray array = response.body().getAsJsonArray();

                if (array == null) {
                    Logger.loge(TAG, "plans array not found");
                    return;
                }
                RealmController.getInstance().delete(PlanRealmModel.class);
                //save plans to Realm
                for (JsonElement item : array) {
                    new SerializerToRealm().saveToRealm(item, PlanRealmModel.class, true, true);
                }
            } else if (response.errorBody() != null) {
                Logger.loge(TAG, response.errorBody().string());
            }
        } catch (IOException | RealmDobroException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse, delete and save as getPlans, but the request is enqueued and all of it runs in
     * onResponse on Retrofit's callback thread, which on Android is the main thread by default.
     */
    public void getPlansAsync(String token) {
        if (TextUtils.isEmpty(token)) {
            Logger.loge(TAG, "getPlans() - Token is empty");
            return;
        }

            Call<JsonElement> call =  api.create(CacheApi.class).getPlans(token);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                    try {
                if (response.body() != null) {
                    JsonArray array = response.body().getAsJsonArray();

                    if (array == null) {
                        Logger.loge(TAG, "plans array not found");
                        return;
                    }
                    RealmController.getInstance().delete(PlanRealmModel.class);
                    //save plans to Realm
                    for (JsonElement item : array) {
                        new SerializerToRealm().saveToRealm(item, PlanRealmModel.class, true, true);
                    }
                } else if (response.errorBody() != null) {
                    Logger.loge(TAG, response.errorBody().string());
                }
                    } catch (IOException | RealmDobroException e) {
                        e.printStackTrace();
            }
        }

        // Transport failures are dropped without logging; callers of this method get no result
        // either way.
        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {

        }
    });
    }



    /**
     * Enqueued form of getServices: same endpoint, same delete of ServiceRealmModel followed by a
     * save of each item, run in the callback.
     */
    @Deprecated
    public void getServicesAsync(String token) {
        if (TextUtils.isEmpty(token)) {
            Logger.loge(TAG, "getServices() - Token is empty");
            return;
        }

        Call<JsonElement> call =  api.create(CacheApi.class).getServices(token);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                try {
                    if (response.body() != null) {
                        JsonArray array = response.body().getAsJsonArray();

                        if (array == null) {
                            Logger.loge(TAG, "services array not found");
                            return;
                        }
                        RealmController.getInstance().delete(ServiceRealmModel.class);
                        //save services to Realm
                        for (JsonElement item : array) {
                            new SerializerToRealm().saveToRealm(item, ServiceRealmModel.class, true, true);
                        }
                    } else if (response.errorBody() != null) {
                        Logger.loge(TAG, response.errorBody().string());
                    }
                } catch (IOException | RealmDobroException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Enqueued form of getCards, replacing the CardModel table inside the response callback.
     */
    public void getCardsAsync(String token) {
        if (TextUtils.isEmpty(token)) {
            Logger.loge(TAG, "getServices() - Token is empty");
            return;
        }

        Call<JsonElement> call =  api.create(CacheApi.class).getCards(token);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                try {
                    if (response.body() != null) {
                        JsonArray array = response.body().getAsJsonArray();

                        if (array == null) {
                            Logger.loge(TAG, "services array not found");
                            return;
                        }
                        // Clears every stored card before saving the new ones, so cards absent
                        // from this reply do not survive it.
                        RealmController.getInstance().delete(CardModel.class);
                        //save cards to Realm
                        for (JsonElement item : array) {
                            new SerializerToRealm().saveToRealm(item, CardModel.class, true, true);
                        }
                    } else if (response.errorBody() != null) {
                        Logger.loge(TAG, response.errorBody().string());
                    }
                } catch (IOException | RealmDobroException e) {
                    e.printStackTrace();
                }
            }

            // Failures here are ignored like those of the other enqueued cache refreshes.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Blocking card refresh that CacheDatabaseService calls for the cards table and for a full
     * refresh.
     */
    public void getCards(String token) {
        if (TextUtils.isEmpty(token)) {
            Logger.loge(TAG, "getServices() - Token is empty");
            return;
        }

        try {
            // Sends the token as the Authorization header; the reply must be a top-level array of
            // cards.
            Response<JsonElement> response = api.create(CacheApi.class).getCards(token).execute();
            if (response.body() != null) {
                JsonArray array = response.body().getAsJsonArray();
                if (array == null) {
                    Logger.loge(TAG, "services array not found");
                    return;
                }
                RealmController.getInstance().delete(CardModel.class);
                //save cards to Realm
                for (JsonElement item : array) {
                    new SerializerToRealm().saveToRealm(item, CardModel.class, true, true);
                }
            } else if (response.errorBody() != null) {
                Logger.loge(TAG, response.errorBody().string());
            }
        } catch (IOException | RealmDobroException e) {
            e.printStackTrace();
        }
    }

    /**
     * Интерфейс для наблюдения за состояниям получения
     * марок авто в {@link #getMarkModel(OnResultGetMarksListener)}
     */
    public interface OnResultGetMarksListener {
        /**
         * Called on the main looper after every mark is saved.
         */
        void onSuccessGet();
        /**
         * Receives a user-facing message for an empty list, or an empty string for transport and
         * non-2xx failures.
         */
        void onFailureGet(String error);
    }

    /**
     * Интерфейс для наблюдения за состояниям получения
     * списка моделей авто в {@link #getCarModel(MarkModel, OnResultListListener)}
     */
    public interface OnResultListListener<T> {
        /**
         * getCarModel passes the mark it fetched and a null list.
         */
        void onSuccessGet(MarkModel markModel, ArrayList<T> list);
        void onFailureGet(String error);
    }

}
