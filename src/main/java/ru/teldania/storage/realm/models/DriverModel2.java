package ru.teldania.storage.realm.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads only the position keys of the driver payload, typed as Position2.
 */
public class DriverModel2 {

    @SerializedName("positions")
    private List<Position2> positions;
    @SerializedName("position")
    private Position2 position;

    public List<Position2> getPositions() {
        return positions;
    }

    public Position2 getPosition() {
        return position;
    }
}
