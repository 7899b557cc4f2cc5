/*
 * Drives a finished order end to end. It signs in, posts a cash order with coupon HELP300, and
 * moves the order through executing to completed on the test server. It then opens RateUsActivity
 * with the completed order as OrderModel JSON and checks the duration, total and distance shown.
 * It also checks that the backend's newest order gets feedback_sent_at set and that the finish
 * button opens the store page. lastOrder reads that newest order over HTTP with the user's bearer
 * token.
 */
package ru.teldania;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ru.teldania.ui.rate.RateUsActivity;
import ru.teldania.web.response.models.order.OrderModel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rate screen of a finished order shows its totals, marks it on the backend and links to the store. */
public class RateTest extends AppTest {

    /** The user's newest order as GET orders answers it. */
    private static JsonObject lastOrder(String token) {
        // per-page=1 leaves only the newest order in the answer array; get(0) throws if the user
        // has none.
        Request request = new Request.Builder().url(server.baseUrl() + "orders?per-page=1").header("Authorization", "Bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonArray().get(0).getAsJsonObject();
        } catch (IOException e) {
            // Wrapping the IOException unchecked lets lastOrder be called inside the waitFor
            // lambda, which cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void finishedOrderShowsTotalsAndIsMarkedRated() throws Exception {
        String token = signIn().get("token").getAsString();
        long id = post("orders", "{\"plan_id\":1,\"delivery\":[37.587,55.76],\"destination\":[37.592,55.7675],\"payment_method\":\"cash\",\"coupon\":\"HELP300\"}", token)
                .get("id").getAsLong();
        server.driverMove(id, "executing", null);
        // Sleeping just over a second makes completed_at at least one whole unit later than
        // departed_at, so the shown duration is not zero.
        Thread.sleep(1100);
        JsonObject done = server.driverMove(id, "completed", null);
        // For example, departed_at 1000 and completed_at 1001 give 1, expected below as
        // "00:00:01". The fixed "00:00" is right only while the ride lasts under a minute.
        long seconds = done.get("completed_at").getAsLong() - done.get("departed_at").getAsLong();

        // ExecutionActivity and MainActivity pass the order as OrderModel JSON
        String extra = new Gson().toJson(new Gson().fromJson(done, OrderModel.class));
        RateUsActivity screen = Robolectric.buildActivity(RateUsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RateUsActivity.class).putExtra(RateUsActivity.Companion.getEXT_ORDER(), extra)).setup().get();
        assertEquals(String.format("00:00:%02d", seconds), screen.<TextView>findViewById(R.id.rate_us_value_time).getText().toString());
        assertEquals("2220 \u20bd", screen.<TextView>findViewById(R.id.rate_us_total_cost).getText().toString());
        assertEquals("0.9 км", screen.<TextView>findViewById(R.id.rate_us_value_distance).getText().toString());

        // Opening the screen alone must mark the order rated, so this polls until feedback_sent_at
        // stops being JSON null; the next line checks the marked order is this one.
        waitFor(() -> !lastOrder(token).get("feedback_sent_at").isJsonNull());
        assertEquals(id, lastOrder(token).get("id").getAsLong());

        screen.findViewById(R.id.rate_us_btn_finish).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ru.teldania", store.getDataString());
    }
}
