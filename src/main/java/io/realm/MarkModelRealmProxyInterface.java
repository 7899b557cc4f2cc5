/*
 * Declares realmGet$/realmSet$ pairs for four fields: int id, String title, and int createdAt and
 * updatedAt.
 */
package io.realm;

public interface MarkModelRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int value);
    String realmGet$title();
    void realmSet$title(String value);
    int realmGet$createdAt();
    void realmSet$createdAt(int value);
    int realmGet$updatedAt();
    void realmSet$updatedAt(int value);
}
