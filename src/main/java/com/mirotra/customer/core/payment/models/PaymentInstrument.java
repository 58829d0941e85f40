/*
 * Models one entry in the payment list, filled either by Gson from the server's JSON or by the two
 * factories. Whether an instrument counts as saved rests only on id being non-null, and whether it
 * is tokenized rests only on token being non-null. The display methods derive a title from label
 * or those flags, and a brand icon from maskedPan.
 */
package com.mirotra.customer.core.payment.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * A way to pay: a saved card (it has an id at the gateway) or a new one still to be entered (no id). A
 * card the customer may remove at the gateway has a token.
 */
public class PaymentInstrument {
    @SerializedName("id") public String id;
    @SerializedName("label") public String label;
    @SerializedName("maskedPan") public String maskedPan;
    @SerializedName("iconUrl") public String iconUrl;
    @SerializedName("isDefault") public boolean isDefault;
    @SerializedName("promoted") public boolean promoted;
    @SerializedName("token") public String token;
    @SerializedName("customerId") public String customerId;
    @SerializedName("processorType") public ProcessorType processorType;
    @SerializedName("paymentType") public OrderDto.PaymentType paymentType;
    @SerializedName("currency") public Currency currency;

    /**
     * Builds a saved card when id is non-null; label stays null, so getTitle falls back to the
     * generic card string.
     */
    public static PaymentInstrument create(String id, ProcessorType processorType, String maskedPan, String token) {
        PaymentInstrument instrument = new PaymentInstrument();
        instrument.id = id;
        instrument.processorType = processorType;
        instrument.maskedPan = maskedPan;
        instrument.token = token;
        return instrument;
    }

    /** A way to pay that is not a saved card (e.g. cash, or a new card through the store's processor). */
    public static PaymentInstrument create(OrderDto.PaymentType type, Currency currency) {
        PaymentInstrument instrument = new PaymentInstrument();
        instrument.paymentType = type;
        // Every type other than CASH gets the payment_mobile label; the text is read from the
        // application context once, at creation.
        instrument.label = Application.getContext().getString(type == OrderDto.PaymentType.CASH ? R.string.payment_cash : R.string.payment_mobile);
        instrument.currency = currency;
        return instrument;
    }

    public String getId() {
        return id;
    }

    public boolean isNew() {
        // Only null counts as new; an empty id string is treated as saved.
        return id == null;
    }

    /** Kept at the gateway, so it pays again by its id. */
    public boolean isSaved() {
        return !isNew();
    }

    public boolean isTokenized() {
        return token != null;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public String getTitle(Context context) {
        // A set label wins, even an empty one; otherwise a new instrument gets payment_new_card
        // and a saved one payment_card.
        return label != null ? label : context.getString(isNew() ? R.string.payment_new_card : R.string.payment_card);
    }

    public String getDetails(Context context) {
        return maskedPan;
    }

    public int getIconRes() {
        // The icon depends on maskedPan alone, and instruments made by the payment-type factory
        // leave maskedPan null.
        return DisplayFormatter.cardBrandIcon(maskedPan);
    }
}
