package app.profile;

import com.mirotra.customer.core.common.models.AddressModel;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.profile.network.dtos.ContactDto;

import java.io.File;

import api.ApiResponse;
import app.responses.ProfileResult;
import nh.e_2;
import nh.i_2;
import profiles.ProfileWrapper;

/**
 * Profile, contact, address, history, points and order operations. The network implementation
 * sends each one with the current account token.
 */
public interface ProfileService {
    i_2 getProfileResult();

    i_2 uploadAvatar(File image);

    i_2 updateProfile(AddressListResponse profile);

    e_2 addAddress(AddressDto address);

    e_2 sendConfirmationCode(ContactDto contact);

    i_2 confirmContact(String login, String code, ContactDto.ContactType type);

    e_2<yc.a_2> setPushToken(String pushToken);

    e_2 updateContact(ContactDto contact, String oldLogin, String password);

    e_2 deleteContact(ContactDto contact);

    e_2 changeContactForLogin(ContactDto contact);

    e_2 addContact(ContactDto contact);

    e_2 updateAddress(AddressDto address);

    /**
     * The paging offset and limit go to the server as given.
     */
    i_2 getHistory(Integer pagingOffset, Integer pagingLimit);

    /**
     * The network implementation uses only the address id.
     */
    e_2 deleteAddress(AddressModel address);

    i_2 getPoints(String accountId);

    i_2 getOrderById(String orderId);

    /** The profile with its addresses, as the server has it now (nothing is cached, so fromCache changes nothing). */
    @SuppressWarnings("unchecked")
    default i_2<AddressListResponse> getUser(boolean fromCache) {
        return getProfileResult().o(result -> ((ProfileResult) result).profile);
    }

    default i_2<ProfileWrapper> getProfile() {
        return getUser(false).o(ProfileWrapper::new);
    }

    @SuppressWarnings("unchecked")
    default i_2<ApiResponse> removeAddress(AddressModel address) {
        return deleteAddress(address).d0();
    }
}
