/*
 * Shows a notes text field that is either editable or read-only, depending on the fragment
 * arguments. When it is editable, the done button hands the current text and the associated id to
 * the host activity's presenter. The id is read in onCreate, while the notes and the edit flag are
 * read in onViewCreated. The keyboard opens for editing and is hidden both on done and when the
 * view is destroyed.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.yumasoft.ypos.pizzaexpress.customer.R;
import analytics.Analytics;
import com.mirotra.customer.core.order.injection.OrderActivityPresenterProvider;

public class EditNotesFragment extends BaseFragment {
    public static final String TAG = "EditNotesFragment";

    private EditText notesField;
    private AppCompatButton doneButton;
    private String associatedId;

    /**
     * Puts the layout id, notes, edit flag and associated id into the fragment arguments, so they
     * survive when the system re-creates the fragment.
     */
    public static EditNotesFragment newInstance(String notes, boolean isEditable, String associatedId) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_edit_notes);
        args.putString("notes", notes);
        args.putString("associated_id", associatedId);
        args.putBoolean("is_editable", isEditable);
        EditNotesFragment fragment = new EditNotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View parent) {
        notesField = parent.findViewById(R.id.user_notes);
        doneButton = parent.findViewById(R.id.note_edit_done);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Read once here so onDoneClick can use it later; it stays null when there are no
            // arguments.
            associatedId = args.getString("associated_id");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.common.note");

        Bundle args = getArguments();
        String notes = null;
        // Without arguments the screen falls back to read-only, with a hidden done button and null
        // text.
        boolean isEditable = false;

        getActivity().setTitle(R.string.notes);

        if (args != null) {
            isEditable = args.getBoolean("is_editable", false);
            notes = args.getString("notes");
        }

        // In read-only mode the button is GONE, which leaves no way to reach onDoneClick.
        doneButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(v -> onDoneClick(v));

        notesField.setEnabled(isEditable);
        if (isEditable) {
            showKeyboard(notesField);
        }
        notesField.setText(notes);
        // Focus is requested even when the field is disabled, so read-only notes are still
        // focused.
        notesField.requestFocus();
    }

    private void onDoneClick(View view) {
        hideKeyboard();
        // Sends whatever the field holds, including empty or unchanged text, together with an id
        // that may be null.
        getNotesPresenter().onNotesEditionDone(notesField.getText().toString(), associatedId);
    }

    private OrderView getNotesPresenter() {
        // The host activity must implement OrderActivityPresenterProvider, because the cast throws
        // otherwise.
        return ((OrderActivityPresenterProvider) getActivity()).getPresenter();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }
}
