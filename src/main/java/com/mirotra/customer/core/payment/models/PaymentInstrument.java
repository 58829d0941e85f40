package com.mirotra.customer.core.payment.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** A way to pay: a saved card or another instrument a processor offers. */
public class PaymentInstrument {
    @SerializedName("id") public String id;
    @SerializedName("label") public String label;
    @SerializedName("maskedPan") public String maskedPan;
    @SerializedName("iconUrl") public String iconUrl;
    @SerializedName("isDefault") public boolean isDefault;
    @SerializedName("promoted") public boolean promoted;
    @SerializedName("processorType") public ProcessorType processorType;
    @SerializedName("token") public String token;
    @SerializedName("paymentType") public OrderDto.PaymentType paymentType;
    @SerializedName("currency") public Currency currency;

    /** A way to pay that is not a saved card (e.g. cash, or a new card through the store's processor). */
    public static PaymentInstrument create(OrderDto.PaymentType type, Currency currency) {
        PaymentInstrument instrument = new PaymentInstrument();
        instrument.paymentType = type;
        instrument.label = type.name();
        instrument.currency = currency;
        return instrument;
    }

    public String getId() {
        return id;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public String getTitle(Context context) {
        return label;
    }

    public String getDetails(Context context) {
        return maskedPan;
    }

    public int getIconRes() {
        return R.drawable.ic_payment_card;
    }
}
