/*
 * Lets a tips screen obtain its presenter from whatever hosts it.
 */
package re;

import com.mirotra.customer.core.payment.injection.presenter.TipsPresenter;

/** The tips screen's host. */
public interface TipsPresenterProvider {
    TipsPresenter getTipsPresenter();
}
