/*
 * Location result with address parts, an id, a type and a LocationModel. Every field except
 * location can only be read, and setLocation lets a caller attach the model after the object
 * exists.
 */
package ru.teldania.web.response.models.location;

import ru.teldania.storage.realm.models.LocationModel;

public class DobroLocation {

    private String area;
    private String country;
    private String country_code;
    private String locality;
    private String sub_area;
    private String street;
    private String house;
    private LocationModel location;
    private String name;
    private String id;

    private LocationType type;

    public void setLocation(LocationModel location) {
        this.location = location;
    }

    /**
     * Returns the name field, because the class has no separate address field.
     */
    public String getAddress() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getSub_area() {
        return sub_area;
    }

    public String getLocality() {
        return locality;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getStreet() {
        return street;
    }

    public String getHouse() {
        return house;
    }

    public LocationModel getLocation() {
        return location;
    }

    public String getId() {
        return id;
    }

    public LocationType getType() {
        return type;
    }

    /**
     * Two one-letter constants that type can hold. getType returns null if type was never
     * assigned.
     */
    public enum LocationType {
        s, p
    }

}
