// Stand-in for the app's backend, its SMS gateway, its card bank and its Pusher channel.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend (hosts mobile.service.example and api.service.example, both
 * served here under /v3/), its SMS gateway (codes go to this server's log and to GET /debug/sms)
 * and, through {@link PusherServer}, its Pusher channel. Also the driver's side:
 * POST /driver/orders/{id} moves an order to its next status and pushes order.updated, and the
 * card bank's 3-D Secure page under /acs. Plans, car marks, drivers, addresses, coupons and the
 * card number prefixes that need 3-D Secure come from the JSON files next to this class.
 */
public final class StubServer {

    /** The stand-in bank declines every card unless a test sets this. */
    public static volatile boolean bankApproves = false;

    static final List<String> FLOW = List.of("created", "driver_assigned", "driver_waiting", "client_waiting", "executing", "completed");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final double NEAR_KM = 10;

    private final HttpServer http;
    private final ExecutorService executor;
    private final PusherServer pusher;
    private final Random random = new Random();
    private final JsonArray plans = load("plans.json");
    private final JsonArray coupons = load("coupons.json");
    private final JsonArray secureCardPrefixes = load("three_d_secure.json");
    private final JsonArray marks = new JsonArray();
    private final Map<Long, JsonArray> cars = new HashMap<>();
    private final List<JsonObject> drivers = new ArrayList<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private final Map<String, String> sms = new HashMap<>();          // login -> last code sent to it
    private final Map<String, JsonObject> users = new HashMap<>();    // login -> user
    private final Map<String, JsonObject> tokens = new HashMap<>();   // token -> user
    private final Map<Long, String> phoneChanges = new HashMap<>();   // user id -> new login awaiting its code
    private final Map<Long, JsonObject> cards = new LinkedHashMap<>();
    private final Map<String, JsonObject> cardsAwaitingSecure = new HashMap<>();   // MD -> card
    private final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    private final List<JsonObject> support = new ArrayList<>();
    private long lastId;
    private static StubServer shared;

    private StubServer(int port, int wsPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (JsonElement m : load("marks.json")) {
            JsonObject mark = m.getAsJsonObject();
            long markId = mark.get("id").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonElement title : mark.remove("cars").getAsJsonArray()) {
                JsonObject car = new JsonObject();
                car.addProperty("id", markId * 100 + list.size() + 1);
                car.addProperty("mark_id", markId);
                car.add("title", title);
                list.add(car);
            }
            cars.put(markId, list);
            marks.add(mark);
        }
        for (JsonElement d : load("drivers.json")) {
            JsonObject driver = d.getAsJsonObject();
            JsonObject position = new JsonObject();
            position.add("point", driver.remove("point"));
            position.addProperty("speed", 0);
            position.addProperty("direction", 0);
            driver.add("position", position);
            drivers.add(driver);
        }
        for (JsonElement s : load("addresses.json")) {
            JsonObject street = s.getAsJsonObject();
            JsonObject houses = street.remove("houses").getAsJsonObject();
            street.addProperty("type", "s");
            street.add("name", street.get("street"));
            addresses.add(street);
            houses.entrySet().forEach(h -> {
                JsonObject house = street.deepCopy();
                house.addProperty("id", street.get("id").getAsString() + "-" + h.getKey());
                house.addProperty("type", "p");
                house.addProperty("house", h.getKey());
                house.addProperty("name", street.get("street").getAsString() + ", " + h.getKey());
                house.add("point", h.getValue());
                addresses.add(house);
                if (!street.has("point")) street.add("point", h.getValue());
            });
        }
        for (JsonObject a : addresses) {
            a.addProperty("country", "Россия");
            a.addProperty("country_code", "RU");
            a.addProperty("area", "Москва");
            a.addProperty("locality", "Москва");
        }
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.setExecutor(executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        pusher = new PusherServer(new InetSocketAddress(loopback, wsPort));
    }

    /** Starts the server on the loopback address; 0 picks a free port. */
    public static StubServer start(int port, int wsPort) throws IOException {
        StubServer server = new StubServer(port, wsPort);
        server.http.start();
        server.pusher.start();
        try {
            for (int i = 0; server.pusher.getPort() <= 0 && i < 500; i++) Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("listening on " + server.baseUrl() + " and ws://" + host() + ":" + server.wsPort());
        return server;
    }

    /**
     * One server for the whole run, on free ports, with the app pointed at it. The app's network
     * singletons keep the first base URL they read, so tests share this one rather than restart it.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) shared = start(0, 0).useForApp();
        return shared;
    }

    /** Points the app here: sets the system properties that ru.teldania.web.ServerSettings reads. */
    public StubServer useForApp() {
        System.setProperty("teldania.mobile.url", baseUrl());
        System.setProperty("teldania.api.url", baseUrl());
        System.setProperty("teldania.pusher.host", host());
        System.setProperty("teldania.pusher.port", String.valueOf(wsPort()));
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
        try {
            pusher.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return pusher.getPort();
    }

    public String baseUrl() {
        return origin() + "/v3/";
    }

    /** Scheme, host and port of this server. */
    private String origin() {
        return "http://" + host() + ":" + port();
    }

    /** The last SMS code sent to this login (digits only), or null. */
    public synchronized String smsCode(String login) {
        return sms.get(digits(login));
    }

    /** What a driver's app sends: moves the order to the given status (null: the next one), as POST /driver/orders/{id}. */
    public synchronized JsonObject driverMove(long orderId, String status, Long driverId) {
        JsonObject order = orders.get(orderId);
        if (order == null) throw new Fail(404, "Заказ не найден");
        int from = FLOW.indexOf(str(order, "status").equals("planned") ? "created" : str(order, "status"));
        int to = status == null ? from + 1 : FLOW.indexOf(status);
        if (from < 0 || from == FLOW.size() - 1) throw new Fail(409, "Заказ уже закрыт");
        if (to <= from) throw new Fail(422, "Недопустимый статус: " + status);
        long now = now();
        if (order.get("driver").isJsonNull()) {
            JsonObject driver = driverId != null ? drivers.stream().filter(d -> d.get("id").getAsLong() == driverId).findFirst().orElse(null)
                    : freeDrivers(point(order.get("delivery"))).stream().findFirst().orElse(null);
            if (driver == null || busy(driver)) throw new Fail(409, "Нет свободного водителя");
            order.add("driver", driver);
            order.add("driver_id", driver.get("id"));
        }
        JsonObject driver = order.getAsJsonObject("driver");
        if (to >= FLOW.indexOf("client_waiting")) driver.getAsJsonObject("position").add("point", order.get("delivery"));
        if (to >= FLOW.indexOf("executing") && order.get("departed_at").getAsLong() == 0) order.addProperty("departed_at", now);
        if (to == FLOW.size() - 1) {
            double[] destination = point(order.get("destination"));
            if (destination != null) driver.getAsJsonObject("position").add("point", order.get("destination"));
            JsonObject plan = order.getAsJsonObject("plan");
            long minutes = (now - order.get("departed_at").getAsLong() + 59) / 60;
            double cost = plan.get("call_cost").getAsDouble() + plan.get("additional_cost").getAsDouble() * minutes;
            order.addProperty("cost", Math.max(0, cost - order.get("discount").getAsDouble()));
            order.addProperty("completed_at", now);
        }
        driver.getAsJsonObject("position").addProperty("created_at", now);
        order.addProperty("status", FLOW.get(to));
        changed(order);
        return order;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        try {
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = new JsonObject();
            if (path.startsWith("/acs")) {
                form(text).forEach(body::addProperty);   // the 3-D Secure page takes form posts
            } else {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
            }
            synchronized (this) {
                out = route(method, path, query, body, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Fail f) {
            code = f.code;
            out = message(f.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            out = message("Bad request: " + e);
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (out instanceof Page page) {
            bytes = page.html().getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
            if (page.location() != null) {
                code = 302;
                ex.getResponseHeaders().set("Location", page.location());
            }
        } else {
            bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        }
        log(method + " " + ex.getRequestURI() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(String method, String path, Map<String, String> q, JsonObject body, String authorization) {
        Matcher idMatch = Pattern.compile("/(\\d+)").matcher(path);
        long id = idMatch.find() ? Long.parseLong(idMatch.group(1)) : 0;
        switch (method + " " + path.replaceAll("/\\d+", "/{id}").replaceAll("/$", "")) {
            case "POST /v3/user": return sendCode(login(body));
            case "POST /v3/user/login": return signIn(login(body), str(body, "password"));
            case "GET /v3/user": return user(authorization);
            case "POST /v3/user/phone": return requestPhoneChange(user(authorization), login(body));
            case "POST /v3/user/phone/change": return changePhone(authorization, login(body), str(body, "password"));
            case "POST /v3/support": return support(user(authorization), body);
            case "GET /v3/plans": user(authorization); return plans;
            case "GET /v3/marks": return object("marks", marks);
            case "GET /v3/marks/{id}/cars": return object("cars", cars.getOrDefault(id, new JsonArray()));
            case "GET /v3/cards": return list(cards, user(authorization), false);
            case "POST /v3/cards": return addCard(user(authorization), body);
            case "DELETE /v3/cards/{id}": cards.remove(own(cards, id, user(authorization), "Карта не найдена").get("id").getAsLong()); return status();
            case "GET /v3/orders": return perPage(list(orders, user(authorization), true), q.get("per-page"));
            case "POST /v3/orders": return createOrder(user(authorization), body);
            case "POST /v3/orders/{id}/cancel": return cancel(own(orders, id, user(authorization), "Заказ не найден"), body);
            case "PATCH /v3/orders/{id}": return markFeedback(own(orders, id, user(authorization), "Заказ не найден"), body);
            case "POST /v3/orders/{id}/feedback": return feedback(own(orders, id, user(authorization), "Заказ не найден"), body);
            case "GET /v3/locations": user(authorization); return locations(q);
            case "GET /v3/drivers/nearest": user(authorization); return nearestDrivers(q);
            case "POST /acs": return securePage(str(body, "MD"));
            case "POST /acs/confirm": return secureConfirm(str(body, "MD"), str(body, "code"));
            case "POST /driver/orders/{id}":
                return driverMove(id, body.has("status") ? str(body, "status") : null, body.has("driver_id") ? body.get("driver_id").getAsLong() : null);
            case "GET /debug/sms": {
                String code = smsCode(q.getOrDefault("login", ""));
                if (code == null) throw new Fail(404, "Кодов для этого номера не отправлялось");
                JsonObject out = object("login", digits(q.get("login")));
                out.addProperty("code", code);
                return out;
            }
            default: throw new Fail(404, "Not found: " + method + " " + path);
        }
    }

    // ---- users and codes ----

    private JsonObject sendCode(String login) {
        String code = String.format("%04d", random.nextInt(10000));
        sms.put(login, code);
        log("SMS to " + login + ": code " + code);
        return status();
    }

    private JsonObject signIn(String login, String code) {
        checkCode(login, code);
        JsonObject user = users.computeIfAbsent(login, l -> {
            JsonObject u = new JsonObject();
            long now = now();
            u.addProperty("id", ++lastId);
            u.addProperty("login", l);
            u.addProperty("phone", l);
            u.addProperty("latitude", 0.0);
            u.addProperty("longitude", 0.0);
            u.addProperty("created_at", now);
            u.addProperty("updated_at", now);
            return u;
        });
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, user);
        return submitResponse(token, user);
    }

    private JsonObject requestPhoneChange(JsonObject user, String login) {
        if (users.containsKey(login)) throw new Fail(422, "Этот номер уже зарегистрирован");
        phoneChanges.put(user.get("id").getAsLong(), login);
        return sendCode(login);
    }

    private JsonObject changePhone(String authorization, String login, String code) {
        JsonObject user = user(authorization);
        if (!login.equals(phoneChanges.get(user.get("id").getAsLong()))) throw new Fail(422, "Неверный код");
        checkCode(login, code);
        phoneChanges.remove(user.get("id").getAsLong());
        users.remove(str(user, "login"));
        user.addProperty("login", login);
        user.addProperty("phone", login);
        user.addProperty("updated_at", now());
        users.put(login, user);
        return submitResponse(token(authorization), user);
    }

    private void checkCode(String login, String code) {
        if (code.isEmpty() || !code.equals(sms.get(login))) throw new Fail(422, "Неверный код");
        sms.remove(login);
    }

    private static JsonObject submitResponse(String token, JsonObject user) {
        JsonObject out = status();
        out.addProperty("token", token);
        out.add("user", user);
        return out;
    }

    private JsonObject user(String authorization) {
        JsonObject user = tokens.get(token(authorization));
        if (user == null) throw new Fail(401, "Unauthenticated.");
        return user;
    }

    /** The app sends "Bearer <token>", sometimes with a leading space. */
    private static String token(String authorization) {
        return authorization == null ? "" : authorization.trim().replaceFirst("^Bearer\\s+", "");
    }

    private static String login(JsonObject body) {
        String login = digits(str(body, "login"));
        if (login.length() < 10) throw new Fail(422, "Неверный номер телефона");
        return login;
    }

    private JsonObject support(JsonObject user, JsonObject body) {
        if (str(body, "email").isBlank() || str(body, "body").isBlank()) throw new Fail(422, "Укажите контакт и текст обращения");
        JsonObject mail = body.deepCopy();
        mail.addProperty("id", ++lastId);
        mail.add("user_id", user.get("id"));
        mail.addProperty("created_at", now());
        support.add(mail);
        log("support mail from " + str(body, "email") + ": " + str(body, "body"));
        return mail;
    }

    // ---- cards: the stand-in bank ----

    private JsonObject addCard(JsonObject user, JsonObject body) {
        if (!bankApproves) throw new Fail(402, "Банк отклонил карту");
        JsonObject data = JsonParser.parseString(new String(Base64.getDecoder().decode(str(body, "cryptogram")), StandardCharsets.UTF_8)).getAsJsonObject();
        String digits = str(data, "number");
        if (!digits.matches("\\d{12,19}")) throw new Fail(422, "Не удалось прочитать данные карты");
        long now = now();
        JsonObject card = new JsonObject();
        card.addProperty("id", ++lastId);
        card.add("user_id", user.get("id"));
        card.addProperty("is_test", false);
        card.addProperty("first_six", digits.substring(0, 6));
        card.addProperty("last_four", digits.substring(digits.length() - 4));
        card.addProperty("number", digits.substring(0, 6) + "******" + digits.substring(digits.length() - 4));
        card.addProperty("type", switch (digits.charAt(0)) { case '2' -> "Mir"; case '4' -> "Visa"; case '5' -> "MasterCard"; default -> "Unknown"; });
        card.addProperty("cardholder", str(body, "full_name"));
        card.addProperty("created_at", now);
        card.addProperty("updated_at", now);
        for (JsonElement prefix : secureCardPrefixes) {
            if (digits.startsWith(prefix.getAsString())) {
                // The card is stored once the user enters on the bank's page the code sent by SMS.
                String md = card.get("id").getAsString();
                cardsAwaitingSecure.put(md, card);
                sendCode(str(user, "login"));
                JsonObject out = object("url", origin() + "/acs");
                out.addProperty("params", "MD=" + md);
                out.addProperty("need_auth", true);
                return out;
            }
        }
        cards.put(card.get("id").getAsLong(), card);
        JsonObject out = card.deepCopy();
        out.addProperty("need_auth", false);
        return out;
    }

    /** The bank's 3-D Secure page: a form for the code that was sent by SMS to the user's phone. */
    private Page securePage(String md) {
        JsonObject card = cardsAwaitingSecure.get(md);
        if (card == null) throw new Fail(404, "Платёж не найден");
        return new Page("<html><body><form method=\"post\" action=\"/acs/confirm\">"
                + "<input type=\"hidden\" name=\"MD\" value=\"" + md + "\">"
                + "<p>Карта " + str(card, "number") + ". Введите код из SMS:</p>"
                + "<input name=\"code\" inputmode=\"numeric\"><button>Подтвердить</button></form></body></html>", null);
    }

    /** Stores the card for the right code; either way redirects to the URL that ends the app's form. */
    private Page secureConfirm(String md, String code) {
        JsonObject card = cardsAwaitingSecure.remove(md);
        if (card == null) throw new Fail(404, "Платёж не найден");
        String login = "";
        for (JsonObject user : users.values()) if (user.get("id").equals(card.get("user_id"))) login = str(user, "login");
        boolean right = code.equals(sms.remove(login));
        if (right) cards.put(card.get("id").getAsLong(), card);
        // In the 3-D Secure flow that carries MD, the bank page also receives PaReq and TermUrl
        // and ends by posting PaRes and MD back to TermUrl. This page reads only MD and the code,
        // posts nothing back, and ends with a 302 to its own /acs/success or /acs/fail.
        return new Page("", origin() + "/acs/" + (right ? "success" : "fail"));
    }

    // ---- orders ----

    private JsonObject createOrder(JsonObject user, JsonObject body) {
        long planId = body.has("plan_id") && !body.get("plan_id").isJsonNull() ? body.get("plan_id").getAsLong() : 0;
        JsonObject plan = null;
        for (JsonElement p : plans) if (p.getAsJsonObject().get("id").getAsLong() == planId) plan = p.getAsJsonObject();
        if (plan == null) throw new Fail(422, "Тариф не найден");
        double[] delivery = point(body.get("delivery"));
        if (delivery == null) throw new Fail(422, "Укажите адрес подачи");
        String payment = str(body, "payment_method");
        long cardId = body.has("card_id") && !body.get("card_id").isJsonNull() ? body.get("card_id").getAsLong() : 0;
        if (payment.equals("bank_card")) own(cards, cardId, user, "Карта не найдена");
        else if (!payment.equals("cash")) throw new Fail(422, "Неизвестный способ оплаты");
        double discount = discount(str(body, "coupon").trim());
        long now = now(), deliveryAt = body.has("delivery_at") ? body.get("delivery_at").getAsLong() : now;
        if (deliveryAt < now - 60) throw new Fail(422, "Время подачи уже прошло");
        for (JsonObject o : orders.values())
            if (o.get("user_id").equals(user.get("id")) && active(o)) throw new Fail(422, "У вас уже есть активный заказ");
        double[] destination = point(body.get("destination"));
        long id = ++lastId;
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("number", 1000 + id);
        order.add("user_id", user.get("id"));
        order.add("plan_id", plan.get("id"));
        order.add("plan", plan);
        order.add("service_type", plan.get("service_type"));
        order.addProperty("status", deliveryAt > now + 20 * 60 ? "planned" : "created");
        order.add("delivery", body.get("delivery"));
        order.add("destination", destination != null ? body.get("destination") : new JsonArray());
        order.addProperty("distance", destination != null ? Math.round(km(delivery, destination) * 10) / 10.0 : 0);
        order.addProperty("payment_method", payment);
        order.addProperty("card_id", cardId);
        order.addProperty("delivery_at", deliveryAt);
        order.addProperty("notes", str(body, "notes"));
        order.addProperty("call_reason", str(body, "call_reason"));
        order.addProperty("channel", str(body, "channel"));
        order.addProperty("discount", discount);
        order.addProperty("cost", Math.max(0, plan.get("call_cost").getAsDouble() - discount));
        order.addProperty("driver_id", 0);
        order.add("driver", null);
        order.addProperty("departed_at", 0);
        order.addProperty("completed_at", 0);
        order.add("feedback_sent_at", null);
        order.addProperty("created_at", now);
        order.addProperty("updated_at", now);
        orders.put(id, order);
        user.addProperty("longitude", delivery[0]);
        user.addProperty("latitude", delivery[1]);
        return order;
    }

    private JsonObject cancel(JsonObject order, JsonObject body) {
        if (!active(order) || str(order, "status").equals("executing")) throw new Fail(422, "Заказ нельзя отменить");
        order.addProperty("status", "canceled");
        order.addProperty("canceled_by", "client");
        order.addProperty("cancel_reason", str(body, "cancel_reason"));
        changed(order);
        return order;
    }

    private JsonObject markFeedback(JsonObject order, JsonObject body) {
        long at = body.has("feedback_sent_at") && !body.get("feedback_sent_at").isJsonNull() ? body.get("feedback_sent_at").getAsLong() : now();
        order.addProperty("feedback_sent_at", at);
        order.addProperty("updated_at", now());
        return order;
    }

    private JsonObject feedback(JsonObject order, JsonObject body) {
        if (!str(order, "status").equals("completed")) throw new Fail(422, "Заказ ещё не выполнен");
        double rate = body.has("rate") ? body.get("rate").getAsDouble() : 0;
        if (rate < 1 || rate > 5) throw new Fail(422, "Оценка должна быть от 1 до 5");
        JsonObject review = new JsonObject();
        review.addProperty("id", ++lastId);
        review.addProperty("rate", Math.round(rate));
        review.addProperty("body", str(body, "body"));
        review.addProperty("created_at", now());
        review.addProperty("updated_at", now());
        order.add("feedback", review);
        if (order.get("feedback_sent_at").isJsonNull()) order.addProperty("feedback_sent_at", now());
        return review;
    }

    /** Records the change and pushes it to the user's channel. */
    private void changed(JsonObject order) {
        order.addProperty("updated_at", now());
        log("order " + order.get("id") + " -> " + str(order, "status"));
        // A backend on the Pusher service sends events through Pusher's signed HTTP events API,
        // using its app id, key and secret. Here the event goes straight to the in-process
        // PusherServer with no API call and no credentials.
        pusher.trigger("users." + order.get("user_id").getAsLong(), "order.updated", object("order", order));
    }

    /** The discount in roubles of a coupon code of coupons.json; none for a blank code. */
    private double discount(String coupon) {
        if (coupon.isEmpty()) return 0;
        for (JsonElement c : coupons) {
            if (str(c.getAsJsonObject(), "code").equalsIgnoreCase(coupon)) return c.getAsJsonObject().get("discount").getAsDouble();
        }
        throw new Fail(422, "Промокод не найден");
    }

    private static boolean active(JsonObject order) {
        String status = str(order, "status");
        return !status.equals("completed") && !status.equals("canceled");
    }

    private boolean busy(JsonObject driver) {
        return orders.values().stream().anyMatch(o -> active(o) && o.get("driver_id").equals(driver.get("id")));
    }

    // ---- geodata and drivers ----

    private JsonElement locations(Map<String, String> q) {
        if (q.containsKey("id")) {
            JsonArray found = new JsonArray();
            String id = q.get("id");
            for (JsonObject a : addresses) if (str(a, "id").equals(id) || str(a, "id").startsWith(id + "-")) found.add(a);
            return object("locations", found);
        }
        List<JsonObject> result = new ArrayList<>();
        if (q.containsKey("point[0]")) {
            double[] at = {Double.parseDouble(q.get("point[0]")), Double.parseDouble(q.get("point[1]"))};
            for (JsonObject a : addresses) if (a.has("house")) result.add(a);
            result.sort(Comparator.comparingDouble(a -> km(at, point(a.get("point")))));
            return toArray(result.subList(0, Math.min(5, result.size())));
        }
        String[] words = q.getOrDefault("query", "").toLowerCase().split("[\\s,]+");
        for (JsonObject a : addresses) {
            boolean all = words.length > 0;
            for (String w : words) all &= str(a, "name").toLowerCase().contains(w);
            if (all && result.size() < 10) result.add(a);
        }
        return toArray(result);
    }

    private JsonArray nearestDrivers(Map<String, String> q) {
        double[] at = {Double.parseDouble(q.get("point[0]")), Double.parseDouble(q.get("point[1]"))};
        List<JsonObject> near = freeDrivers(at);
        near.removeIf(d -> km(at, point(d.getAsJsonObject("position").get("point"))) > NEAR_KM);
        return toArray(near);
    }

    /** Drivers without an active order, nearest to the point first. */
    private List<JsonObject> freeDrivers(double[] at) {
        List<JsonObject> free = new ArrayList<>();
        for (JsonObject d : drivers) if (!busy(d)) free.add(d);
        free.sort(Comparator.comparingDouble(d -> km(at, point(d.getAsJsonObject("position").get("point")))));
        return free;
    }

    /** A [lon, lat] array, or null when it is absent, short or zero. */
    private static double[] point(JsonElement e) {
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() < 2) return null;
        double lon = e.getAsJsonArray().get(0).getAsDouble(), lat = e.getAsJsonArray().get(1).getAsDouble();
        return lon == 0 && lat == 0 ? null : new double[]{lon, lat};
    }

    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---- helpers ----

    /** The user's items, newest first for orders (leaving out the ones the user cancelled). */
    private static JsonArray list(Map<Long, JsonObject> items, JsonObject user, boolean orders) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : items.values())
            if (o.get("user_id").equals(user.get("id")) && !(orders && "client".equals(str(o, "canceled_by")))) mine.add(o);
        if (orders) java.util.Collections.reverse(mine);
        return toArray(mine);
    }

    /** The pairs of a query string or a form body. */
    private static Map<String, String> form(String raw) {
        Map<String, String> pairs = new HashMap<>();
        if (raw != null && !raw.isEmpty()) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            pairs.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return pairs;
    }

    private static JsonArray perPage(JsonArray all, String perPage) {
        int n = perPage == null ? 20 : Integer.parseInt(perPage);
        JsonArray page = new JsonArray();
        for (int i = 0; i < Math.min(n, all.size()); i++) page.add(all.get(i));
        return page;
    }

    private static JsonObject own(Map<Long, JsonObject> items, long id, JsonObject user, String missing) {
        JsonObject item = items.get(id);
        if (item == null || !item.get("user_id").equals(user.get("id"))) throw new Fail(404, missing);
        return item;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject object(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject status() {
        JsonObject o = object("status", "success");
        o.addProperty("code", 200);
        return o;
    }

    private static JsonObject message(String text) {
        return object("message", text);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String host() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    private static JsonArray load(String name) {
        try (InputStreamReader in = new InputStreamReader(StubServer.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** An HTML answer of the bank's 3-D Secure page, or a redirect to location when it is set. */
    private record Page(String html, String location) {}

    /** An error answer: HTTP code and {message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Runs the server alone: StubServer [port [wsPort]] (default 8080, port + 1). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, args.length > 1 ? Integer.parseInt(args[1]) : port + 1);
        log("app settings: -Dteldania.mobile.url=" + server.baseUrl() + " -Dteldania.api.url=" + server.baseUrl()
                + " -Dteldania.pusher.host=" + host() + " -Dteldania.pusher.port=" + server.wsPort());
    }
}
