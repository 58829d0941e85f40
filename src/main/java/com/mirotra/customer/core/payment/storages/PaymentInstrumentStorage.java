/*
 * Keeps payment instruments on the device in a separate list for each tag. Every method reads and
 * writes that list through a BaseStorage built fresh for the call, so a change under one tag never
 * touches another.
 */
package com.mirotra.customer.core.payment.storages;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.storage.BaseStorage;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

import java.util.List;

/** The instruments kept on this device, one list per tag (a site key or a store id). */
public class PaymentInstrumentStorage {

    /**
     * The storage name is "instruments_" plus the exact tag, so the tags "42" and "42 " name
     * different lists. The TypeToken subclass keeps the List generic type so that Gson can read
     * the stored list back.
     */
    private static BaseStorage<PaymentInstrument> of(String tag) {
        return new BaseStorage<>("instruments_" + tag, 1, PaymentInstrument.class,
                new TypeToken<List<PaymentInstrument>>() { }.getType());
    }

    /** The default instrument under the tag, or null. */
    public PaymentInstrument get(String tag) {
        // The first instrument flagged as default wins, and an empty list gives null.
        for (PaymentInstrument instrument : getAll(tag)) {
            if (instrument.isDefault) {
                return instrument;
            }
        }
        return null;
    }

    public List<PaymentInstrument> getAll(String tag) {
        return of(tag).getAll();
    }

    public PaymentInstrument find(String tag, String id) {
        return of(tag).findById(id);
    }

    public void save(PaymentInstrument instrument, String tag) {
        of(tag).save(instrument);
    }

    /** Keeps exactly these instruments under the tag. */
    public void saveAll(List<PaymentInstrument> instruments, String tag) {
        of(tag).saveAll(instruments);
    }

    public void remove(String id, String tag) {
        BaseStorage<PaymentInstrument> storage = of(tag);
        List<PaymentInstrument> kept = storage.getAll();
        // A null id matches nothing, and every entry with the id is dropped, not just the first
        // one.
        kept.removeIf(instrument -> id != null && id.equals(instrument.getId()));
        storage.saveAll(kept);
    }

    /**
     * Does nothing when no instrument has the id. Otherwise only the default flag changes, and the
     * entry is written back in place.
     */
    public void clearFlag(String id, String tag) {
        PaymentInstrument instrument = find(tag, id);
        if (instrument != null) {
            instrument.isDefault = false;
            of(tag).update(instrument);
        }
    }
}
