/*
 * Checks two things. First, a data message handed to MyFirebaseMessagingService posts notification
 * 10023, with the title and text taken from the message extras; it opens MainActivity by default,
 * or the store page when its type is app.feedback. Second, asking CacheDatabaseService for the
 * car-marks table fills Realm with marks and their models. push builds the message intent and
 * reads the posted notification back, and count sizes a Realm query of one model class.
 */
package ru.teldania;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import io.realm.RealmObject;
import ru.teldania.storage.realm.models.CarModel;
import ru.teldania.storage.realm.models.MarkModel;
import ru.teldania.ui.main.MainActivity;
import ru.teldania.web.cache.CacheDatabaseService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and the cache service's table requests. */
public class PushAndCacheTest extends AppTest {

    @Test
    public void pushShowsNotificationAndFeedbackOpensStore() {
        Notification news = push("Водитель назначен", "Эвакуатор в пути", null);
        assertEquals("Водитель назначен", news.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Эвакуатор в пути", news.extras.getString(Notification.EXTRA_TEXT));
        // The shadow of the PendingIntent gives back the Intent it wraps, so its component shows
        // which screen a tap on the notification opens.
        assertEquals(MainActivity.class.getName(), shadowOf(news.contentIntent).getSavedIntent().getComponent().getClassName());

        // Type app.feedback turns the content intent into a view of the store page instead of
        // MainActivity.
        Intent store = shadowOf(push("Оцените приложение", "Нам важно ваше мнение", "app.feedback").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ru.teldania", store.getDataString());
    }

    @Test
    public void cacheServiceStoresCarMarksTable() {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        CacheDatabaseService.startCacheTable(app, CacheDatabaseService.CacheContract.TABLE_CAR_MAKRS);
        runStartedService();
        // Every mark of the stand-in's list, then each mark's models.
        waitFor(() -> count(MarkModel.class) == 5 && count(CarModel.class) == 14);
        // The mark stored with id 1 must carry the title Hyundai, which checks the row contents as
        // well as the counts.
        assertEquals("Hyundai", Realm.getDefaultInstance().where(MarkModel.class).equalTo("id", 1).findAll().get(0).getTitle());
    }

    /** Delivers a data message as Firebase does; returns the notification shown. */
    private static Notification push(String title, String body, String type) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234")
                .putExtra("title", title).putExtra("body", body).putExtra("type", type);
        // create() then startCommand(0, 1) passes the message intent to the service's
        // onStartCommand, with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // 10023 is the id the shown notification is read under; if nothing was posted with it,
        // this gives null and the callers fail on news.extras.
        return shadowOf(manager).getNotification(10023);
    }

    private static int count(Class<? extends RealmObject> model) {
        return Realm.getDefaultInstance().where(model).findAll().size();
    }
}
