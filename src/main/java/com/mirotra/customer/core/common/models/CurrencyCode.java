/*
 * Any enum meets this interface without extra code, since every enum already has a public name()
 * method.
 */
package com.mirotra.customer.core.common.models;

/**
 * A currency as DisplayFormatter reads it: name() is its ISO 4217 code. The currencies the app
 * knows are the constants of {@link Currency}.
 */
public interface CurrencyCode {
    String name();
}
