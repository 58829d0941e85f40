/*
 * Error raised when a payment card cannot be found; the title is fixed, and the details default or
 * come from the caller.
 */
package com.mirotra.customer.core.payment.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.pizzaexpress.customer.R;

public class CardNotFoundException extends PosException {
    public CardNotFoundException() {
        super(R.string.order_card_missing_title, R.string.order_card_missing_details);
    }

    public CardNotFoundException(int errorKey) {
        super(R.string.order_card_missing_title, errorKey);
    }
}
