/*
 * Robolectric tests that drive the order-execution screen against the stub server. open() signs
 * in, posts a fresh order, saves it as the actual order and starts ExecutionActivity with the
 * order serialized in an intent extra. server.driverMove then changes the order's status. The
 * change reaches the screen either through the presenter's Pusher subscription, which subscribed()
 * reaches by reflection, or through the 45-second poll, which the tests fire by advancing the main
 * looper. The tests also cover the call button, the cancel dialog across a recreate, the
 * double-press back rule and location listeners following the lifecycle.
 */
package ru.teldania;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pusher.client.Pusher;
import com.pusher.client.connection.ConnectionState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import ru.teldania.ui.execution.ExecutionActivity;
import ru.teldania.ui.execution.model.DobroPusher;
import ru.teldania.ui.execution.presenter.ExecutionPresenter;
import ru.teldania.ui.main.MainActivity;
import ru.teldania.ui.rate.RateUsActivity;
import ru.teldania.web.response.models.order.OrderModel;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The execution screen follows the order over Pusher and the 45 s poll; cancel, call, back. */
public class ExecutionTest extends AppTest {

    /**
     * Bearer token of the signed-in user, set by open(); the direct cancel posts at the end of
     * tests reuse it.
     */
    private String token;
    /**
     * Id of the order created by open(); driverMove and the cancel URLs address the order by this
     * id.
     */
    private long orderId;

