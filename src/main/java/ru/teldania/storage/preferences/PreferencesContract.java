/*
 * Names the preferences file and the fixed keys that DobroPreferencesManager reads and writes.
 * Rated-order keys are built at runtime instead.
 */
package ru.teldania.storage.preferences;

public interface PreferencesContract {
    /**
    * Constants
    * */
    String PREF_NAME = "dobro_pref_store";

    String KEY_TOKEN = "access_token";
    String KEY_PHONE = "phone_key";

    String KEY_CARD_ID = "selected_card_key";
    String KEY_LAST_LOCATION = "last_loc_key";
    String KEY_ACTUAL_ORDER = "actual_order_key";

}
