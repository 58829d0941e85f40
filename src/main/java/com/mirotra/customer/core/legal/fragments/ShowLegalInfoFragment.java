package com.mirotra.customer.core.legal.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import auth.AuthWebViewParams;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.ErrorViewKt;
import com.mirotra.customer.core.common.helpers.HtmlTextHelper;
import com.mirotra.customer.core.common.helpers.WebContentHelper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.legal.models.WebLegalViewModel;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import kotlin.jvm.internal.Intrinsics;

import legal.WebLegalRepository;

public final class ShowLegalInfoFragment extends BaseFragment {

    public static final Companion Companion = new Companion();
    private AuthWebViewParams params;
    private final String tag;

    @Override
    protected String getScreenName() {
        return tag;
    }

    AuthWebViewParams getParams() {
        return params;
    }

    public ShowLegalInfoFragment() {

        tag="ShowWebFragment";
    }

    public static final Fragment newInstance(AuthWebViewParams params) {
        return Companion.newInstance(params);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        Intrinsics.checkNotNullParameter(inflater, "inflater");
        resetToolbar();

        // The params travel as Gson JSON under the same key that newInstance writes, and both
        // sides use JsonUtils.getGson(). Changing the key or the serializer therefore has to
        // happen in both places. A missing argument falls back to "{}", and Gson turns that into
        // an instance with unset fields, not null.
        this.params =
                JsonUtils.getGson()
                        .fromJson(
                                requireArguments().getString("extra_auth_web_view_params", "{}"),
                                AuthWebViewParams.class);

        // Gson returns null only for an empty or "null" string. The back press does not leave this
        // method, so a compose view is still built and returned after it.
        if (params == null) {
            requireActivity().onBackPressed();
        }

        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        ComposeView composeView = new ComposeView(context);
        composeView.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed.INSTANCE
        );

        // Content of the compose view. It reads the params field each time it runs, not when it is
        // created. It builds a new WebLegalRepository and WebLegalViewModel on every run, so state
        // held by them does not carry over between runs.
        composeView.setContent(
                ShowLegalInfoContentKt.FragmentContent(this)
        );

        return  composeView;

    }

    public static final class Companion {
        private Companion() {
        }


        /**
         * Stores params as a Gson JSON string, so only fields Gson serializes reach onCreateView.
         * The key must stay the one onCreateView reads.
         */
        public final Fragment newInstance(AuthWebViewParams params) {

            Intrinsics.checkNotNullParameter(params, "params");

            Fragment fragment=new ShowLegalInfoFragment();
            Bundle args=new Bundle();
            args.putString("extra_auth_web_view_params", JsonUtils.getGson().toJson(params));
            fragment.setArguments(args);

                return fragment;
        }


    }

}
