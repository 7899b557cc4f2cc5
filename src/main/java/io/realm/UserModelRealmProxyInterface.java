/*
 * Declares realmGet$/realmSet$ pairs for six fields: int id, created_at and updated_at; String
 * phone; and double latitude and longitude.
 */
package io.realm;

public interface UserModelRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int value);
    String realmGet$phone();
    void realmSet$phone(String value);
    double realmGet$latitude();
    void realmSet$latitude(double value);
    double realmGet$longitude();
    void realmSet$longitude(double value);
    int realmGet$created_at();
    void realmSet$created_at(int value);
    int realmGet$updated_at();
    void realmSet$updated_at(int value);
}
