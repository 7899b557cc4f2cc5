// Stand-in for com.yandex.metrica.profile.Attribute of AppMetrica (mobmetricalib).
package com.yandex.metrica.profile;

public final class Attribute {
    private Attribute() {}

    public static StringAttribute customString(String key) {
        return new StringAttribute(key);
    }
}
