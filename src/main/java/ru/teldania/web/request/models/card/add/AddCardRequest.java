/*
 * Card request body. The constructor always overwrites full_name's empty default, even with null.
 */
package ru.teldania.web.request.models.card.add;

public class AddCardRequest {
    String full_name="";
    String cryptogram;

    public AddCardRequest(String cryptogram, String full_name) {
        this.cryptogram = cryptogram;
        this.full_name = full_name;
    }
}
