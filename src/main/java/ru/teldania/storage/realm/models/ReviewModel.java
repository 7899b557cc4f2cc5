/*
 * Holds an id, a rate, body text and created/updated ints, set by the five-argument constructor or
 * left at 0/null by the empty one. It has getters only.
 */
package ru.teldania.storage.realm.models;

public class ReviewModel {

    private int id;
    /**
     * rate is a bare int with no range check.
     */
    private int rate;
    private String body;
    private int created_at;
    private int updated_at;

    public ReviewModel() {

    }

    public ReviewModel(int id, int rate, String body, int created_at, int updated_at) {
        this.id = id;
        this.rate = rate;
        this.body = body;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getId() {
        return id;
    }

    public int getRate() {
        return rate;
    }

    public String getBody() {
        return body;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getUpdated_at() {
        return updated_at;
    }
}
