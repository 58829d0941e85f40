/*
 * Error type with no data of its own; it passes two fixed string resources to PosException.
 */
package com.mirotra.customer.core.order.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.pizzaexpress.customer.R;

public class OrderNotFoundException extends PosException {

    public OrderNotFoundException() {
        super(R.string.order_not_found_title, R.string.order_not_found_details);
    }
}
