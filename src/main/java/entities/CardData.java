/*
 * Gson model of a saved card, which toInstrument turns into the app's PaymentInstrument.
 */
package entities;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.payment.models.PaymentInstrument;

/** A card saved at a gateway as the server sends it. */
public class CardData {
    @SerializedName("reference") public String reference;
    @SerializedName("token") public String token;
    @SerializedName("name") public String name;
    @SerializedName("maskedNumber") public String maskedNumber;
    @SerializedName("processorType") public ProcessorType processorType;
    @SerializedName("customerId") public String customerId;

    /**
     * Builds the instrument from reference, processorType, maskedNumber and token through
     * PaymentInstrument.create, then assigns label from name and customerId, so these two always
     * override whatever create gave them.
     */
    public PaymentInstrument toInstrument() {
        PaymentInstrument instrument = PaymentInstrument.create(reference, processorType, maskedNumber, token);
        instrument.label = name;
        instrument.customerId = customerId;
        return instrument;
    }
}
