/*
 * One callback a single-choice list uses to report the chosen row.
 */
package com.mirotra.customer.core.common.adapters;

/** Told the position of the row the user picked in a single-choice list. */
public interface SelectionListener {
    void onItemSelected(Integer position);
}
