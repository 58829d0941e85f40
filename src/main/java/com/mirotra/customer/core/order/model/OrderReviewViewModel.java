/*
 * Fetches the order whose id is kept in saved state, caches it in a LiveData, and from that cache
 * derives the comment and rating that callers observe. loadReview first gets the order, from the
 * cache or the repository, then fetches review questions for that order's id and version. It
 * copies ratings from the order's pricing discounts onto question items whose ids match.
 * postReview sends a pricing body and logs any error.
 */
package com.mirotra.customer.core.order.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;

import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.order.errors.OrderNotFoundException;
import com.mirotra.customer.core.order.network.dtos.OrderDiscount;
import com.mirotra.customer.core.order.network.dtos.OrderItem;
import com.mirotra.customer.core.order.network.dtos.OrderPricing;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;

import java.util.List;
import java.util.Objects;

import api.ApiResponse;
import rx.Single;

import pe.ItemsResponse;

/**
 * Holds the order under review. commentData and ratingData follow it and give null until an order
 * with pricing is loaded.
 */
public class OrderReviewViewModel extends BaseViewModel {
    private static final String TAG = "OrderReviewViewModel";

    /**
     * Starts as null, so the first loadOrder call always misses the cache and goes to the
     * repository.
     */
    private final MutableLiveData<OrderResponse> orderResponseData = new MutableLiveData<OrderResponse>(null);
    public final LiveData<String> commentData = Transformations.map(orderResponseData, OrderReviewViewModel::getComment);
    public final LiveData<Integer> ratingData = Transformations.map(orderResponseData, OrderReviewViewModel::getRating);

    public OrderReviewViewModel(Application application, SavedStateHandle state) {
        super(application, state);
    }

    public String getOrderId() {
        // SavedStateHandle returns null when the key is absent, and loadOrder then fails with
        // OrderNotFoundException.
        return (String) savedStateHandle.get("order_id");
    }

    public boolean isEditable() {
        Boolean result = (Boolean) savedStateHandle.get("is_editable");
        // An absent flag counts as not editable.
        return result != null ? result : false;
    }

    public Single<ApiResponse> postReview(OrderPricing body) {
        return getDependencies().getRepositories().getOrderRepository().sendReview(body)
                .doOnError(throwable -> Logger.error((Throwable) throwable));
    }

    private Single loadQuestions(OrderResponse order) {
        return getDependencies()
                .getRepositories()
                .getOrderRepository()
                .getReviewQuestions(order.order.id, order.version)
                .map(response -> mergeRatings(order, (ItemsResponse) response));
    }

    /**
     * Changes the returned items in place and hands back the same list.
     */
    private static List mergeRatings(OrderResponse order, ItemsResponse response) {
        List<OrderItem> result = ((ItemsResponse.Body) response.body).items;

        // A null or empty list, or an order with no pricing or no discounts, is returned
        // untouched.
        if (result == null || result.size() <= 0 || order.pricing == null || order.pricing.discounts == null) {
            return result;
        }

        for (OrderItem item : result) {
            if (order.pricing.discounts == null) {
                continue;
            }

            for (OrderDiscount discount : order.pricing.discounts) {
                if (Objects.equals(item.id, discount.id)) {
                    // For example, item "a" with discount "a" of amount 4 gets rating 4. If
                    // several discounts match one item, the last one wins. Objects.equals also
                    // matches two null ids.
                    item.rating = discount.amount;
                }
            }
        }

        return result;
    }

    private static String getComment(OrderResponse orderResponse) {
        return orderResponse != null && orderResponse.pricing != null ? orderResponse.pricing.code : null;
    }

    private static Integer getRating(OrderResponse orderResponse) {
        return orderResponse != null && orderResponse.pricing != null ? orderResponse.pricing.points : null;
    }

    public Single loadOrder(boolean useCache) {
        String orderId = getOrderId();
        if (TextUtils.isEmpty(orderId)) {
            return Single.error(new OrderNotFoundException());
        }

        // Only a non-null cached order is used, and only when the caller asks for it.
        final OrderResponse cached = (OrderResponse) orderResponseData.getValue();

        if (cached != null && useCache) {
            return Single.just(cached);
        }

        return getDependencies()
                .getRepositories()
                .getOrderRepository()
                .loadOrder(orderId)
                .doOnSuccess(order -> orderResponseData.postValue((OrderResponse) order));
    }

    public Single<List<OrderItem>> loadReview(boolean useCache) {
        // useCache affects only the order, and the questions are fetched on every call.
        return loadOrder(useCache)
                .flatMap(response -> loadQuestions((OrderResponse) response));
    }

    @Override
    protected String getName() {
        return TAG;
    }
}
