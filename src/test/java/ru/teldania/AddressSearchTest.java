/*
 * Runs the address search screens end to end, using AppTest's sign-in, answer and waiting helpers.
 * The first test goes from the main screen's change-address button through a street and house
 * search back to the main screen's map and title. The second goes from order search through the
 * map picker back to the caller. Lists and addresses fill asynchronously, so checks wait on child
 * counts or texts instead of reading at once.
 */
package ru.teldania;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.teldania.ui.create.search.SearchAddressForMapActivity;
import ru.teldania.ui.create.search.SearchAddressForOrderActivity;
import ru.teldania.ui.create.select.SelectOnMapActivity;
import ru.teldania.ui.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressSearchTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Text of the i-th laid-out row. getChildAt counts only attached children, so i must be below
     * the list's child count.
     */
    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.search_item_result)).getText().toString();
    }

    /** For the map: a street needs a house; the picked house goes back to the main screen's map and title. */
    @Test
    public void mapSearchStreetThenHouse() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_btn_change_address).performClick();
        // The same Intent is passed back later through receiveResult, so main matches the result
        // to its request.
        Intent request = shadowOf(main).getNextStartedActivity();
        SearchAddressForMapActivity search = Robolectric.buildActivity(SearchAddressForMapActivity.class, request).setup().get();
        EditText field = search.findViewById(R.id.search_edit_request);
        RecyclerView list = search.findViewById(R.id.search_result_recycler);

        field.setText("конюшковская");
        // The street query gives four rows, and the first is the street itself.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("Конюшковская улица", row(list, 0));
        // Picking a street without a house fills the field with the street and a trailing comma.
        // It also shows the toast and leaves the result code at RESULT_CANCELED.
        list.getChildAt(0).performClick();
        assertEquals("Конюшковская улица, ", field.getText().toString());
        assertEquals("Укажите номер дома", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());

        // Appending a digit narrows the list to two rows, the second being house 28.
        field.append("2");
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Конюшковская улица, 28", row(list, 1));
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // Feeds the search's result into main, which moves the camera to the picked coordinates
        // right away and sets the title asynchronously.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The coordinates are checked within 1e-6 degrees.
        assertEquals(55.7575, main.getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(37.579, main.getMap().getCameraPosition().target.longitude, 1e-6);
        waitFor(() -> ((TextView) main.findViewById(R.id.main_address_title)).getText().toString().equals("Конюшковская улица, 28"));
    }

    /** For the order: "on map" resolves the map centre to an address, and confirming returns it to the caller. */
    @Test
    public void orderSearchOnMap() throws Exception {
        signIn();
        SearchAddressForOrderActivity search = Robolectric.buildActivity(SearchAddressForOrderActivity.class,
                new Intent(app, SearchAddressForOrderActivity.class)
                        .putExtra(SearchAddressForOrderActivity.Companion.getEXTRA_RQT_TITLE(), R.string.ui_title_where)).setup().get();
        // A gateway's page for the search ends the wait with an empty list.
        answerNext("locations", 502, GATEWAY_PAGE);
        search.<EditText>findViewById(R.id.search_edit_request).setText("баррикадная");
        // Waiting for the progress bar to hide ensures the failed search has finished before the
        // map is opened.
        waitFor(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        search.findViewById(R.id.search_ll_click_on_map).performClick();
        Intent request = shadowOf(search).getNextStartedActivity();
        SelectOnMapActivity map = Robolectric.buildActivity(SelectOnMapActivity.class, request).setup().get();
        // The title passed as EXTRA_RQT_TITLE reaches the map picker's toolbar, so the search
        // forwards it in the Intent it starts.
        assertEquals("Куда", ((TextView) map.findViewById(R.id.select_toolbar_title)).getText().toString());
        TextView address = map.findViewById(R.id.select_address_title);
        // The picker turns the map centre into an address asynchronously.
        waitFor(() -> address.getText().toString().equals("Баррикадная улица, 2"));
        map.findViewById(R.id.select_btn_done).performClick();
        assertTrue(map.isFinishing());

        // The picker's own result code and intent are handed back, so the search sees exactly what
        // the picker set.
        shadowOf(search).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        String picked = shadowOf(search).getResultIntent().getStringExtra(SearchAddressForOrderActivity.Companion.getRESULT_KEY());
        // The picked address comes back as JSON text with name and house fields. The message
        // argument prints it when the check fails.
        assertTrue(picked, picked.contains("\"name\":\"Баррикадная улица, 2\"") && picked.contains("\"house\":\"2\""));
    }
}
