package app.profile;

import app.api.ApiResponse;
import app.responses.AddressResponse;
import app.responses.ProfileResult;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.models.AddressModel;
import com.mirotra.customer.core.common.network.NetworkCall;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.profile.network.dtos.ConfirmContactRequest;
import com.mirotra.customer.core.profile.network.dtos.ContactDto;
import com.mirotra.customer.core.profile.network.dtos.ContactRequest;
import com.mirotra.customer.core.profile.network.dtos.PushTokenDto;
import com.mirotra.customer.core.profile.network.dtos.UpdateContactRequest;

import java.io.File;

import nh.e_2;
import nh.i_2;
import nh.k_2;

import retrofit2.Call;

/**
 * Profile service backed by the network API.
 */
public class RetrofitProfileService implements ProfileService {

    /**
     * Multipart part name for the avatar upload.
     */
    private static final String FILE_PART_NAME = "file";

    // region commands
    @Override
    public i_2 uploadAvatar(File avatar) {
        // Rejects a null file before any request is built. uploadAvatarCall reads the file name,
        // so it would otherwise dereference null.
        if (avatar == null) {
            return i_2.k(new NullPointerException("Avatar file is null"));
        }
        return NetworkCall.fromCall(() -> uploadAvatarCall(avatar));
    }

    @Override
    public i_2 updateProfile(AddressListResponse profile) {
        // Callers receive only the profile field of the result, not the whole ProfileResult.
        return NetworkCall.fromCall(() -> updateProfileCall(profile))
                .o(result -> getProfileFromResult((ProfileResult) result));
    }

    @Override
    public e_2 addAddress(AddressDto address) {
        // The request is enqueued with the emitter given to this lambda. Success and failure both
        // report through that emitter.
        return e_2.i(e -> enqueueAddAddress(address, (k_2) e));
    }

    @Override
    public i_2 confirmContact(String login, String code, final ContactDto.ContactType type) {
        return NetworkCall.fromCall(() -> confirmContactCall(login, code, type));
    }

    @Override
    public e_2 sendConfirmationCode(ContactDto contact) {
        return e_2.i(e -> enqueueSendConfirmationCode(contact, (k_2) e));
    }

    @Override
    public e_2<yc.a_2> setPushToken(String pushToken) {
        return e_2.i(e -> enqueueSetPushToken(pushToken, (k_2) e));
    }

    @Override
    public e_2 updateContact(ContactDto contact, String oldLogin, String password) {
        // The argument order differs from this method's parameters. enqueueUpdateContact takes the
        // login first, then the contact, then the password.
        return e_2.i(e -> enqueueUpdateContact(oldLogin, contact, password, (k_2) e));
    }

    @Override
    public e_2 deleteContact(ContactDto toRemove) {
        return e_2.i(e -> enqueueDeleteContact(toRemove, (k_2) e));
    }

    @Override
    public e_2 changeContactForLogin(ContactDto newContact) {
        return e_2.i(e -> enqueueChangeContactForLogin(newContact, (k_2) e));
    }

    @Override
    public e_2 addContact(ContactDto newContact) {
        return e_2.i(e -> enqueueAddContact(newContact, (k_2) e));
    }

    @Override
    public e_2 updateAddress(AddressDto address) {
        return e_2.i(emitter -> enqueueUpdateAddress(address, (k_2) emitter));
    }

    @Override
    public i_2 getHistory(Integer from, Integer limit) {
        return NetworkCall.fromCall(() -> getHistoryCall(from, limit));
    }

    @Override
    public i_2 getProfileResult() {
        return NetworkCall.fromCall(() -> RetrofitProfileService.getProfileCall());
    }

    @Override
    public e_2 deleteAddress(final AddressModel address) {
        return e_2.i(e -> enqueueDeleteAddress(address, (k_2) e));
    }

    @Override
    public i_2 getPoints(String accountId) {
        return NetworkCall.fromCall(() -> getPointsCall(accountId));
    }

    @Override
    public i_2 getOrderById(String orderId) {
        return NetworkCall.fromCall(() -> getOrderByIdCall(orderId));
    }
    // endregion

    // region async functions
    private static void enqueueUpdateAddress(final AddressDto address, final k_2 emitter) {
        // Failures go to emitter.e. On success the result handler emits once and then calls
        // emitter.b.
        AppUtils.getCustomerApi().updateAddress(address, PosAccount.getToken())
                .enqueue(new NetworkCall<>(
                        result -> emitUpdateAddressResult(emitter, result),
                        emitter::e));
    }

    private static void enqueueAddAddress(final AddressDto address, final k_2 emitter) {
        AppUtils.getCustomerApi().addAddress(address, PosAccount.getToken())
                .enqueue(new NetworkCall<>(
                        result -> emitAddressResult(emitter, result),
                        emitter::e));
    }

    private static void enqueueUpdateContact(String oldLogin, ContactDto newContact, String password, k_2 emitter) {

        // The request carries the old login, the new contact and the password, in that order.
        Call<ApiResponse> call = AppUtils.getCustomerApi()
                .updateContact(new UpdateContactRequest(oldLogin, newContact, password), PosAccount.getToken());

        call.enqueue(new NetworkCall<>(
                result -> emitUpdateContactResult(emitter, result),
                emitter::e));
    }