    /** Signs in, creates an order on the stand-in and opens the screen as CreateOrderActivity does. */
    private ActivityController<ExecutionActivity> open(long deliveryAt) {
        // Granted before setup(), because create and resume run inside setup() and the screen's
        // location work begins there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        token = signIn().get("token").getAsString();
        // Coordinates go longitude first, then latitude. delivery_at is in Unix seconds: callers
        // pass now + 3600 for an order an hour ahead, or now for an immediate one, and the first
        // title differs between the two.
        JsonObject order = post("orders", "{\"plan_id\":1,\"delivery\":[37.587,55.76],\"destination\":[37.592,55.7675],"
                + "\"payment_method\":\"cash\",\"delivery_at\":" + deliveryAt + "}", token);
        // The server's JSON is parsed into one OrderModel, which supplies the id, the saved actual
        // order and the extra passed to the screen.
        OrderModel model = new Gson().fromJson(order, OrderModel.class);
        orderId = model.getId();
        preferences().setActualOrder(model);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExecutionActivity.class)
                .putExtra(ExecutionActivity.Companion.getEXT_RESTORED_ORDER(), new Gson().toJson(model));
        // setup() runs create, start, resume and visible, so the presenter has already begun
        // subscribing when the controller returns.
        return Robolectric.buildActivity(ExecutionActivity.class, intent).setup();
    }

    /** The Pusher client of the screen's presenter, once it has subscribed to users.<user_id>. */
    private static Pusher subscribed(ExecutionActivity screen) throws Exception {
        // presenter and pusher are private fields, hence reflection along screen ->
        // ExecutionPresenter -> DobroPusher -> Pusher client.
        Field presenter = ExecutionActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Field pusher = ExecutionPresenter.class.getDeclaredField("pusher");
        pusher.setAccessible(true);
        Pusher client = ((DobroPusher) pusher.get(presenter.get(screen))).getPusher();
        // A push sent before the channel reports subscribed would not reach the screen, so tests
        // call this before any driverMove they expect over Pusher.
        waitFor(() -> client.getChannel(channel(screen)) != null && client.getChannel(channel(screen)).isSubscribed());
        return client;
    }

    private static String channel(ExecutionActivity screen) {
        // For example, a user_id of 7 gives the channel "users.7".
        return "users." + screen.getMOrder().getUser_id();
    }

    private static String title(ExecutionActivity screen) {
        // String.valueOf turns a null title into "null" instead of throwing, so the waitFor
        // conditions keep polling.
        return String.valueOf(screen.getSupportActionBar().getTitle());
    }

    private static String text(ExecutionActivity screen, int id) {
        return screen.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void pushedStatusesReachTheScreenUntilTheRateScreen() throws Exception {
        // With delivery one hour ahead, the countdown starts just under an hour and reads
        // 00:59:xx.
        ActivityController<ExecutionActivity> controller = open(System.currentTimeMillis() / 1000 + 3600);
        ExecutionActivity screen = controller.get();
        assertEquals("Подбираем водителя", title(screen));
        assertTrue(text(screen, R.id.exec_timer_view), text(screen, R.id.exec_timer_view).startsWith("00:59:"));
        Pusher pusher = subscribed(screen);

        // Each driverMove with null arguments moves the order to its next status. The first move
        // assigns a driver, whose JSON supplies the expected name, car and phone.
        JsonObject driver = server.driverMove(orderId, null, null).getAsJsonObject("driver");
        waitFor(() -> text(screen, R.id.exec_2_driver_name).equals(driver.get("full_name").getAsString()));
        // The info line is car, space, plate and a trailing space, e.g. "Kia Rio A123BC77 ".
        assertEquals(driver.get("car").getAsString() + " " + driver.get("car_number").getAsString() + " ", text(screen, R.id.exec_2_driver_info));
        assertEquals(View.GONE, screen.findViewById(R.id.exec_1_ll).getVisibility());
        // The call button starts an ACTION_DIAL intent with a tel: URI built from the driver's
        // phone.
        screen.findViewById(R.id.exec_2_fab_call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + driver.get("phone").getAsString(), dial.getDataString());

        server.driverMove(orderId, null, null);
        waitFor(() -> title(screen).equals("Водитель в пути"));
        server.driverMove(orderId, null, null);
        waitFor(() -> title(screen).equals("Водитель на месте"));
        // Once the driver is on site, the cancel button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.exec_2_btn_cancel).getVisibility());
        server.driverMove(orderId, null, null);
        waitFor(() -> title(screen).equals("Заказ выполняется"));

        // The fifth move completes the order. The screen then starts RateUsActivity with the
        // completed order as JSON and finishes itself.
        server.driverMove(orderId, null, null);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(RateUsActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("completed", new Gson().fromJson(rate.getStringExtra(RateUsActivity.Companion.getEXT_ORDER()), OrderModel.class).getStatus());
        assertTrue(screen.isFinishing());

        // Tearing the screen down disconnects the client and removes the users.<id> channel from
        // it.
        controller.pause().stop().destroy();
        waitFor(() -> pusher.getConnection().getState() == ConnectionState.DISCONNECTED);
        assertNull(pusher.getChannel(channel(screen)));
    }

    @Test
    public void pollPicksUpAMissedPushAndBackNeedsTwoPresses() throws Exception {
        // An immediate order starts with the searching title, not the one shown for a scheduled
        // order.
        ExecutionActivity screen = open(System.currentTimeMillis() / 1000).get();
        assertEquals("Ищем водителя", title(screen));
        Pusher pusher = subscribed(screen);
        server.driverMove(orderId, null, null);
        waitFor(() -> title(screen).equals("Подбираем водителя"));

        // After a local unsubscribe, the next status push cannot reach the screen; only the poll
        // can.
        pusher.unsubscribe(channel(screen));
        server.driverMove(orderId, null, null);
        // The sleep leaves time for any push to arrive, and idling runs whatever was posted. An
        // unchanged title shows that nothing got through.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Подбираем водителя", title(screen));
        // Advancing the main looper clock by 45 seconds fires the poll. The poll fetches the order
        // and moves the title on by one status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        waitFor(() -> title(screen).equals("Водитель в пути"));

        // The first press only warns with a toast and keeps the screen.
        screen.onBackPressed();
        assertEquals("Нажмите «Назад» ещё раз, чтобы выйти", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Once 2.1 seconds have passed, the earlier press no longer counts: this press starts
        // over, and only the next quick press finishes the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // The order is still active, so it is cancelled through the API directly.
        post("orders/" + orderId + "/cancel", "{}", token);
    }

    @Test
    public void cancelDialogCancelsTheOrderAndReturnsToMain() throws Exception {
        ActivityController<ExecutionActivity> controller = open(System.currentTimeMillis() / 1000);
        // A gateway's page for the first cancel leaves the screen for a second one.
        answerNext("cancel", 502, GATEWAY_PAGE);
        // This first tap meets the queued 502 and shows an error dialog. Its positive button
        // dismisses the dialog so the cancel can be tried again.
        controller.get().findViewById(R.id.exec_1_btn_cancel).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.get().findViewById(R.id.exec_1_btn_cancel).performClick();
        // A new dialog must replace the error one before it can be taken as the reason list.
        waitFor(() -> ShadowDialog.getLatestDialog() != failed);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reason list has five entries; the test picks position 1.
        assertEquals(5, dialog.getListView().getCount());
        // the reason picked before a rotation is the one sent
        dialog.getListView().performItemClick(null, 1, 1);
        // recreate() stands in for a rotation. The recreated screen shows a fresh dialog, and
        // confirming it must still send the reason chosen in the old one.
        ExecutionActivity screen = controller.recreate().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Заказ отменён", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The server refuses a second cancel, which shows that the first one went through.
        assertEquals("Заказ нельзя отменить", post("orders/" + orderId + "/cancel", "{}", token).get("message").getAsString());
        // The server's private orders map is read to check the stored cancel_reason, which should
        // be the text at list position 1.
        Field orders = StubServer.class.getDeclaredField("orders");
        orders.setAccessible(true);
        assertEquals("Проблема решилась сама", ((Map<Long, JsonObject>) orders.get(server)).get(orderId).get("cancel_reason").getAsString());
    }

    @Test
    public void locationUpdatesStopWithTheScreenAndStartAgain() {
        ActivityController<ExecutionActivity> controller = open(System.currentTimeMillis() / 1000);
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // Listeners are registered asynchronously, so the test waits for the first one.
        waitFor(() -> !location.getLocationUpdateListeners().isEmpty());
        controller.pause().stop();
        // Stopping the screen removes every listener it registered.
        assertTrue(location.getLocationUpdateListeners().isEmpty());
        controller.restart().resume();
        // After restart and resume there must be exactly one listener, not one more for each
        // start.
        waitFor(() -> location.getLocationUpdateListeners().size() == 1);
        controller.pause().stop().destroy();
        assertTrue(location.getLocationUpdateListeners().isEmpty());
        post("orders/" + orderId + "/cancel", "{}", token);
    }
}
