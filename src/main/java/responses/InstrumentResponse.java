/*
 * Gson can fill the same CardData type from three JSON keys; any key the server omits leaves its
 * field null.
 */
package responses;

import com.google.gson.annotations.SerializedName;

import entities.CardData;

/** The server's answer to a new card: the card, under each key the processors read it by. */
public class InstrumentResponse extends ApiResponse<Object> {
    @SerializedName("builder") public CardData builder;
    @SerializedName("instrument") public CardData instrument;
    @SerializedName("details") public CardData details;
}
