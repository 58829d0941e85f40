/*
 * Gson model holding the instrument key as a CardData, which CardData.toInstrument can convert.
 */
package instruments;

import com.google.gson.annotations.SerializedName;
import entities.CardData;

/** A payment's result as the server sends it: the card it saved, if any (entities.PaymentData adds the rest). */
public class PaymentResultDetails {
    @SerializedName("instrument") public CardData instrument;
}
