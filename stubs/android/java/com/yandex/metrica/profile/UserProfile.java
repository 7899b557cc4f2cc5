// Stand-in for com.yandex.metrica.profile.UserProfile of AppMetrica (mobmetricalib).
package com.yandex.metrica.profile;

import java.util.Map;
import java.util.TreeMap;

/** The attributes a profile report sets; a later update of the same attribute wins. */
public final class UserProfile {
    private final Map<String, String> attributes;

    private UserProfile(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Used by YandexMetrica.reportUserProfile to write the report. */
    public Map<String, String> getAttributes() {
        return new TreeMap<>(attributes);
    }

    public static final class Builder {
        private final Map<String, String> attributes = new TreeMap<>();

        public Builder apply(UserProfileUpdate update) {
            attributes.put(update.key, update.value);
            return this;
        }

        public UserProfile build() {
            return new UserProfile(new TreeMap<>(attributes));
        }
    }
}
