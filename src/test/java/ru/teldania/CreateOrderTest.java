/*
 * Drives the order screen under Robolectric, from its pickers to the order it sends. Each test
 * opens CreateOrderActivity with the two extras the main screen passes, a location JSON and a plan
 * JSON, and then fills in reason, destination, time, comment and coupon. The call button starts
 * SelectPaymentMethodActivity, whose accept dialog must have its required rows ticked before it
 * finishes. Its result is handed back with receiveResult, after which the order screen posts the
 * order and starts ExecutionActivity with it. Screens started for a result are built from the
 * recorded intents, because Robolectric runs none. Server errors are injected with answerNext.
 */
package ru.teldania;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import io.realm.Realm;
import ru.teldania.storage.realm.models.CardModel;
import ru.teldania.storage.realm.models.LocationModel;
import ru.teldania.ui.create.main.CreateOrderActivity;
import ru.teldania.ui.create.main.SelectPaymentMethodActivity;
import ru.teldania.ui.create.reason.ReasonListActivity;
import ru.teldania.ui.create.search.SearchAddressForOrderActivity;
import ru.teldania.ui.execution.ExecutionActivity;
import ru.teldania.ui.payment.PaymentActivity;
import ru.teldania.ui.settings.SettingsActivity;
import ru.teldania.web.response.models.location.DobroLocation;
import ru.teldania.web.response.models.order.OrderModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screen, its pickers, the payment method and the accept dialog, then POST orders. */
public class CreateOrderTest extends AppTest {

    /** The location JSON as the main screen and the address search hand it over. */
    private static String location(String name, double lon, double lat) {
        // Gson builds the location from a name and type "p". LocationModel then adds the
        // coordinates in longitude, latitude order, and the result is serialized back so the extra
        // has the app's own JSON shape.
        DobroLocation location = new Gson().fromJson("{\"name\":\"" + name + "\",\"type\":\"p\"}", DobroLocation.class);
        location.setLocation(new LocationModel(lon, lat));
        return new Gson().toJson(location);
    }

    /** Opens the order screen with the intent MainActivity.startOrderActivity builds for the plan. */
    private static CreateOrderActivity open(long planId, String serviceType) {
        // The plan JSON carries the id, a title and the service_type; the tests vary the id and
        // type.
        Intent intent = new Intent().putExtra(CreateOrderActivity.Companion.getEXT_SELECTED_LOC(), location("Баррикадная улица, 8", 37.5870, 55.7600))
                .putExtra(CreateOrderActivity.Companion.getEXT_SERVICE(), "{\"id\":" + planId + ",\"title\":\"План\",\"service_type\":\"" + serviceType + "\"}");
        return Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
    }

