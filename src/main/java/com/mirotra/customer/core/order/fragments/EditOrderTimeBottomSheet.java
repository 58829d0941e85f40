/*
 * Lets the user pick an order date and time, or ASAP, in a bottom sheet and reports the choice to
 * the host activity's presenter. orderCalendar holds the working selection. onCreate starts it at
 * the current time from the app's time provider, or at a future date taken from the arguments. The
 * date picker, the time picker and the ASAP switch then change it, and computeAsapTime pushes it
 * about an hour ahead whenever it is not in the future. On done, applySelection sends null for
 * ASAP or the chosen date, unless ASAP is disabled and the time is past. The sheet peeks at full
 * screen height and dismisses when dragged below that.
 */
package com.mirotra.customer.core.order.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.BirthdayDatePickerDialog;
import com.mirotra.customer.core.common.helpers.MessageHelper;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import analytics.Analytics;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom sheet for picking an order date and time, or ASAP. The result goes to the host activity's
 * presenter through onDateSelected, where null means ASAP.
 */
public class EditOrderTimeBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "EditOrderTimeBottomSheet";
    private static final String ARGS_DATE = "order_date";
    private static final String ARGS_TITLE = "title";
    private static final String ARGS_PREVENT_ASAP = "prevent_asap";

    /**
     * When true, applySelection sends null instead of a date. Starts false and is set by the
     * switch and the pickers.
     */
    boolean asap = false;
    /**
     * Replaced by onAsapChanged and moved by computeAsapTime and showDatePicker, so refreshing the
     * time text can change the selection as a side effect.
     */
    private Calendar orderCalendar;
    /**
     * Read from the arguments. When true, the ASAP row is hidden and done with a past time shows a
     * toast instead of closing.
     */
    private boolean preventAsap;
    /**
     * Set in setupBottomSheet once the dialog shows; stays null if the sheet container is not
     * found, and attachSheetCallback then adds nothing.
     */
    private BottomSheetBehavior<FrameLayout> sheetBehavior;
    private BottomSheetDialog dialog;

    TextView orderDateText;
    TextView orderTimeText;
    SwitchCompat asapSwitch;
    View asapRow;
    Button doneButton;
    private LinearLayout dateRow;
    private View dateTimeChooser;

    /**
     * Dismisses the fragment as soon as the user drags the sheet below its collapsed height; state
     * changes are ignored.
     */
    private static final class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
        final EditOrderTimeBottomSheet sheet;

        SheetCallback(EditOrderTimeBottomSheet sheet) {
            this.sheet = sheet;
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // dragged below the collapsed position
            if (slideOffset < 0) {
                sheet.dismiss();
            }
        }
    }

    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        orderCalendar = getNow();

        if (args != null) {
            // getLong returns 0 when no date was passed (newInstance omits the key for null), so
            // the calendar then stays at now.
            long dateMillis = args.getLong(ARGS_DATE);
            if (dateMillis > 0) {
                Date preGiven = new Date(dateMillis);
                // A date at or before now is ignored and the current time is kept; for example, a
                // date one minute in the past leaves now in place.
                if (preGiven.after(orderCalendar.getTime())) {
                    orderCalendar.setTime(preGiven);
                    asap = false;
                }
            }

            // The title is set on the host activity, not on the sheet; an empty or missing title
            // falls back to the default string.
            String title = args.getString(ARGS_TITLE);
            if (!TextUtils.isEmpty(title)) {
                requireActivity().setTitle(title);
            } else {
                requireActivity().setTitle(R.string.edit_time_default_title);
            }

            // With no arguments at all, the title is left untouched and preventAsap stays false.
            preventAsap = args.getBoolean(ARGS_PREVENT_ASAP);
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.order.deliveryTime");

        dateTimeChooser = v.findViewById(R.id.date_time_chooser);
        orderDateText = v.findViewById(R.id.order_date);
        orderTimeText = v.findViewById(R.id.order_time);
        asapSwitch = v.findViewById(R.id.order_asapSwitch);
        asapRow = v.findViewById(R.id.order_asapRow);
        doneButton = v.findViewById(R.id.order_timeDone);
        dateRow = v.findViewById(R.id.order_dateRow);

        orderDateText.setOnClickListener(this::onDateClick);
        orderTimeText.setOnClickListener(this::onTimeClick);
        asapSwitch.setOnClickListener(this::toggleAsap);
        doneButton.setOnClickListener(this::onDoneClick);

        orderDateText.setText(DisplayFormatter.formatDateMedium(orderCalendar.getTime()));
        // If orderCalendar is not after now, which holds when no future date was passed,
        // computeAsapTime moves it about an hour ahead and the time text shows that.
        orderTimeText.setText(DisplayFormatter.formatTimeOfDay(computeAsapTime()));
        // The change listener is attached before setChecked(asap). Because asap is false here and
        // the switch does not change state, onAsapChanged is not fired.
        asapSwitch.setOnCheckedChangeListener(this::onAsapCheckedChanged);
        asapSwitch.setChecked(asap);

        asapRow.setVisibility(preventAsap ? View.GONE : View.VISIBLE);
        setDateRowVisible(!asap);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so applySelection can dismiss it.
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this::setupBottomSheet);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_f_time_bottom, container, false);
    }

    private Calendar getNow() {
        return Application.getComponent().getTimeProvider().getCurrentCalendar();
    }

    private void setupBottomSheet(DialogInterface dialogInterface) {
        // design_bottom_sheet is the container id that the Material BottomSheetDialog uses for its
        // content.
        FrameLayout bottomSheetLayout = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
        if (bottomSheetLayout != null) {
            sheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            // Peek height equals the full display height, so the collapsed state shows the whole
            // sheet and any drag downward gives a negative slide offset.
            sheetBehavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);

            // The callback is added on a later main-thread pass through post, not inside the show
            // listener.
            dateTimeChooser.post(this::attachSheetCallback);
        }
    }

    private void attachSheetCallback() {
        SheetCallback callback = new SheetCallback(this);
        if (null != sheetBehavior) {
            sheetBehavior.addBottomSheetCallback(callback);
        }
    }

    private void onTimeClick(@NonNull View v) {
        openTimePicker();
    }

    private void onDateClick(View view) {
        openDatePicker();
    }

    /**
     * Counts up one minute at a time until the value is divisible by five, so multiples of five
     * stay the same: 7 becomes 10, 58 becomes 60, and 0 stays 0. Recursion goes at most four
     * levels deep.
     */
    private int roundToFiveMinutes(int minutes) {
        if (minutes % 5 != 0) {
            minutes++;
            return roundToFiveMinutes(minutes);
        } else {
            return minutes;
        }
    }

    /**
     * Returns the order time if it is still after now. Otherwise it adds 60 minutes plus the gap
     * to the next multiple of five to the current system time, stores the result in orderCalendar
     * and returns it. For example, at 14:07 the minute rounds to 10, the gap is 3 and the delay is
     * 63 minutes; at 14:00 the delay is 60.
     */
    private Date computeAsapTime() {
        Calendar now = getNow();
        if (orderCalendar.after(now)) {
            return orderCalendar.getTime();
        } else {
            Date asapTime = new Date();
            long delay = 60; // an hour
            // The rounded minute is 0 only at minute 0, which gives a gap of 0; otherwise the gap
            // is the distance to the next multiple of five, from 0 to 4.
            int currentMinutes = (roundToFiveMinutes(now.get(Calendar.MINUTE)) > 0) ? (roundToFiveMinutes(now.get(Calendar.MINUTE)) - now.get(Calendar.MINUTE)) : 0; // rounded up minutes from now
            delay += currentMinutes;
            asapTime.setTime(asapTime.getTime() + delay * CommonConstants.ONE_MINUTE_MS);
            orderCalendar.setTime(asapTime);
            return asapTime;
        }
    }

    /**
     * Bound as the switch's click listener. It flips asap and sets the switch to match; if the
     * switch becomes checked, the change listener also resets the calendar through onAsapChanged.
     */
    private void toggleAsap(View view) {
        asap = !asap;
        asapSwitch.setChecked(asap);
        setDateRowVisible(!asap);
    }

    /**
     * Hiding uses INVISIBLE, so the row keeps its space and the sheet layout does not shift.
     */
    private void setDateRowVisible(boolean visible) {
        if (visible) {
            dateRow.setVisibility(View.VISIBLE);
        } else {
            dateRow.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * set(year, month, day) keeps the hour and minute already chosen, so picking today with a time
     * earlier than now counts as past. A past pick turns ASAP on, which can reset the calendar
     * through onAsapChanged, and leaves the date text unchanged. A future pick turns ASAP off and
     * shows the new date.
     */
    private void onDatePicked(DatePicker v, int year, int month, int day) {
        orderCalendar.set(year, month, day);
        Calendar now = getNow();
        if (orderCalendar.before(now)) {
            asapSwitch.setChecked(true);
            asap = true;
            setDateRowVisible(false);
        } else {
            asapSwitch.setChecked(false);
            asap = false;
            setDateRowVisible(true);
            orderDateText.setText(DisplayFormatter.formatDateMedium(orderCalendar.getTime()));
        }
    }

    /**
     * Only a pick on the same day as now can be in the past: an earlier hour, or the same hour
     * with an earlier minute, turns ASAP on and leaves the calendar's time alone. Otherwise the
     * hour and minute are set, and the text goes through computeAsapTime, which still moves a time
     * that is not after now to the ASAP time.
     */
    private void onTimePicked(TimePicker v, int hour, int minute) {
        Calendar now = getNow();
        if (DisplayFormatter.isSameDay(orderCalendar, now)) {
            if (hour < now.get(Calendar.HOUR_OF_DAY) ||
                    hour == now.get(Calendar.HOUR_OF_DAY) && minute < now.get(Calendar.MINUTE)) {
                asapSwitch.setChecked(true);
                asap = true;
            } else {
                asapSwitch.setChecked(false);
                asap = false;
                orderCalendar.set(Calendar.HOUR_OF_DAY, hour);
                orderCalendar.set(Calendar.MINUTE, minute);
                orderTimeText.setText(DisplayFormatter.formatTimeOfDay(computeAsapTime()));
                // Returns before setDateRowVisible, so in this branch the row's visibility is left
                // as it was.
                return;
            }
        } else {
            asapSwitch.setChecked(false);
            asap = false;
            orderCalendar.set(Calendar.HOUR_OF_DAY, hour);
            orderCalendar.set(Calendar.MINUTE, minute);
            orderTimeText.setText(DisplayFormatter.formatTimeOfDay(computeAsapTime()));
        }
        setDateRowVisible(!asap);
    }

    /**
     * A null date leaves the key out, and onCreate then starts from now.
     */
    public static EditOrderTimeBottomSheet newInstance(Date date, String title, boolean preventAsap) {
        EditOrderTimeBottomSheet editTimeBottomSheet = new EditOrderTimeBottomSheet();
        Bundle arguments = new Bundle();
        if (date != null) {
            arguments.putLong(ARGS_DATE, date.getTime());
        }
        arguments.putString(ARGS_TITLE, title);
        arguments.putBoolean(ARGS_PREVENT_ASAP, preventAsap);
        editTimeBottomSheet.setArguments(arguments);
        return editTimeBottomSheet;
    }

    private void onDoneClick(View view) {
        applySelection();
    }

    /**
     * result is null when the calendar is before now. With preventAsap set, that shows a toast and
     * keeps the sheet open. Otherwise the presenter gets null when asap is on, or result, which
     * can also be null for a past time with asap off. The host activity must implement
     * OrderActivityPresenterProvider, since it is cast without a check.
     */
    private void applySelection() {
        Date result = null;
        Calendar now = getNow();
        if (!orderCalendar.before(now)) {
            result = orderCalendar.getTime();
        }

        if (result == null && preventAsap) {
            MessageHelper.showToast(requireContext(), R.string.all_toast_shouldBeFutureDate);
            return;
        }

        ((OrderActivityPresenterProvider) requireActivity()).getPresenter().onDateSelected(asap ? null : result);
        dialog.dismiss();
    }

    /**
     * The minimum is the start of today, with hour, minute and second at their minimum of 0, so
     * today stays selectable and earlier days are blocked; no maximum is set.
     */
    private void openDatePicker() {
        Calendar now = getNow();
        now.set(Calendar.HOUR_OF_DAY, now.getMinimum(Calendar.HOUR_OF_DAY));
        now.set(Calendar.MINUTE, now.getMinimum(Calendar.MINUTE));
        now.set(Calendar.SECOND, now.getMinimum(Calendar.SECOND));

        showDatePicker(orderCalendar.getTime(), now.getTime(), null, this::onDatePicked);
    }

    private void openTimePicker() {
        // Opens at the calendar's current hour and minute and follows the device's 12 or 24 hour
        // setting.
        TimePickerDialog dialog = new TimePickerDialog(requireContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this::onTimePicked, orderCalendar.get(Calendar.HOUR_OF_DAY), orderCalendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext()));
        dialog.show();
    }

    /**
     * Moves orderCalendar to the given date first, then reads year, month and day from it; MONTH
     * is zero-based, as DatePickerDialog expects. Null bounds are skipped.
     */
    private void showDatePicker(Date date, Date minimum, Date maximum, DatePickerDialog.OnDateSetListener callback) {
        orderCalendar.setTime(date);

        int year = orderCalendar.get(Calendar.YEAR);
        int month = orderCalendar.get(Calendar.MONTH);
        int day = orderCalendar.get(Calendar.DAY_OF_MONTH);

        BirthdayDatePickerDialog dialog = new BirthdayDatePickerDialog(AppUtils.getThemedContext(getContext()), callback, year, month, day, false);

        if (minimum != null) {
            dialog.getDatePicker().setMinDate(minimum.getTime());
        }
        if (maximum != null) {
            dialog.getDatePicker().setMaxDate(maximum.getTime());
        }
        dialog.show();
    }

    private void onAsapCheckedChanged(CompoundButton button, boolean isChecked) {
        onAsapChanged(isChecked);
    }

    /**
     * Turning ASAP on replaces orderCalendar with a fresh now and refreshes both texts, and
     * computeAsapTime then moves it about an hour ahead. Turning ASAP off changes nothing, so the
     * ASAP time remains the selection.
     */
    private void onAsapChanged(boolean isChecked) {
        if (isChecked) {
            Calendar now = getNow();
            orderCalendar = now;
            orderDateText.setText(DisplayFormatter.formatDateMedium(now.getTime()));
            orderTimeText.setText(DisplayFormatter.formatTimeOfDay(computeAsapTime()));
        }
    }
}
