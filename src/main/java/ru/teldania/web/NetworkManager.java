/*
 * Wraps one shared Retrofit client and offers one method per server call: each builds a request
 * model, sends it with enqueue so the method returns at once, and later turns the reply into a
 * listener callback. The private constructor sets up OkHttp with a logging interceptor and a Gson
 * converter once, when the class loads. Every method then creates its TeldaniaApi service proxy
 * from that shared Retrofit instance. Replies that carry data are parsed with Gson, and some also
 * go to Realm storage, a Firebase topic subscription or a YandexMetrica user profile. Failures
 * mostly reach listeners as an empty string; only getCode, getUpdateCode and the card-number
 * addCard parse the server's message out of the error body.
 */
package ru.teldania.web;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.teldania.storage.realm.models.CardModel;
import ru.teldania.storage.realm.models.LocationModel;
import ru.teldania.ui.payment.empty.add.mvp.AddCard;
import ru.teldania.ui.registration.mvp.presenter.RegistrationPresenter;
import ru.teldania.ui.registration.submit.SubmitCodeActivity;
import ru.teldania.ui.settings.phone.SubmitUpdateCodeActivity;
import ru.teldania.ui.settings.phone.mvp.presenter.IChangePhonePresenter;
import ru.teldania.ui.settings.support.mvp.presenter.SupportPresenter;
import ru.teldania.util.Logger;
import ru.teldania.util.SerializerToRealm;
import ru.teldania.web.request.models.card.add.AddCardRequest;
import ru.teldania.web.request.models.card.add.AddCardByTokenRequest;
import ru.teldania.web.request.models.order.SetReviewModel;
import ru.teldania.web.request.models.registration.RegistrationRequest;
import ru.teldania.web.request.models.registration.SubmitRequest;
import ru.teldania.web.request.models.support.SupportRequest;
import ru.teldania.web.response.models.AddCardByTokenResponse;
import ru.teldania.web.response.models.DobroResult;
import ru.teldania.web.response.models.UserResponse;
import ru.teldania.web.response.models.card.add.AddCardResponse;
import ru.teldania.web.response.models.location.DobroLocation;
import ru.teldania.web.response.models.location.LocationResponseListener;
import ru.teldania.web.response.models.submit.SubmitResponse;

/**
 * Results arrive later through the listener each method takes; deleteCard takes none, so its
 * caller hears nothing back.
 */
public class NetworkManager {
    /**
     * Assigned only in the constructor; api.create() builds a new service proxy from it on every
     * call.
     */
    private Retrofit api;
    private final String TAG = "network";
    /**
     * Created eagerly during class initialization, so the JVM's class-init locking builds the
     * client exactly once, before the first getInstance() call returns.
     */
    private static NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    /**
     * Private, so other classes reach the client only through getInstance(). The base URL comes
     * from ServerSettings.mobileUrl(), not from TeldaniaApi.BASE_URL.
     */
    private NetworkManager() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs the request and response headers and the full bodies of every call made
        // through this client, so only debug builds log them.
        httpLoggingInterceptor.setLevel(Logger.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // keep the auth token out of the HTTP log
        httpLoggingInterceptor.redactHeader(TeldaniaApi.HEADERS.TOKEN);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Added as an application interceptor, so OkHttp logs each call once, as the app sends it,
        // rather than once per redirect or retry.
        httpClient.addInterceptor(httpLoggingInterceptor);

        // GsonConverterFactory turns request models into JSON bodies, and turns replies into
        // JsonElement, UserResponse or AddCardByTokenResponse, as each service method declares.
        api = new Retrofit
                .Builder()
                .baseUrl(ServerSettings.mobileUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    /**
     * Sends a PATCH to orders/{orderId} with a freshly built SetReviewModel, with the token as the
     * Authorization header value.
     */
    public void setReview(String token, long orderId, final SimpleListener listener) {
        api.create(TeldaniaApi.SetReview.class)
                .setReview(token, orderId, new SetReviewModel())
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {

                    }
                });
    }

