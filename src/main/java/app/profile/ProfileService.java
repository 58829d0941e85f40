/*
 * Declares the profile, contact, address, history, points and order requests as raw Single or
 * Observable streams. Its default methods adapt these into typed results. getUser unwraps the
 * profile from getProfileResult, and getProfile wraps that in a ProfileWrapper. removeAddress
 * turns deleteAddress into a Single.
 */
package app.profile;

import com.mirotra.customer.core.common.models.AddressModel;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.profile.network.dtos.ContactDto;

import java.io.File;

import api.ApiResponse;
import app.responses.ProfileResult;
import rx.Observable;
import rx.Single;
import profiles.ProfileWrapper;

public interface ProfileService {
    Single getProfileResult();

    Single uploadAvatar(File image);

    Single updateProfile(AddressListResponse profile);

    Observable addAddress(AddressDto address);

    Observable sendConfirmationCode(ContactDto contact);

    Single confirmContact(String login, String code, ContactDto.ContactType type);

    Observable<ApiResponse> setPushToken(String pushToken);

    Observable updateContact(ContactDto contact, String oldLogin, String password);

    Observable deleteContact(ContactDto contact);

    Observable changeContactForLogin(ContactDto contact);

    Observable addContact(ContactDto contact);

    Observable updateAddress(AddressDto address);

    Single getHistory(Integer pagingOffset, Integer pagingLimit);

    Observable deleteAddress(AddressModel address);

    Single getPoints(String accountId);

    Single getOrderById(String orderId);

    /** The profile with its addresses, as the server has it now (nothing is cached, so fromCache changes nothing). */
    @SuppressWarnings("unchecked")
    default Single<AddressListResponse> getUser(boolean fromCache) {
        return getProfileResult().map(result -> ((ProfileResult) result).profile);
    }

    default Single<ProfileWrapper> getProfile() {
        // Each call makes a fresh profile request, because getUser is passed false and always
        // fetches anew.
        return getUser(false).map(ProfileWrapper::new);
    }

    @SuppressWarnings("unchecked")
    default Single<ApiResponse> removeAddress(AddressModel address) {
        // toSingle needs exactly one item followed by completion; zero or several items make the
        // Single fail.
        return deleteAddress(address).toSingle();
    }
}
