package instruments;

import com.mirotra.customer.core.payment.models.PaymentInstrument;

/** entities.CardData under the name some processors read it by. */
public class InstrumentDetails extends dto.InstrumentDto {
    public PaymentInstrument toPaymentInstrument() {
        return toInstrument();
    }
}
