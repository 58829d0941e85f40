package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.models.ProfileAddress;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import app.profile.ProfileService;

/**
 * The address's name, apartment and note. Submit saves it at the server, in place of the address edited or as a
 * new one, and the activity closes with the address saved.
 */
public class AddressDetailFragment extends BaseFragment {

    private Address address;
    private EditText titleEdit;
    private EditText apartmentEdit;
    private EditText commentEdit;

    public static AddressDetailFragment newInstance(Address address) {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, R.layout.profile_f_address_detail);
        args.putParcelable(CommonConstants.ADDRESS, address);
        AddressDetailFragment fragment = new AddressDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The address at formattedAddress: the one edited moved there (its place forgotten), or a new one. */
    static Address addressOf(AddAddressActivity activity, String formattedAddress) {
        AddressDto dto = activity.isEditMode() ? activity.getAddress().toDto() : new AddressDto();
        if (!formattedAddress.equals(dto.formattedAddress)) {
            dto.formattedAddress = formattedAddress;
            dto.latitude = null;
            dto.longitude = null;
        }
        return new Address(dto);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = requireArguments().getParcelable(CommonConstants.ADDRESS);
    }

    @Override
    protected void bindViews(View view) {
        titleEdit = findView(R.id.title_edit);
        apartmentEdit = findView(R.id.apartment_edit);
        commentEdit = findView(R.id.comment_edit);
        ((TextView) findView(R.id.address_text)).setText(address.formattedAddress);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            titleEdit.setText(address.getTitle());
            apartmentEdit.setText(address.apartment);
            commentEdit.setText(address.comment);
        }
        ((AddAddressActivity) requireActivity()).setSubmitAction(this::save);
    }

    private void save() {
        AddAddressActivity activity = (AddAddressActivity) requireActivity();
        AddressDto dto = address.toDto();
        dto.title = textOf(titleEdit);
        dto.apartment = textOf(apartmentEdit);
        dto.comment = textOf(commentEdit);
        activity.setSubmitAction(null);
        ProfileService service = Application.getComponent().getProfileService();
        (dto.id != null ? service.updateAddress(dto) : service.addAddress(dto))
                .V(saved -> activity.returnAddress(new ProfileAddress((AddressDto) saved)), error -> onSaveError((Throwable) error));
    }

    private void onSaveError(Throwable error) {
        if (isViewReady()) {
            ((AddAddressActivity) requireActivity()).setSubmitAction(this::save);
            showDialog(ErrorHandler.createErrorDialog(error, this));
        }
    }

    private static String textOf(EditText edit) {
        String text = edit.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }
}
