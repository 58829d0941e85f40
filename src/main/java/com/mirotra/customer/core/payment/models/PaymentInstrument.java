package com.mirotra.customer.core.payment.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** A way to pay: a saved card or another instrument a processor offers. */
public class PaymentInstrument {
    @SerializedName("id") public String id;
    @SerializedName("label") public String label;
    @SerializedName("maskedPan") public String maskedPan;
    @SerializedName("iconUrl") public String iconUrl;
    @SerializedName("isDefault") public boolean isDefault;
    @SerializedName("promoted") public boolean promoted;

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