    private static void enqueueDeleteContact(ContactDto contact, k_2 emitter) {
        // Unlike the other contact commands, this call yields a ProfileResult rather than an
        // ApiResponse.
        Call<ProfileResult> call = AppUtils.getCustomerApi().deleteContact(
                new ContactRequest(contact), PosAccount.getToken());

        call.enqueue(new NetworkCall<>(
                result -> emitDeleteContactResult(emitter, result),
                emitter::e));
    }

    private static void enqueueChangeContactForLogin(ContactDto newContact, k_2 emitter) {
        Call<ApiResponse> call = AppUtils.getCustomerApi().changeContactForLogin(
                new ContactRequest(newContact), PosAccount.getToken());

        call.enqueue(new NetworkCall<>(
                result -> emitChangeContactResult(emitter, result),
                emitter::e));
    }

    private static void enqueueAddContact(ContactDto contact, k_2 emitter) {
        Call<ApiResponse> call = AppUtils.getCustomerApi().addContact(
                new ContactRequest(contact), PosAccount.getToken());

        call.enqueue(new NetworkCall<>(
                result -> emitContactResult(emitter, result),
                emitter::e));
    }

    private static void enqueueSendConfirmationCode(ContactDto contact, k_2 emitter) {
        Call<ApiResponse> call = AppUtils.getCustomerApi().sendConfirmationCode(
                new ContactRequest(contact), PosAccount.getToken());

        call.enqueue(new NetworkCall<>(
                result -> emitSendCodeResult(emitter, result),
                emitter::e));
    }

    private static void enqueueDeleteAddress(final AddressModel address, final k_2 emitter) {
        // address must be non-null, and only its id is sent.
        AppUtils.getCustomerApi().deleteAddress(address.getId(), PosAccount.getToken())
                .enqueue(new NetworkCall<>(
                        result -> emitDeleteAddressResult(emitter, result),
                        emitter::e));
    }

    private static void enqueueSetPushToken(String pushToken, k_2 emitter) {
        // The token is wrapped in a PushTokenDto, and the account token is sent alongside it.
        AppUtils.getCustomerApi().setPushToken(
                new PushTokenDto(pushToken), PosAccount.getToken())
                .enqueue(new NetworkCall<>(
                        result -> emitPushTokenResult(emitter, result),
                        emitter::e));
    }

    // endregion

    // region api calls
    private static Call updateProfileCall(final AddressListResponse profile) {
        return AppUtils.getCustomerApi().updateProfile(profile, PosAccount.getToken());
    }

    private static Call uploadAvatarCall(File file) {
        // The upload is always labelled image/jpg, whatever the file's actual format.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The local file name becomes the uploaded file name in the part.
        MultipartBody.Part body = MultipartBody.Part.createFormData(FILE_PART_NAME, file.getName(), requestFile);
        return AppUtils.getCustomerApi().uploadAvatar(body, PosAccount.getToken());
    }

    private static Call confirmContactCall(String login, String code, final ContactDto.ContactType type) {
        return AppUtils.getCustomerApi().confirmContact(new ConfirmContactRequest(login, code, type), PosAccount.getToken());
    }

    private static Call getHistoryCall(Integer from, Integer count) {
        // from and count are forwarded unchecked, and either may be null.
        return AppUtils.getCustomerApi().getHistory(from, count, PosAccount.getToken());
    }
    // endregion

    // region profile calls
    private static Call getProfileCall() {
        return AppUtils.getCustomerApi().getProfile(PosAccount.getToken());
    }
    // endregion

    // region points and order calls
    private static Call getPointsCall(String accountId) {
        return AppUtils.getCustomerApi().getPoints(accountId, PosAccount.getToken());
    }

    private static Call getOrderByIdCall(String orderId) {
        return AppUtils.getOrdersApi().getOrderById(orderId, PosAccount.getToken(), orderId);
    }
    // endregion

    // region response processing
    private static void emitAddressResult(k_2 emitter, AddressResponse addressResponse) {
        // Only the result field is emitted, not the AddressResponse wrapper.
        emitter.g(addressResponse.result);
        // The completion call follows the single emission. Reversing the order would signal
        // completion before the value is delivered.
        emitter.b();
    }

    private static void emitUpdateAddressResult(k_2 emitter, AddressResponse addressResponse) {
        // Same unwrapping as emitAddressResult, kept separate for the update path.
        emitter.g(addressResponse.result);
        emitter.b();
    }

    private static void emitPushTokenResult(k_2 emitter, ApiResponse response) {
        // The whole response is emitted, since ApiResponse has no inner result to unwrap.
        emitter.g(response);
        emitter.b();
    }

    private static void emitSendCodeResult(k_2 emitter, ApiResponse response) {
        emitter.g(response);
        emitter.b();
    }

    private static void emitDeleteAddressResult(k_2 emitter, ApiResponse response) {
        emitter.g(response);
        emitter.b();
    }

    private static void emitDeleteContactResult(k_2 emitter, ProfileResult response) {
        // The full ProfileResult is emitted, unlike updateProfile, which unwraps the profile.
        emitter.g(response);
        emitter.b();
    }

    private static void emitChangeContactResult(k_2 emitter, ApiResponse response) {
        emitter.g(response);
        emitter.b();
    }

    private static void emitUpdateContactResult(k_2 emitter, ApiResponse response) {
        emitter.g(response);
        emitter.b();
    }

    private static void emitContactResult(k_2 emitter, ApiResponse response) {
        emitter.g(response);
        emitter.b();
    }

    private static AddressListResponse getProfileFromResult(ProfileResult result) {
        // A null profile field is passed on unchanged.
        return result.profile;
    }
    // endregion
}
