package dto;

/** entities.CardData under the name some processors read it by. */
public class InstrumentDto extends entities.InstrumentBuilder {
}
