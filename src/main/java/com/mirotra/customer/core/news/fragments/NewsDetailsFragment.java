/*
 * Shows one news item. The factory puts the layout and the item's id into the arguments, and
 * onViewCreated asks the news API for that id along with the configured tenant. The answer fills
 * the title and text views, and an error goes to showErrorMessage.
 */
package com.mirotra.customer.core.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.helpers.ConfigHelper;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import entities.NewsItem;

/** One news item with its text, loaded by its id. */
public class NewsDetailsFragment extends BaseFragment {
    /**
     * The id travels in the arguments, so it is still there when the fragment is recreated; the
     * layout id goes with it under LAYOUT_ID_ARG.
     */
    public static NewsDetailsFragment newInstance(String newsId) {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, R.layout.news_f_details);
        args.putString(CommonConstants.NEWS_ID, newsId);
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String tenantId = ConfigHelper.getTenantId();
        // An empty tenant id is sent as null rather than as an empty string.
        NetworkCall.execute(AppUtils.getNewsApi().getNewsDetails(requireArguments().getString(CommonConstants.NEWS_ID), tenantId.isEmpty() ? null : tenantId),
                response -> showNews(response.data),
                error -> showErrorMessage(ErrorHandler.parse(error, getContext()).getMessage()));
    }

    private void showNews(NewsItem news) {
        // The answer can arrive after the view is gone, and its data can be null; in either case
        // nothing is written to the views.
        if (isViewReady() && news != null) {
            ((TextView) findView(R.id.news_title)).setText(news.title);
            ((TextView) findView(R.id.news_text)).setText(news.text);
        }
    }
}
