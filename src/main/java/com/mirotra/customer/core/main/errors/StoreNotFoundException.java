/*
 * Passes PosException a fixed pair of string resources for a missing store. It carries no other
 * state, so every instance is the same.
 */
package com.mirotra.customer.core.main.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** No store is chosen (or known) for the order. */
public class StoreNotFoundException extends PosException {
    public StoreNotFoundException() {
        super(R.string.store_not_found_title, R.string.store_not_found_details);
    }
}
