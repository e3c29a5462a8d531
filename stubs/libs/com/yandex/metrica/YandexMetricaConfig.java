// Stand-in for AppMetrica's YandexMetricaConfig: the settings the SDK is activated with.
package com.yandex.metrica;

public class YandexMetricaConfig {

    public static Builder newConfigBuilder(String apiKey) {
        // The API key is dropped; the SDK's builder keeps it in the built config.
        return new Builder();
    }

    public static class Builder {
        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
