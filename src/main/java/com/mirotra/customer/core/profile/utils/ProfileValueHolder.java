package com.mirotra.customer.core.profile.utils;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.EmailValidator;
import com.mirotra.customer.core.profile.network.dtos.ContactDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import nh.i_2;
import profileinfo.ProfileInfo;

/**
 * The value view of one contact field: checks what is typed and sends it to the server as a new contact or in place
 * of the one edited. The captcha, when the server asked for one, goes with the change.
 */
public class ProfileValueHolder {
    private final ProfileField type;
    private final TextInputLayout valueLayout;
    private final EditText valueEdit;

    public ProfileValueHolder(ProfileField type, View view) {
        this.type = type;
        valueLayout = view.findViewById(R.id.value_layout);
        valueEdit = view.findViewById(R.id.value_edit);
    }

    public void bind(ProfileInfo info) {
        valueEdit.setText(info.value);
    }

    /** Shows what is wrong with the value typed, if anything. */
    public boolean isValid() {
        String value = getValue();
        String error = type == ProfileField.EMAIL ? EmailValidator.validateEmail(value) : EmailValidator.validatePhone(value);
        valueLayout.setError(error);
        return error == null;
    }

    @SuppressWarnings("unchecked")
    public i_2<Object> add(String captcha) {
        return Application.getComponent().getProfileService().addContact(contact()).d0();
    }

    /** The contact whose value was info.value gets the value typed; captcha goes in the request's password. */
    @SuppressWarnings("unchecked")
    public i_2<Object> update(ProfileInfo info, String captcha) {
        return Application.getComponent().getProfileService().updateContact(contact(), info.value, captcha).d0();
    }

    private String getValue() {
        return valueEdit.getText().toString().trim();
    }

    private ContactDto contact() {
        ContactDto contact = new ContactDto();
        contact.type = type.contactType;
        contact.value = getValue();
        return contact;
    }
}
