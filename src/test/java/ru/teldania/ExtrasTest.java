/*
 * Robolectric tests of the side screens used while creating an order: the car mark and model
 * picker, the evacuation extras, the two comment screens, the reason list and the details web
 * page. open() points a caller-built intent at a screen and runs it through setup(). Tests then
 * click views or send IME_ACTION_DONE, and read the result code and result intent from the
 * Robolectric shadow. Car lists come from the stub server, and answerNext queues 502 gateway
 * answers to exercise the error paths.
 */
package ru.teldania;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ru.teldania.ui.create.additional.EvacAdditionalActivity;
import ru.teldania.ui.create.car.SelectCarActivity;
import ru.teldania.ui.create.comment.AddCommentActivity;
import ru.teldania.ui.create.comment.AddCommentReviewActivity;
import ru.teldania.ui.create.details.DetailsActivity;
import ru.teldania.ui.create.reason.ReasonListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExtrasTest extends AppTest {

    /**
     * The caller's intent carries only extras; setClass points it at the screen, so one helper
     * serves every screen type.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String row(RecyclerView list, int i) {
        // getChildAt indexes only the rows currently laid out, so i counts visible rows, and each
        // row is read by its title view.
        return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    /** Marks, then the models of the tapped mark, both over the api host; the model's id is the result. */
    @Test
    public void carMarkThenModel() {
        SelectCarActivity cars = open(SelectCarActivity.class, new Intent());
        RecyclerView marks = cars.findViewById(R.id.car_marks_recycler_view);
        // The server returns five marks, and index 1 is Kia.
        waitFor(() -> marks.getChildCount() == 5);
        assertEquals("Kia", row(marks, 1));
        marks.getChildAt(1).performClick();
        RecyclerView models = cars.findViewById(R.id.car_models_recycler_view);
        waitFor(() -> models.getChildCount() == 3);
        // Tapping a mark switches the same screen to the model list and changes the toolbar title.
        assertEquals("Модель автомобиля", cars.<Toolbar>findViewById(R.id.common_toolbar).getTitle());
        // Back on the model list returns to the marks instead of finishing the screen.
        cars.onBackPressed();
        assertFalse(cars.isFinishing());
        assertEquals("Марка автомобиля", cars.<Toolbar>findViewById(R.id.common_toolbar).getTitle());
        // The mark at index 2 lists Granta first. Its model at index 1 has id 302, which comes
        // back under EXT_CAR_ID with RESULT_OK.
        marks.getChildAt(2).performClick();
        waitFor(() -> row(models, 0).equals("Granta"));
        models.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(cars);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(302L, shadow.getResultIntent().getLongExtra(SelectCarActivity.Companion.getEXT_CAR_ID(), 0));

        // The marks and the models seen are cached: a second screen lists them without a fetch.
        SelectCarActivity again = open(SelectCarActivity.class, new Intent());
        // A null progress dialog shows that no request was started, because the lists come from
        // the cache.
        assertNull(again.getProgressDialog());
        again.<RecyclerView>findViewById(R.id.car_marks_recycler_view).getChildAt(2).performClick();
        assertNull(again.getProgressDialog());
    }

    /** An error answer for the marks or the models reaches the screen and closes its progress dialog. */
    @Test
    public void carFetchErrorsReachTheScreen() throws Exception {
        // The queued 502 answers this screen's first marks request.
        answerNext("marks", 502, GATEWAY_PAGE);
        SelectCarActivity failed = open(SelectCarActivity.class, new Intent());
        // The failure shows the default network error toast, and the progress dialog then closes.
        waitFor(() -> failed.getString(R.string.default_network_error).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !failed.getProgressDialog().isShowing());
        SelectCarActivity cars = open(SelectCarActivity.class, new Intent());
        RecyclerView marks = cars.findViewById(R.id.car_marks_recycler_view);
        waitFor(() -> marks.getChildCount() == 5);
        // This time only the models request fails, and the screen stays on the marks list.
        answerNext("cars", 502, GATEWAY_PAGE);
        marks.getChildAt(1).performClick();
        waitFor(() -> !cars.getProgressDialog().isShowing());
        assertEquals("Марка автомобиля", cars.<Toolbar>findViewById(R.id.common_toolbar).getTitle());
    }

    /** The evacuation extras come back with what was passed in and what the user changed. */
    @Test
    public void evacuationExtrasReturnTheirValues() {
        // Extras passed in: 3 locked wheels, clearance on and an existing comment.
        EvacAdditionalActivity extras = open(EvacAdditionalActivity.class, new Intent()
                .putExtra(EvacAdditionalActivity.Companion.getEXT_LOCKED_WHEELS(), 3)
                .putExtra(EvacAdditionalActivity.Companion.getEXT_CLEARANCE(), true)
                .putExtra(AddCommentActivity.Companion.getEXT_COMMENT(), "Во дворе"));
        // The locked-wheel count passed in is shown in the description text.
        assertEquals("Заблокировано колёс: 3", extras.<TextView>findViewById(R.id.additional_locked_descr).getText().toString());
        // The switch turns difficult driving on, although it was not passed in.
        extras.findViewById(R.id.additional_switch_dif).performClick();
        EditText comment = extras.findViewById(R.id.add_comment_edit_text);
        comment.append(", шлагбаум");
        // Done on the comment field finishes the screen and returns all four values.
        comment.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent result = shadowOf(extras).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(extras).getResultCode());
        assertEquals(3, result.getIntExtra(EvacAdditionalActivity.Companion.getEXT_LOCKED_WHEELS(), 0));
        assertTrue(result.getBooleanExtra(EvacAdditionalActivity.Companion.getEXT_CLEARANCE(), false));
        assertTrue(result.getBooleanExtra(EvacAdditionalActivity.Companion.getEXT_DIFFICULT_DRIVING(), false));
        // Typed text is appended to the comment passed in.
        assertEquals("Во дворе, шлагбаум", result.getStringExtra(AddCommentActivity.Companion.getEXT_COMMENT()));
        assertTrue(extras.isFinishing());
    }

    /** Both comment screens return the typed text; an empty one cancels. */
    @Test
    public void commentScreensReturnTypedText() {
        // Both screens read and return the comment under the literal key "ext_key_comment".
        for (Class<? extends Activity> screen : java.util.List.of(AddCommentActivity.class, AddCommentReviewActivity.class)) {
            Activity typed = open(screen, new Intent().putExtra("ext_key_comment", "Ключи"));
            EditText field = typed.findViewById(R.id.add_comment_edit_message);
            field.append(" у охраны");
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(Activity.RESULT_OK, shadowOf(typed).getResultCode());
            assertEquals("Ключи у охраны", shadowOf(typed).getResultIntent().getStringExtra("ext_key_comment"));

            // With no extra and nothing typed, the text is empty, so Done gives RESULT_CANCELED
            // and finishes the screen.
            Activity empty = open(screen, new Intent());
            empty.<EditText>findViewById(R.id.add_comment_edit_message).onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
            assertTrue(empty.isFinishing());
        }
    }

    /** A preset reason or a typed one comes back under "reason"; back cancels. */
    @Test
    public void reasonListReturnsReason() {
        ReasonListActivity preset = open(ReasonListActivity.class, new Intent());
        // The gai view returns its preset label as the reason.
        preset.findViewById(R.id.gai).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preset).getResultCode());
        assertEquals("Регистрация в ГАИ", shadowOf(preset).getResultIntent().getStringExtra("reason"));

        ReasonListActivity typed = open(ReasonListActivity.class, new Intent());
        EditText own = typed.findViewById(R.id.my_reason);
        own.setText("Застрял в снегу");
        // A typed reason is returned on Done under the same "reason" key.
        own.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Застрял в снегу", shadowOf(typed).getResultIntent().getStringExtra("reason"));

        ReasonListActivity back = open(ReasonListActivity.class, new Intent());
        // The back view cancels instead of returning a reason.
        back.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }

    /** The details page loads the price page, and its links stay in the same view. */
    @Test
    public void detailsPageKeepsLinksInside() {
        DetailsActivity details = open(DetailsActivity.class, new Intent());
        WebView web = details.findViewById(R.id.details_web_view);
        // The page loaded on open is the price page on the API host.
        assertEquals("https://api.water.example/v1/price", shadowOf(web).getLastLoadedUrl());
        // shouldOverrideUrlLoading returns true and loads the link itself, so the link becomes the
        // WebView's last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.water.example/v1/price/truck"));
        assertEquals("https://api.water.example/v1/price/truck", shadowOf(web).getLastLoadedUrl());
    }
}