    /** The intent of the screen the activity started for a result (it is also among its started activities). */
    private static Intent startedForResult(Activity activity) {
        // A screen started for a result is also queued as a plain started activity. Dropping that
        // entry keeps later getNextStartedActivity checks, such as the assertNull below, from
        // seeing it.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Taps the call button and opens the payment screen with the intent the order screen started. */
    private static ActivityController<SelectPaymentMethodActivity> call(CreateOrderActivity create) {
        create.findViewById(R.id.create_btn_call).performClick();
        Intent next = startedForResult(create);
        assertEquals(SelectPaymentMethodActivity.class.getName(), next.getComponent().getClassName());
        // Returns the controller rather than the activity, so a test can pause and resume the
        // payment screen.
        return Robolectric.buildActivity(SelectPaymentMethodActivity.class, next).setup();
    }

    /** Ticks the dialog's rows and presses OK; returns the toast it showed, if any. */
    private static String accept(int... rows) {
        // The reset makes a null toast mean that this press raised none.
        ShadowToast.reset();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int row : rows) dialog.findViewById(row).performClick();
        dialog.findViewById(R.id.dialog_accept_btn_ok).performClick();
        // The condition is already true, so this idles the main looper once and returns.
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the payment screen's result back to the order screen, which then sends the order. */
    private static void returnResult(CreateOrderActivity create, ActivityController<SelectPaymentMethodActivity> payment) {
        assertTrue(payment.get().isFinishing());
        // The original intent serves as the request, so the order screen sees the result as the
        // answer to its own call.
        shadowOf(create).receiveResult(payment.getIntent(), Activity.RESULT_OK, shadowOf(payment.get()).getResultIntent());
    }

    /** Sets the date in the open date picker and, if the screen then opens the time picker, the time. */
    private static void pick(Calendar at) {
        // If the date is refused, the date picker stays the latest dialog and the time part is
        // skipped.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        if (!(ShadowDialog.getLatestDialog() instanceof TimePickerDialog)) return;
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void cashOrderWithReasonDestinationAndTimeReachesExecution() {
        signIn();
        // Plan 1 with service type "truck"; the pickup label comes from the location extra.
        CreateOrderActivity create = open(1, "truck");
        assertEquals("Баррикадная улица, 8", create.<TextView>findViewById(R.id.create_from_title).getText().toString());

        create.findViewById(R.id.reason_block).performClick();
        Intent reasonList = startedForResult(create);
        Activity reasons = Robolectric.buildActivity(ReasonListActivity.class, reasonList).setup().get();
        // Tapping a reason row sets the list's result, and the chosen reason appears on the order
        // screen.
        reasons.findViewById(R.id.dtp).performClick();
        shadowOf(create).receiveResult(reasonList, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());
        assertEquals("ДТП", create.<TextView>findViewById(R.id.extra).getText().toString());

        create.findViewById(R.id.create_where_item).performClick();
        Intent search = startedForResult(create);
        assertEquals(SearchAddressForOrderActivity.class.getName(), search.getComponent().getClassName());
        // The address search is not run; its result is built by hand under its RESULT_KEY.
        shadowOf(create).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra(SearchAddressForOrderActivity.Companion.getRESULT_KEY(), location("Садовая-Кудринская улица, 25", 37.5920, 55.7675)));
        assertEquals("Садовая-Кудринская улица, 25", create.<TextView>findViewById(R.id.create_where_title).getText().toString());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Seconds are left as they are. The check on delivery_at compares whole minutes
        // (milliseconds / 60000 against seconds / 60), so they do not matter.
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        create.findViewById(R.id.create_ib_schedule).performClick();
        pick(tomorrow);
        assertTrue(create.<TextView>findViewById(R.id.create_schedule_title).getText().toString().endsWith(", 10:00"));

        type(create.findViewById(R.id.comment), "Белый седан");
        EditText coupon = create.findViewById(R.id.coupon);
        // An unknown code is refused; a known one (coupons.json) lowers the cost.
        for (String couponText : new String[]{"SALE10", "START500"}) {
            // Each pass goes through the payment choice and the accept dialog again, because the
            // first order is refused.
            coupon.setText(couponText);
            ActivityController<SelectPaymentMethodActivity> payment = call(create);
            payment.get().findViewById(R.id.cash_view).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // With nothing ticked, the keys row is demanded. With keys ticked, the document row is
            // demanded. With both ticked, the dialog accepts without a toast.
            assertEquals("Ключи от автомобиля обязательны", accept());
            assertEquals("Свидетельство о регистрации ТС или паспорт обязательно", accept(R.id.dialog_accept_keys_rl));
            assertNull(accept(R.id.dialog_accept_passport_rl));
            returnResult(create, payment);
            // The refused coupon shows its toast and starts nothing, so the loop continues with
            // the next code.
            if (couponText.equals("SALE10")) {
                waitFor(() -> "Промокод не найден".equals(ShadowToast.getTextOfLatestToast()));
                assertNull(shadowOf(create).getNextStartedActivity());
            }
        }
        // peek leaves the intent queued for the getNextStartedActivity just below.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent execution = shadowOf(create).getNextStartedActivity();
        assertEquals(ExecutionActivity.class.getName(), execution.getComponent().getClassName());
        assertTrue(create.isFinishing());

        OrderModel order = new Gson().fromJson(execution.getStringExtra(ExecutionActivity.Companion.getEXT_RESTORED_ORDER()), OrderModel.class);
        // Sending the order also stores it in preferences as the actual order, with the same id.
        assertEquals(order.getId(), preferences().getActualOrder().getId());
        assertEquals("planned", order.getStatus());
        assertEquals("cash", order.getPayment_method());
        assertEquals("Белый седан", order.getNotes());
        assertEquals(2000, order.getCost(), 0);
        assertEquals(tomorrow.getTimeInMillis() / 60000, order.getDelivery_at() / 60);
        // delivery is the pickup location from the intent and destination the searched one, both
        // as [longitude, latitude].
        assertArrayEquals(new Double[]{37.5870, 55.7600}, order.getDelivery());
        assertArrayEquals(new Double[]{37.5920, 55.7675}, order.getDestination());
    }

    @Test
    public void pickersRefusePastTimesAndRaiseTooSoonOnes() {
        signIn();
        // Plan 3 with service type "help".
        CreateOrderActivity create = open(3, "help");
        TextView label = create.findViewById(R.id.create_schedule_title);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 2);
        // A date two days ahead is accepted through both pickers, and the label ends in an HH:MM
        // time.
        create.findViewById(R.id.create_ll_schedule).performClick();
        pick(at);
        String chosen = label.getText().toString();
        assertTrue(chosen, chosen.matches(".*\\d\\d:\\d\\d"));

        at = Calendar.getInstance();
        // Yesterday is refused at the date step already: toast, and the date picker is still the
        // latest dialog.
        at.add(Calendar.DAY_OF_MONTH, -1);
        create.findViewById(R.id.create_ib_schedule).performClick();
        pick(at);
        assertEquals("Нельзя выбрать прошедшее время", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        // The reset means the next assertion sees a new toast, not the previous one.
        ShadowToast.reset();
        at = Calendar.getInstance();
        // Today's date passes, but a time two minutes back is refused and the earlier label is
        // kept.
        at.add(Calendar.MINUTE, -2);
        create.findViewById(R.id.create_ib_schedule).performClick();
        pick(at);
        assertEquals("Нельзя выбрать прошедшее время", ShadowToast.getTextOfLatestToast());
        assertEquals(chosen, label.getText().toString());

        at = Calendar.getInstance();
        // A time only five minutes ahead is replaced by the screen's as-soon-as-possible label
        // instead of the exact time.
        at.add(Calendar.MINUTE, 5);
        create.findViewById(R.id.create_ib_schedule).performClick();
        pick(at);
        assertEquals("Как можно скорее", label.getText().toString());
    }

    @Test
    public void bankCardNeedsASelectedCardAndTypeThreeNeedsTheCertificate() throws Exception {
        startSignedIn("4111111111111111");
        CreateOrderActivity create = open(3, "3");
        ActivityController<SelectPaymentMethodActivity> payment = call(create);
        // Choosing bank payment opens the cards screen. Resuming with no selected card gives a
        // toast and no accept dialog.
        payment.get().findViewById(R.id.bank_view).performClick();
        assertEquals(PaymentActivity.class, nextActivity(payment.get()));
        payment.pause().resume();
        assertEquals("Выберите банковскую карту", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        payment.get().findViewById(R.id.bank_view).performClick();
        assertEquals(PaymentActivity.class, nextActivity(payment.get()));
        CardModel card = Realm.getDefaultInstance().where(CardModel.class).findAll().get(0);
        // Selecting the Realm card in preferences before the resume lets the payment screen go on
        // to the accept dialog.
        preferences().setSelectedCard(card);
        payment.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // For service type "3", ticking keys and passport is not enough: the certificate row is
        // also demanded.
        assertEquals("Свидетельство о регистрации ТС обязательно", accept(R.id.dialog_accept_keys_rl, R.id.dialog_accept_passport_rl));
        assertNull(accept(R.id.dialog_accept_cerf_rl));
        // An error answer with an empty body is reported, and the order can be sent again.
        answerNext("orders", 502, "");
        // The first send meets the 502. The second hand-back of the same result sends the order
        // again, and this time it goes through.
        returnResult(create, payment);
        waitFor(() -> create.getString(R.string.default_network_error).equals(ShadowToast.getTextOfLatestToast()));
        returnResult(create, payment);
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(ExecutionActivity.class, nextActivity(create));
        assertEquals("bank_card", preferences().getActualOrder().getPayment_method());
        assertEquals(card.getId(), preferences().getActualOrder().getCard_id());
        // No destination was chosen, so the order carries an empty destination array.
        assertEquals(0, preferences().getActualOrder().getDestination().length);
    }

    @Test
    public void settingsAndExitDialog() {
        signIn();
        // Plan 2 with service type "manipulator"; only the toolbar actions are tested here.
        CreateOrderActivity create = open(2, "manipulator");
        create.findViewById(R.id.create_ic_settings).performClick();
        assertEquals(SettingsActivity.class, nextActivity(create));

        create.findViewById(R.id.create_ic_exit).performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses the exit dialog. The positive one below finishes the
        // order screen.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !exit.isShowing());
        assertFalse(create.isFinishing());
        create.findViewById(R.id.create_ic_exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());
    }
}
