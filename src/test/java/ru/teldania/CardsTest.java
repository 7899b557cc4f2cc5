package ru.teldania;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import ru.teldania.ui.payment.PaymentActivity;
import ru.teldania.ui.payment.empty.add.AddCardActivity;
import ru.teldania.ui.settings.SettingsActivity;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment cards, from the settings screen. */
public class CardsTest extends AppTest {

    @Test
    public void cardAddedThroughFormReachesList() throws Exception {
        signIn();
        PaymentActivity payment = openPayment();
        // The add button starts AddCardActivity for a result. The form is built from that same
        // intent so that receiveResult later matches the request.
        payment.findViewById(R.id.payment_new_btn_add).performClick();
        Intent form = shadowOf(payment).getNextStartedActivityForResult().intent;
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, form).setup().get();
        EditText number = add.findViewById(R.id.add_card_input_number);
        View button = add.findViewById(R.id.add_card_btn_add);

        // Pressing add on the empty form sets the required-field error on the number layout. The
        // checks below then walk through each length rule in turn.
        button.performClick();
        assertEquals("Заполните поле", error(add, R.id.add_card_layout_number));
        // Fifteen digits trip the 16-character minimum. One more digit makes sixteen, and the
        // field regroups them into blocks of four separated by spaces.
        type(number, "411111111111111");
        button.performClick();
        assertEquals("Нужно символов: не меньше 16", error(add, R.id.add_card_layout_number));
        type(number, "1");
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        type(add.findViewById(R.id.add_card_input_owner), "IVAN PETROV");
        EditText expiry = add.findViewById(R.id.add_card_input_expiry_date);
        // The expiry field inserts the slash itself: typing "1230" yields "12/30".
        type(expiry, "1230");
        assertEquals("12/30", expiry.getText().toString());
        // A two-digit CVV trips the 3-character minimum, and the next line completes it to three.
        type(add.findViewById(R.id.add_card_input_cvv), "12");
        button.performClick();
        assertEquals("Нужно символов: не меньше 3", error(add, R.id.add_card_layout_cvv));
        type(add.findViewById(R.id.add_card_input_cvv), "3");

        button.performClick();
        waitFor(() -> "Банк отклонил карту".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The next request whose path ends with "cards" gets a 502 with an empty body. The screen
        // must report the default network error instead of failing on the missing JSON.
        answerNext("cards", 502, "");
        button.performClick();
        waitFor(() -> add.getString(R.string.default_network_error).equals(ShadowToast.getTextOfLatestToast()));
        // Approval is on only for this click. The finally turns it off even when waitFor fails, so
        // later tests start from a refusing bank.
        StubServer.bankApproves = true;
        try {
            button.performClick();
            waitFor(add::isFinishing);
        } finally {
            StubServer.bankApproves = false;
        }
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result reaches the cards screen before the cache service has stored the card.
        shadowOf(payment).receiveResult(form, Activity.RESULT_OK, null);
        // Storing the card in Realm is the started cache service's job. The list shows the masked
        // number: the first six digits, six stars, then the last four ("4111111111111111" becomes
        // "411111******1111").
        runStartedService();
        waitFor(() -> rows(payment).equals("411111******1111;"));
    }

    @Test
    public void listSelectsAndDeletesCards() throws Exception {
        String token = startSignedIn("4111111111111111", "5555555555554444").get("token").getAsString();
        PaymentActivity payment = openPayment();
        waitFor(() -> rows(payment).equals("411111******1111;555555******4444;"));

        // Cancelling the swipe dialog must keep both rows locally and both cards on the server.
        swipeFirstRow(payment).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the cancel posted before the rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("411111******1111;555555******4444;", rows(payment));
        assertEquals(2, serverCards(token));

        // Confirming deletes on the server over the network. That is why the wait covers both the
        // list and the server count.
        swipeFirstRow(payment).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(payment).equals("555555******4444;") && serverCards(token) == 1);

