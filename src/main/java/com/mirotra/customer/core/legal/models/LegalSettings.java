/*
 * Builds each legal page URL by appending a fixed path to NetworkClient's base URL. The base URL
 * is read again on every call, so the pages follow whatever base URL is current.
 */
package com.mirotra.customer.core.legal.models;

import clients.NetworkClient;

/** Where the legal documents are served: pages of the app's own server. */
public class LegalSettings {

    public String getPrivacyPolicyUrl() {
        return NetworkClient.getBaseUrl() + "/Legal/PrivacyPolicy";
    }

    public String getTermsOfServiceUrl() {
        return NetworkClient.getBaseUrl() + "/Legal/TermsOfService";
    }

    public String getTenantPolicyUrl() {
        return NetworkClient.getBaseUrl() + "/Legal/TenantPolicy";
    }
}
