/*
 * The card list may come under either the instruments key or the cards key inside data; Gson fills
 * only the key that is present and leaves the other null.
 */
package responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import entities.CardData;

/** The customer's cards saved at the store's gateway. */
public class InstrumentsResponse extends ApiResponse<InstrumentsResponse.Cards> {
    public static class Cards {
        @SerializedName("instruments") public List<CardData> instruments;
        @SerializedName("cards") public List<CardData> cards;
    }
}
