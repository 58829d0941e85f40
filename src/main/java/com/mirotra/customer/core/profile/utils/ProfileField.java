/*
 * Pairs each contact type a profile can hold with its label string, the layout its value is typed
 * into and the server's contact type; of() goes from a server contact to its field, and
 * getValueHolder wraps a view inflated from layoutRes.
 */
package com.mirotra.customer.core.profile.utils;

import android.view.View;

import com.mirotra.customer.core.profile.network.dtos.ContactDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The kinds of contact field a profile holds, each with its name and the view its value is typed in. */
public enum ProfileField {
    EMAIL(R.string.email_hint, R.layout.profile_ui_value_email, ContactDto.ContactType.EMAIL),
    PHONE(R.string.homephone_hint, R.layout.profile_ui_value_phone, ContactDto.ContactType.PHONE);

    public final int nameRes;
    public final int layoutRes;
    public final ContactDto.ContactType contactType;

    ProfileField(int nameRes, int layoutRes, ContactDto.ContactType contactType) {
        this.nameRes = nameRes;
        this.layoutRes = layoutRes;
        this.contactType = contactType;
    }

    /** The holder of a value view inflated from layoutRes. */
    public ProfileValueHolder getValueHolder(View view) {
        return new ProfileValueHolder(this, view);
    }

    /** The field of the contact's type. */
    public static ProfileField of(ContactDto contact) {
        // Matches by constant name, so ContactType.PHONE gives PHONE; a contact type with no
        // same-named constant here makes valueOf throw IllegalArgumentException.
        return valueOf(contact.type.name());
    }
}
