/*
 * Holds the views of the password reset form: a country picker and phone field, the code field,
 * and the new password with its confirmation, each edit text paired with its TextInputLayout. bind
 * resolves them from an already inflated view and keeps no root.
 */
package databinding;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.common.views.PhoneNumberEditText;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The views of layout auth_f_reset_password (ResetPasswordFragment's view holder). */
public final class ResetPasswordViews {
    public final CountryListPicker countryPicker;
    public final TextInputLayout phoneLayout;
    public final PhoneNumberEditText phoneEdit;
    public final TextInputLayout codeLayout;
    public final EditText codeEdit;
    public final TextInputLayout passwordLayout;
    public final EditText passwordEdit;
    public final TextInputLayout confirmPasswordLayout;
    public final EditText confirmPasswordEdit;

    private ResetPasswordViews(View root) {
        // The ids here differ from the field names; countryPicker comes from country_code and
        // phoneEdit from home_phone_edit. Renaming a layout id must therefore be mirrored in this
        // constructor.
        countryPicker = root.findViewById(R.id.country_code);
        phoneLayout = root.findViewById(R.id.home_phone_input_layout);
        phoneEdit = root.findViewById(R.id.home_phone_edit);
        codeLayout = root.findViewById(R.id.code_edit_layout);
        codeEdit = root.findViewById(R.id.code_edit);
        passwordLayout = root.findViewById(R.id.password_edit_layout);
        passwordEdit = root.findViewById(R.id.password_edit);
        confirmPasswordLayout = root.findViewById(R.id.confirm_password_edit_layout);
        confirmPasswordEdit = root.findViewById(R.id.confirm_password_edit);
    }

    public static ResetPasswordViews bind(View root) {
        return new ResetPasswordViews(root);
    }
}
