package responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import instruments.InstrumentDetails;

/** The customer's cards saved at the store's gateway. */
public class InstrumentsResponse extends ApiResponse<InstrumentsResponse.Cards> {
    public static class Cards {
        @SerializedName("instruments") public List<InstrumentDetails> instruments;
        @SerializedName("cards") public List<InstrumentDetails> cards;
    }
}
