/*
 * Carries one payment page as an immutable url, body and reference. Two mutable flags are set by a
 * caller after construction to say how the page is opened.
 */
package com.mirotra.customer.core.payment.models;

/**
 * A processor's payment page: its URL, the form body to POST there or the page's HTML itself, and a
 * reference (the return URL, the gateway's reference or its order id).
 */
public class PaymentForm {
    public final String url;
    public final String body;
    public final String reference;
    /** The body is a form to POST to url. */
    public boolean usePost;
    /** The URL leads on to the gateway's own page. */
    public boolean redirect;

    /**
     * Both flags start false, so the page is neither posted nor treated as a redirect until a
     * caller sets them.
     */
    public PaymentForm(String url, String body, String reference) {
        this.url = url;
        this.body = body;
        this.reference = reference;
    }
}