        // Tapping the remaining row stores it as the selected card and closes the screen.
        list(payment).getChildAt(0).performClick();
        assertEquals("555555******4444", preferences().getSelectedCard().getNumber());
        assertTrue(payment.isFinishing());
    }

    /**
     * The shadow is installed for this test only, so postUrl calls are recorded.
     */
    @Test
    @Config(shadows = PostingWebView.class)
    public void threeDSecureCardIsStoredOnlyWithTheSmsCode() {
        String token = signIn().get("token").getAsString();
        PaymentActivity payment = openPayment();
        payment.findViewById(R.id.payment_new_btn_add).performClick();
        Intent form = shadowOf(payment).getNextStartedActivityForResult().intent;
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, form).setup().get();
        // With this number, pressing add leads to the 3-D Secure dialog that completeSecurePage
        // waits for.
        type(add.findViewById(R.id.add_card_input_number), "4000000000000002");
        type(add.findViewById(R.id.add_card_input_owner), "IVAN PETROV");
        type(add.findViewById(R.id.add_card_input_expiry_date), "1230");
        type(add.findViewById(R.id.add_card_input_cvv), "123");
        StubServer.bankApproves = true;
        try {
            add.findViewById(R.id.add_card_btn_add).performClick();
            // A wrong code must leave no card on the server. The form stays open with the dialog
            // dismissed and a failure toast.
            completeSecurePage(add, false);
            assertEquals("Не удалось подтвердить карту", ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing() || add.getAlertDialog().isShowing());
            assertEquals(0, serverCards(token));

            // The second attempt, with the right SMS code, goes through and finishes the form.
            add.findViewById(R.id.add_card_btn_add).performClick();
            completeSecurePage(add, true);
        } finally {
            StubServer.bankApproves = false;
        }
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        shadowOf(payment).receiveResult(form, Activity.RESULT_OK, null);
        runStartedService();
        waitFor(() -> rows(payment).equals("400000******0002;"));
    }

    /**
     * What the web view of the screen's 3-D Secure dialog does: posts the params to the bank's
     * page, submits its form with the SMS code (or a wrong one) and hands the redirect to the
     * screen's WebViewClient.
     */
    private void completeSecurePage(AddCardActivity add, boolean rightCode) {
        waitFor(() -> add.getAlertDialog() != null && add.getAlertDialog().isShowing());
        String code = rightCode ? server.smsCode(preferences().getPhone()) : "wrong";
        // The web view sits somewhere inside the dialog's decor view and is found depth-first.
        WebView view = webView(add.getAlertDialog().getWindow().getDecorView());
        PostingWebView page = Shadow.extract(view);
        // Redirects are not followed, so the 302 and its Location header can be handed to the
        // screen's WebViewClient as a real web view would.
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        MediaType formType = MediaType.get("application/x-www-form-urlencoded");
        // Replays the screen's postUrl call: the same URL with the same form-encoded bytes.
        Request open = new Request.Builder().url(page.url).post(RequestBody.create(page.postData, formType)).build();
        try (Response html = browser.newCall(open).execute()) {
            // Group 1 is the form's action and group 2 is the MD hidden value. Since '.' does not
            // match a line break, both must appear on one line of the page, with action first.
            Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"MD\" value=\"([^\"]+)\"").matcher(html.body().string());
            assertTrue(form.find());
            Request submit = new Request.Builder().url(HttpUrl.get(page.url).resolve(form.group(1)))
                    .post(RequestBody.create("MD=" + form.group(2) + "&code=" + code, formType)).build();
            try (Response redirect = browser.newCall(submit).execute()) {
                assertEquals(302, redirect.code());
                // Returning true means the screen's client handled the redirect itself, which is
                // where it checks the result and shows the toast or finishes.
                assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, redirect.header("Location")));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps what the screen posts to its web view, which the framework's shadow does not. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Stays null until the screen calls postUrl; completeSecurePage reads both fields
         * afterwards.
         */
        String url;
        byte[] postData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.postData = postData;
        }
    }

    /**
     * Opens the cards screen the way a user does, through the settings item, and builds it from
     * the intent that settings started.
     */
    private PaymentActivity openPayment() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_item_user_card).performClick();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Idling lets posted work such as loading the list from Realm run before the screen is
        // returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return payment;
    }

    private static CharSequence error(Activity activity, int layout) {
        // String.valueOf turns a missing error into the text "null", so the assertions compare
        // plain strings.
        return String.valueOf(activity.<TextInputLayout>findViewById(layout).getError());
    }

    private static RecyclerView list(Activity payment) {
        return payment.findViewById(R.id.list_cards_recycler);
    }

    /** The card numbers the list shows, each followed by ';'. */
    private static String rows(Activity payment) {
        RecyclerView list = list(payment);
        StringBuilder rows = new StringBuilder();
        // A screen without the list, such as the empty state, reads as no rows.
        if (list == null) return "";
        // Without a measure and layout pass the RecyclerView binds no rows and getChildCount stays
        // 0. Rows that do not fit in the 1000×2000 area are not counted.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Two cards give "411111******1111;555555******4444;".
            rows.append(list.getChildAt(i).<TextView>findViewById(R.id.item_list_card_number).getText()).append(';');
        }
        return rows.toString();
    }

    /** A swipe as ItemTouchHelper reports it to the list's callback; returns the confirm dialog. */
    private static AlertDialog swipeFirstRow(Activity payment) throws Exception {
        RecyclerView list = list(payment);
        // The callback is private in ItemTouchHelper. The helper is taken to be the list's first
        // item decoration.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int serverCards(String token) {
        Request request = new Request.Builder().url(server.baseUrl() + "cards").header("Authorization", "Bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonArray().size();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // Only ViewGroups are descended into. The first WebView found wins, and null means there
        // is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
