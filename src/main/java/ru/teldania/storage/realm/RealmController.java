/*
 * Installs the app's Realm database as the default configuration and deletes stored records by
 * class. init must run first: it initialises Realm with a Context and builds the singleton, whose
 * constructor sets the configuration. getInstance throws RealmDobroException until init has run.
 */
package ru.teldania.storage.realm;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import ru.teldania.storage.realm.exception.RealmDobroException;

/**
 * @Description: конфигурация Realm
 */

public class RealmController {

    private final String DB_NAME_TELDANIA = "dobro_db";
    private final int SCHEMA_VERSION = 1;

    private static RealmController sInstance;
    private Realm realmInstance;


    /**
     * Schema version 1 with deleteRealmIfMigrationNeeded means that when the stored schema
     * differs, Realm drops the file instead of migrating it, so stored data is lost rather than
     * the open failing.
     */
    private RealmController(){
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name(DB_NAME_TELDANIA)
                .schemaVersion(SCHEMA_VERSION)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
    }

    public static RealmController getInstance() throws RealmDobroException {
        if (sInstance == null) {
            throw new RealmDobroException("Try to get instance of Realm before creating a RealmConfig");
        }
        return sInstance;
    }


    public static void init(Context context) {
        Realm.init(context);
        sInstance = new RealmController();
    }

    /**
     * Removes every object of the given Realm class in one transaction. On a RuntimeException an
     * open transaction is cancelled before the exception is rethrown, and the instance is closed
     * in all cases.
     */
    public void delete(Class clazz) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.delete(clazz);
            realm.commitTransaction();
        } catch (RuntimeException e) {
            if (realm.isInTransaction()) realm.cancelTransaction();
            throw e;
        } finally {
            realm.close();
        }
    }


    public Realm getRealmInstance() throws Exception {
        if (realmInstance == null) {
            throw new Exception("Realm instance have not created yet");
        }
        return realmInstance;
    }
}
