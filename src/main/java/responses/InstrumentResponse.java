package responses;

import com.google.gson.annotations.SerializedName;

import dto.InstrumentDto;
import entities.InstrumentBuilder;
import instruments.InstrumentDetails;

/** The server's answer to a new card: the card, under each name the processors read it by. */
public class InstrumentResponse extends ApiResponse<Object> {
    @SerializedName("builder") public InstrumentBuilder builder;
    @SerializedName("instrument") public InstrumentDto instrument;
    @SerializedName("details") public InstrumentDetails details;
}
