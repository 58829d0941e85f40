package com.mirotra.customer.core.common.application;

import java.util.Collection;
import java.util.Collections;

import app.config.AppConfig;
import clients.NetworkClient;
import okhttp3.HttpUrl;

/** The app's configuration (Application.getConfig()/getAppConfig(), the component's getConfig()). */
public class AppConfiguration {

    /** The hosts of the app's own server: requests to them get the API headers and token refresh. */
    public Collection<String> getApiHosts() {
        return Collections.singleton(HttpUrl.get(NetworkClient.getBaseUrl()).host());
    }

    public String getTenantAlias() {
        return AppConfig.TENANT_ALIAS;
    }
}
