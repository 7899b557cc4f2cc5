package ru.teldania;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import ru.teldania.storage.preferences.DobroPreferencesManager;
import stubs.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs under Robolectric against the backend stand-in, started
 * once on free loopback ports and pointed at through ServerSettings' system properties.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final StubServer server;

    static {
        // Retrofit posts its callbacks to the main thread only on Android's VM, as the app expects.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            server = StubServer.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int phones;
    private static final OkHttpClient http = new OkHttpClient();

    @Before
    @org.junit.After
    public void resetPreferences() throws Exception {
        // The preferences singleton outlives Robolectric's per-test application; reset after each
        // test too, so the next Application.onCreate reads that test's own (empty) preferences.
        Field instance = DobroPreferencesManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A worker thread of the previous test may have rebuilt the singleton on that test's
        // preferences before this test's Application.onCreate: drop the card cache it queued then.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    protected DobroPreferencesManager preferences() {
        return DobroPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A phone number no other test has used, as the code sends it ("8" and ten digits). */
    protected static synchronized String newPhone() {
        return String.format("89%09d", 100000000 + (int) (System.nanoTime() % 800000000L) + phones++);
    }

    /** Registers a new user on the stand-in and stores the token and phone as the app's sign-in does. */
    protected JsonObject signIn() {
        String phone = newPhone();
        post("user", "{\"login\":\"" + phone + "\"}", null);
        JsonObject login = post("user/login", "{\"login\":\"" + phone + "\",\"password\":\"" + server.smsCode(phone) + "\"}", null);
        preferences().setToken(login.get("token").getAsString());
        preferences().setPhone(phone);
        return login;
    }

    protected JsonObject post(String path, String json, String token) {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = http.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, while network and Pusher threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    protected static Class<?> nextActivity(Activity activity) {
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null : classOf(next.getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types the text into the field one character at a time, as a keyboard does. */
    protected static void type(android.widget.EditText field, String text) {
        for (char c : text.toCharArray()) field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
    }

    /**
     * A start of a signed-in user: signs in, adds the cards (numbers) on the stand-in, then runs
     * Application.onCreate again and the cache service it starts, until Realm holds the cards.
     */
    protected JsonObject startSignedIn(String... cards) {
        JsonObject login = signIn();
        boolean approves = StubServer.bankApproves;
        StubServer.bankApproves = true;
        try {
            for (String card : cards) {
                String cryptogram = java.util.Base64.getEncoder().encodeToString(("{\"number\":\"" + card + "\"}").getBytes());
                post("cards", "{\"cryptogram\":\"" + cryptogram + "\"}", login.get("token").getAsString());
            }
        } finally {
            StubServer.bankApproves = approves;
        }
        RuntimeEnvironment.getApplication().onCreate();
        runStartedService();
        waitFor(() -> io.realm.Realm.getDefaultInstance().where(ru.teldania.storage.realm.models.CardModel.class).findAll().size() == cards.length);
        return login;
    }

    private static java.util.Map<String, Object[]> gatewayAnswers;

    /** A gateway's error page, as a proxy in front of the backend answers. */
    protected static final String GATEWAY_PAGE = "<html><body><h1>502 Bad Gateway</h1></body></html>";

    /**
     * The next request whose path ends with the given one gets this status and body (e.g. a
     * gateway's error page) instead of reaching the stand-in.
     */
    protected static synchronized void answerNext(String path, int status, String body) throws Exception {
        if (gatewayAnswers == null) {
            gatewayAnswers = new java.util.concurrent.ConcurrentHashMap<>();
            Field field = StubServer.class.getDeclaredField("http");
            field.setAccessible(true);
            com.sun.net.httpserver.HttpServer http = (com.sun.net.httpserver.HttpServer) field.get(server);
            java.lang.reflect.Method handle = StubServer.class.getDeclaredMethod("handle", com.sun.net.httpserver.HttpExchange.class);
            handle.setAccessible(true);
            http.removeContext("/");
            http.createContext("/", exchange -> {
                String at = exchange.getRequestURI().getPath();
                Object[] answer = gatewayAnswers.keySet().stream().filter(at::endsWith).findFirst().map(gatewayAnswers::remove).orElse(null);
                if (answer == null) {
                    try {
                        handle.invoke(server, exchange);
                    } catch (ReflectiveOperationException e) {
                        throw new IOException(e);
                    }
                    return;
                }
                byte[] bytes = ((String) answer[1]).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                exchange.sendResponseHeaders((Integer) answer[0], bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
        }
        gatewayAnswers.put(path, new Object[]{status, body});
    }

    /** Waits until the answer set for the path has been sent. */
    protected static void waitForAnswer(String path) {
        waitFor(() -> !gatewayAnswers.containsKey(path));
    }

    /** Runs the service the app started last, as Android would (Robolectric starts none itself). */
    @SuppressWarnings("unchecked")
    protected static void runStartedService() {
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        org.robolectric.Robolectric.buildService((Class<? extends android.app.Service>) classOf(intent.getComponent().getClassName()), intent)
                .create().startCommand(0, 1);
    }
}
