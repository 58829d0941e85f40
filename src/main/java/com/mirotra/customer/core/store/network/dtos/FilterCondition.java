/*
 * The concrete store-query entry: its constructors fill the inherited fields, and it returns
 * itself as its own condition.
 */
package com.mirotra.customer.core.store.network.dtos;

import java.util.Objects;

/** A store query's condition on one field. */
public class FilterCondition extends FilterEntry {

    public FilterCondition(Object value, String selector, Operator operator, Connector connector) {
        this.value = value;
        this.selector = selector;
        this.operator = operator;
        this.connector = connector;
    }

    /** A condition on the field alone, with no value. */
    public FilterCondition(String selector, Operator operator, Connector connector) {
        this(null, selector, operator, connector);
    }

    @Override
    public FilterCondition asCondition() {
        return this;
    }

    /** Whether the condition's value is the text. */
    public boolean hasValue(String text) {
        // Objects.equals uses the value's own equals, so a numeric value 5 never matches the text
        // "5", and a null value matches only null text.
        return Objects.equals(value, text);
    }
}
