/*
 * Lets order fragments reach the presenter through their activity, as OrderFragment does by
 * casting its host to this type.
 */
package com.mirotra.customer.core.order.injection;

import com.mirotra.customer.core.order.presenters.OrderView;

/**
 * A host that hands its order presenter to the order screens; the presenter also hosts the payment
 * instrument list and takes the promo codes.
 */
public interface OrderActivityPresenterProvider {
    OrderView getPresenter();
}
