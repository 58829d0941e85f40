/*
 * Hand-written view holder for the phone sign-in layout: bind looks each view up by id once, so
 * the fragment reuses the references. It keeps no root view and has no inflate method, so the
 * caller must pass an already inflated auth_f view.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.common.views.PhoneNumberEditText;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/** The views of layout auth_f (AuthFragment's view binding). */
public final class AuthBinding {
    public final CountryListPicker countryCodePicker;
    public final TextInputLayout phoneInputLayout;
    public final PhoneNumberEditText phoneInput;
    public final TextView privacyPolicy;
    public final TextView termsOfService;

    private AuthBinding(View root) {
        // findViewById returns null for an id missing from the passed view, so binding the wrong
        // layout leaves null fields instead of failing here.
        countryCodePicker = root.findViewById(R.id.country_code_picker);
        phoneInputLayout = root.findViewById(R.id.phone_input_layout);
        phoneInput = root.findViewById(R.id.phone_input);
        privacyPolicy = root.findViewById(R.id.privacy_policy);
        termsOfService = root.findViewById(R.id.terms_of_service);
    }

    public static AuthBinding bind(View root) {
        return new AuthBinding(root);
    }
}
