// Stand-in for Yandex MapKit's entry point (the SDK can't be had): the API key must be set before initialize,
// and initialize before getInstance. With no map drawn, onStart/onStop have nothing to start or stop.
package com.yandex.mapkit;

import android.content.Context;

public final class MapKitFactory {
    private static String apiKey;
    private static MapKitFactory instance;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void initialize(Context context) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalStateException("MapKit API key is not set");
        }
        instance = new MapKitFactory();
    }

    public static MapKitFactory getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MapKit is not initialized");
        }
        return instance;
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
