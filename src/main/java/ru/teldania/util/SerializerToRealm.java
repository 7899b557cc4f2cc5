/*
 * Parses a JSON element into a Realm model class with Gson and writes it to the default Realm,
 * inserting it or replacing it by primary key. The two shorter overloads pass false for the
 * logging flags they omit. Optional logging prints the JSON, the parsed model and every stored
 * object of that class. Any failure is caught and printed, so callers get no error signal.
 */
package ru.teldania.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class SerializerToRealm<T extends RealmObject>  {

    private String TAG = SerializerToRealm.class.getSimpleName();

    public void saveToRealm(final JsonElement jsonElement, Class<T> model) {
        saveToRealm(jsonElement, model, false);
    }

    public void saveToRealm(final JsonElement jsonElement, Class<T> model, boolean isLog) {

        saveToRealm(jsonElement, model, isLog, false);
    }

    public void saveToRealm(final JsonElement jsonElement, final Class<T> model, boolean isLog, boolean islogRrealmObject) {

        Realm mRealm = null;
        try {
            if (isLog) Logger.logd(TAG, "JSON: " + jsonElement.toString());

            T myModel = new Gson().fromJson(jsonElement, model);

            if (isLog) Logger.logd(TAG, "MODEL: " + myModel.toString());

            // Each call opens its own Realm instance on the calling thread, and the finally block
            // closes it.
            mRealm = Realm.getDefaultInstance();
            mRealm.beginTransaction();
            // copyToRealmOrUpdate requires the model class to have a primary key; a stored record
            // with the same key is overwritten.
            mRealm.copyToRealmOrUpdate(myModel);
            mRealm.commitTransaction();

            if (islogRrealmObject) {

                RealmResults<T> realmObjects = mRealm.where(model).findAll();
                for (T object: realmObjects) Logger.logd(TAG, "IN DB: " + object.toString());
            }
        }
        catch (Exception e) {
            // A failed write is rolled back, so the thread's next save can start its own.
            if (mRealm != null && mRealm.isInTransaction()) mRealm.cancelTransaction();
            e.printStackTrace();
        }
        finally { if (mRealm != null) mRealm.close(); }
    }



}
