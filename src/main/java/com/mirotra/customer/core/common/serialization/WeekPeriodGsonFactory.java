/*
 * A Gson TypeAdapterFactory whose create always returns null, which Gson treats as declining the
 * type.
 */
package com.mirotra.customer.core.common.serialization;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Registered by JsonUtils for week-period types. No such type exists in this code, so every type
 * is left to Gson's other adapters.
 */
public class WeekPeriodGsonFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return null;
    }
}
