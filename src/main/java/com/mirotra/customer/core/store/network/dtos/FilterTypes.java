/*
 * Groups the two enums FilterDto serialises as its operator and logic.
 */
package com.mirotra.customer.core.store.network.dtos;

/** How a FilterDto compares its field, and how it joins the other filters. */
public class FilterTypes {
    public enum Operator { EQUALS, WHERE_IN }

    public enum Logic { AND }
}
