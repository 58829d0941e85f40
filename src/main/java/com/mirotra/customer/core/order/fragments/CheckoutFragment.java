/*
 * Shows the outcome of placing an order once the host's presenter emits it. onViewCreated builds a
 * loading/content switcher, shows loading and subscribes to the presenter's order observable, and
 * each result goes through handleOrderResult. Completed and pending orders both play a success
 * animation and fill the same views: the order number as activity title, the store-formatted
 * price, the store address, a title and details pair chosen by price, and a pay button that calls
 * back into the presenter. Only completed orders show the approximate date and time block. Any
 * other result type is passed to the presenter as a failure. refreshOrder lets the host push an
 * updated completed order through the same path.
 */
package com.mirotra.customer.core.order.fragments;

import android.app.Activity;
import android.graphics.ImageDecoder;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.AnimationHelper;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.order.vo.CompletedOrder;
import com.mirotra.customer.core.order.vo.OrderResult;
import com.mirotra.customer.core.order.vo.PendingOrder;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import analytics.Analytics;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

import java.io.IOException;
import java.io.InvalidClassException;
import java.math.BigDecimal;

public class CheckoutFragment extends BaseFragment {

    /**
     * Returned by getScreenName; the analytics key sent in onViewCreated is a separate string.
     */
    private static final String SCREEN_NAME = "CheckoutFragment";
    private ImageView statusImage;
    private TextView titleText;
    private TextView detailsText;
    private TextView priceText;
    private Button payButton;
    private LinearLayout approximateLayout;
    private TextView approximateDateText;
    private TextView approximateTimeText;
    private TextView timeCustomText;
    /**
     * Built in onViewCreated, so the render methods rely on it existing before any order result
     * arrives.
     */
    private ViewStateSwitcher viewSwitcher;

    /**
     * Returns null when the host activity does not implement OrderActivityPresenterProvider.
     */
    private OrderView getPresenter() {
        if (getActivity() instanceof OrderActivityPresenterProvider) {
            return ((OrderActivityPresenterProvider) getActivity()).getPresenter();
        }

        return null;
    }

    /**
     * Handles every emission of the order observable. A null result is ignored and leaves the
     * loading state on screen. The host's loading indicator is hidden before the type check, so it
     * is dismissed even for unsupported results. Both render paths are skipped while the fragment
     * is detached.
     */
    private void handleOrderResult(OrderView presenter, OrderResult orderResult) {
        if (orderResult == null) {
            return;
        }

        final Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }

