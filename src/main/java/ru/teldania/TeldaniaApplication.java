/*
 * Sets up process-wide services at startup and clears user data on logout. onCreate activates the
 * AppMetrica analytics SDK with activity tracking and initializes the Realm controller. It sets
 * the static debug-log switch, and starts the cards cache only when a saved token exists. logout
 * deletes every stored card and then wipes all preferences, so the next start skips the cache.
 */
package ru.teldania;

import android.content.pm.ApplicationInfo;

import androidx.multidex.MultiDexApplication;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.realm.Realm;

import ru.teldania.storage.preferences.DobroPreferencesManager;
import ru.teldania.storage.realm.RealmController;
import ru.teldania.storage.realm.models.CardModel;
import ru.teldania.util.Logger;
import ru.teldania.web.cache.CacheDatabaseService;

public class TeldaniaApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Создание расширенной конфигурации библиотеки.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        // Инициализация AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
        // Отслеживание активности пользователей.
        YandexMetrica.enableActivityAutoTracking(this);

        RealmController.init(this);

        DobroPreferencesManager preferences =  DobroPreferencesManager.getInstance(this);
        // Logs (the HTTP bodies too) only in a debuggable build.
        Logger.DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // An empty token is the default when none is stored, and in that case the cards table is
        // not started.
        if (!preferences.getToken().isEmpty()) {
            CacheDatabaseService.startCacheTable(this, CacheDatabaseService.CacheContract.TABLE_CARDS);
        }
    }

    public void logout() {
        Realm realm = Realm.getDefaultInstance();
        // All CardModel rows are deleted inside one transaction. The Realm instance is closed
        // before the preferences are cleared.
        realm.beginTransaction();
        realm.delete(CardModel.class);
        realm.commitTransaction();
        realm.close();
        DobroPreferencesManager.getInstance(this).clear();
    }
}
