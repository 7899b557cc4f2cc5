package ru.teldania.web.response.models;

/**
 * Error body of the API: the server's message for a failed request. Result models extend it.
 */
public class DobroResult {

    String message;

    public String getMessage() {
        return message;
    }
}
