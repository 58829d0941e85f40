/*
 * Lets the user pick a table from the venue's floor plans. onViewCreated reads the table id and
 * date flag from the arguments, takes its callbacks from the host presenter, sets up a four-state
 * view switcher and a divided list, then calls refreshReservationDate. That method loads tables
 * and orders together and hands both to showFloorplan. Depending on the number of rooms,
 * showFloorplan shows the empty state, a single plan, or a room list whose clicks open a plan
 * through showRoom. The stored tableId is highlighted on whichever plan is shown. A QR button
 * starts a scanner whose result, read as a table id, refetches the tables and selects the first
 * matching table through the callbacks.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateSwitcher;
import com.mirotra.customer.core.common.misc.FragmentCallbacks;
import com.mirotra.customer.core.common.misc.qr.QrScanner;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.views.floorplan.FloorplanParentView;
import com.mirotra.customer.core.order.adapters.FloorplanAdapter;
import com.mirotra.customer.core.order.network.dtos.TableOrder;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import analytics.Analytics;
import floorplan.FloorPlan;
import floorplan.FloorTable;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class FloorPlanFragment extends BaseFragment {

    public static final String SCREEN_NAME = "FloorPlanFragment";

    private FloorplanParentView floorplanParentView;
    private RecyclerView floorplanList;
    private ViewStateSwitcher viewSwitcher;
    private FloorplanAdapter roomAdapter;
    /**
     * Read from the arguments and may be null. It is passed to every plan and to the room adapter
     * for highlighting, and is reset by clearSelection.
     */
    private String tableId;
    private FloorplanCallbacks callbacks;
    /**
     * Decides only whether the reservation date label is visible.
     */
    private boolean orderHasDate;
    private TextView reservationDatePicker;

    FloatingActionButton scanQrButton;


    /**
     * Implemented by the host activity's presenter, which is obtained in onViewCreated through
     * OrderActivityPresenterProvider.
     */
    public interface FloorplanCallbacks extends FragmentCallbacks {
        rx.Single getTables();
        rx.Single getOrders();
        Date getReservationDate();
    }

    public static FloorPlanFragment newInstance(String tableId, boolean orderHasDate) {
        Bundle pars = new Bundle();
        pars.putInt("layoutIdArg", R.layout.order_f_floorplan);
        pars.putString("table_id", tableId);
        pars.putBoolean("is_order_has_date", orderHasDate);
        final FloorPlanFragment fragment = new FloorPlanFragment();
        fragment.setArguments(pars);
        return fragment;
    }

    /**
     * The id is first reduced to a table number by parseTableNumber; if that yields null, nothing
     * is selected. The plans are searched in list order and only the first match is reported to
     * onTableSelected, with null as its first argument.
     */
    private void selectTableById(String tableId, List<FloorPlan> floorPlans) {
        String number = AppUtils.parseTableNumber(tableId);
        if (number == null) {
            return;
        }
        
        for (FloorPlan floorPlan : floorPlans) {
            FloorTable tableById = floorPlan.findTable(number, false);
            if (tableById != null) {
                callbacks.onTableSelected(null, tableById);
                break;
            }
        }
    }

    /**
     * Returns true as soon as it has subscribed, before the tables arrive. The selection happens
     * later inside the subscription, and load errors are only logged.
     */
    private Boolean fetchFloorplan(String tableId) throws Exception {
        callbacks.getTables().subscribe(floorPlans -> {
            selectTableById(tableId, (List<FloorPlan>) floorPlans);
        }, throwable -> Logger.error((Throwable) throwable));

        return true;
    }

    private void showRoom(FragmentActivity activity, Map<String, List<TableOrder>> orders, FloorPlan single) {
        if (activity != null) {
            activity.setTitle(R.string.title_select_table);
        }

        // The room's orders are looked up by the plan id; a null map passes null orders.
        floorplanParentView.setFloorplan(single, callbacks, orders != null ? orders.get(single.id) : null);
        floorplanParentView.setSelectedTableId(tableId);
        viewSwitcher.showContent();
    }

    /**
     * Switching to content after the message keeps the loader from staying up. When the fragment
     * is detached, the error is only logged.
     */
    private void showLoadError(Throwable throwable) {
        Logger.error(throwable);
        if (isAttached()) {
            showErrorMessage(ErrorHandler.getMessage(throwable, this));
            viewSwitcher.showContent();
        }
    }

    private void showFloorplan(List<FloorPlan> floorplans, Map<String, List<TableOrder>> ordersByRoom) {
        if (!isAttached()) {
            return;
        }

        final FragmentActivity activity = getActivity();
        // A null list and an empty list both lead to the empty view.
        if (floorplans == null || floorplans.isEmpty()) {
            if (activity != null) {
                activity.setTitle(R.string.title_select_room);
            }

            viewSwitcher.showEmpty();
        } else {
            final int roomCount = floorplans.size();
            // With exactly one room, its plan opens directly. With two or more rooms, a list is
            // shown first so the user can choose one.
            if (roomCount == 1) {
                if (activity != null) {
                    activity.setTitle(R.string.title_select_table);
                }

                FloorPlan floorPlan = floorplans.get(0);
                floorplanParentView.setFloorplan(floorPlan, callbacks, ordersByRoom != null ? ordersByRoom.get(floorPlan.id) : null);
                floorplanParentView.setSelectedTableId(tableId);
                viewSwitcher.showContent();
            } else {
                if (activity != null) {
                    activity.setTitle(R.string.title_select_room);
                }

                // The plan is set to null before switching to the list. It is set again through
                // showRoom when a room is clicked.
                floorplanParentView.setFloorplan(null, callbacks, null);
                // The adapter receives the whole orders map and the selected id, not just the
                // current room.
                roomAdapter = new FloorplanAdapter(getContext(), floorplans, tableId, ordersByRoom);
                // The click handler captures the activity read at this call and the same orders
                // map.
                roomAdapter.setOnItemClickListener(o -> showRoom(activity, ordersByRoom, (FloorPlan) o));

                floorplanList.setAdapter(roomAdapter);
                viewSwitcher.showList();
            }
        }
    }

    @Override
    protected void bindViews(View layout) {
        floorplanParentView = findView(R.id.order_floorplanParent);
        floorplanList = findView(R.id.order_floorplanList);
        reservationDatePicker = findView(R.id.reservation_date_picker);
        scanQrButton = findView(R.id.scan_qr_button);
    }

    @Override
    public void onViewCreated(View layout, Bundle savedInstanceState) {
        super.onViewCreated(layout, savedInstanceState);

        Analytics.trackScreen("acmeapp.customer.order.tables");

        // The host activity must implement OrderActivityPresenterProvider, otherwise this cast throws.
        callbacks = ((OrderActivityPresenterProvider) requireActivity()).getPresenter();

        Bundle args = getArguments();
        if (args != null) {
            // The keys match those written in newInstance.
            tableId = args.getString("table_id");
            orderHasDate = args.getBoolean("is_order_has_date");
        }

        // The plan view serves as content, and separate views cover loading, empty and list
        // states, each switch fading in and out.
        viewSwitcher = new ViewStateSwitcher.Builder()
                .loadingView(layout.findViewById(R.id.loading_ui))
                .contentView(layout.findViewById(R.id.order_floorplanParent))
                .emptyView(layout.findViewById(R.id.empty_ui))
                .listView(layout.findViewById(R.id.order_floorplanList))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The divider orientation comes from the layout manager, so it matches the vertical list.
        DividerItemDecoration divider = new DividerItemDecoration(floorplanList.getContext(), layoutManager.getOrientation());
        floorplanList.setLayoutManager(layoutManager);
        floorplanList.addItemDecoration(divider);

        // Runs the first load of tables and orders.
        refreshReservationDate();
        reservationDatePicker.setOnClickListener(this::onReservationDateClick);
        // The date label is shown only for orders that carry a date.
        reservationDatePicker.setVisibility(orderHasDate ? View.VISIBLE : View.GONE);

        // The scanner hands the scanned text to this function, which turns it into the deferred
        // fetch from loadFloorplan.
        final rx.functions.Func1 callback = scanned -> {
            return loadFloorplan((String) scanned);
        };

        scanQrButton.setOnClickListener(view -> onScanQrClick(callback, view));

    }

    public void refreshReservationDate() {
        // Shows loading on every call and then reloads everything. zipWith waits for both tables
        // and orders before emitting the pair. The pair is delivered on the main thread, and a
        // failure of either source goes to showLoadError. The label shows the formatted
        // reservation date, or the ASAP text when the date is null.
        viewSwitcher.showLoading();
        Date reservationDate = callbacks.getReservationDate();
        if (reservationDate != null) {
            reservationDatePicker.setText(getString(R.string.orderDetails_title_reserveOn, DisplayFormatter.formatDateTimeShort(reservationDate)));
        } else {
            reservationDatePicker.setText(R.string.delivery_asap);
        }
        // pair the floor plans with their table orders
        callbacks.getTables().zipWith(callbacks.getOrders(), (tables, orders) -> new Pair<>(tables, orders))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showFloorplanResult((Pair) result), throwable -> showLoadError((Throwable) throwable));
    }

    private void onReservationDateClick(View view) {
        OrderView presenter = ((OrderActivityPresenterProvider) getActivity()).getPresenter();
        // Date selection itself belongs to the presenter; this only forwards the tap.
        presenter.onTimeClicked();
    }

    private rx.Single loadFloorplan(String tableId) {
        // fromCallable defers the fetch until the scanner subscribes to the returned Single.
        return rx.Single.fromCallable(() -> fetchFloorplan(tableId));
    }

    private void onScanQrClick(rx.functions.Func1 callback, View view) {
        QrScanner qrScanner = new QrScanner(this, true, 0, callback);
        qrScanner.start();
    }

    /**
     * The first value of the pair holds the floor plans and the second holds the orders keyed by
     * room id.
     */
    private void showFloorplanResult(Pair<List<FloorPlan>, Map<String, List<TableOrder>>> pair) {
        showFloorplan(pair.first, pair.second);
    }

    /** Forgets the table chosen, on the plan too. */
    public void clearSelection() {
        tableId = null;
        if (floorplanParentView != null) {
            floorplanParentView.setSelectedTableId(null);
        }
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }
}
