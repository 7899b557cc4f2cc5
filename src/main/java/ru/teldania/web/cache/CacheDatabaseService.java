/*
 * Runs cache refreshes in an IntentService: the static starters build intents carrying an action,
 * plus a table name for single-table requests, and onHandleIntent dispatches them on the service's
 * worker thread, one intent at a time. Each handler reads the header token from preferences and
 * calls CacheManager's blocking methods, which is why they may run here rather than on the main
 * thread.
 */
package ru.teldania.web.cache;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import ru.teldania.storage.preferences.DobroPreferencesManager;

public class CacheDatabaseService extends IntentService {
    private String TAG = "CacheDatabaseService";
    private static final String ACTION_CACHE_REQUEST = "ru.teldania.web.service.action.CACHE_TABLE";
    private static final String ACTION_CACHE_ALL_DB = "ru.teldania.web.service.action.CACHE_DB";
    private static final String CH_TABLE = "ru.teldania.web.service.extra.CH_TABLE";

    public CacheDatabaseService() {
        super("CacheDatabaseService");
    }

    /**
     * Any exception from building or starting the intent is caught and dropped, so the caller gets
     * no sign the request was lost.
     */
    public static void startCacheTable(Context context, String table) {
        try {
            Intent work = new Intent(context, CacheDatabaseService.class);
            work.setAction(ACTION_CACHE_REQUEST);
            work.putExtra(CH_TABLE, table);
            context.startService(work);
        } catch (Exception e) {
        }
    }

    public static void startCacheDb(Context context) {
        Intent work = new Intent(context, CacheDatabaseService.class);
        work.setAction(ACTION_CACHE_ALL_DB);
        context.startService(work);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CACHE_REQUEST.equals(action)) {
                final String extra = intent.getStringExtra(CH_TABLE);
                handleRequest(extra);
            } else if (ACTION_CACHE_ALL_DB.equals(action)) {
                handleCacheAllDb();
            }
        }
    }

    private void handleRequest(String action) {
        String token = DobroPreferencesManager.getInstance(getApplicationContext()).getTokenForHeader();
        // The table name is matched against CacheContract; a name outside the three cases, such as
        // ALL_TABLES, makes no request, and a null extra throws NullPointerException at the
        // switch.
        switch (action) {
            case CacheContract.TABLE_CAR_MAKRS:
                CacheManager.getInstance().getMarks();
                break;
            case CacheContract.TABLE_SERVICES:
                CacheManager.getInstance().getServices(token);
                break;
            case CacheContract.TABLE_CARDS:
                CacheManager.getInstance().getCards(token);
                break;
        }
    }

    private void handleCacheAllDb() {
        CacheManager cache = CacheManager.getInstance();
        String token = DobroPreferencesManager.getInstance(getApplicationContext()).getTokenForHeader();
        // Each call blocks until done, so services and cards are stored before the marks fetch and
        // its per-mark model requests begin.
        cache.getServices(token);
        cache.getCards(token);
        cache.getMarks();
    }

    public interface CacheContract {
        String TABLE_CAR_MAKRS = "table_marks_car";
        String TABLE_SERVICES = "table_services";
        String TABLE_CARDS = "table_cards";
        String ALL_TABLES = "all_tables";
    }
}
