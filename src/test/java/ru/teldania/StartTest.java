/*
 * Checks the launch path. The package's launcher activity must be RegistrationActivity, and with
 * nobody signed in, the application start must show it with the code button disabled, report it
 * resumed to AppMetrica and start no service. A signed-in start with two cards must store both in
 * Realm, in the given order, with masked numbers.
 */
package ru.teldania;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import com.yandex.metrica.YandexMetrica;

import io.realm.Realm;
import ru.teldania.storage.realm.models.CardModel;
import ru.teldania.ui.registration.RegistrationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensRegistration() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ru.teldania");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // get(0) takes the first activity that answers the launcher intent in this package.
        assertEquals(RegistrationActivity.class.getName(), launchers.get(0).activityInfo.name);

        // Running onCreate again repeats the application start logic while no token is stored.
        RuntimeEnvironment.getApplication().onCreate(); // a start with no one signed in
        ActivityController<RegistrationActivity> screen = Robolectric.buildActivity(RegistrationActivity.class).setup();
        assertFalse(screen.get().<Button>findViewById(R.id.registration_btn_get).isEnabled());
        assertTrue(YandexMetrica.getReports().contains("resumed " + RegistrationActivity.class.getName()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void signedInStartCachesCards() {
        startSignedIn("4111111111111111", "5500000000000004");
        List<CardModel> cards = Realm.getDefaultInstance().where(CardModel.class).findAll();
        // The cards keep their given order, each masked to its first six and last four digits.
        assertEquals("411111******1111", cards.get(0).getCardNumberView());
        assertEquals("550000******0004", cards.get(1).getCardNumberView());
    }
}
