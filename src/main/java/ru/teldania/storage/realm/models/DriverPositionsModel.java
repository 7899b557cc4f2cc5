package ru.teldania.storage.realm.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads only the position keys of the driver payload, typed as Position.
 */
public class DriverPositionsModel {

    @SerializedName("positions")
    private List<Position> positions;
    @SerializedName("position")
    private Position position;

    public List<Position> getPositions() {
        return positions;
    }

    public Position getPosition() {
        return position;
    }
}
