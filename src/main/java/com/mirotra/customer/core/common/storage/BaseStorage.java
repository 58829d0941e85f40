/*
 * A generic list store that keeps all items as one JSON array under storageKey, in the private
 * "storage" preferences file. Every read parses the whole list, and every write serializes the
 * whole list again. Identity comes from the "id" member of each item's Gson form, not from equals.
 * The constructor wipes the list whenever the stored version number differs from the one given, so
 * a change to the item format can bump the version.
 */
package com.mirotra.customer.core.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A list of items kept as one JSON text under storageKey in the app's storage preferences. Items
 * are matched by the "id" of their JSON form. A stored list of another version is dropped.
 */
public class BaseStorage<T> {
    private static final String PREFERENCES = "storage";

    protected final String storageKey;
    private final Type listType;

    public BaseStorage(String storageKey, int version, Class<T> itemClass, Type listType) {
        this.storageKey = storageKey;
        this.listType = listType;
        String versionKey = storageKey + "_version";
        // -1 means no version is stored yet, so the first run for a key also clears the list and
        // records the version.
        if (getPreferences().getInt(versionKey, -1) != version) {
            getEditor().remove(storageKey).putInt(versionKey, version).apply();
        }
    }

    private static SharedPreferences getPreferences() {
        return Application.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /** A new list of the stored items; changing it changes nothing stored. */
    public List<T> getAll() {
        // When nothing is stored, "[]" parses to an empty list. The null check also covers stored
        // text that parses to null.
        List<T> items = JsonUtils.fromJson(getPreferences().getString(storageKey, "[]"), listType);
        return items != null ? new ArrayList<>(items) : new ArrayList<>();
    }

    public void saveAll(List<T> items) {
        getEditor().putString(storageKey, JsonUtils.getGson().toJson(items, listType)).apply();
    }

    private static String idOf(Object item) {
        JsonElement tree = JsonUtils.getGson().toJsonTree(item);
        // The id is read from the JSON tree, so it works for any item type whose serialized form
        // has an "id" member. Numeric ids become text, so 7 is found by "7".
        JsonElement id = tree.isJsonObject() ? tree.getAsJsonObject().get("id") : null;
        return id != null && !id.isJsonNull() ? id.getAsString() : null;
    }

    public T findById(String id) {
        if (id == null) {
            return null;
        }
        // This parses the whole stored list on every lookup, and the first match wins.
        for (T item : getAll()) {
            if (id.equals(idOf(item))) {
                return item;
            }
        }
        return null;
    }

    /** Replaces the stored item with the same id. */
    public void update(T item) {
        List<T> items = getAll();
        String id = idOf(item);
        // Every item with the same id is replaced, not only the first. An item without an id
        // matches stored items that also lack one, because Objects.equals(null, null) is true.
        // When nothing matches, the list is rewritten unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(id, idOf(items.get(i)))) {
                items.set(i, item);
            }
        }
        saveAll(items);
    }

    public void insert(T item) {
        List<T> items = getAll();
        items.add(item);
        saveAll(items);
    }

    public void save(T item) {
        // An item without an id always makes findById return null, so it is always appended.
        // Saving the same id-less item twice stores it twice.
        if (findById(idOf(item)) != null) {
            update(item);
        } else {
            insert(item);
        }
    }
}
