package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.auth.external.hcaptcha.CaptchaDialogs;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.mirotra.customer.core.profile.activities.AddInfoActivity;
import com.mirotra.customer.core.profile.utils.ProfileField;
import com.mirotra.customer.core.profile.utils.ProfileValueHolder;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import analytics.Analytics;
import nh.l_2;
import profileinfo.ProfileInfo;

/**
 * Screen for adding one profile contact field, or for editing one passed as JSON in the activity's
 * "extra_profile_info" extra. The casts of getActivity() require the host to be AddInfoActivity.
 */
public class AddInfoFragment extends BaseFragment {

    private static final String TAG = "AddInfoFragment";

    /**
     * Holder for the value view currently in valueContainer. It is null until a field type is
     * chosen and is replaced on every choice.
     */
    public ProfileValueHolder valueHolder;

    private PopupMenu popupMenu;
    private ViewGroup valueContainer;
    private TextView infoTypeView;
    private ViewStateSwitcher stateSwitcher;
    private ProfileInfo profileInfo;
    private boolean hasProfileInfo;
    private l_2 subscription;

    public static AddInfoFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_add_info);
        AddInfoFragment fragment = new AddInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the extra's presence is checked here; it is parsed in onViewCreated. This fixes
        // edit mode versus add mode for the fragment's lifetime.
        hasProfileInfo = getActivity().getIntent().getStringExtra("extra_profile_info") != null;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackEvent("mirotra.customer.profile.personInfo.name.edit");

        ImageView submitView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.common_ui_submit_button, null);
        ((AddInfoActivity) getActivity()).addToolbarButton(submitView);

        stateSwitcher = new ViewStateSwitcher.Builder()
            .loadingView(view.findViewById(R.id.loading_ui))
            .contentView(view.findViewById(R.id.content_ui))
            .errorView(view.findViewById(R.id.error_ui))
            .inAnimation(R.anim.new_fade_in)
            .outAnimation(R.anim.new_fade_out)
            .build();

        // Edit mode: the field type is fixed, the title loses its drawables, and submit goes
        // through update rather than add.
        if (hasProfileInfo) {
            String profileInfoJson = getActivity().getIntent().getStringExtra("extra_profile_info");
            try {
                profileInfo = JsonUtils.getGson().fromJson(profileInfoJson, ProfileInfo.class);
            } catch (JsonSyntaxException jse) {
                Logger.info(profileInfoJson);
                Logger.error(jse);
                GalleryHelper.handleInvalidData(getContext());
                return;
            }

            infoTypeView.setText(profileInfo.type.nameRes);
            infoTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            inflateValueView(profileInfo.type);
            valueHolder.bind(profileInfo);

            submitView.setOnClickListener(this::onSubmitClick);
        } else {
            // Add mode: submit starts dimmed with no click listener. onValueSelected enables it
            // once a type is picked from the menu.
            dimImage(submitView);
            popupMenu = new PopupMenu(getActivity(), infoTypeView, Gravity.RIGHT);
            ProfileField[] values = ProfileField.values();
            // One menu entry per ProfileField constant, in declaration order.
            for (ProfileField value : values) {
                popupMenu.getMenu()
                    .add(value.nameRes)
                    .setOnMenuItemClickListener(item -> onValueSelected(submitView, value, item));
            }
            infoTypeView.setOnClickListener(this::onTitleClick);
        }
    }

    @Override
    protected void bindViews(View view) {
        infoTypeView = findView(R.id.infoType);
        valueContainer = findView(R.id.valueContainer);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    private void openCaptcha(ProfileInfo profileInfo, ProfileValueHolder profileInfoHolder) {
        CaptchaDialogs.show(requireActivity(), profileInfoHolder, profileInfo);
    }

    /**
     * Add path; the toolbar button passes a null captcha. If no type is chosen or the value fails
     * validation, nothing is sent and no message is shown.
     */
    private void requestCode(String captcha) {
        if (valueHolder != null && valueHolder.isValid()) {
            stateSwitcher.showLoading();
            subscription = valueHolder.add(captcha)
                .subscribe(this::onCodeRequested, this::showRequestError);
        }
    }

    /**
     * Update path; invalid input is ignored without feedback, as in requestCode.
     */
    private void submitProfile(ProfileInfo profileInfo) {
        if (valueHolder != null && valueHolder.isValid()) {
            stateSwitcher.showLoading();
            subscription = valueHolder.update(profileInfo, null)
                .subscribe(
                    this::onProfileSubmitted,
                    throwable -> onSubmitError(profileInfo, throwable)
                );
        }
    }

    private void dimImage(ImageView imageView) {
        // mutate() keeps the alpha change from reaching other users of the same drawable. 70 of
        // 255 is about 27% opacity.
        imageView.getDrawable().mutate().setAlpha(70);
        imageView.invalidate();
    }

    private void enableImage(ImageView imageView) {
        imageView.getDrawable().mutate().setAlpha(255);
        imageView.invalidate();
        // Submit only becomes clickable here, after a type has been chosen.
        imageView.setOnClickListener(this::onRequestClick);
    }

    private void inflateValueView(ProfileField type) {
        // Only one value view exists at a time. Switching type discards anything typed for the
        // previous one.
        valueContainer.removeAllViews();
        View contentView = LayoutInflater.from(getContext()).inflate(type.layoutRes, null);
        valueHolder = type.getValueHolder(contentView);
        valueContainer.addView(contentView);
    }

    private void onTitleClick(View view) {
        registerPopupMenu(popupMenu);
        popupMenu.show();
    }

    private boolean onValueSelected(ImageView submitButton, ProfileField type, MenuItem menuItem) {
        enableImage(submitButton);
        infoTypeView.setText(type.nameRes);
        inflateValueView(type);
        // Returning true marks the menu click as handled.
        return true;
    }

    private void onRequestClick(View view) {
        requestCode(null);
    }

    private void onCodeRequested(Object r) {
        stateSwitcher.showContent();
        hideProgress();
        ((AddInfoActivity) getActivity()).finishWithResult();
    }

    private void onSubmitClick(View view) {
        submitProfile(profileInfo);
    }

    private void onProfileSubmitted(Object r) {
        stateSwitcher.showContent();
        hideProgress();
        ((AddInfoActivity) getActivity()).finishWithResult();
    }

    /**
     * Errors from the add path always go to a dialog; only the update path can lead to a captcha.
     */
    private void showRequestError(Throwable e) {
        stateSwitcher.showContent();
        showDialog(ErrorHandler.createErrorDialog(e, this));
    }

    /**
     * A captcha retry reuses the same info and the current holder.
     */
    private void onSubmitError(ProfileInfo info, Throwable e) {
        stateSwitcher.showContent();
        if (e instanceof PosErrorContainer) {
            PosErrorContainer error = (PosErrorContainer) e;
            // A captcha is only shown when the server asks for it and a site key is configured
            if (error.isCaptchaRequired() && !CollectionUtils.isEmpty(Application.getInstance().getSettings().getCaptchaSiteKey())) {
                openCaptcha(info, valueHolder);
            } else {
                showDialog(ErrorHandler.createErrorDialog(error, this));
            }
        } else {
            showDialog(ErrorHandler.createErrorDialog(e, this));
        }
    }
}
