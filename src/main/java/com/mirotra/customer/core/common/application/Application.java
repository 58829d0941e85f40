package com.mirotra.customer.core.common.application;

/**
 * The app's Application class (named in the manifest). It keeps the one instance that the app's code
 * reaches through its static accessors.
 */
public class Application extends android.app.Application {

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Application getInstance() {
        return instance;
    }
}
