/*
 * Holds one Gson set up with the app's date, string, error-extras, week-period and floor-plan
 * handling, and routes every parse and print through it; getGson hands that same instance to
 * callers such as the push notifications.
 */
package com.mirotra.customer.core.common.network.misc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.errors.ErrorExtras;
import com.mirotra.customer.core.common.serialization.WeekPeriodGsonFactory;

import java.lang.reflect.Type;
import java.util.Date;

import adapters.NullSafeStringAdapter;

public class JsonUtils {
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new JsonDateAdapter())
            .registerTypeAdapter(String.class, new NullSafeStringAdapter())
            .registerTypeAdapter(ErrorExtras.class, new ErrorExtrasDeserializer())
            .registerTypeAdapterFactory(new WeekPeriodGsonFactory())
            .registerTypeAdapterFactory(new JsonFloorPlanAdapter())
            .create();


    static public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * Catches any exception, logs it and returns null, so a caller can't tell bad input from JSON
     * whose value is null.
     */
    static public <T> T fromJsonSafe(String json, Class<T> type) {
        try {
            return fromJson(json, type);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    static public String toJson(Object src) {
        return gson.toJson(src);
    }

    static public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    static public String toJson(Object src, Type type) {
        return gson.toJson(src, type);
    }

    public static Gson getGson() {
        return gson;
    }
}
