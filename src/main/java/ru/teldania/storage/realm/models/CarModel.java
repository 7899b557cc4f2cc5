/*
 * Stores a car model record in Realm: id, title, mark_id and created/updated ints. The
 * constructors and getters go through the realmGet$/realmSet$ accessors, which a managed Realm
 * object overrides to read and write the database. An unmanaged instance simply uses its own
 * fields.
 */
package ru.teldania.storage.realm.models;

import io.realm.CarModelRealmProxyInterface;
import io.realm.RealmObject;

public class CarModel extends RealmObject implements CarModelRealmProxyInterface {
    private int id;
    private String title;
    private int created_at;
    private int updated_at;
    private int mark_id;

    public CarModel() {

    }

    /**
     * Sets only id and title; created_at, updated_at and mark_id stay 0.
     */
    public CarModel(int id, String title) {
        this.realmSet$id(id);
        this.realmSet$title(title);
    }

    /**
     * With this constructor mark_id stays 0.
     */
    public CarModel(int id, String title, int created_at, int updated_at) {
        this.realmSet$id(id);
        this.realmSet$title(title);
        this.realmSet$created_at(created_at);
        this.realmSet$updated_at(updated_at);
    }

    /**
     * The only constructor that sets mark_id. Its second argument is mark_id, placed before title,
     * unlike in the other constructors.
     */
    public CarModel(int id, int mark_id, String title, int created_at, int updated_at) {
        this.realmSet$id(id);
        this.realmSet$mark_id(mark_id);
        this.realmSet$title(title);
        this.realmSet$created_at(created_at);
        this.realmSet$updated_at(updated_at);
    }

    public int getId() {
        return realmGet$id();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public int getCreated_at() {
        return realmGet$created_at();
    }

    public int getUpdated_at() {
        return realmGet$updated_at();
    }

    public int getMark_id() {
        return realmGet$mark_id();
    }

    /**
     * Prints fields in reverse declaration order: for example, new CarModel(1, "X") prints
     * CarModel{updated_at=0, created_at=0, title='X', mark_id=0, id=1}.
     */
    @Override
    public String toString() {
        return "CarModel{" +
                "updated_at=" + realmGet$updated_at() +
                ", created_at=" + realmGet$created_at() +
                ", title='" + realmGet$title() + '\'' +
                ", mark_id=" + realmGet$mark_id() +
                ", id=" + realmGet$id() +
                '}';
    }

    @Override
    public int realmGet$created_at() {
        return created_at;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$mark_id() {
        return mark_id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$updated_at() {
        return updated_at;
    }

    @Override
    public void realmSet$created_at(int created_at) {
        this.created_at = created_at;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$mark_id(int mark_id) {
        this.mark_id = mark_id;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$updated_at(int updated_at) {
        this.updated_at = updated_at;
    }
}
