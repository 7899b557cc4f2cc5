package ru.teldania.web.response.models;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Error body of the API: the server's message for a failed request. Result models extend it.
 */
public class DobroResult {

    String message;

    public String getMessage() {
        return message;
    }

    /** The result an error body holds; an empty or non-JSON body (a gateway's page) gives one with no message. */
    public static DobroResult parse(String body) {
        try {
            DobroResult result = new Gson().fromJson(body, DobroResult.class);
            return result != null ? result : new DobroResult();
        } catch (JsonParseException e) {
            return new DobroResult();
        }
    }
}
