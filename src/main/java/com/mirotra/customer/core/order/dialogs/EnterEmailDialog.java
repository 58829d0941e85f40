/*
 * Asks for an email address and returns it to the target fragment through onActivityResult. The OK
 * button is wired after the dialog is shown, so a failed validation leaves the dialog open with an
 * error on the field. A valid address is sent with RESULT_OK as a JSON-serialized ContactDto under
 * the "payment_email" extra. The emailSent flag links submitEmail and onDismiss: a dismissal
 * without a successful submit sends RESULT_CANCELED instead. A target fragment must be set before
 * showing, since both paths call it.
 */
package com.mirotra.customer.core.order.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mirotra.customer.core.base.fragments.BaseDialogFragment;
import com.mirotra.customer.core.common.helpers.EmailValidator;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.profile.network.dtos.ContactDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

public class EnterEmailDialog extends BaseDialogFragment {

    private static final String TAG = "EnterEmailDialog";
    EditText emailField;
    /**
     * Set only after a successful submit; onDismiss reads it to choose which result to send.
     */
    private boolean emailSent;

    @Override
    protected String getDialogTag() {
        return TAG;
    }

    private void onDialogShow(AlertDialog alertDialog, DialogInterface dialog) {
        // Setting the listener on the shown button bypasses AlertDialog's automatic dismiss, so OK
        // closes the dialog only through submitEmail.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this::onOkClicked);
    }

    public static EnterEmailDialog newInstance() {
        Bundle args = new Bundle();

        EnterEmailDialog fragment = new EnterEmailDialog();
        fragment.setArguments(args);
        return fragment;
    }


    private void submitEmail() {
        String email = emailField.getText().toString();
        // A null result means the address passed validation; otherwise it is the message shown on
        // the field.
        String error = EmailValidator.validateEmail(email);
        if (error == null) {
            ContactDto contact = new ContactDto();
            contact.value = email;
            contact.type = ContactDto.ContactType.EMAIL;

            Intent intent = new Intent();
            intent.putExtra("payment_email", JsonUtils.getGson().toJson(contact));
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            // Set before dismiss so that onDismiss skips the cancel result.
            emailSent = true;
            dismiss();
        } else {
            emailField.setError(error);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers the cancel button and any other dismissal without a submit.
        if (!emailSent) {
            Intent intent = new Intent();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, intent);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View v = getActivity().getLayoutInflater().inflate(R.layout.order_d_enter_email, null);
        emailField = v.findViewById(R.id.order_email);

        // The positive button gets a null listener here; its real handler is attached in
        // onDialogShow.
        builder
            .setView(v)
            .setPositiveButton(R.string.dialogOkButton, null)
            .setNegativeButton(R.string.dialogCancelButton, this::onCancelClicked);

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> onDialogShow(alertDialog, dialog));

        return alertDialog;
    }

    private void onCancelClicked(DialogInterface dialogInterface, int i) {
        dismiss();
    }

    private void onOkClicked(View view) {
        submitEmail();
    }
}
