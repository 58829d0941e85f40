/*
 * Lets the user say whether they hold a third-party points card and, if so, enter its number and
 * choose to keep or spend points, then turns that choice into one note line that it passes to the
 * order presenter. Every radio click, every card-number edit and every resume runs
 * updateDoneButton. That method shows or hides the card details and enables Done only when the
 * current input could be submitted. submit repeats the same checks, puts the new line in front of
 * any notes from the arguments, and hands the result to the presenter. The text watcher is added
 * in onResume and removed in onPause.
 */
package com.mirotra.customer.core.order.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import analytics.Analytics;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

public class EditThirdPartyPointsFragment extends BaseFragment {
    private static final String TAG = "EditThirdPartyPointsFragment";

    private String notes;
    /**
     * Holds the visible label of the chosen points radio, not an id, and that label goes into the
     * note as it is. It stays null until one of the two points radios is clicked, and choosing "no
     * card" does not clear it.
     */
    private String selectedPointsOption;

    private ViewGroup cardDetailsContainer;
    private RadioButton noCardRadio;
    private RadioButton haveCardRadio;
    private EditText cardNumberInput;
    private RadioButton keepPointsRadio;
    private RadioButton spendPointsRadio;
    private AppCompatButton doneButton;

    /**
     * Created in onViewCreated, which runs before onResume, so it is set by the time onResume adds
     * it and onPause removes it.
     */
    private TextWatcher cardNumberWatcher;


    /**
     * Each edit of the card number re-checks whether Done may be enabled, so the button follows
     * the input as the user types.
     */
    private class CardNumberWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateDoneButton();
        }
    };

    private OrderView getPresenter() {
        // The hosting activity must implement OrderActivityPresenterProvider, or this cast throws
        // ClassCastException.
        return ((OrderActivityPresenterProvider) getActivity()).getPresenter();
    }

    @Override
    protected void bindViews(View view) {
        cardDetailsContainer = view.findViewById(R.id.card_details_container);
        noCardRadio = view.findViewById(R.id.no_card);
        haveCardRadio = view.findViewById(R.id.have_card);
        cardNumberInput = view.findViewById(R.id.card_number);
        keepPointsRadio = view.findViewById(R.id.keep_points);
        spendPointsRadio = view.findViewById(R.id.spend_points);
        doneButton = view.findViewById(R.id.edit_done);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the add in onResume so that repeated pause and resume cycles never leave two
        // copies of the watcher on the field.
        cardNumberInput.removeTextChangedListener(cardNumberWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();

        cardNumberInput.addTextChangedListener(cardNumberWatcher);
        // Brings the details visibility and the button state into line with the radios as they are
        // on each resume, including the first one.
        updateDoneButton();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.order.thirdPartyPoints");

        Bundle args = getArguments();

        getActivity().setTitle(R.string.thirdPartyPoints_title);

        cardNumberWatcher = new CardNumberWatcher();

        if (args != null) {
            notes = args.getString("notes");
        }

        // "No card" starts checked, so the first updateDoneButton call hides the card details and
        // enables Done.
        noCardRadio.setChecked(true);

        // Both card radios only trigger a refresh, because submit and updateDoneButton read
        // isChecked at the moment they run.
        noCardRadio.setOnClickListener(this::onNoCardClicked);
        haveCardRadio.setOnClickListener(this::onHaveCardClicked);
        keepPointsRadio.setOnClickListener(this::onKeepPointsClicked);
        spendPointsRadio.setOnClickListener(this::onSpendPointsClicked);
        doneButton.setOnClickListener(this::onDoneClicked);
    }

    private void onNoCardClicked(View view) {
        updateDoneButton();
    }

    private void onHaveCardClicked(View view) {
        updateDoneButton();
    }

    private void onKeepPointsClicked(View view) {
        selectedPointsOption = keepPointsRadio.getText().toString();

        updateDoneButton();
    }

    private void onSpendPointsClicked(View view) {
        selectedPointsOption = spendPointsRadio.getText().toString();

        updateDoneButton();
    }

    private void onDoneClicked(View view) {
        submit();
    }

    private void submit() {
        Context context = getContext();

        // Returns without doing anything if the fragment is detached or its views are not ready.
        if (context == null || !isViewReady()) {
            return;
        }

        hideKeyboard();

        String notesToSubmit = "";

        // For example, with no card the note is "<prefix>: <no-card text>\n", and with card 1234
        // and keep chosen it is "<prefix>: 1234 <keep label>\n".
        if (noCardRadio.isChecked()) {
            notesToSubmit = String.format("%s: %s\n", context.getString(R.string.thirdPartyPoints_label_prefix),
                    context.getString(R.string.thirdPartyPoints_label_haveCardNo));
        } else {
            String number = cardNumberInput.getText().toString();

            // Repeats the rule updateDoneButton uses, so an incomplete card entry submits nothing.
            if (selectedPointsOption == null || TextUtils.isEmpty(number)) {
                return;
            }

            notesToSubmit = String.format("%s: %s %s\n", context.getString(R.string.thirdPartyPoints_label_prefix),
                    number, selectedPointsOption);
        }

        // The earlier notes go after the new line's newline, so the points line always comes
        // first. Null or empty notes leave only the new line.
        if (!TextUtils.isEmpty(notes)) {
            notesToSubmit += notes;
        }

        getPresenter().onNotesEditionDone(notesToSubmit, null);
    }

    private void updateDoneButton() {

        if (!isViewReady()) {
            return;
        }

        boolean doneEnabled = false;

        if (noCardRadio.isChecked()) {
            cardDetailsContainer.setVisibility(View.GONE);
            doneEnabled = true;
        } else {
            cardDetailsContainer.setVisibility(View.VISIBLE);

            String number = cardNumberInput.getText().toString();
            boolean hasNumber = !TextUtils.isEmpty(number);
            // TextUtils.isEmpty treats null as empty, so Done stays disabled until a points option
            // has been clicked.
            boolean hasSelectedOption = !TextUtils.isEmpty(selectedPointsOption);

            doneEnabled = hasNumber && hasSelectedOption;
        }

        doneButton.setEnabled(doneEnabled);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * Stores the layout id under layoutIdArg next to the notes, and onViewCreated reads the notes
     * back later.
     */
    public static EditThirdPartyPointsFragment newInstance(String notes) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_edit_third_party_points);
        args.putString("notes", notes);

        EditThirdPartyPointsFragment fragment = new EditThirdPartyPointsFragment();
        fragment.setArguments(args);

        return fragment;
    }
}
