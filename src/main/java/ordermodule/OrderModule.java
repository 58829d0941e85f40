package ordermodule;

import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.presenters.OrderPresenter;

/** What the order screen's component is built from: its holder and the order it opens. */
public class OrderModule {
    private final OrderHolderFragment fragment;
    private final String orderId;

    public OrderModule(OrderHolderFragment fragment, String orderId, String storeId, boolean isStartScreen,
                       boolean isRepeatOrder, String vdId) {
        this.fragment = fragment;
        this.orderId = orderId;
    }

    public OrderPresenter providePresenter() {
        return new OrderPresenter(fragment, orderId);
    }
}
