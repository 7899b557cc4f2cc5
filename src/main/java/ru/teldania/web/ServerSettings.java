package ru.teldania.web;

/**
 * Where the app finds its backend. Each value is the code's own host unless a Java system property
 * names another one (teldania.mobile.url, teldania.api.url, teldania.pusher.host,
 * teldania.pusher.port), as the tests and the README's start command do for the backend stand-in.
 */
public final class ServerSettings {

    private ServerSettings() {
    }

    /** Base URL of NetworkManager and NewNetworkManager. */
    public static String mobileUrl() {
        return System.getProperty("teldania.mobile.url", TeldaniaApi.BASE_URL);
    }

    /** Base URL of CacheManager. */
    public static String apiUrl() {
        return System.getProperty("teldania.api.url", "https://api.service.example/v3/");
    }

    /** Pusher host reached over plain ws; null keeps the Pusher cluster's own host. */
    public static String pusherHost() {
        return System.getProperty("teldania.pusher.host");
    }

    public static int pusherPort() {
        return Integer.getInteger("teldania.pusher.port", 80);
    }
}
