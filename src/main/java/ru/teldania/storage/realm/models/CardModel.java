/*
 * Holds a stored card: owner id, test flag, first six and last four digits, type, issuer, holder
 * name, number and timestamps. Gson maps JSON keys such as first_six and cardholder onto the
 * camelCase fields. Every public getter reads through a realmGet$ accessor, so a managed Realm
 * object serves database values. The ten-argument constructor fills everything except number,
 * which is set only through realmSet$number or by deserialisation.
 */
package ru.teldania.storage.realm.models;

import com.google.gson.annotations.SerializedName;

import io.realm.CardModelRealmProxyInterface;
import io.realm.RealmObject;

public class CardModel extends RealmObject implements CardModelRealmProxyInterface {


    private int id;
    private int user_id;
    /**
     * Starts as false, and because a no-argument constructor exists, JSON without is_test leaves
     * it false.
     */
    private boolean is_test = false;
    @SerializedName("first_six")
    private String firstSixNumbers;
    @SerializedName("last_four")
    private String lastFourNumbers;
    @SerializedName("type")
    private String typeCard;
    private String issuer;
    @SerializedName("cardholder")
    private String cardHolder;
    @SerializedName("number")
    private String number;
    /**
     * created_at and updated_at are held as int, unlike the long timestamps in DriverModel.
     */
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("updated_at")
    private int updatedAt;
    /**
     * Static, so Gson skips it by default and Realm does not store it as a column.
     */
    private static String numberMask = "XXXXXX";

    public CardModel(){}
    /**
     * Five String parameters follow each other (firstSixNumbers, lastFourNumbers, typeCard,
     * issuer, cardHolder), so swapped arguments still compile; check the order at call sites.
     */
    public CardModel (int id, int user_id, boolean is_test, String firstSixNumbers, String lastFourNumbers, String typeCard, String issuer, String cardHolder, int createdAt, int updatedAt) {
        this.realmSet$id(id);
        this.realmSet$user_id(user_id);
        this.realmSet$is_test(is_test);
        this.realmSet$firstSixNumbers(firstSixNumbers);
        this.realmSet$lastFourNumbers(lastFourNumbers);
        this.realmSet$typeCard(typeCard);
        this.realmSet$issuer(issuer);
        this.realmSet$cardHolder(cardHolder);
        this.realmSet$createdAt(createdAt);
        this.realmSet$updatedAt(updatedAt);
    }
    public String getNumber() {
        return this.realmGet$number();
    }

    /**
     * Returns the same stored number string as getNumber, with no change.
     */
    public String getCardNumberView(){
        return realmGet$number();
    }


    public int getId(){
        return realmGet$id();
    }

    public int getUser_id(){
        return realmGet$user_id();
    }

    public boolean is_test(){
        return realmGet$is_test();
    }

    public String getFirstSixNumbers(){
        return realmGet$firstSixNumbers();
    }

    public String getLastFourNumbers(){
        return realmGet$lastFourNumbers();
    }
    public String getTypeCard(){
        return realmGet$typeCard();
    }

    public String getIssuer(){
        return realmGet$issuer();
    }

    public String getCardHolder(){
        return realmGet$cardHolder();
    }

    public int getCreatedAt(){
        return realmGet$createdAt();
    }

    public int getUpdatedAt(){
        return realmGet$updatedAt();
    }

    /**
     * Each accessor from here down reads or writes exactly one field with no checks, so null
     * strings and any int values pass through unchanged.
     */
    @Override
    public String realmGet$cardHolder() {
        return cardHolder;
    }

    @Override
    public int realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$firstSixNumbers() {
        return firstSixNumbers;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$is_test() {
        return is_test;
    }

    @Override
    public String realmGet$issuer() {
        return issuer;
    }

    @Override
    public String realmGet$lastFourNumbers() {
        return lastFourNumbers;
    }

    @Override
    public String realmGet$number() {
        return number;
    }

    @Override
    public String realmGet$typeCard() {
        return typeCard;
    }

    @Override
    public int realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public int realmGet$user_id() {
        return user_id;
    }

    @Override
    public void realmSet$cardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    @Override
    public void realmSet$createdAt(int createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$firstSixNumbers(String firstSixNumbers) {
        this.firstSixNumbers = firstSixNumbers;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$is_test(boolean is_test) {
        this.is_test = is_test;
    }

    @Override
    public void realmSet$issuer(String issuer) {
        this.issuer = issuer;
    }

    @Override
    public void realmSet$lastFourNumbers(String lastFourNumbers) {
        this.lastFourNumbers = lastFourNumbers;
    }

    @Override
    public void realmSet$number(String number) {
        this.number = number;
    }

    @Override
    public void realmSet$typeCard(String typeCard) {
        this.typeCard = typeCard;
    }

    @Override
    public void realmSet$updatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$user_id(int user_id) {
        this.user_id = user_id;
    }
}
