/*
 * Plain Gson object for a driver payload: name, phone, car, car number, timestamps, and both a
 * positions list and a single position under separate keys. Every field has a plain getter and
 * setter. It does not extend RealmObject, so Realm does not persist it.
 */
package ru.teldania.storage.realm.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DriverModel {

    @SerializedName("full_name")
    private String fullName;
    /**
     * Timestamps here are long, while most of the Realm models in this package use int.
     */
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("phone")
    private String phone;
    @SerializedName("car")
    private String car;
    @SerializedName("car_number")
    private String carNumber;
    @SerializedName("created_at")
    private long createdAt;
    /**
     * positions and position are independent; Gson fills whichever keys the JSON carries and
     * leaves the other null.
     */
    @SerializedName("positions")
    private List<Position> positions;
    @SerializedName("position")
    private Position position;

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getCar() {
        return car;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public Position getPosition() {
        return position;
    }

    /**
     * Every value is wrapped in quotes, numbers included, and the list and the position print
     * through their own toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return
                "DriverModel{" +
                        "full_name = '" + fullName + '\'' +
                        ",updated_at = '" + updatedAt + '\'' +
                        ",phone = '" + phone + '\'' +
                        ",car = '" + car + '\'' +
                        ",car_number = '" + carNumber + '\'' +
                        ",created_at = '" + createdAt + '\'' +
                        ",positions = '" + positions + '\'' +
                        ",position = '" + position + '\'' +
                        "}";
    }
}
