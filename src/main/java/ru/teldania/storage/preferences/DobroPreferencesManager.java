/*
 * Wraps one private SharedPreferences file that holds the auth token, phone, selected card id,
 * rated-order markers, last map location and current order. A single lazily created instance is
 * shared across the process. Objects are stored as Gson JSON strings. The selected card is kept
 * only as its id and is looked up again through a Realm query when read. An empty string or id 0
 * marks an absent value, and the getters turn it into null or a default.
 */
package ru.teldania.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import ru.teldania.storage.realm.models.CardModel;
import ru.teldania.web.response.models.order.OrderModel;

public class DobroPreferencesManager  {

    private static volatile DobroPreferencesManager instance;

    private SharedPreferences preferences;

    private final String TOKEN_PREFIX = " Bearer ";

    private DobroPreferencesManager(Context context) {
        preferences = context.getSharedPreferences(PreferencesContract.PREF_NAME, Context.MODE_PRIVATE);
    }

    private LatLng DEFAULT_LOCATION = new LatLng(55.7585056, 37.5856078);

    /**
     * Double-checked locking on the volatile field creates the instance only once. Only the first
     * caller's context is used to open the preferences, and contexts passed later are ignored.
     */
    public static DobroPreferencesManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DobroPreferencesManager.class) {
                if (instance == null) {
                    instance = new DobroPreferencesManager(context);
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return preferences.getString(PreferencesContract.KEY_TOKEN, "");
    }

    /**
     * The prefix includes a leading space, so token abc gives " Bearer abc". With no token stored,
     * the result is just " Bearer ".
     */
    public String getTokenForHeader() {
        return TOKEN_PREFIX + getToken();
    }

    /**
     * Expects an 11-character number and replaces its first character with +7, so 79161234567
     * becomes +7 (916) 123-45-67. An empty phone is returned unchanged, and a shorter non-empty
     * one makes substring throw.
     */
    public String getFormattedUserPhone() {
        String phone = getPhone();
        StringBuilder phoneFormatter = new StringBuilder();
        if (phone.isEmpty()) {
            return phone;
        }
        phoneFormatter.append("+7 (");
        phoneFormatter.append(phone.substring(1, 4));
        phoneFormatter.append(") ");
        phoneFormatter.append(phone.substring(4, 7));
        phoneFormatter.append("-");
        phoneFormatter.append(phone.substring(7, 9));
        phoneFormatter.append("-");
        phoneFormatter.append(phone.substring(9, 11));
        return phoneFormatter.toString();
    }

    public String getPhone() {
        return preferences.getString(PreferencesContract.KEY_PHONE, "");
    }

    /**
     * commit writes synchronously before returning. The other setters use apply, which writes in
     * the background.
     */
    public void setToken(String token) {
        preferences.edit().putString(PreferencesContract.KEY_TOKEN, token).commit();
    }

    public void setPhone(String phone) {
        preferences.edit().putString(PreferencesContract.KEY_PHONE, phone).apply();
    }

    /**
     * Null is stored as id 0, and getSelectedCard then finds no match unless some card has id 0.
     */
    public void setSelectedCard(CardModel card) {
        if (card == null) {
            preferences.edit().putInt(PreferencesContract.KEY_CARD_ID, 0).apply();
        } else {
            preferences.edit().putInt(PreferencesContract.KEY_CARD_ID, card.getId()).apply();
        }
    }

    /**
     * Looks up the stored id in the default Realm. It returns null when no CardModel matches and
     * the first match otherwise.
     */
    public CardModel getSelectedCard() {
        int id = preferences.getInt(PreferencesContract.KEY_CARD_ID, 0);
        RealmResults<CardModel> results = Realm.getDefaultInstance().where(CardModel.class).equalTo("id", id).findAll();
        if (results.size() == 0) {
            return null;
        }
        return results.get(0);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    /**
     * Each order gets its own key, so id 42 is stored under order42. Only the key's presence is
     * checked, and clear removes these markers too.
     */
    public void setRatedOrder(long orderId) {
        preferences.edit().putLong("order" + orderId, orderId).apply();
    }

    public boolean isRatedOrder(long orderId) {
        return preferences.contains("order" + orderId);
    }

    public void setLastLocation(LatLng location) {
        Gson gson = new Gson();
        String json = gson.toJson(location, LatLng.class);
        preferences.edit().putString(PreferencesContract.KEY_LAST_LOCATION, json).apply();
    }

    /**
     * Returns the fixed DEFAULT_LOCATION when nothing is saved. Otherwise it parses the saved JSON
     * back into a LatLng.
     */
    public LatLng getLastLocation() {
        Gson gson = new Gson();
        String json = preferences.getString(PreferencesContract.KEY_LAST_LOCATION, "");
        if (TextUtils.isEmpty(json)) {
            return DEFAULT_LOCATION;
        } else  {
           return gson.fromJson(json, LatLng.class);
        }
    }

    /**
     * Null is saved as an empty string, which getActualOrder turns back into null.
     */
    public void setActualOrder(OrderModel order) {
        String json = "";
        if (order != null) {
            Gson gson = new Gson();
            json = gson.toJson(order, OrderModel.class);
        }
        preferences.edit().putString(PreferencesContract.KEY_ACTUAL_ORDER, json).apply();
    }

    public OrderModel getActualOrder() {
        Gson gson = new Gson();
        String json = preferences.getString(PreferencesContract.KEY_ACTUAL_ORDER, "");
        if (json.isEmpty()) {
            return null;
        } else {
            return gson.fromJson(json, OrderModel.class);
        }
    }
}
