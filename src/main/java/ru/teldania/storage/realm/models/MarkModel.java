/*
 * Stores a mark record in Realm with id, title and created/updated ints. The public getters and
 * the four-argument constructor go through the realmGet$/realmSet$ accessors, so a managed Realm
 * object serves database values.
 */
package ru.teldania.storage.realm.models;

import com.google.gson.annotations.SerializedName;

import io.realm.MarkModelRealmProxyInterface;
import io.realm.RealmObject;

public class MarkModel extends RealmObject implements MarkModelRealmProxyInterface {

    private int id;
    private String title;
    /**
     * Gson maps created_at and updated_at to these camelCase fields, while id and title match
     * their JSON keys directly.
     */
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("updated_at")
    private int updatedAt;

    /**
     * Realm needs a public no-argument constructor to create instances, and Gson uses it too,
     * leaving all fields at 0 or null.
     */
    public MarkModel(){

    }

    public MarkModel(int id, String title, int createdAt, int updatedAt){
        this.realmSet$id(id);
        this.realmSet$title(title);
        this.realmSet$createdAt(createdAt);
        this.realmSet$updatedAt(updatedAt);
    }

    public int getId(){
        return realmGet$id();
    }

    public String getTitle(){
        return realmGet$title();
    }

    public int getCreatedAt(){
        return realmGet$createdAt();
    }

    public int getUpdatedAt(){
        return realmGet$updatedAt();
    }

    /**
     * For example, new MarkModel(3, "A", 10, 20) prints MarkModel{id=3, title='A', createdAt=10,
     * updatedAt=20}.
     */
    @Override
    public String toString() {
        return "MarkModel{" +
                "id=" + realmGet$id() +
                ", title='" + realmGet$title() + '\'' +
                ", createdAt=" + realmGet$createdAt() +
                ", updatedAt=" + realmGet$updatedAt() +
                '}';
    }

    @Override
    public int realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$createdAt(int createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$updatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }
}
