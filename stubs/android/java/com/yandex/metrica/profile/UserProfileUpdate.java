// Stand-in for com.yandex.metrica.profile.UserProfileUpdate of AppMetrica (mobmetricalib).
package com.yandex.metrica.profile;

/** One change of a user profile: an attribute and its new value. */
public final class UserProfileUpdate {
    final String key;
    final String value;

    UserProfileUpdate(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
