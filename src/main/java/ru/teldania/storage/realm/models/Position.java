/*
 * Holds one entry of a driver's position history, with Gson filling it from the created_at, speed,
 * point and direction keys. DriverPositionsModel reads a list of these under positions and a
 * single one under position.
 */
package ru.teldania.storage.realm.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Plain Gson model of one position entry. point holds the coordinate list exactly as received,
 * with no check on its order or length.
 */
public class Position {

    /**
     * Gson fails the parse when created_at has a fraction or falls outside the int range, because
     * the field is an int.
     */
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("speed")
    private int speed;
    @SerializedName("point")
    private List<Double> point;
    @SerializedName("direction")
    private int direction;

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getPoint.
     */
    public void setPoint(List<Double> point) {
        this.point = point;
    }

    public List<Double> getPoint() {
        return point;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes. point prints through the list's own toString,
        // or as null when the key was absent.
        return
                "Position{" +
                        "created_at = '" + createdAt + '\'' +
                        ",speed = '" + speed + '\'' +
                        ",point = '" + point + '\'' +
                        ",direction = '" + direction + '\'' +
                        "}";
    }
}
