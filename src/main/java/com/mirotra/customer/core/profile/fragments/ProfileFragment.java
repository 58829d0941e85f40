package com.mirotra.customer.core.profile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.profile.activities.AddInfoActivity;
import com.mirotra.customer.core.profile.activities.EditProfileActivity;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.mirotra.customer.core.profile.activities.ProfileAddressesActivity;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.profile.network.dtos.ContactDto;
import com.mirotra.customer.core.profile.utils.ProfileField;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import profileinfo.ProfileInfo;

/**
 * The profile as the server has it (avatar, name, birthday, contacts), and the ways to change it: edit profile, a
 * contact to add or (tapped) to edit, the saved addresses and the passcode lock.
 */
public class ProfileFragment extends BaseFragment {

    private AddressListResponse profile;
    private ImageView avatarView;
    private TextView nameText;
    private TextView birthdayText;
    private ViewGroup contactList;

    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, R.layout.profile_f);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        avatarView = findView(R.id.profile_avatar);
        nameText = findView(R.id.profile_name);
        birthdayText = findView(R.id.profile_birthday);
        contactList = findView(R.id.profile_contacts);
        setOnClickListener(R.id.profile_edit, v -> openEditProfile());
        setOnClickListener(R.id.profile_addContact, v -> openContact(null));
        setOnClickListener(R.id.profile_addresses, v -> startActivity(new Intent(requireContext(), ProfileAddressesActivity.class)));
        setOnClickListener(R.id.profile_passcode, v -> startActivity(new Intent(requireContext(), PasscodeActivty.class)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadProfile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CommonConstants.REQUEST_CODE_EDIT_PROFILE && data != null) {
            showProfile(JsonUtils.fromJson(data.getStringExtra(CommonConstants.PROFILE), AddressListResponse.class));
        } else if (requestCode == CommonConstants.REQUEST_CODE_EDIT_PROFILE_INFO) {
            loadProfile();
        }
    }

    private void loadProfile() {
        Application.getInstance().getProfileManager().getUser(false).execute(this::showProfile, this::showLoadError);
    }

    private void showProfile(AddressListResponse profile) {
        if (!isViewReady() || profile == null) {
            return;
        }
        this.profile = profile;
        nameText.setText(TextUtils.join(" ", new String[]{valueOf(profile.firstName), valueOf(profile.lastName)}).trim());
        birthdayText.setText(profile.birthday != null ? DisplayFormatter.formatLocalizedShortDate(profile.birthday) : "");
        if (profile.store != null && profile.store.id != null) {
            ImageLoader.load(profile.store.id, 256, true).placeholder(R.drawable.ic_user_avatar).into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.ic_user_avatar);
        }
        contactList.removeAllViews();
        for (ContactDto contact : profile.contacts != null ? profile.contacts : java.util.Collections.<ContactDto>emptyList()) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, contactList, false);
            row.setText(getString(ProfileField.of(contact).nameRes) + ": " + contact.value);
            row.setOnClickListener(v -> openContact(contact));
            contactList.addView(row);
        }
    }

    private void showLoadError(Throwable error) {
        if (isViewReady()) {
            showDialog(ErrorHandler.createErrorDialog(error, this));
        }
    }

    private void openEditProfile() {
        if (profile != null) {
            Intent intent = new Intent(requireContext(), EditProfileActivity.class)
                    .putExtra(CommonConstants.PROFILE, JsonUtils.toJson(profile));
            requireActivity().startActivityForResult(intent, CommonConstants.REQUEST_CODE_EDIT_PROFILE);
        }
    }

    /** AddInfoActivity for the contact (edited), or for a new one when contact is null. */
    private void openContact(ContactDto contact) {
        Intent intent = new Intent(requireContext(), AddInfoActivity.class);
        if (contact != null) {
            intent.putExtra(CommonConstants.EXTRA_PROFILE_INFO, JsonUtils.toJson(new ProfileInfo(ProfileField.of(contact), contact.value)));
        }
        requireActivity().startActivityForResult(intent, CommonConstants.REQUEST_CODE_EDIT_PROFILE_INFO);
    }

    private static String valueOf(String text) {
        return text != null ? text : "";
    }
}
