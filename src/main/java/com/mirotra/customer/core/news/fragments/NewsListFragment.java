/*
 * Lists news items page by page through PagedListFragment, with NewsListViewModel as the data
 * source. Each row shows the title and the medium-format date, and a tap pushes
 * NewsDetailsFragment for the item's id.
 */
package com.mirotra.customer.core.news.fragments;

import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.PagedListFragment;
import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.news.models.NewsListViewModel;

import entities.NewsItem;

/** The news feed (GalleryHelper.openNews); a tap opens the item. */
public class NewsListFragment extends PagedListFragment<NewsItem> {

    public static NewsListFragment newInstance() {
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(createArguments());
        return fragment;
    }

    @Override
    protected Class<? extends BaseViewModel<NewsItem>> getViewModelClass() {
        return NewsListViewModel.class;
    }

    @Override
    protected void bindItem(NewsItem item, TextView title, TextView text) {
        title.setText(item.title);
        // A null date is never formatted; the second text is cleared instead.
        text.setText(item.date != null ? DisplayFormatter.formatDateMedium(item.date) : null);
    }

    @Override
    protected void onItemClick(NewsItem item) {
        // Only the id is passed; the details screen loads the rest itself.
        getBaseActivity().pushFragment(NewsDetailsFragment.newInstance(item.id));
    }
}
