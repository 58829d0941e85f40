/*
 * Implements the profile API over Retrofit calls, reading the session token from PosAccount on
 * every request. Requests that return a Single go through NetworkCall.fromCall, given a supplier
 * that builds the Call. The rest use Observable.create, whose callback enqueues the Call with a
 * NetworkCall. That NetworkCall routes the response body to an emit helper and failures to
 * emitter.onError. Each emit helper sends one value and then completes, and BUFFER backpressure
 * holds that value until the subscriber requests it.
 */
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

import rx.Observable;
import rx.Single;
import rx.Emitter;

import retrofit2.Call;

/**
 * Profile service backed by the network API.
 */
public class RetrofitProfileService implements ProfileService {

    /**
     * Name of the multipart form part that carries the avatar image.
     */
    private static final String FILE_PART_NAME = "file";

    // region commands
    @Override
    public Single uploadAvatar(File avatar) {
        // Checked up front because uploadAvatarCall reads file.getName(); a null file becomes an
        // error on the Single instead of an exception thrown at the caller.
        if (avatar == null) {
            return Single.error(new NullPointerException("Avatar file is null"));
        }
        // The lambda defers building the request until NetworkCall invokes it.
        return NetworkCall.fromCall(() -> uploadAvatarCall(avatar));
    }

    @Override
    public Single updateProfile(AddressListResponse profile) {
        // The server answers with a ProfileResult; subscribers see only its profile, through
        // getProfileFromResult.
        return NetworkCall.fromCall(() -> updateProfileCall(profile))
                .map(result -> getProfileFromResult((ProfileResult) result));
    }

