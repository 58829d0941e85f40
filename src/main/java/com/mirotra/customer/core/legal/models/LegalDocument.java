/*
 * Pairs a title string resource with a document URL and builds the list of legal documents to
 * offer. getExistingDocuments reads the three URLs from LegalSettings and replaces the static
 * TENANT_POLICY with a fresh instance. It keeps only documents whose URL is non-empty, in the
 * order tenant policy, privacy policy, terms of service.
 */
package com.mirotra.customer.core.legal.models;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

/** A legal document: its title and the URL of its page (LegalSettings). */
public class LegalDocument {
    /** The store's own policy, as of the last getExistingDocuments() (its URL follows the server). */
    public static LegalDocument TENANT_POLICY;

    public final int nameRes;
    public final String documentUrl;

    public LegalDocument(int nameRes, String documentUrl) {
        this.nameRes = nameRes;
        this.documentUrl = documentUrl;
    }

    /** The documents that have a page, the tenant policy first; a new list each time. */
    public static List<LegalDocument> getExistingDocuments() {
        LegalSettings settings = Application.getInstance().getLegalSettings();
        // TENANT_POLICY is reassigned on every call. A document taken from an earlier list is
        // therefore a different object from the current TENANT_POLICY and fails an == check
        // against it.
        TENANT_POLICY = new LegalDocument(R.string.legal_tenant_policy_title, settings.getTenantPolicyUrl());
        List<LegalDocument> documents = new ArrayList<>();
        for (LegalDocument document : new LegalDocument[]{TENANT_POLICY,
                new LegalDocument(R.string.legal_privacy_policy_title, settings.getPrivacyPolicyUrl()),
                new LegalDocument(R.string.legal_terms_service_title, settings.getTermsOfServiceUrl())}) {
            // TextUtils.isEmpty is true for both null and an empty string, so either one drops the
            // document.
            if (!TextUtils.isEmpty(document.documentUrl)) {
                documents.add(document);
            }
        }
        return documents;
    }
}
