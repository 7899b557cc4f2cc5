package ru.teldania.web.response.models;

/**
 * Body of a card added by token: the stored card, with the keys CardModel reads, so it can be
 * saved to Realm as a CardModel.
 */
public class AddCardByTokenResponse {

    int id;
    int user_id;
    boolean is_test;
    String first_six;
    String last_four;
    String type;
    String issuer;
    String cardholder;
    String number;
    int created_at;
    int updated_at;
}
