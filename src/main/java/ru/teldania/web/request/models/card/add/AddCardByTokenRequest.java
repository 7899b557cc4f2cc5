package ru.teldania.web.request.models.card.add;

/**
 * Carries only a token, unlike the cryptogram and name pair in AddCardRequest.
 */
public class AddCardRequest2 {
    String token;

    public AddCardRequest2(String token) {
        this.token = token;
    }
}
