/*
 * Robolectric tests that drive the sign-in and payment SDK classes through their public entry
 * points. They cover click and check listeners turning UI events into view-model actions, the
 * request serializers and the API client's Gson, the passport profile result transforms, the
 * migration fragment factories, the bank card text fields, and the card scanner's result. Objects
 * are built directly with constructors, method references and small lambdas. The fail and type
 * helpers at the end are shared by several tests.
 */
package ru.evtatia;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.OffsetDateTime;

import java.lang.reflect.Method;
import java.util.List;

import app.bank.util.ExpiryDateWatcher;
import app.bank.util.RegexInputFilter;
import kotlin.LazyKt;
import ru.evtatia.sdk.auth.ApiClientUtilsKt;
import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.auth.RemoteConfig;
import ru.evtatia.sdk.auth.Result;
import ru.evtatia.sdk.auth.ResultData;
import ru.evtatia.sdk.auth.account.model.ConnectSocialAccountEnterOAuthCode;
import ru.evtatia.sdk.auth.account.model.ConnectSocialAccountFailure;
import ru.evtatia.sdk.auth.account.model.ConnectSocialAccountSuccess;
import ru.evtatia.sdk.auth.account.model.UserAccount;
import ru.evtatia.sdk.auth.account.socialAccount.method.ConnectSocialAccountSuccessResponse;
import ru.evtatia.sdk.auth.account.socialAccount.method.EnterOauthCodeErrorResponse;
import ru.evtatia.sdk.auth.account.socialAccount.method.EnterOauthCodeSuccessResponse;
import ru.evtatia.sdk.auth.analytics.AnalyticsLogger;
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueFragment;
import ru.evtatia.sdk.auth.auxToken.CancelClickListener;
import ru.evtatia.sdk.auth.email.enter.EmailEnter;
import ru.evtatia.sdk.auth.email.enter.EmailEnterFragment;
import ru.evtatia.sdk.auth.email.enter.OffersCheckedListener;
import ru.evtatia.sdk.auth.login.method.LoginEnrollmentRequest;
import ru.evtatia.sdk.auth.login.method.LoginEnterOauthCodeRequest;
import ru.evtatia.sdk.auth.login.method.LoginEnterOauthCodeSberRequest;
import ru.evtatia.sdk.auth.login.method.LoginIdentifierRequest;
import ru.evtatia.sdk.auth.login.method.LoginRequest;
import ru.evtatia.sdk.auth.login.serializer.LoginEnterOauthCodeRequestSerializer;
import ru.evtatia.sdk.auth.login.serializer.LoginRequestSerializer;
import ru.evtatia.sdk.auth.migration.MigrationRepository;
import ru.evtatia.sdk.auth.migration.hardMigration.HardMigrationFragment;
import ru.evtatia.sdk.auth.migration.hardMigration.di.HardMigrationModule;
import ru.evtatia.sdk.auth.migration.hardMigration.di.HardMigrationModule_ProvideHardMigrationFragmentFactory;
import ru.evtatia.sdk.auth.migration.softMigration.SoftMigrationFragment;
import ru.evtatia.sdk.auth.migration.softMigration.di.SoftMigrationModule;
import ru.evtatia.sdk.auth.migration.softMigration.di.SoftMigrationModule_ProvideSoftMigrationFragmentFactory;
import ru.evtatia.sdk.auth.model.ErrorResponse;
import ru.evtatia.sdk.auth.model.Failure;
import ru.evtatia.sdk.auth.model.ProcessError;
import ru.evtatia.sdk.auth.model.ServerFailure;
import ru.evtatia.sdk.auth.model.TechnicalFailure;
import ru.evtatia.sdk.auth.passport.PassportProfile.Action;
import ru.evtatia.sdk.auth.passport.PassportProfileFragment;
import ru.evtatia.sdk.auth.passport.SberIdClickListener;
import ru.evtatia.sdk.auth.password.enter.PasswordEnter;
import ru.evtatia.sdk.auth.password.enter.PasswordEnterFragment;
import ru.evtatia.sdk.auth.password.enter.PasswordEnterSubmitClickListener;
import ru.evtatia.sdk.auth.router.ProcessMapper;
import ru.evtatia.sdk.auth.router.Router;
import ru.evtatia.sdk.auth.serverTime.ServerTimeRepository;
import ru.evtatia.sdk.auth.tmx.TmxProfiler;
import ru.evtatia.sdk.auth.ui.TextInputView;
import ru.evtatia.sdk.auth.utils.ResourceMapper;
import ru.evtatia.sdk.kassa.payments.Checkout;
import ru.teldania.ui.payment.ScanCardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.evtatia.sdk.auth.passport.impl.PassportProfileBusinessLogicKt.*;