        if (orderResult instanceof CompletedOrder) {
            handleCompletedOrder((CompletedOrder) orderResult);
        } else if (orderResult instanceof PendingOrder) {
            if (isAttached()) {
                showPendingOrder((PendingOrder) orderResult);
            }
        } else {
            // Result types other than CompletedOrder and PendingOrder are not drawn; they go to
            // the presenter's failure path instead.
            presenter.onFailure(new InvalidClassException("not supported class"));
        }
    }

    /**
     * The layout resource is passed through the arguments under the layoutIdArg key rather than
     * inflated in this class.
     */
    public static CheckoutFragment newInstance() {
        Bundle pars = new Bundle();
        pars.putInt("layoutIdArg", R.layout.order_f_checkout);
        final CheckoutFragment fragment = new CheckoutFragment();
        fragment.setArguments(pars);
        return fragment;
    }

    /**
     * Switches to content before rendering, so the fields being filled and animated are already
     * visible.
     */
    private void showCompletedOrder(CompletedOrder orderResult) {
        viewSwitcher.showContent();
        playSuccessAnimation();
        renderCompletedOrder(orderResult);
    }

    private void showPendingOrder(PendingOrder orderResult) {
        viewSwitcher.showContent();
        playSuccessAnimation();
        renderPendingOrder(orderResult);
    }

    /**
     * Both setTitle and the view updates need an attached fragment and a live activity, so the
     * method returns early without them. The title is a hash sign plus the order number, so number
     * 42 gives "#42".
     */
    private void renderCompletedOrder(CompletedOrder order) {
        final Activity activity = getActivity();
        if (!isAttached() || activity == null) {
            return;
        }

        activity.setTitle("#" + order.number);
        priceText.setText(DisplayFormatter.formatStorePrice(order.price, order.store));

        // When the address title is empty, timeCustomText keeps whatever text and visibility the
        // layout gave it.
        if (!TextUtils.isEmpty(order.store.address.title)) {
            timeCustomText.setText(order.store.address.title);
            AnimationHelper.fadeIn(timeCustomText, null);
        }

        AnimationHelper.fadeIn(priceText, null);
        AnimationHelper.slideIn(payButton, null, R.anim.slide_from_bottom);
        AnimationHelper.fadeIn(titleText, null);

        // The date is formatted short, and the time line is a span starting at approximateDate and
        // lasting approximateMinutes.
        if (order.hasApproximate()) {
            approximateLayout.setVisibility(View.VISIBLE);
            approximateDateText.setText(DisplayFormatter.formatShortDate(order.approximateDate, false));
            approximateTimeText.setText(DisplayFormatter.formatOpeningSpan(order.approximateDate, order.approximateMinutes));
        } else {
            approximateLayout.setVisibility(View.GONE);
        }

        // compareTo ignores scale, so a price of 0.00 counts as zero here, which equals would not.
        // A zero or negative price shows only the order-created phrase and leaves detailsText
        // hidden. A price such as 12.50 fades in the details and shows the upper title with the
        // on-site text.
        if (order.price.compareTo(BigDecimal.ZERO) <= 0) {
            titleText.setText(R.string.checkout_order_created_phrase);
        } else {
            AnimationHelper.fadeIn(detailsText, null);
            titleText.setText(R.string.checkout_upper_title);
            detailsText.setText(R.string.checkout_title_onsite);
        }

        // The listener is set again on every render, which is harmless because it always routes to
        // onPayClick.
        payButton.setOnClickListener(this::onPayClick);
    }

    /**
     * Mirrors renderCompletedOrder, but without the approximate block.
     */
    private void renderPendingOrder(PendingOrder order) {
        final Activity activity = getActivity();
        if (!isAttached() || activity == null) {
            return;
        }

        activity.setTitle("#" + order.number);
        priceText.setText(DisplayFormatter.formatStorePrice(order.price, order.store));

        if (!TextUtils.isEmpty(order.store.address.title)) {
            timeCustomText.setText(order.store.address.title);
            AnimationHelper.fadeIn(timeCustomText, null);
        }

        AnimationHelper.fadeIn(priceText, null);
        AnimationHelper.slideIn(payButton, null, R.anim.slide_from_bottom);
        AnimationHelper.fadeIn(titleText, null);

        if (order.price.compareTo(BigDecimal.ZERO) <= 0) {
            titleText.setText(R.string.checkout_order_created_phrase);
        } else {
            AnimationHelper.fadeIn(detailsText, null);
            titleText.setText(R.string.checkout_upper_title);
            detailsText.setText(R.string.checkout_title_onsite);
        }

        payButton.setOnClickListener(this::onPayClick);
    }

    /**
     * Shared by the observable path and refreshOrder, so both get the same check that the fragment
     * is attached.
     */
    private void handleCompletedOrder(CompletedOrder orderResult) {
        if (isAttached()) {
            showCompletedOrder(orderResult);
        }
    }

    /**
     * On API 28 and above, the animated success drawable is decoded, tinted with the success
     * colour and played once. If decoding throws IOException, the static icon is shown with the
     * same tint. Below API 28 the static icon is shown untinted.
     */
    private void playSuccessAnimation() {
        if (Build.VERSION.SDK_INT >= 28) {
            AnimatedImageDrawable animatedImageDrawable;
            try {
                ImageDecoder.Source source = ImageDecoder.createSource(getResources(), R.drawable.ic_success_anim);
                animatedImageDrawable = (AnimatedImageDrawable)ImageDecoder.decodeDrawable(source);
            } catch (IOException exception) {
                Logger.error(exception.getMessage());
                statusImage.setImageResource(R.drawable.ic_success);
                statusImage.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_success_payment), PorterDuff.Mode.SRC_ATOP);
                return;
            }

            statusImage.setImageDrawable(animatedImageDrawable);
            animatedImageDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_success_payment), PorterDuff.Mode.SRC_ATOP);
            // A repeat count of 0 means the animation runs a single time and stops on its last
            // frame.
            animatedImageDrawable.setRepeatCount(0);
            animatedImageDrawable.start();

        } else {
            statusImage.setImageResource(R.drawable.ic_success);
        }
    }

    @Override
    protected void bindViews(View layout) {
        priceText = findView(R.id.order_checkoutPrice);
        titleText = findView(R.id.order_checkoutTitle);
        detailsText = findView(R.id.order_checkoutDetails);
        // The status image uses the view with the loader id; playSuccessAnimation replaces its
        // drawable once a result is shown.
        statusImage = findView(R.id.order_checkoutLoader);
        payButton = findView(R.id.payButton);
        timeCustomText = findView(R.id.order_timeCustomText);
        approximateLayout = findView(R.id.approximate);
        approximateDateText = findView(R.id.approximate_date);
        approximateTimeText = findView(R.id.approximate_time);
    }

    @Override
    public void onViewCreated(View layout, Bundle savedInstanceState) {
        super.onViewCreated(layout, savedInstanceState);

        Analytics.trackScreen("acmeapp.customer.order.checkout");

        // The loading view is loading_ui and the content view is content_ui; switching between
        // them fades in and out.
        viewSwitcher = new ViewStateSwitcher.Builder()
                .loadingView(layout.findViewById(R.id.loading_ui))
                .contentView(layout.findViewById(R.id.content_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        // Loading stays visible until the first non-null result reaches handleOrderResult.
        viewSwitcher.showLoading();

        OrderView presenter = getPresenter();
        // Each result is cast to OrderResult. Errors from the observable go straight to
        // presenter.onFailure, and the view is left in its loading state.
        presenter.getOrderObservable().subscribe(result -> handleOrderResult(presenter, (OrderResult) result), throwable -> presenter.onFailure((Throwable) throwable));
    }

    private void onPayClick(View view) {
        // Looks up the presenter again on each click instead of keeping a reference.
        getPresenter().onPayClicked();
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    /**
     * Skips the attached check and presenter-failure branch of handleOrderResult, and does not
     * hide the host's loading indicator.
     */
    public void refreshOrder(CompletedOrder order) {
        handleCompletedOrder(order);
    }
}
