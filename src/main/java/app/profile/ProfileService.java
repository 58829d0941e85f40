package app.profile;

import com.mirotra.customer.core.common.models.AddressModel;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.profile.network.dtos.ContactDto;

import java.io.File;

import api.ApiResponse;
import app.responses.ProfileResult;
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

    Observable addAddress2(AddressDto addressRequest);

    Observable sendConfirmationCode2(ContactDto contactRequest);

    Single confirmContact2(String phone, String email, ContactDto.ContactType type);

    Observable setPushToken2(String pushToken);

    /** The push service's name for setPushToken2. */
    default Observable<ApiResponse> registerPushToken(String pushToken) {
        return setPushToken2(pushToken);
    }

    Observable updateContact2(ContactDto contact, String oldPhone, String oldEmail);

    Observable deleteContact2(ContactDto contact);

    Observable changeContactForLogin2(ContactDto contact);

    Observable addContact2(ContactDto contact);

    Observable updateAddress2(AddressDto address);

    /**
     * The paging offset and limit go to the server as given.
     */
    Single getHistory2(Integer pagingOffset, Integer pagingLimit);

    /**
     * The network implementation uses only the address id.
     */
    Observable deleteAddress2(AddressModel address);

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
        return deleteAddress2(address).toSingle();
    }

    default Observable updateProfile(AddressListResponse profile) {
        return updateProfile2(profile).toObservable();
    }

    default Observable uploadImage(File image) {
        return uploadAvatar2(image).toObservable();
    }
}
