/*
 * Enum constants whose names are ISO 4217 codes, meeting CurrencyCode through name().
 */
package com.mirotra.customer.core.common.models;

/**
 * Currencies the server sends by their ISO 4217 code.
 */
public enum Currency implements CurrencyCode {
    RUB, BYN, KZT, AMD, AZN, GEL, UAH, USD, EUR, GBP, INR, AED
}
