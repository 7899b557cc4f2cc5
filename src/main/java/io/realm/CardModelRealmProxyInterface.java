/*
 * Declares a realmGet$/realmSet$ pair for each of eleven fields: int id, user_id, createdAt and
 * updatedAt; String issuer, number, firstSixNumbers, lastFourNumbers, cardHolder and typeCard; and
 * boolean is_test. Each setter takes its getter's type.
 */
package io.realm;

public interface CardModelRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int value);
    int realmGet$user_id();
    void realmSet$user_id(int value);
    String realmGet$issuer();
    void realmSet$issuer(String value);
    String realmGet$number();
    void realmSet$number(String value);
    String realmGet$firstSixNumbers();
    void realmSet$firstSixNumbers(String value);
    String realmGet$lastFourNumbers();
    void realmSet$lastFourNumbers(String value);
    String realmGet$cardHolder();
    void realmSet$cardHolder(String value);
    int realmGet$createdAt();
    void realmSet$createdAt(int value);
    int realmGet$updatedAt();
    void realmSet$updatedAt(int value);
    boolean realmGet$is_test();
    void realmSet$is_test(boolean value);
    String realmGet$typeCard();
    void realmSet$typeCard(String value);
}
