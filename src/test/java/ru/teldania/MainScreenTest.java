/*
 * Robolectric tests of the main map screen against the stub server. They cover the address looked
 * up for the camera position, driver pins, the plans pager and its links, Realm cleanup on
 * destroy, the settings, search and my-location buttons, and what happens on open when an actual
 * order exists. GPS fixes go in through the shadow LocationManager. The map's private markers list
 * and Realm's static open counter are read by reflection. freeDriversNear queries the server
 * directly, so pin counts are compared with the drivers other tests have left free.
 */
package ru.teldania;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import ru.teldania.ui.create.main.CreateOrderActivity;
import ru.teldania.ui.create.search.SearchAddressForMapActivity;
import ru.teldania.ui.execution.ExecutionActivity;
import ru.teldania.ui.main.MainActivity;
import ru.teldania.ui.main.plans.PlanActivity;
import ru.teldania.ui.rate.RateUsActivity;
import ru.teldania.ui.settings.SettingsActivity;
import ru.teldania.web.request.models.order.RequestActualOrder;
import ru.teldania.web.response.models.order.OrderModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * The application is used for permissions, the location service and the record of started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the main screen as the code screen does after sign-in. */
    private MainActivity openMain() {
        // FLAG_ACTIVITY_SINGLE_TOP matches the intent used after sign-in.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
    }

    private LocationManager gpsFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to the location listeners the screen registered; the
        // manager is returned so tests can later disable GPS.
        shadowOf(manager).simulateLocation(fix);
        return manager;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The Activity overload searches from the window's decor view.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> pins(MainActivity main) {
        try {
            // The markers field is looked up on the map's runtime class. Reflection failures
            // become IllegalStateException, so callers need not declare them.
            Field markers = main.getMap().getClass().getDeclaredField("markers");
            markers.setAccessible(true);
            return (List<Object>) markers.get(main.getMap());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many free drivers the stand-in has near the point (other tests' orders keep some busy). */
    private int freeDriversNear(double lat, double lon) {
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(server.baseUrl() + "drivers/nearest?point[0]=" + lon + "&point[1]=" + lat)
                .header("Authorization", preferences().getTokenForHeader()).build();
        // try-with-resources closes the response, and with it its body.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonArray().size();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Address and driver pins where the camera stops, plans pager, plan info, plan tap -> order screen. */
    @Test
    public void mapAddressDriversAndPlans() {
        signIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMain();
        // The last location (none saved yet: the default one) is resolved first.
        waitFor(() -> text(main, R.id.main_address_title).equals("Баррикадная улица, 2"));

        // The count is taken before the fix, because the pins shown for this point should match
        // it.
        int free = freeDriversNear(55.7565, 37.5845);
        gpsFix(55.7565, 37.5845);
        // Address and pins arrive separately, so both are checked in one condition.
        waitFor(() -> text(main, R.id.main_address_title).equals("Новинский бульвар, 18") && pins(main).size() == free);

        main.findViewById(R.id.create_btn_call).performClick();
        ViewPager pager = main.findViewById(R.id.plan_pager);
        // The pager holds three plans; the first is the tow truck, from 2500 ₽.
        waitFor(() -> pager.getChildCount() == 3);
        View page = pager.getChildAt(0);
        assertEquals("Эвакуатор", text(page, R.id.plan_title));
        assertEquals("От 2500 ₽", text(page, R.id.plan_price1));

        page.findViewById(R.id.info_icon).performClick();
        // The info icon starts PlanActivity. Building it from that very intent checks that the
        // plan's description travels with it.
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(PlanActivity.class.getName(), info.getComponent().getClassName());
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, info).setup().get();
        assertTrue(text(plan, R.id.plan_info_description).startsWith("Погрузка и перевозка"));

        page.findViewById(R.id.plan_create_order).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the selected place and the plan as JSON strings, checked by
        // substring for the name and for id 1.
        assertTrue(order.getStringExtra(CreateOrderActivity.Companion.getEXT_SELECTED_LOC()).contains("\"name\":\"Новинский бульвар, 18\""));
        assertTrue(order.getStringExtra(CreateOrderActivity.Companion.getEXT_SERVICE()).contains("\"id\":1"));
    }

    /** Leaving the main screen gives back the Realm instances of its services and plans pagers. */
    @Test
    @SuppressWarnings("unchecked")
    public void destroyGivesBackRealm() throws Exception {
        // signed out: no plans or cards are fetched into Realm
        Field open = io.realm.Realm.class.getDeclaredField("open");
        open.setAccessible(true);
        // Realm keeps a per-thread open count in a static ThreadLocal. Equal counts before and
        // after mean every instance the screen opened was closed.
        int before = ((ThreadLocal<int[]>) open.get(null)).get()[0];
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.create_btn_call).performClick();
        // The listener is run directly as well as through the click, so both pagers open their
        // Realm instances before destroy.
        controller.get().createBtnListener();
        controller.pause().stop().destroy();
        assertEquals(before, ((ThreadLocal<int[]>) open.get(null)).get()[0]);
    }

    /** Settings and address search open from the map; my-location brings the map back to the fix, or asks for GPS. */
    @Test
    public void settingsSearchAndMyLocation() {
        signIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMain();
        LocationManager manager = gpsFix(55.7565, 37.5845);
        waitFor(() -> text(main, R.id.main_address_title).equals("Новинский бульвар, 18"));

        main.findViewById(R.id.main_ic_settings).performClick();
        // The settings icon and the change-address button each start one screen, returned as its
        // class.
        assertEquals(SettingsActivity.class, nextActivity(main));
        main.findViewById(R.id.main_btn_change_address).performClick();
        assertEquals(SearchAddressForMapActivity.class, nextActivity(main));

        // The user drags the map elsewhere.
        int free = freeDriversNear(55.7675, 37.592);
        // The camera move plays the role of a user dragging the map; at zoom 15, driver pins are
        // shown.
        main.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.7675, 37.592), 15f));
        waitFor(() -> text(main, R.id.main_address_title).equals("Садовая-Кудринская улица, 25") && pins(main).size() == free);
        // Zoomed out to 12 or less, the map shows no driver pins.
        main.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.7585, 37.5856), 12f));
        waitFor(() -> text(main, R.id.main_address_title).equals("Баррикадная улица, 2") && pins(main).isEmpty());
        // The my-location button moves the map back to the GPS fix, so the fix's address returns.
        main.findViewById(R.id.main_btn_current_location).performClick();
        waitFor(() -> text(main, R.id.main_address_title).equals("Новинский бульвар, 18"));

        // With the GPS provider disabled, the button only shows a toast asking the user to enable
        // GPS.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.findViewById(R.id.main_btn_current_location).performClick();
        assertEquals("Включите GPS", ShadowToast.getTextOfLatestToast());
    }

    /** On open, an order in progress is resumed; a completed one without feedback opens the rate screen. */
    @Test
    public void openResumesOrRatesActualOrder() throws Exception {
        String token = signIn().get("token").getAsString();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The order uses plan 2 and has no destination or delivery_at, so it stays active for the
        // open checks.
        JsonObject order = post("orders", "{\"plan_id\":2,\"delivery\":[37.5845,55.7565],\"payment_method\":\"cash\"}", token);
        // A gateway's page for the actual order reaches the failure listener.
        answerNext("orders", 502, GATEWAY_PAGE);
        // A one-element array lets the anonymous listener store its outcome for the waitFor
        // condition.
        String[] failure = {null};
        new RequestActualOrder(preferences().getTokenForHeader()).requestAsync(new RequestActualOrder.ResultListener() {
            public void onSuccessActualOrder(OrderModel found) { failure[0] = "success"; }
            public void onFailureActualOrder(String message) { failure[0] = message; }
        });
        waitFor(() -> failure[0] != null);
        // The 502 gateway page yields an empty failure message, not the "success" marker.
        assertEquals("", failure[0]);
        MainActivity main = openMain();
        // The start is read from the application's shadow, and waitFor covers the asynchronous
        // order fetch.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent resume = shadowOf(app).getNextStartedActivity();
        assertEquals(ExecutionActivity.class.getName(), resume.getComponent().getClassName());
        assertTrue(resume.getStringExtra(ExecutionActivity.Companion.getEXT_RESTORED_ORDER()).contains("\"id\":" + order.get("id")));
        assertEquals("У вас есть активный заказ", ShadowToast.getTextOfLatestToast());
        // Finishing this screen lets the next openMain build a new one.
        main.finish();

        // Passing "completed" sets that status directly instead of moving the order one step.
        server.driverMove(order.get("id").getAsLong(), "completed", null);
        // Clearing the earlier starts makes the peek below see only the start from the new screen.
        shadowOf(app).clearNextStartedActivities();
        openMain();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(RateUsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
