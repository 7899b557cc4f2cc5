/*
 * Declares paired realmGet$ and realmSet$ accessors for five fields: int id, String title, and int
 * mark_id, created_at and updated_at.
 */
package io.realm;

public interface CarModelRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int value);
    String realmGet$title();
    void realmSet$title(String value);
    int realmGet$mark_id();
    void realmSet$mark_id(int value);
    int realmGet$created_at();
    void realmSet$created_at(int value);
    int realmGet$updated_at();
    void realmSet$updated_at(int value);
}
