/*
 * Request body that holds only the card token given to the constructor.
 */
package ru.teldania.web.request.models.card.add;

public class AddCardByTokenRequest {
    String token;

    public AddCardByTokenRequest(String token) {
        this.token = token;
    }
}
