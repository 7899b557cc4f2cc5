/*
 * Tests sign-in by phone through RegistrationActivity and SubmitCodeActivity against AppTest's
 * server. requestCode types a number, checks the field's mask, asks for a code and returns the
 * intent for the code screen. The first test forces a gateway error page and then an empty 401 on
 * user info. It then checks that a valid code stores the token and phone, reports the profile to
 * AppMetrica, subscribes to the user's push topic and keeps the token out of the log. The second
 * test checks that a short phone, a short code, a wrong code and an answer with an empty token are
 * refused.
 */
package ru.teldania;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.yandex.metrica.YandexMetrica;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.teldania.ui.main.MainActivity;
import ru.teldania.ui.registration.RegistrationActivity;
import ru.teldania.ui.registration.submit.OfferActivity;
import ru.teldania.ui.registration.submit.SubmitCodeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration by phone, then the code screen. */
public class SignInTest extends AppTest {

    /** Types the phone's ten digits after the "+7 (" prefix and asks for a code; returns the code screen's intent. */
    private Intent requestCode(String phone) {
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        EditText field = screen.findViewById(R.id.registration_edit_phone);
        type(field, phone.substring(1));
        // The mask formats the typed digits; for example, typing "9161234567" shows "+7 (916)
        // 123-45-67".
        assertEquals("+7 (" + phone.substring(1, 4) + ") " + phone.substring(4, 7) + "-" + phone.substring(7, 9) + "-" + phone.substring(9), field.getText().toString());
        screen.findViewById(R.id.registration_btn_get).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The registration screen finishes itself after opening the code screen.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void phoneAndCodeSignIn() throws Exception {
        String phone = newPhone();
        // A gateway's page for the code request is reported as a network error.
        answerNext("user", 502, GATEWAY_PAGE);
        RegistrationActivity failed = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(failed.findViewById(R.id.registration_edit_phone), phone.substring(1));
        failed.findViewById(R.id.registration_btn_get).performClick();
        // The error shows as the default network error toast. A fresh screen is then built,
        // because this one made the failed request.
        waitFor(() -> failed.getString(R.string.default_network_error).equals(ShadowToast.getTextOfLatestToast()));
        Intent submit = requestCode(phone);
        assertEquals(SubmitCodeActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(phone, submit.getStringExtra(SubmitCodeActivity.KEY_PHONE));

        Activity screen = Robolectric.buildActivity(SubmitCodeActivity.class, submit).setup().get();
        type(screen.findViewById(R.id.submit_edit_code), server.smsCode(phone));
        // User info refused (an empty 401): the screen stays, and a new code signs in.
        answerNext("user", 401, "");
        screen.findViewById(R.id.submit_btn).performClick();
        // This waits until the forced 401 has actually been served before a new code is requested.
        waitForAnswer("user");
        // Posting the login again asks the server for a new code, which server.smsCode then
        // reports.
        post("user", "{\"login\":\"" + phone + "\"}", null);
        EditText code = screen.findViewById(R.id.submit_edit_code);
        // type appends to the field's text, so the old code is cleared first.
        code.setText("");
        type(code, server.smsCode(phone));
        screen.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, nextActivity(screen));
        assertFalse(preferences().getToken().isEmpty());
        assertEquals(phone, preferences().getPhone());

        // The AppMetrica profile report carries the user id in its first group; the push topic is
        // built from the same id.
        Matcher profile = Pattern.compile("profile (\\d+) \\{Phone=" + phone + "\\}").matcher(String.join("\n", YandexMetrica.getReports()));
        assertTrue(profile.find());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("user.android." + profile.group(1)));
        // A build that is not debuggable writes no request or answer to the log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(preferences().getToken())));
    }

    @Test
    public void shortPhoneShortCodeAndWrongCodeAreRefused() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration.findViewById(R.id.registration_edit_phone), "912345678");
        assertFalse(registration.<Button>findViewById(R.id.registration_btn_get).isEnabled());

        String phone = newPhone();
        Activity screen = Robolectric.buildActivity(SubmitCodeActivity.class, requestCode(phone)).setup().get();
        EditText code = screen.findViewById(R.id.submit_edit_code);
        Button submit = screen.findViewById(R.id.submit_btn);
        String right = server.smsCode(phone);
        // Three digits keep the button disabled; type appends, so the next call makes four.
        type(code, right.substring(0, 3));
        assertFalse(submit.isEnabled());
        // The fourth digit is made to differ from the right one; for example, right "5830" becomes
        // "5831".
        type(code, right.charAt(3) == '0' ? "1" : "0");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(submit::isEnabled);
        assertEquals(screen.getString(R.string.submit_code_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A refused code stores no token.
        assertTrue(preferences().getToken().isEmpty());
        // an answer without a token is refused the same way
        answerNext("user/login", 200, "{\"token\":\"\"}");
        submit.performClick();
        waitFor(submit::isEnabled);
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.submit_offer_link).performClick();
        // The offer link opens OfferActivity without any network call.
        assertEquals(OfferActivity.class, nextActivity(screen));
    }
}
