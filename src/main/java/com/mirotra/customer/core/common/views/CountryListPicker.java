/*
 * A text view that shows a country's flag and calling code and lets the user pick another from a
 * dialog list. The pick can be set from a two-letter code or from the tenant's country. A user's
 * pick in the dialog also notifies the registered listener. Setting the pick in code does not
 * notify it.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.mirotra.customer.core.common.adapters.CountryAdapter;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.Country;
import com.mirotra.customer.core.common.models.CountryCode;

import java.util.Locale;

/** Shows the picked country's flag and calling code; a tap opens the list of countries to pick another. */
public class CountryListPicker extends AppCompatTextView {
    public interface OnCodePickedListener {
        void onCodePicked(Country country);
    }

    /**
     * This stays null until a code is set, so getPickedCallingCode can return null.
     */
    private Country picked;
    private OnCodePickedListener listener;

    public CountryListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each click builds a new dialog and a new adapter.
        setOnClickListener(v -> showList());
    }

    public void setCodeByCca2(String cca2) {
        picked = new Country(cca2);
        // The text is the flag, then a space and a plus sign, then the phone code.
        setText(picked.flag + " +" + picked.phoneCode);
    }

    /** The tenant's country, where the tenant names one. */
    public void setCodeByTenantSettings() {
        // country.name() is compared with each region's three-letter ISO code. A null country, or
        // one that no region matches, leaves the current pick unchanged. Every region that matches
        // calls setCodeByCca2, so the last match wins.
        CountryCode country = Application.getComponent().getTenantSettings().getCountry();
        for (String region : Locale.getISOCountries()) {
            if (country != null && new Locale("", region).getISO3Country().equals(country.name())) {
                setCodeByCca2(region);
            }
        }
    }

    public void setOnCodePickedListener(OnCodePickedListener listener) {
        this.listener = listener;
    }

    public Country getPickedCallingCode() {
        return picked;
    }

    private void showList() {
        CountryAdapter adapter = new CountryAdapter(getContext());
        adapter.setCountries(Country.getAll());
        // A tap on a row sets the pick from its two-letter code and then tells the listener, which
        // may be null.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setAdapter(adapter, (list, position) -> {
            setCodeByCca2(adapter.getItem(position).cca2);
            if (listener != null) {
                listener.onCodePicked(picked);
            }
        }).show();
        // This runs after show() because the dialog builds its list view only when it is shown.
        // Fast scroll helps in the long country list.
        dialog.getListView().setFastScrollEnabled(true);
    }
}
