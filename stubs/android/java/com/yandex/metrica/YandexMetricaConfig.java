// Stand-in for com.yandex.metrica.YandexMetricaConfig of AppMetrica (mobmetricalib). The real
// library rejects the app's API key placeholder in newConfigBuilder, which stops the app's start.
package com.yandex.metrica;

/** Nothing is sent anywhere, so the API key is not kept. */
public final class YandexMetricaConfig {

    private YandexMetricaConfig() {
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static final class Builder {

        Builder() {
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
