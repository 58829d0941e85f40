/*
 * Looks up the registration form's views once from an inflated auth_f_register view. These are a
 * container of fields plus a TextInputLayout and the EditText inside it for each of phone, email,
 * first name, last name, birthday and password. It keeps no root and has no inflate, so the
 * fragment must pass its own inflated view to bind.
 */
package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.common.views.PhoneNumberEditText;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The views of layout auth_f_register (RegisterFragment's view binding). */
public final class RegisterBinding {
    public final ViewGroup fieldsContainer;
    public final CountryListPicker countryCodePicker;
    public final TextInputLayout phoneInputLayout;
    public final PhoneNumberEditText phoneInput;
    public final TextInputLayout emailInputLayout;
    public final EditText emailInput;
    public final TextInputLayout firstNameInputLayout;
    public final EditText firstNameInput;
    public final TextInputLayout lastNameInputLayout;
    public final EditText lastNameInput;
    public final TextInputLayout birthdayInputLayout;
    public final EditText birthdayInput;
    public final TextInputLayout passwordInputLayout;
    public final EditText passwordInput;

    private RegisterBinding(View root) {
        // Every lookup is by id under the given root. An id absent from it leaves that field null,
        // and the problem shows only when the field is used.
        fieldsContainer = root.findViewById(R.id.fields_container);
        countryCodePicker = root.findViewById(R.id.country_code_picker);
        phoneInputLayout = root.findViewById(R.id.phone_input_layout);
        phoneInput = root.findViewById(R.id.phone_input);
        emailInputLayout = root.findViewById(R.id.email_input_layout);
        emailInput = root.findViewById(R.id.email_input);
        firstNameInputLayout = root.findViewById(R.id.first_name_input_layout);
        firstNameInput = root.findViewById(R.id.first_name_input);
        lastNameInputLayout = root.findViewById(R.id.last_name_input_layout);
        lastNameInput = root.findViewById(R.id.last_name_input);
        birthdayInputLayout = root.findViewById(R.id.birthday_input_layout);
        birthdayInput = root.findViewById(R.id.birthday_input);
        passwordInputLayout = root.findViewById(R.id.password_input_layout);
        passwordInput = root.findViewById(R.id.password_input);
    }

    /**
     * Only calls the private constructor, so all lookups happen at bind time.
     */
    public static RegisterBinding bind(View root) {
        return new RegisterBinding(root);
    }
}
