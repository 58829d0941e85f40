package app.profile;

import com.mirotra.customer.core.common.models.AddressModel;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.profile.network.dtos.ContactDto;

import java.io.File;

import api.ApiResponse;
import app.responses.ProfileResult;
import nh.e_2;
import rx.Single;
import profiles.ProfileWrapper;
import rx.Observable;

/**
 * Profile, contact, address, history, points and order operations. The network implementation
 * sends each one with the current account token.
 */
public interface ProfileService {
    Single getProfile2();

    Single uploadAvatar2(File image);

    Single updateProfile2(AddressListResponse address);

    e_2 addAddress2(AddressDto addressRequest);

    e_2 sendConfirmationCode2(ContactDto contactRequest);

    Single confirmContact2(String phone, String email, ContactDto.ContactType type);

    e_2 setPushToken2(String pushToken);

    /** The push service's name for setPushToken2. */
    default e_2<yc.a_2> registerPushToken(String pushToken) {
        return setPushToken2(pushToken);
    }

    e_2 updateContact2(ContactDto contact, String oldPhone, String oldEmail);

    e_2 deleteContact2(ContactDto contact);

    e_2 changeContactForLogin2(ContactDto contact);

    e_2 addContact2(ContactDto contact);

    e_2 updateAddress2(AddressDto address);

    /**
     * The paging offset and limit go to the server as given.
     */
    Single getHistory2(Integer pagingOffset, Integer pagingLimit);

    /**
     * The network implementation uses only the address id.
     */
    e_2 deleteAddress2(AddressModel address);

    Single getPoints2(String location);

    Single getOrderById2(String orderId);

    // The profile screens call these under their own names (getProfileManager, getProfileRepository, getImageRepository).

    /** The profile with its addresses, as the server has it now (nothing is cached, so fromCache changes nothing). */
    @SuppressWarnings("unchecked")
    default Single<AddressListResponse> getAddresses(boolean fromCache) {
        return getProfile2().map(result -> ((ProfileResult) result).profile);
    }

    /** The profile under the names the order screens use. */
    default Single<AddressListResponse> getUser(boolean fromCache) {
        return getAddresses(fromCache);
    }

    default Single<ProfileWrapper> getProfile() {
        return getAddresses(false).map(ProfileWrapper::new);
    }

    @SuppressWarnings("unchecked")
    default Single<ApiResponse> removeAddress(AddressModel address) {
        return deleteAddress2(address).d0();
    }

    default Observable updateProfile(AddressListResponse profile) {
        return updateProfile2(profile).toObservable();
    }

    default Observable uploadImage(File image) {
        return uploadAvatar2(image).toObservable();
    }
}
