package ru.teldania.web.response.models;

/**
 * Body of GET user: the signed-in user's id and login (the phone number).
 */
public class UserResponse {

    long id;
    String login;

    public long getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }
}
