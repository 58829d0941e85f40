/*
 * Loads one order by the id kept in the screen's SavedStateHandle, caches it, and publishes its
 * number, tip-inclusive price, store and approximate times through LiveData fields. The tip is a
 * BigDecimal worked out from a TipItem percent. It is added only when getOrder next publishes, so
 * setTip needs a loaded order, and the shown price changes only after a following non-silent
 * getOrder.
 */
package com.mirotra.customer.core.payment.models;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Date;

import rx.Single;

/**
 * The order paid on the phone (the screen's order_id) and the tip chosen for it; the payment's screens show what it
 * publishes: the order's number, the amount with the tip, its store and its approximate time.
 */
public class PaymentViewModel extends BaseViewModel<OrderDto> {
    public final MutableLiveData<String> title = new MutableLiveData<>();
    public final MutableLiveData<String> price = new MutableLiveData<>();
    public final MutableLiveData<MapKeyDto> store = new MutableLiveData<>();
    public final MutableLiveData<Date> approximateDate = new MutableLiveData<>();
    public final MutableLiveData<Integer> approximateTime = new MutableLiveData<>();
    private OrderDto order;
    /**
     * Starts at zero, so a price published before any tip is chosen equals the order amount.
     */
    private BigDecimal tip = BigDecimal.ZERO;

    public PaymentViewModel(Application application, SavedStateHandle state) {
        super(application, state);
    }

    /** The order: loaded anew with reload, else the one loaded already; unless silent, the screens show it. */
    public Single<OrderDto> getOrder(boolean reload, boolean silent) {
        // The first call always loads because order is null; later calls reuse the cached order
        // unless reload is true.
        if (order != null && !reload) {
            return Single.just(order);
        }
        // The order id is read from the saved state on every load, so it is the one restored with
        // the screen.
        return getDependencies().getRepositories().getOrderRepository().loadOrder(savedStateHandle.get(CommonConstants.ORDER_ID))
                .map(response -> {
                    // The cache is replaced even for a silent load, so a later setTip works on the
                    // newest amount.
                    order = response.order;
                    if (!silent) {
                        // LiveData.setValue must run on the main thread, so this Single has to
                        // deliver its result there; an order number 42 shows as "#42".
                        title.setValue("#" + order.number);
                        // Adds the tip held right now, e.g. amount 20.00 with tip 2.00 publishes
                        // 22.00 formatted for the store.
                        price.setValue(DisplayFormatter.formatStorePrice(order.amount.add(tip), order.store));
                        store.setValue(order.store);
                        approximateDate.setValue(order.approximateDate);
                        approximateTime.setValue(order.approximateMinutes);
                    }
                    return order;
                });
    }

    /** The tip chosen (null: none), a percent of the order's amount in its currency's fraction digits, as the screens show it. */
    public void setTip(TipItem item) {
        // Requires getOrder to have loaded the order first. The applyPercent result is rounded
        // HALF_EVEN to the currency's default fraction digits (2 for EUR, 0 for JPY), so 1.255
        // becomes 1.26 and 1.245 becomes 1.24. A currency name that is not an ISO 4217 code makes
        // Currency.getInstance throw.
        tip = item != null ? DisplayFormatter.applyPercent(order.amount, BigDecimal.valueOf(item.percent)).setScale(
                Currency.getInstance(order.store.settings.currency.name()).getDefaultFractionDigits(), RoundingMode.HALF_EVEN) : BigDecimal.ZERO;
    }

    public BigDecimal getTip() {
        return tip;
    }
}
