package injection;

import com.mirotra.customer.core.payment.fragments.PaymentFragment;

/** The host of an order's payment instrument list. */
public interface OrderActivityPresenterProvider {
    PaymentFragment.PaymentInstrumentHost getOrderActivityPresenter();
}
