/*
 * Lets a subclass adjust the JSON of one exact class on its way in and out of Gson without writing
 * a full adapter. Gson asks create about each type. For the matching class it gets back an adapter
 * that works through a JsonElement tree, and the subclass hooks run on that tree, or on the built
 * object, around Gson's own conversion.
 */
package com.mirotra.customer.core.common.network.misc;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class CustomizedTypeAdapterFactory<C> implements TypeAdapterFactory {
    private final Class<C> customizedClass;

    public CustomizedTypeAdapterFactory(Class<C> customizedClass) {
        this.customizedClass = customizedClass;
    }

    private TypeAdapter<C> createAdapter(final Gson gson, final TypeToken<C> type) {
        // Asking for the next adapter after this factory keeps the wrapper from finding itself and
        // recursing.
        final TypeAdapter<C> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<C>() {
            @Override
            public void write(JsonWriter out, C value) throws IOException {
                JsonElement tree = delegate.toJsonTree(value);
                beforeWrite(value, tree);
                elementAdapter.write(out, tree);
            }

            @Override
            public C read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                beforeRead(tree);
                C obj = delegate.fromJsonTree(tree);
                afterRead(obj);
                return obj;
            }
        };
    }

    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // The raw class must match exactly, so subclasses and all other types get null and Gson
        // moves on to its other factories; this check is what makes both casts sound.
        return type.getRawType() == customizedClass
                ? (TypeAdapter<T>) createAdapter(gson, (TypeToken<C>) type)
                : null;
    }

    protected void beforeRead(JsonElement element) {}

    protected void beforeWrite(C object, JsonElement element) {}

    protected void afterRead(C object) {}
}
