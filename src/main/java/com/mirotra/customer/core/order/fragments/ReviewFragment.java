/*
 * Shows an order review screen with an overall rating, a comment and a list of per-question
 * ratings, and submits them when the review is editable. Data comes from an OrderReviewViewModel
 * scoped to the activity: its comment and rating LiveData fill the inputs, and loadQuestions
 * fetches the questions while driving the loading, content and error views, with retry. Each
 * question row's rating bar writes straight into its OrderItem, and submitReview copies those
 * values into the posted dto. A successful post calls the activity's finishWithResult, and a
 * failed post shows the error view with a message.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.ActionSheetHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.order.activities.OrderReviewActivity;
import com.mirotra.customer.core.order.model.OrderReviewViewModel;
import com.mirotra.customer.core.order.network.dtos.OrderDiscount;
import com.mirotra.customer.core.order.network.dtos.OrderItem;
import com.mirotra.customer.core.order.network.dtos.OrderPricing;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import rx.android.schedulers.AndroidSchedulers;
import analytics.Analytics;
import api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class ReviewFragment extends BaseFragment {
    private static final String TAG = "ReviewFragment";

    private EditText commentInput;
    private RatingBar ratingBar;
    private OrderReviewViewModel viewModel;
    private TextView errorLabel;
    private Button sendButton;
    private ViewStateSwitcher stateSwitcher;
    private LinearLayout questionContainer;
    private LinearLayout sendReviewBlock;
    private List<OrderItem> questions;
    private rx.Subscription questionsRequest;

    /**
     * Only the layout id is passed, because all review data comes from the shared view model.
     */
    public static ReviewFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_review);
        ReviewFragment fragment = new ReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View parent) {
        commentInput = findView(R.id.order_comment);
        ratingBar = findView(R.id.order_review_rating);
        errorLabel = findView(R.id.error_label);
        sendButton = findView(R.id.send_order_review);
        // The toolbar submit button added in onViewCreated also routes to onSendClick, so both
        // buttons take the same path.
        sendButton.setOnClickListener((view) -> onSendClick(view));
        questionContainer = findView(R.id.order_review_question_container);
        sendReviewBlock = findView(R.id.send_order_review_block);
        setOnClickListener(R.id.try_again_button, v -> onRetryClick(v));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.order.feedback");

        stateSwitcher = new ViewStateSwitcher.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();


        // Scoping to requireActivity gives this fragment the same view model instance the activity
        // holds.
        viewModel = new ViewModelProvider(requireActivity()).get(OrderReviewViewModel.class);
        // The observers are tied to the view lifecycle, and each emitted value overwrites the
        // current input.
        viewModel.commentData.observe(getViewLifecycleOwner(), commentInput::setText);
        viewModel.ratingData.observe(getViewLifecycleOwner(), this::showRating);

        // In read-only mode the comment is disabled, the rating bar only displays, and the send
        // block is hidden; showQuestions applies the same flag to each question bar.
        boolean editable = viewModel.isEditable();
        commentInput.setEnabled(editable);
        ratingBar.setIsIndicator(!editable);
        sendReviewBlock.setVisibility(editable ? View.VISIBLE : View.GONE);

        if (editable) {
            // Inflated with no parent and cast to ImageView, so the layout root must be an
            // ImageView and the host must be an OrderReviewActivity, or the casts throw.
            ImageView btn = (ImageView) LayoutInflater.from(requireContext()).inflate(R.layout.common_ui_submit_button, null);
            ((OrderReviewActivity) requireActivity()).addToolbarButton(btn);
            btn.setOnClickListener(this::onSendClick);
        }

        loadQuestions();
    }

    private void onRetryClick(View view) {
        loadQuestions();
    }

    private void loadQuestions() {
        // hideLoading runs after either completion or error, results arrive on the main thread,
        // and the subscription is kept so onDestroyView can cancel it.
        questionsRequest = viewModel.loadReview(false)
                .doAfterTerminate(this::hideLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQuestions, this::showLoadError);
    }

    private void showRating(Integer rating) {
        // A null rating shows as zero stars.
        ratingBar.setRating(rating != null ? rating : 0);
    }

    private void onSendClick(View view) {
        submitReview();
    }

    private void submitReview() {
        // validateRating runs first, so the vote prompt can appear before editability is checked.
        if (validateRating() && viewModel.isEditable()) {
            OrderPricing dto = new OrderPricing();
            dto.orderId = viewModel.getOrderId();
            dto.comment = commentInput.getText().toString();
            // The cast truncates partial stars, so 3.5 becomes 3.
            dto.rating = (int) ratingBar.getRating();

            // Each question is sent back with the rating the user gave it
            if (questions != null) {
                // Answers stay unset when questions never loaded, and a question the user did not
                // rate keeps a null rating.
                List<OrderDiscount> answers = new ArrayList<>();
                for (OrderItem q : questions) {
                    OrderDiscount answer = new OrderDiscount();
                    answer.questionId = q.id;
                    answer.rating = q.rating;
                    answers.add(answer);
                }
                dto.answers = answers;
            }


            // The response goes to onSubmitResult or onSubmitError, and hideLoading runs after
            // either one.
            viewModel.postReview(dto)
                    .doAfterTerminate(this::hideLoading)
                    .subscribe(this::onSubmitResult, this::onSubmitError);
        }
    }

    private boolean validateRating() {
        boolean isValid = true;

        // Anything under one star is rejected with a prompt, including 0 and 0.5.
        if (ratingBar.getRating() < 1) {
            ActionSheetHelper.showMessage(requireContext(), getString(R.string.order_review_vote));
            isValid = false;
        }

        return isValid;
    }

    private void onSubmitError(Throwable e) {
        // The callback can arrive after the fragment is detached, and requireContext would then
        // throw.
        if (!isAdded()) return;
        this.stateSwitcher.showError();
        String errMsg = ErrorHandler.getMessage(e, this);
        showErrorMessage(errMsg);
    }

    private void onSubmitResult(ApiResponse response) {
        if (!isAdded()) return;
        ((OrderReviewActivity) requireActivity()).finishWithResult();
    }

    private void hideLoading() {
        stateSwitcher.showContent();
    }

    private void showQuestions(List<OrderItem> questions) {
        stateSwitcher.showContent();
        // Clearing first keeps a retry or reload from duplicating question rows.
        questionContainer.removeAllViews();

        // These are the same objects that the rating listeners mutate and submitReview reads.
        this.questions = questions;

        if (questions != null) {
            LayoutInflater inflater = LayoutInflater.from(requireContext());

            for (OrderItem q : questions) {
                View v = inflater.inflate(R.layout.common_li_review_question, questionContainer, false);
                RatingBar rating = v.findViewById(R.id.order_review_rating);
                rating.setIsIndicator(!viewModel.isEditable());
                // A null rating leaves the bar at its layout default.
                if (q.rating != null) {
                    rating.setRating(q.rating);
                }
                // The listener is attached after the initial setRating, so loading a saved value
                // does not trigger it.
                rating.setOnRatingBarChangeListener((bar, value, fromUser) -> onRatingChanged(q, bar, value, fromUser));

                // A null or empty title leaves the title view as the layout defines it.
                if (!TextUtils.isEmpty(q.title)) {
                    TextView titleLabel = v.findViewById(com.yalantis.ucrop.R.id.title);
                    titleLabel.setText(q.title);
                }

                questionContainer.addView(v, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void showLoadError(Throwable e) {
        stateSwitcher.showError();
        errorLabel.setText(ErrorHandler.parse(e, requireContext()).getMessage());
        Logger.error(e);
    }

    private static void onRatingChanged(OrderItem item, RatingBar ratingBar, float value, boolean fromUser) {
        // fromUser is ignored, so programmatic changes are stored too, and 4.5 stars is stored as
        // 4.
        item.rating = (int) value;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the load so its callbacks do not touch views after they are destroyed.
        questionsRequest.unsubscribe();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}
