/*
 * Holds the order screen's inputs and chooses which presenter the screen gets.
 */
package ordermodule;

import android.text.TextUtils;

import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.presenters.OrderPresenter;
import com.mirotra.customer.core.order.presenters.CartPresenter;
import com.mirotra.customer.core.order.presenters.OrderView;

/** What the order screen's component is built from: its holder and the order it opens. */
public class OrderModule {
    /**
     * The fragment goes into whichever presenter providePresenter builds.
     */
    private final OrderHolderFragment fragment;
    private final String orderId;
    private final String storeId;
    private final String vdId;

    public OrderModule(OrderHolderFragment fragment, String orderId, String storeId, boolean isStartScreen,
                       boolean isRepeatOrder, String vdId) {
        this.fragment = fragment;
        this.orderId = orderId;
        this.storeId = storeId;
        this.vdId = vdId;
    }

    /** A placed order (opened by its id) gets OrderPresenter; a store's cart (opened by the store) CartPresenter. */
    public OrderView providePresenter() {
        // TextUtils.isEmpty is true for null or "", so an orderId of null or "" gives a
        // CartPresenter for storeId and vdId, while any other id such as "42" gives an
        // OrderPresenter for that order.
        if (TextUtils.isEmpty(orderId)) {
            return new CartPresenter(fragment, null, storeId, true, vdId);
        }
        return new OrderPresenter(fragment, orderId);
    }
}