    @Override
    public Observable addAddress(AddressDto address) {
        // Observable.create runs the lambda once per subscription, so each subscriber sends its
        // own add request and gets the saved address.
        return Observable.create(e -> enqueueAddAddress(address, e), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Single confirmContact(String login, String code, final ContactDto.ContactType type) {
        return NetworkCall.fromCall(() -> confirmContactCall(login, code, type));
    }

    @Override
    public Observable sendConfirmationCode(ContactDto contact) {
        // Emits the server's ApiResponse for the send-code request; checking the code is a
        // separate request, confirmContact.
        return Observable.create(e -> enqueueSendConfirmationCode(contact, e), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Observable<api.ApiResponse> setPushToken(String pushToken) {
        // The token is read when the request is enqueued, so a later subscription uses whatever
        // token PosAccount holds at that moment.
        return Observable.create(e -> enqueueSetPushToken(pushToken, e), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Observable updateContact(ContactDto contact, String oldLogin, String password) {
        // The argument order differs from this method's signature: the enqueue helper takes
        // oldLogin first.
        return Observable.create(e -> enqueueUpdateContact(oldLogin, contact, password, e), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Observable deleteContact(ContactDto toRemove) {
        return Observable.create(e -> enqueueDeleteContact(toRemove, e), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Observable changeContactForLogin(ContactDto newContact) {
        return Observable.create(e -> enqueueChangeContactForLogin(newContact, e), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Observable addContact(ContactDto newContact) {
        return Observable.create(e -> enqueueAddContact(newContact, e), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Observable updateAddress(AddressDto address) {
        return Observable.create(emitter -> enqueueUpdateAddress(address, emitter), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Single getHistory(Integer from, Integer limit) {
        return NetworkCall.fromCall(() -> getHistoryCall(from, limit));
    }

    @Override
    public Single getProfileResult() {
        // This emits the whole ProfileResult; ProfileService.getUser is what unwraps the profile
        // from it.
        return NetworkCall.fromCall(() -> RetrofitProfileService.getProfileCall());
    }

    @Override
    public Observable deleteAddress(final AddressModel address) {
        return Observable.create(e -> enqueueDeleteAddress(address, e), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Single getPoints(String accountId) {
        return NetworkCall.fromCall(() -> getPointsCall(accountId));
    }

    @Override
    public Single getOrderById(String orderId) {
        return NetworkCall.fromCall(() -> getOrderByIdCall(orderId));
    }
    // endregion

    // region async functions
    private static void enqueueUpdateAddress(final AddressDto address, final Emitter emitter) {
        // Only the address DTO and the token are sent; the success callback emits the result field
        // of the body.
        AppUtils.getCustomerApi().updateAddress(address, PosAccount.getToken())
                .enqueue(new NetworkCall<>(
                        result -> emitUpdateAddressResult(emitter, result),
                        emitter::onError));
    }

    private static void enqueueAddAddress(final AddressDto address, final Emitter emitter) {
        AppUtils.getCustomerApi().addAddress(address, PosAccount.getToken())
                .enqueue(new NetworkCall<>(
                        result -> emitAddressResult(emitter, result),
                        emitter::onError));
    }

    private static void enqueueUpdateContact(String oldLogin, ContactDto newContact, String password, Emitter emitter) {

        // One request body carries the old login, the new contact and the password together.
        Call<ApiResponse> call = AppUtils.getCustomerApi()
                .updateContact(new UpdateContactRequest(oldLogin, newContact, password), PosAccount.getToken());

        call.enqueue(new NetworkCall<>(
                result -> emitUpdateContactResult(emitter, result),
                emitter::onError));
    }

    private static void enqueueDeleteContact(ContactDto contact, Emitter emitter) {
        // Unlike the other contact calls, this one answers with a ProfileResult rather than an
        // ApiResponse.
        Call<ProfileResult> call = AppUtils.getCustomerApi().deleteContact(
                new ContactRequest(contact), PosAccount.getToken());

        call.enqueue(new NetworkCall<>(
                result -> emitDeleteContactResult(emitter, result),
                emitter::onError));
    }

    private static void enqueueChangeContactForLogin(ContactDto newContact, Emitter emitter) {
        // ContactRequest wraps only the new contact; the same wrapper also serves add, delete and
        // send-code.
        Call<ApiResponse> call = AppUtils.getCustomerApi().changeContactForLogin(
                new ContactRequest(newContact), PosAccount.getToken());

        call.enqueue(new NetworkCall<>(
                result -> emitChangeContactResult(emitter, result),
                emitter::onError));
    }

    private static void enqueueAddContact(ContactDto contact, Emitter emitter) {
        Call<ApiResponse> call = AppUtils.getCustomerApi().addContact(
                new ContactRequest(contact), PosAccount.getToken());

        call.enqueue(new NetworkCall<>(
                result -> emitContactResult(emitter, result),
                emitter::onError));
    }

    private static void enqueueSendConfirmationCode(ContactDto contact, Emitter emitter) {
        Call<ApiResponse> call = AppUtils.getCustomerApi().sendConfirmationCode(
                new ContactRequest(contact), PosAccount.getToken());

        call.enqueue(new NetworkCall<>(
                result -> emitSendCodeResult(emitter, result),
                emitter::onError));
    }

    private static void enqueueDeleteAddress(final AddressModel address, final Emitter emitter) {
        // The server gets the address only by its id; no other field of the model is sent.
        AppUtils.getCustomerApi().deleteAddress(address.getId(), PosAccount.getToken())
                .enqueue(new NetworkCall<>(
                        result -> emitDeleteAddressResult(emitter, result),
                        emitter::onError));
    }

    private static void enqueueSetPushToken(String pushToken, Emitter emitter) {
        // The push token string travels in a PushTokenDto body, while the session token is passed
        // separately.
        AppUtils.getCustomerApi().setPushToken(
                new PushTokenDto(pushToken), PosAccount.getToken())
                .enqueue(new NetworkCall<>(
                        result -> emitPushTokenResult(emitter, result),
                        emitter::onError));
    }

    // endregion

    // region api calls
    private static Call updateProfileCall(final AddressListResponse profile) {
        return AppUtils.getCustomerApi().updateProfile(profile, PosAccount.getToken());
    }

    private static Call uploadAvatarCall(File file) {
        // Every avatar is labeled image/jpg whatever the file's real format, and the file's own
        // name goes in the part header.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData(FILE_PART_NAME, file.getName(), requestFile);
        return AppUtils.getCustomerApi().uploadAvatar(body, PosAccount.getToken());
    }

    private static Call confirmContactCall(String login, String code, final ContactDto.ContactType type) {
        return AppUtils.getCustomerApi().confirmContact(new ConfirmContactRequest(login, code, type), PosAccount.getToken());
    }

    private static Call getHistoryCall(Integer from, Integer count) {
        // from and count are passed through unchanged as the paging offset and limit.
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
        // Unlike every other request here, this one goes through the orders API rather than the
        // customer API.
        return AppUtils.getOrdersApi().getOrderById(orderId, PosAccount.getToken(), orderId);
    }
    // endregion

    // region response processing
    private static void emitAddressResult(Emitter emitter, AddressResponse addressResponse) {
        // Emits the address inside the response rather than the wrapper, then completes, so
        // addAddress subscribers get exactly one item.
        emitter.onNext(addressResponse.result);
        emitter.onCompleted();
    }

    private static void emitUpdateAddressResult(Emitter emitter, AddressResponse addressResponse) {
        // Same unwrapping as emitAddressResult, here for the update request.
        emitter.onNext(addressResponse.result);
        emitter.onCompleted();
    }

    private static void emitPushTokenResult(Emitter emitter, ApiResponse response) {
        // Passes the whole ApiResponse through and then completes, so setPushToken emits one item.
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void emitSendCodeResult(Emitter emitter, ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void emitDeleteAddressResult(Emitter emitter, ApiResponse response) {
        // removeAddress depends on this single onNext before onCompleted, since toSingle needs
        // exactly one item.
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void emitDeleteContactResult(Emitter emitter, ProfileResult response) {
        // The full ProfileResult is emitted, unlike updateProfile, which unwraps the profile.
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void emitChangeContactResult(Emitter emitter, ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void emitUpdateContactResult(Emitter emitter, ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void emitContactResult(Emitter emitter, ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    /**
     * Used by updateProfile so that subscribers receive only the profile part of the result.
     */
    private static AddressListResponse getProfileFromResult(ProfileResult result) {
        return result.profile;
    }
    // endregion
}
