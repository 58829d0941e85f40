package com.mirotra.customer.core.payment.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy;
import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.payment.models.AddCardViewModel;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows a card-entry page in a WebView for one store, then a completion panel once the view model
 * reports success. The view model is got inside WebViewContent from the fragment's view model store.
 */
public final class WebViewAddCardFragment extends BaseFragment {

    public static final int UNUSED_FLAGS = 0;

    public static final Factory FACTORY = new Factory(null);

    /**
     * The arguments' key of the store id. The id may be null; the screen then shows nothing,
     * because ScreenContent only calls WebViewContent for a non-null id.
     */
    private static final String STORE_ID_ARG = "storeId";

    private final String TAG_NAME;

    public WebViewAddCardFragment() {
        this.TAG_NAME = "AddCardFragment";
    }

    public WebViewAddCardFragment(String storeId) {
        this();
        Bundle arguments = new Bundle();
        arguments.putString(STORE_ID_ARG, storeId);
        setArguments(arguments);
    }

    /**
     * Same as FACTORY.create: always returns a new fragment for storeId.
     */
    public static final Fragment newInstance(String storeId) {
        return FACTORY.create(storeId);
    }

    @Override
    protected String getScreenName() {
        // Fixed as "AddCardFragment"; the WebView client also uses this text as its log tag.
        return this.TAG_NAME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        resetToolbar();
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        ComposeView composeView = new ComposeView(context);
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed.INSTANCE);
        composeView.setContent(WebViewAddCardContentKt.FragmentContent(this));
        return composeView;
    }

    /**
     * FACTORY is the only instance this class makes; create always returns a new fragment.
     */
    public static final class Factory {
        /**
         * marker is ignored; this only delegates to the private constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final Fragment create(String storeId) {
            return new WebViewAddCardFragment(storeId);
        }
    }

    /**
     * Static access to the private tag for AddCardWebViewClient's log lines.
     */
    public static final String getLogTag(WebViewAddCardFragment fragment) {
        return fragment.TAG_NAME;
    }

    /**
     * Returns null when the fragment was built with a null id.
     */
    public static final String getStoreId(WebViewAddCardFragment fragment) {
        return fragment.requireArguments().getString(STORE_ID_ARG);
    }

}
