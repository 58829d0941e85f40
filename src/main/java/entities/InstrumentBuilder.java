package entities;

import com.mirotra.customer.core.payment.models.PaymentInstrument;

/** CardData under the name some processors read it by. */
public class InstrumentBuilder extends CardData {
    public PaymentInstrument build() {
        return toInstrument();
    }
}
