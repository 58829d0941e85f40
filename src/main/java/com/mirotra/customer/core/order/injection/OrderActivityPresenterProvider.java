package com.mirotra.customer.core.order.injection;

import com.mirotra.customer.core.order.fragments.PromoCodesListFragment;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.payment.fragments.PaymentFragment;

/**
 * A host that hands its order presenter to the order screens; the presenter also hosts the payment
 * instrument list and takes the promo codes.
 */
public interface OrderActivityPresenterProvider {
    OrderView getPresenter();

    default PaymentFragment.PaymentInstrumentHost getOrderActivityPresenter() {
        return getPresenter();
    }

    default PromoCodesListFragment.PromoCodesCallback getPromoCodesCallback() {
        return getPresenter();
    }
}
