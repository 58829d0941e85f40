package com.mirotra.customer.core.common;

import android.content.Context;

import com.yandex.mapkit.MapKitFactory;
import com.mirotra.customer.core.common.application.Application;

/**
 * Helper for initializing MapKit.
 */
public final class MapKitInitializer {
    public static final int DEFAULT_LEVEL = 8;
    public static final MapKitInitializer INSTANCE = new MapKitInitializer();

    private static boolean isInitialized;

    private MapKitInitializer() {
    }

    /**
     * Sets the API key and initializes MapKit once; later calls do nothing.
     */
    public static final void initMapKit(Context context) {
        if (isInitialized) {
            return;
        }

        // MapKit needs the key set before initialize; the flag is set last, so a call that throws
        // is retried next time.
        MapKitFactory.setApiKey(Application.getInstance().getSettings().getMapKitApiKey());
        MapKitFactory.initialize(context);
        isInitialized = true;
    }
}
