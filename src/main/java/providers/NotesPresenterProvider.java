package providers;

import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;
import com.mirotra.customer.core.payment.fragments.PaymentFragment;

/** The order presenter's host under every name the order screens ask for it. */
public interface NotesPresenterProvider extends OrderActivityPresenterProvider, presentation.NotesPresenterProvider,
        presenters.NotesPresenterProvider, ke.NotesPresenterProvider, PresenterProvider,
        injection.OrderActivityPresenterProvider {
    @Override
    default PaymentFragment.PaymentInstrumentHost getOrderActivityPresenter() {
        return getPresenter();
    }
}
