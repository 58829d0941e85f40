package com.mirotra.customer.core.payment.fragments;

import android.graphics.ImageDecoder;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.AnimationHelper;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.common.models.MenuModel;
import com.mirotra.customer.core.payment.models.PaymentViewModel;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import dd.Analytics;

import java.io.IOException;

/**
 * Success screen shown after payment. It reads its data from the activity-scoped PaymentViewModel
 * and sends the user to order history on OK.
 */
public final class PaymentSuccessFragment extends BaseFragment {
    private ImageView statusImageView;
    private TextView titleView, priceView;
    private PaymentViewModel viewModel;
    private Button okButton;
    private ViewStateSwitcher loadingHelper;

    private TextView customTextView;
    private LinearLayout approximateLayout;
    private TextView approximateDateView;
    private TextView approximateTimeView;

    public static final Companion Companion = new Companion();

    private final String tag = "PaymentSuccessFragment";

    public static final class Companion {

        private Companion() {
        }

        public final PaymentSuccessFragment newInstance() {
            PaymentSuccessFragment f = new PaymentSuccessFragment();
            Bundle args = new Bundle();
            // The layout id goes in the arguments bundle, which the framework restores when the
            // fragment is recreated.
            args.putInt("layoutIdArg", R.layout.order_f_payment_success);
            f.setArguments(args);
            return f;
        }

    }

    @Override
    protected void bindViews(View v) {
        priceView = findView(R.id.price);
        titleView = (TextView) findView(com.yalantis.ucrop.R.id.title);
        statusImageView = findView(R.id.status_ok);
        okButton = findView(R.id.button);
        customTextView = findView(R.id.custom_text);
        approximateLayout = findView(R.id.approximate);
        approximateDateView = findView(R.id.approximate_date);
        approximateTimeView = findView(R.id.approximate_time);
    }

    /**
     * Every observer is tied to the view lifecycle, so it detaches when the view is destroyed.
     * Each LiveData and view is null-checked, so a missing one only skips its own step.
     */
    private void initObservers() {
        if (viewModel != null && viewModel.title != null) {
            viewModel.title
                    .observe(getViewLifecycleOwner(), s -> requireActivity().setTitle(s));
        }


        if (titleView != null) titleView.setText(getString(R.string.order_success));

        if (viewModel != null && viewModel.price != null) {
            viewModel.price
                    .observe(getViewLifecycleOwner(), v -> {
                        if (priceView != null) priceView.setText(v);
                    });
        }
        if (viewModel != null && viewModel.store != null) {
            viewModel.store
                    .observe(getViewLifecycleOwner(),
                            store -> {
                                // A store without settings hides the custom text instead of
                                // showing an empty line.
                                if (store != null && store.settings != null) {
                                    if (customTextView != null) customTextView.setText(store.settings.successText);
                                    if (customTextView != null) AnimationHelper.fadeIn(customTextView, null);
                                } else {
                                    if (customTextView != null) customTextView.setVisibility(View.GONE);
                                }
                            });
        }

        if (viewModel != null && viewModel.approximateDate != null) {
            viewModel.approximateDate
                    .observe(getViewLifecycleOwner(),
                            approximateDate -> {
                                // A null date hides the whole approximate block, time included.
                                if (approximateDate == null) {
                                    if (approximateLayout != null) approximateLayout.setVisibility(View.GONE);
                                } else {
                                    if (approximateLayout != null) approximateLayout.setVisibility(View.VISIBLE);
                                    if (approximateDateView != null)
                                        approximateDateView.setText(DisplayFormatter.formatShortDate(approximateDate, false));

                                    //approximateDate+approximateTime
                                    viewModel.approximateTime.removeObservers(getViewLifecycleOwner());
                                    viewModel.approximateTime
                                            .observe(getViewLifecycleOwner(), new FunctionObserver(new ApproximateTimeCallback(PaymentSuccessFragment.this, approximateDate)));
                                }
                            });
        }


        if (okButton != null) okButton.setText(R.string.ok_button_text);
        if (okButton != null) okButton.setOnClickListener(view -> onOkClicked(this, view));

        // Called right after showLoading() in onViewCreated. The loading state therefore only
        // covers observer setup and does not wait for data.
        if (loadingHelper != null) loadingHelper.showContent();

        // ImageDecoder and AnimatedImageDrawable need API 28. Older devices get the static icon
        // with the same tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Drawable drawable;
            try {
                drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), R.drawable.ic_success_anim));
            } catch (IOException e) {
                // passed on unchanged, without wrapping
                throw rethrow(e);
            }

            if (statusImageView != null) statusImageView.setImageDrawable(drawable);

            AnimatedImageDrawable animatedDrawable = (drawable instanceof AnimatedImageDrawable) ? (AnimatedImageDrawable) drawable : null;
            // A repeat count of 0 plays the animation once and leaves the last frame showing.
            if (animatedDrawable != null) animatedDrawable.setRepeatCount(0);

            if (animatedDrawable != null)
                animatedDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.color_success_payment), PorterDuff.Mode.SRC_ATOP);

            // An AnimatedImageDrawable does not animate until start() is called.
            if (animatedDrawable != null) animatedDrawable.start();
        } else {
            if (statusImageView != null) statusImageView.setImageResource(R.drawable.ic_success);
            if (statusImageView != null)
                statusImageView.setColorFilter(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.color_success_payment), PorterDuff.Mode.SRC_ATOP);
        }

        if (titleView != null) AnimationHelper.fadeIn(titleView, null);
        if (priceView != null) AnimationHelper.fadeIn(priceView, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.payment.details");

        // Must be built before initObservers(), which calls showContent() on it.
        loadingHelper = new ViewStateSwitcher.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        if (loadingHelper != null) loadingHelper.showLoading();

        // Scoped to the activity, so this fragment shares state with the other fragments hosted
        // there. It must be set before initObservers(), or every observer is skipped.
        viewModel = new androidx.lifecycle.ViewModelProvider(requireActivity()).get(PaymentViewModel.class);
        initObservers();
    }

    private static final void onOkClicked(PaymentSuccessFragment fragment, View ignore) {
        fragment.goToHistory();
    }

    private final void goToHistory() {
        GalleryHelper.openScreen(getActivity(), MenuModel.HISTORY);
    }

    @Override
    protected String getScreenName() {
        return tag;
    }

    final TextView getApproximateTimeView() {
        return approximateTimeView;
    }

    public final ViewStateSwitcher getLoadingHelper() {
        return loadingHelper;
    }

    public final void setLoadingHelper(ViewStateSwitcher loadingHelper) {
        this.loadingHelper = loadingHelper;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
