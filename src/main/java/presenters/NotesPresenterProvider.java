package presenters;

import com.mirotra.customer.core.order.fragments.PromoCodesListFragment;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

/** The order presenter's host (see OrderActivityPresenterProvider); the presenter takes the promo codes. */
public interface NotesPresenterProvider extends OrderActivityPresenterProvider {
    default PromoCodesListFragment.PromoCodesCallback getPromoCodesCallback() {
        return getPresenter();
    }
}
