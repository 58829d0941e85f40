package com.mirotra.customer.core.history.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.adapters.SimpleViewHolder;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.CommonFragment;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

import api.ApiResponse;
import app.pagination.PageTracker;
import app.profile.ProfileService;

/** The order history (the drawer's history entry): the points, then the orders, newest first, page by page. */
public class HistoryFragment extends BaseFragment {

    public static HistoryFragment newInstance() {
        return CommonFragment.withLayout(new HistoryFragment(), R.layout.history_f);
    }

    private final ProfileService profile = Application.getComponent().getProfileService();
    private final List<OrderDto> orders = new ArrayList<>();
    private final OrdersAdapter adapter = new OrdersAdapter();
    private PageTracker tracker;

    @Override
    protected void bindViews(View view) {
        RecyclerView list = findView(R.id.history_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        tracker = new PageTracker(layoutManager, this::loadPage, 1);
        list.addOnScrollListener(tracker);
        profile.getPoints(null).w(points -> {
            if (isAttached()) {
                ((TextView) findView(R.id.history_points)).setText(DisplayFormatter.formatPointsSpan(((ApiResponse<Integer>) points).data, requireContext()));
            }
        }, error -> { });
        loadPage();
    }

    private void loadPage() {
        tracker.setLoading(true);
        profile.getHistory(tracker.getOffset(), tracker.pageSize).w(page -> {
            List<OrderDto> loaded = ((ApiResponse<List<OrderDto>>) page).data;
            tracker.setLoading(false);
            tracker.setFinished(loaded.size() < tracker.pageSize);
            orders.addAll(loaded);
            adapter.notifyDataSetChanged();
        }, error -> {
            tracker.setLoading(false);
            if (isAttached()) {
                showErrorMessage(ErrorHandler.getMessage((Throwable) error, this));
            }
        });
    }

    private class OrdersAdapter extends RecyclerView.Adapter<SimpleViewHolder> {
        @NonNull
        @Override
        public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_li_paged_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position) {
            OrderDto order = orders.get(position);
            String store = order.store != null ? order.store.name : "";
            String status = order.status != null ? getString(order.status.getNameRes()) : "";
            ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(getString(R.string.history_order_title, order.number, store));
            ((TextView) holder.itemView.findViewById(R.id.item_text)).setText(getString(R.string.history_order_text,
                    DisplayFormatter.formatStorePrice(order.total, order.store), status));
            holder.itemView.setOnClickListener(v -> GalleryHelper.openOrder(requireActivity(), order.getId(), order.getStoreId(), null));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }
}
