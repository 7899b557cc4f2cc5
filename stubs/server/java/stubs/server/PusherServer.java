// Stand-in for the Pusher channel service that the app's order screen listens to.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the Pusher channel service: the Pusher WebSocket protocol at ws://host:port/app/<key>
 * (connection_established, subscribe / unsubscribe of public channels, ping / pong, channel events)
 * over the WebSocket library that the Pusher client brings.
 */
final class PusherServer extends WebSocketServer {

    private final Map<WebSocket, Set<String>> channels = new ConcurrentHashMap<>();
    private final AtomicLong socketIds = new AtomicLong();

    PusherServer(InetSocketAddress address) {
        super(address);
    }

    /** Sends the event to every connection subscribed to the channel; data goes as a JSON string, as Pusher does. */
    void trigger(String channel, String event, JsonElement data) {
        channels.forEach((ws, subscribed) -> {
            if (subscribed.contains(channel)) send(ws, event, channel, data.toString());
        });
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        channels.put(ws, ConcurrentHashMap.newKeySet());
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", socketIds.incrementAndGet() + "." + System.identityHashCode(ws));
        data.addProperty("activity_timeout", 120);
        send(ws, "pusher:connection_established", null, data.toString());
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String event = message.get("event").getAsString();
        JsonElement data = message.get("data");
        // Clients send data either as an object or as a JSON string
        if (data != null && data.isJsonPrimitive()) data = JsonParser.parseString(data.getAsString());
        String channel = data != null && data.isJsonObject() && data.getAsJsonObject().has("channel")
                ? data.getAsJsonObject().get("channel").getAsString() : null;
        Set<String> subscribed = channels.get(ws);
        switch (event) {
            case "pusher:subscribe" -> {
                subscribed.add(channel);
                send(ws, "pusher_internal:subscription_succeeded", channel, "{}");
            }
            case "pusher:unsubscribe" -> subscribed.remove(channel);
            case "pusher:ping" -> send(ws, "pusher:pong", null, "{}");
            default -> { }
        }
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        channels.remove(ws);
    }

    @Override
    public void onError(WebSocket ws, Exception e) {
        StubServer.log("pusher: " + e);
    }

    private static void send(WebSocket ws, String event, String channel, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) message.addProperty("channel", channel);
        message.addProperty("data", data);
        if (ws.isOpen()) ws.send(message.toString());
    }
}
