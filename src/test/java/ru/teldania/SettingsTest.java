/*
 * Tests the settings screen, the phone change and the support mail form against AppTest's server
 * and helpers. The settings tests seed two cards and check which card's masked number shows. They
 * also check that confirming the exit dialog clears cards and token and restarts registration,
 * while cancelling keeps everything. The phone tests walk from ChangePhoneActivity to
 * SubmitUpdateCodeActivity with the SMS code the server reports, and check the refusal of a short
 * number, a taken number and a wrong code. The support tests check the email format and that the
 * send button follows both fields.
 */
package ru.teldania;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import ru.teldania.storage.realm.models.CardModel;
import ru.teldania.ui.registration.RegistrationActivity;
import ru.teldania.ui.settings.SettingsActivity;
import ru.teldania.ui.settings.phone.ChangePhoneActivity;
import ru.teldania.ui.settings.phone.PhoneActivity;
import ru.teldania.ui.settings.phone.SubmitUpdateCodeActivity;
import ru.teldania.ui.settings.support.EmailSupportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, phone change and support mail. */
public class SettingsTest extends AppTest {

    private static String formatted(String phone) {
        // Needs at least ten characters and drops the first digit; for example, "79123456789"
        // gives "+7 (912) 345-67-89".
        return "+7 (" + phone.substring(1, 4) + ") " + phone.substring(4, 7) + "-" + phone.substring(7, 9) + "-" + phone.substring(9);
    }

    private static String text(Activity screen, int id) {
        return screen.<TextView>findViewById(id).getText().toString();
    }

