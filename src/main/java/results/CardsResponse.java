package results;

/** responses.InstrumentsResponse under the name some processors use. */
public class CardsResponse extends responses.InstrumentsResponse {
}
