/*
 * Error type carrying the item strings reported as unavailable, with two fixed string resources
 * for its message.
 */
package com.mirotra.customer.core.order.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.List;

public class OrderItemsInvalidException extends PosException {

    /**
     * Stored as passed; may be null or empty.
     */
    public final List<String> unavailableItems;

    public OrderItemsInvalidException(List<String> unavailableItems) {
        super(R.string.items_unavailable_title, R.string.items_unavailable_details);

        this.unavailableItems = unavailableItems;
    }
}