/** The sign-in and payment SDK pieces the app carries, through their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SdkPiecesTest {

    /**
     * Carries a +03:00 offset and is compared against both a dispatched action and parsed JSON.
     * OffsetDateTime.equals compares the offset as well as the local time, so the parsed text must
     * keep that same offset.
     */
    private static final OffsetDateTime EXPIRE = OffsetDateTime.parse("2030-01-02T03:04:05+03:00");

    @Test
    public void clickListenersDispatchActions() {
        // setup takes the activity to resumed, so the fragments can be attached at once with
        // commitNow.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PasswordEnterFragment password = new PasswordEnterFragment();
        // The process type, id and expiry set here reappear in the Submit action asserted below,
        // next to the typed password.
        password.setProcessType("login");
        password.setProcessId("p1");
        password.setExpireAt(EXPIRE);
        AuxTokenIssueFragment auxToken = new AuxTokenIssueFragment();
        // The password fragment goes into the content view so it gets a view. The aux-token
        // fragment is added without a container, under the tag aux. commitNow attaches both before
        // the next line runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, password).add(auxToken, "aux").commitNow();
        // The root view is cast to TextInputView. The helper inserts the password one character at
        // a time at the cursor.
        type(((TextInputView) password.requireView()).getEditText(), "secret1");
        // The listener is called directly with a null view, so the action has to come from the
        // fragment's state.
        new PasswordEnterSubmitClickListener(password).onClick(null);
        // getActions lists the actions in the order they were dispatched.
        assertEquals(List.of(new PasswordEnter.Action.Submit("secret1", "login", "p1", EXPIRE)), password.getViewModel().getActions());

        PassportProfileFragment profile = new PassportProfileFragment();
        // true dispatches StartUnbindSberId and false dispatches StartBindingSberId, in that
        // order, as the assertion below checks.
        new SberIdClickListener(profile, true).onClick(null);
        new SberIdClickListener(profile, false).onClick(null);
        assertEquals(List.of(Action.StartUnbindSberId.INSTANCE, Action.StartBindingSberId.INSTANCE), profile.getViewModel().getActions());

        EmailEnterFragment email = new EmailEnterFragment();
        CheckBox offers = new CheckBox(activity);
        offers.setOnCheckedChangeListener(new OffersCheckedListener(email));
        // Each checked change dispatches one OffersChecked with the new state. Going from
        // unchecked to checked and back gives exactly two actions.
        offers.setChecked(true);
        offers.setChecked(false);
        assertEquals(List.of(new EmailEnter.Action.OffersChecked(true), new EmailEnter.Action.OffersChecked(false)), email.getViewModel().getActions());

        // Cancel on the aux-token fragment finishes its host activity with RESULT_CANCELED.
        new CancelClickListener(auxToken).onClick(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serializersWriteTheConcreteRequest() {
        // The serializers are registered for the base types. Each toJsonTree call below names the
        // base type, so the registered serializer is picked and has to write the concrete
        // subclass's field.
        Gson gson = new GsonBuilder().registerTypeAdapter(LoginRequest.class, new LoginRequestSerializer())
                .registerTypeAdapter(LoginEnterOauthCodeRequest.class, new LoginEnterOauthCodeRequestSerializer()).create();
        // An enrollment request writes its argument under phone, an identifier request under
        // identifier, and the Sber code request its second argument under code.
        assertEquals("79161234567", gson.toJsonTree(new LoginEnrollmentRequest("79161234567"), LoginRequest.class).getAsJsonObject().get("phone").getAsString());
        assertEquals("ivan", gson.toJsonTree(new LoginIdentifierRequest("ivan"), LoginRequest.class).getAsJsonObject().get("identifier").getAsString());
        assertEquals("c0de", gson.toJsonTree(new LoginEnterOauthCodeSberRequest("p1", "c0de"), LoginEnterOauthCodeRequest.class).getAsJsonObject().get("code").getAsString());
    }

    @Test
    public void apiClientGsonReadsDatesAndErrors() {
        // Only the built client's Gson is used. No request is made.
        Gson gson = ApiClientUtilsKt.createApiClient(RuntimeEnvironment.getApplication(), "https://auth.example/", false, null).getGson();
        // Parsing the same text as EXPIRE, offset included, gives an equal value.
        assertEquals(EXPIRE, gson.fromJson("\"2030-01-02T03:04:05+03:00\"", OffsetDateTime.class));
        // The nested error type lands in a ProcessError inside ErrorResponse. The assertion needs
        // both to compare by value.
        assertEquals(new ErrorResponse(new ProcessError("PASSWORD_INVALID")), gson.fromJson("{\"error\":{\"type\":\"PASSWORD_INVALID\"}}", ErrorResponse.class));
    }

    @Test
    public void passportProfileTransforms() {
        UserAccount account = new UserAccount();
        Failure failure = new ServerFailure("NETWORK");
        // A success maps to the success action carrying the same account. A fail maps to the
        // failure action carrying the same Failure.
        assertEquals(new Action.AccountSuccess(account), accountTransform(new Result.Success<>(account)));
        assertEquals(new Action.AccountFailed(failure), accountTransform(fail(failure)));
        assertEquals(new Action.StartEmailProcess(account), emailAccountTransform(new Result.Success<>(account)));
        assertEquals(new Action.UnbindSberIdFailed(failure), unbindSberIdTransform(fail(failure)));

        // An OAuth code success that holds an account becomes BindSberIdSuccess with it.
        assertEquals(new Action.BindSberIdSuccess(account), enterOAuthCodeSberIdTransform(
                new Result.Success<>(new EnterOauthCodeSuccessResponse(new ConnectSocialAccountSuccess(account)))));
        // An error response turns its error type, CODE_EXPIRED here, into a ServerFailure inside
        // BindSberIdError.
        assertEquals(new Action.BindSberIdError(new ServerFailure("CODE_EXPIRED")), enterOAuthCodeSberIdTransform(
                new Result.Success<>(new EnterOauthCodeErrorResponse(new ErrorResponse(new ProcessError("CODE_EXPIRED"))))));
        // A success response that holds only an enter-code step leads to BindingSberIdFailed with
        // a TechnicalFailure. The cast makes the test fail if any other action comes back.
        Action other = enterOAuthCodeSberIdTransform(new Result.Success<>(new EnterOauthCodeSuccessResponse(new ConnectSocialAccountEnterOAuthCode())));
        assertTrue(((Action.BindingSberIdFailed) other).getFailure() instanceof TechnicalFailure);

        ConnectSocialAccountEnterOAuthCode enterCode = new ConnectSocialAccountEnterOAuthCode();
        // Starting a binding maps an enter-code step to StartBindingSberIdSuccess carrying that
        // same step object.
        assertEquals(new Action.StartBindingSberIdSuccess(enterCode), startBindingSberIdTransform(
                new Result.Success<>(new ConnectSocialAccountSuccessResponse(enterCode))));
        // A failure step's error type, DENIED here, becomes a ServerFailure inside
        // BindSberIdError.
        assertEquals(new Action.BindSberIdError(new ServerFailure("DENIED")), startBindingSberIdTransform(
                new Result.Success<>(new ConnectSocialAccountSuccessResponse(new ConnectSocialAccountFailure(new ProcessError("DENIED"))))));
    }

    @Test
    public void daggerFactoriesBuildANewFragmentEachTime() {
        // Every dependency is a constructor reference or a lambda that wraps a ready value in an
        // already computed Lazy, so the factory runs without a full graph.
        SoftMigrationModule_ProvideSoftMigrationFragmentFactory soft = SoftMigrationModule_ProvideSoftMigrationFragmentFactory.create(
                new SoftMigrationModule(), () -> LazyKt.lazyOf(new Config("t")), MigrationRepository::new, Router::new,
                ProcessMapper::new, ResourceMapper::new, () -> LazyKt.lazyOf(new RemoteConfig()), TmxProfiler::new,
                ResultData::new, AnalyticsLogger::new);
        assertTrue(soft.get() instanceof SoftMigrationFragment);
        // Two get calls must return two instances, so each call builds a new fragment.
        assertNotSame(soft.get(), soft.get());
        // Unlike the soft factory, the hard one takes a ServerTimeRepository and no Config.
        HardMigrationModule_ProvideHardMigrationFragmentFactory hard = HardMigrationModule_ProvideHardMigrationFragmentFactory.create(
                new HardMigrationModule(), MigrationRepository::new, Router::new, ProcessMapper::new, ResourceMapper::new,
                () -> LazyKt.lazyOf(new RemoteConfig()), TmxProfiler::new, ResultData::new, ServerTimeRepository::new,
                AnalyticsLogger::new);
        assertTrue(hard.get() instanceof HardMigrationFragment);
        assertNotSame(hard.get(), hard.get());
    }

    @Test
    public void bankFieldsFormatTypedText() {
        EditText expiry = new EditText(RuntimeEnvironment.getApplication());
        expiry.addTextChangedListener(new ExpiryDateWatcher());
        // Typing 527 one key at a time ends as 05/27.
        type(expiry, "527");
        assertEquals("05/27", expiry.getText().toString());
        expiry.setText("");
        // 13230 ends as 12/30, so the month never shows above 12. setText("") before each case
        // gives the watcher an empty field to start from.
        type(expiry, "13230");
        assertEquals("12/30", expiry.getText().toString());
        expiry.setText("");
        // 00 ends as a single 0, since a zero month is not kept past its first digit.
        type(expiry, "00");
        assertEquals("0", expiry.getText().toString());

        EditText digits = new EditText(RuntimeEnvironment.getApplication());
        // The pattern names the characters outside digits and space.
        digits.setFilters(new InputFilter[] {new RegexInputFilter("[^0-9 ]")});
        type(digits, "4a1");
        // append inserts several characters at once. The result shows the letters dropped, and the
        // outer spaces of the appended text gone too, leaving 4122 33.
        digits.getText().append(" 22 33x ");
        assertEquals("4122 33", digits.getText().toString());
    }

    @Test
    public void scannedCardReturnsThroughCheckout() throws Exception {
        ScanCardActivity scan = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
        // onScanningDone is private, so it is reached through reflection. It takes the number,
        // month and year in that order.
        Method done = ScanCardActivity.class.getDeclaredMethod("onScanningDone", String.class, int.class, int.class);
        done.setAccessible(true);
        done.invoke(scan, "4111111111111111", 12, 2030);
        // The scan result travels back in the Checkout extras. The activity finishes itself after
        // setting it.
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("4111111111111111", result.getStringExtra(Checkout.EXTRA_CARD_NUMBER));
        assertEquals(12, result.getIntExtra(Checkout.EXTRA_EXPIRY_MONTH, 0));
        assertEquals(2030, result.getIntExtra(Checkout.EXTRA_EXPIRY_YEAR, 0));
        assertTrue(scan.isFinishing());
    }

    /**
     * Result.Fail is raw. Casting through Result<?> lets one helper hand it to a transform
     * expecting any Result type.
     */
    @SuppressWarnings("unchecked")
    private static <T> Result<T> fail(Failure failure) {
        return (Result<T>) (Result<?>) new Result.Fail(failure);
    }

    /**
     * Inserts each character at the current cursor, so watchers and filters run once per keystroke
     * as with real typing. A setText call would fire them once for the whole text.
     */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
    }
}
