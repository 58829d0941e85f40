package providers;

import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

/** The order presenter's host (see OrderActivityPresenterProvider). */
public interface PresenterProvider extends OrderActivityPresenterProvider {
}