    /**
     * Success means any 2xx reply. A non-2xx reply passes the server's message from DobroResult
     * (none for an error body without one), and a transport failure passes "".
     */
    public void getCode(String phone, final RegistrationPresenter listener) {
        // No Authorization header is sent for this call, unlike getUpdateCode.
        final RegistrationRequest request = new RegistrationRequest(phone);

        api.create(TeldaniaApi.GetCode.class)
                .getCode(request)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        if (response.isSuccessful()) {
                            listener.onSuccess();
                        } else if (response.errorBody() != null) {
                            try {
                                // An error body can be read only once. An empty or non-JSON one
                                // (a gateway's page) has no message.
                                listener.onFailure(DobroResult.parse(response.errorBody().string()).getMessage());
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A read error on the error body still ends in a failure callback,
                                // with an empty message.
                                listener.onFailure("");
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        listener.onFailure("");
                    }
                });
    }

    /**
     * Same flow as getCode, but it posts to user/phone with the token as the Authorization header.
     * A non-2xx reply passes the parsed DobroResult message, and a read error or transport failure
     * passes "".
     */
    public void getUpdateCode(String phone, String token, final IChangePhonePresenter listener) {
        final RegistrationRequest request = new RegistrationRequest(phone);

        api.create(TeldaniaApi.GetUpdateCode.class)
                .getUpdateCode(request, token)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        if (response.isSuccessful()) {
                            listener.onSuccess();
                        } else if (response.errorBody() != null) {
                            try {
                                listener.onFailure(DobroResult.parse(response.errorBody().string()).getMessage());
                            } catch (IOException e) {
                                e.printStackTrace();
                                listener.onFailure("");
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        listener.onFailure("");
                    }
                });
    }

    /**
     * Only a reply with a parsed body does anything. It subscribes the device to a per-user
     * Firebase topic, calls onSuccess, then sets the YandexMetrica profile ID and reports the
     * login as the custom "Phone" attribute. A transport failure goes unreported, since
     * UserListener has no failure method.
     */
    public void getUserInfo(String token, final UserListener listener) {
        api.create(TeldaniaApi.UserInfo.class)
                .getUserInfo(token)
                .enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        // A non-2xx reply (e.g. an expired token) has no body and is dropped.
                        if (response.body() == null) {
                            return;
                        }

                        // The id is appended as text: a user with id 42 is subscribed to the topic
                        // "user.android.42".
                        FirebaseMessaging.getInstance().subscribeToTopic("user.android." + response.body().getId());
                        // The listener is told of success before the YandexMetrica profile calls
                        // below run.
                        listener.onSuccess();

                        UserProfile userProfile = UserProfile.newBuilder()
                                .apply(Attribute.customString("Phone")
                                        .withValue(response.body()
                                                .getLogin()))
                                .build();
                        // String.valueOf gives the same digits used in the topic name above.
                        YandexMetrica.setUserProfileID(String.valueOf(response.body().getId()));
                        YandexMetrica.reportUserProfile(userProfile);

                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Unlike the other methods, this one adds the "Bearer " prefix itself, so token must be the
     * bare value: "abc" goes out as "Authorization: Bearer abc".
     */
    public void addCard(String token, AddCardByTokenRequest request, final AddCardByTokenListener addCardListener) {
        api.create(TeldaniaApi.AddCardByToken.class)
                .addCard("Bearer " + token, request)
                .enqueue(new Callback<AddCardByTokenResponse>() {
                    @Override
                    public void onResponse(Call<AddCardByTokenResponse> call, Response<AddCardByTokenResponse> response) {
                        // A non-2xx reply has no card: the listener gets a failure.
                        if (!response.isSuccessful()) {
                            // The error body is never read here, so the server's message is lost
                            // and the listener gets "".
                            addCardListener.onFailure("");
                            return;
                        }
                        // The typed reply is turned back into a JSON tree with a new Gson and
                        // handed to SerializerToRealm as a CardModel. The save call returns before
                        // the listener is called.
                        SerializerToRealm<CardModel> serialize = new SerializerToRealm<>();
                        serialize.saveToRealm(new Gson().toJsonTree(response.body()), CardModel.class, true, true);
                        // The confirmation URL comes from the X-Confirmation-Url reply header, not
                        // the body; OkHttp returns null for an absent header, so onSuccess may
                        // receive null.
                        addCardListener.onSuccess(response.headers().get("X-Confirmation-Url"));
                    }

                    @Override
                    public void onFailure(Call<AddCardByTokenResponse> call, Throwable t) {
                        addCardListener.onFailure("");
                    }
                });
    }

    /**
     * Posts login and code to user/login without a token. On a 2xx reply the body is logged and
     * mapped to SubmitResponse, and the login argument is handed back with it, so the listener
     * gets both.
     */
    public void submitCode(final String login, String code, final SubmitCodeActivity.SubmitCode listener) {
        SubmitRequest request = new SubmitRequest(login, code);


        api.create(TeldaniaApi.SubmitCode.class)
                .submitCode(request)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            Logger.logd(TAG, response.body().toString());
                            SubmitResponse submitResponse = new Gson().fromJson(response.body(), SubmitResponse.class);
                            listener.OnSuccessSubmit(submitResponse, login);
                        } else if (response.errorBody() != null) {
                            // The server's error text is dropped; this branch always passes an
                            // empty message.
                            listener.OnFailureSubmit("");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        listener.OnFailureSubmit("");
                    }
                });
    }

    /**
     * Same as submitCode, but it posts to user/phone/change with the token, and the listener gets
     * only the SubmitResponse, not the login.
     */
    public void submitUpdateCode(String login, String code, String token, final SubmitUpdateCodeActivity.SubmitCode listener) {
        SubmitRequest request = new SubmitRequest(login, code);

        api.create(TeldaniaApi.SubmitUpdateCode.class)
                .submitUpdateCode(request, token)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            Logger.logd(TAG, response.body().toString());
                            SubmitResponse submitResponse = new Gson().fromJson(response.body(), SubmitResponse.class);
                            listener.OnSuccessSubmit(submitResponse);
                        } else if (response.errorBody() != null) {
                            listener.OnFailureSubmit("");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        listener.OnFailureSubmit("");
                    }
                });
    }

    /**
     * Posts contact and text to support with the token. On a 2xx reply it only logs the body
     * before onSuccess; on a non-2xx reply it logs the error body and passes an empty message to
     * onFailure.
     */
    public void emailSupport(final String contact, String text, String token, final SupportPresenter.EmailSupportListener listener) {
        SupportRequest request = new SupportRequest(contact, text);

        api.create(TeldaniaApi.EmailSupport.class)
                .emailSupport(request, token)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            Logger.logd(TAG, response.body().toString());
                            listener.onSuccess();
                        } else if (response.errorBody() != null) {
                            try {
                                Logger.loge(TAG, response.errorBody().string());
                                listener.onFailure("");
                            } catch (IOException e) {
                                // If reading the error body throws, only the stack trace is
                                // printed and onFailure is not called.
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        listener.onFailure("");
                    }
                });
    }

    /**
     * The card-number overload posts an AddCardRequest to the same cards path as the token
     * overload, but sends the token unchanged with no "Bearer " prefix. A 2xx body becomes an
     * AddCardResponse for the listener, and nothing is written to Realm here.
     */
    public void addCard(String cardNumber, String code, String token, final AddCard.AddCardListener listener) {
        AddCardRequest request = new AddCardRequest(cardNumber, code);

        api.create(TeldaniaApi.AddCard.class)
                .addCard(request, token)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            Logger.logd(TAG, response.body().toString());
                            AddCardResponse addCardResponse = new Gson().fromJson(response.body(), AddCardResponse.class);
                            Logger.logd(addCardResponse.toString());
                            listener.onSuccess(addCardResponse);
                        } else if (response.errorBody() != null) {
                            try {
                                // The error text goes into a local because it is needed twice, for
                                // the log and for DobroResult.parse.
                                String errorText = response.errorBody().string();
                                Logger.loge(TAG, errorText);
                                DobroResult resultError = DobroResult.parse(errorText);
                                // A missing body or message becomes "", the same value a transport
                                // failure produces.
                                if (resultError.getMessage() != null) {
                                    listener.onFailure(resultError.getMessage());
                                } else {
                                    listener.onFailure("");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                listener.onFailure("");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        listener.onFailure("");
                    }
                });
    }

    /**
     * Fire-and-forget: with no listener, failures reach only the log. The int id widens to the
     * long path parameter, so 7 becomes DELETE cards/7.
     */
    public void deleteCard(int id, String token) {
        api.create(TeldaniaApi.DeleteCard.class)
                .deleteCard(id, token)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        if (!response.isSuccessful()) {
                            if (response.errorBody() != null) {
                                try {
                                    Logger.loge(TAG, response.errorBody().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // The anonymous callback can capture id because the parameter is never
                        // reassigned.
                        Logger.loge(TAG, "Failure delete card with id: " + id);
                    }
                });
    }

    /**
     * Reverse lookup for a point: lat goes out as point[0] and lon as point[1], as
     * TeldaniaApi.GetAddress maps them. The listener gets the first match, or null when the array
     * is empty, the reply has no body, or the call fails.
     */
    public void getAddress(String token, double lon, double lat, final LocationResponseListener locationResponseListener) {
        api.create(TeldaniaApi.GetAddress.class)
                .getAddress(token, lon, lat)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        DobroLocation dobroLocation = null;

                        if (response.body() != null) {
                            Logger.logd(response.body().toString());

                            // A 2xx body must be a JSON array, since getAsJsonArray throws
                            // otherwise; only the first element is used.
                            JsonArray array = response.body().getAsJsonArray();
                            if (array.size() > 0) {
                                dobroLocation = new Gson().fromJson(array.get(0), DobroLocation.class);
                                // Gson fills the other fields from the element, then the location
                                // is set from its "point" pair, passing point[0] then point[1].
                                // For example, "point": [10.5, 20.25] gives new
                                // LocationModel(10.5, 20.25).
                                dobroLocation.setLocation(
                                        new LocationModel(
                                                array.get(0).getAsJsonObject().get("point").getAsJsonArray().get(0).getAsDouble(),
                                                array.get(0).getAsJsonObject().get("point").getAsJsonArray().get(1).getAsDouble()
                                        )
                                );
                            }
                        } else if (response.errorBody() != null) {
                            try {
                                Logger.loge(TAG, response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Both branches reach this line, so a non-2xx reply also reports null.
                        locationResponseListener.onResponseLocation(dobroLocation);
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        locationResponseListener.onResponseLocation(null);
                    }
                });
    }

    /**
     * The listener type setReview accepts.
     */
    public interface SimpleListener {
        void onResponse(String response);
    }

    /**
     * onSuccess receives the X-Confirmation-Url header value, possibly null; every failure path in
     * the token addCard passes "" to onFailure.
     */
    public interface AddCardByTokenListener {
        void onSuccess(String url);

        void onFailure(String message);
    }

    /**
     * Only success is reported; getUserInfo calls nothing on failure or on a reply without a body.
     */
    public interface UserListener {
        void onSuccess();
    }

}