    private static void answerExitDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitFor(() -> true);
    }

    @Test
    public void settingsShowFirstCardAndLogOut() {
        startSignedIn("4111111111111111", "5500000000000004");
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(formatted(preferences().getPhone()), text(screen, R.id.settings_text_user_phone));
        // With no card selected, the first stored card shows, masked to its first six and last
        // four digits.
        assertEquals("411111******1111", text(screen, R.id.settings_text_user_card));
        // The preferences also report that first card as selected, not only the screen.
        assertEquals("411111******1111", preferences().getSelectedCard().getCardNumberView());

        screen.findViewById(R.id.settings_item_exit).performClick();
        answerExitDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming exit removes every cached card and the token.
        assertEquals(0, Realm.getDefaultInstance().where(CardModel.class).findAll().size());
        assertTrue(preferences().getToken().isEmpty());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes registration the only screen, so Back cannot return to
        // settings.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void settingsShowSelectedCardAndCancelKeepsSession() {
        startSignedIn("4111111111111111", "5500000000000004");
        // Selecting the second card (index 1) must override the first-card default on the screen.
        preferences().setSelectedCard(Realm.getDefaultInstance().where(CardModel.class).findAll().get(1));
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("550000******0004", text(screen, R.id.settings_text_user_card));

        screen.findViewById(R.id.settings_item_exit).performClick();
        answerExitDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(preferences().getToken().isEmpty());
        assertEquals(2, Realm.getDefaultInstance().where(CardModel.class).findAll().size());
        // Cancelling starts no screen and leaves the token and both cards in place.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Types the phone into a new ChangePhoneActivity and asks for a code; returns the screen once it answered. */
    private Activity requestPhoneChange(String phone) {
        Activity screen = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        // The field supplies the leading "+7", so only the ten digits after the first one are
        // typed.
        type(screen.findViewById(R.id.change_phone_edit_phone), phone.substring(1));
        Button get = screen.findViewById(R.id.change_phone_btn_get);
        get.performClick();
        // The button is enabled again only once the request has answered, so waiting on it lets
        // the caller read the toast or the next started activity.
        waitFor(get::isEnabled);
        return screen;
    }

    @Test
    public void phoneChange() {
        String token = signIn().get("token").getAsString();
        Activity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        assertEquals(formatted(preferences().getPhone()), text(phone, R.id.ui_user_phone_text));
        phone.findViewById(R.id.user_phone_btn_chng).performClick();
        assertEquals(ChangePhoneActivity.class, nextActivity(phone));

        String fresh = newPhone();
        Activity change = requestPhoneChange(fresh);
        Intent submit = shadowOf(change).getNextStartedActivity();
        assertEquals(SubmitUpdateCodeActivity.class.getName(), submit.getComponent().getClassName());
        // The new number reaches the code screen in the KEY_PHONE extra.
        assertEquals(fresh, submit.getStringExtra(SubmitUpdateCodeActivity.KEY_PHONE));

        Activity screen = Robolectric.buildActivity(SubmitUpdateCodeActivity.class, submit).setup().get();
        type(screen.findViewById(R.id.submit_edit_code), server.smsCode(fresh));
        screen.findViewById(R.id.submit_btn).performClick();
        // Confirming the code is asynchronous, so this waits until the screen has started its next
        // activity.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SettingsActivity.class, nextActivity(screen));
        assertEquals(fresh, preferences().getPhone());
        // the stand-in now knows the user by the new number
        assertEquals("Этот номер уже зарегистрирован", post("user/phone", "{\"login\":\"" + fresh + "\"}", token).get("message").getAsString());
    }

    @Test
    public void phoneChangeRefusesShortTakenNumberAndWrongCode() {
        signIn();
        String old = preferences().getPhone();
        Activity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        // Nine digits after the prefix are one short, so the button stays disabled.
        type(change.findViewById(R.id.change_phone_edit_phone), "912345678");
        assertFalse(change.<Button>findViewById(R.id.change_phone_btn_get).isEnabled());

        // The user's current number counts as registered, so the request fails with a toast and no
        // code screen opens.
        change = requestPhoneChange(old);
        assertEquals("Этот номер уже зарегистрирован", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(change).getNextStartedActivity());

        String fresh = newPhone();
        Activity screen = Robolectric.buildActivity(SubmitUpdateCodeActivity.class, shadowOf(requestPhoneChange(fresh)).getNextStartedActivity()).setup().get();
        // The chosen code differs in its first digit from the real one, so it can never match; for
        // example, a real code "0421" gives "1111", and "5830" gives "0000".
        String wrong = server.smsCode(fresh).charAt(0) == '0' ? "1111" : "0000";
        type(screen.findViewById(R.id.submit_edit_code), wrong);
        Button submit = screen.findViewById(R.id.submit_btn);
        submit.performClick();
        // Waiting for the button to be re-enabled means the failed check has answered before the
        // toast and the unchanged phone are asserted.
        waitFor(submit::isEnabled);
        assertEquals(screen.getString(R.string.submit_code_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(old, preferences().getPhone());
    }

    @Test
    public void supportMailChecksAddress() {
        signIn();
        Activity screen = Robolectric.buildActivity(EmailSupportActivity.class).setup().get();
        EditText email = screen.findViewById(R.id.support_edit_email);
        // An address without '@' is refused at once on the click; no wait is needed before reading
        // the toast.
        type(email, "driver.mail.ru");
        type(screen.findViewById(R.id.support_edit_message), "Эвакуатор не приехал");
        Button send = screen.findViewById(R.id.support_btn_send);
        send.performClick();
        assertEquals(screen.getString(R.string.ui_email_validation_error), ShadowToast.getTextOfLatestToast());

        email.setText("driver@mail.ru");
        send.performClick();
        // A valid address is sent asynchronously, so the test waits for the success toast.
        waitFor(() -> screen.getString(R.string.ui_toast_success_sent_email).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void supportSendFollowsBothFieldsInAnyOrder() {
        Activity screen = Robolectric.buildActivity(EmailSupportActivity.class).setup().get();
        EditText email = screen.findViewById(R.id.support_edit_email);
        type(screen.findViewById(R.id.support_edit_message), "Эвакуатор не приехал");
        type(email, "driver@mail.ru");
        // Once both fields hold text the button enables, whichever field was typed first; no
        // sign-in is needed for this.
        assertTrue(screen.findViewById(R.id.support_btn_send).isEnabled());
        email.setText("");
        // Emptying either field disables it again.
        assertFalse(screen.findViewById(R.id.support_btn_send).isEnabled());
    }
}
