/*
 * Declares the Retrofit calls for the signed-in customer's profile, avatar, addresses, contacts,
 * push token, order history and points. Each method returns a Call for the caller to execute or
 * enqueue. The response types differ by call, from typed results to a bare ApiResponse.
 */
package com.mirotra.customer.core.profile.network;

import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.profile.network.dtos.ConfirmContactRequest;
import com.mirotra.customer.core.profile.network.dtos.ContactRequest;
import com.mirotra.customer.core.profile.network.dtos.PushTokenDto;
import com.mirotra.customer.core.profile.network.dtos.UpdateContactRequest;
import com.mirotra.customer.core.store.network.dtos.StoreRef;

import java.util.List;

import app.api.ApiResponse;
import app.responses.AddressResponse;
import app.responses.ProfileResult;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/** The signed-in customer's calls (AppUtils.getCustomerApi()); each sends the account token as Auth. */
public interface CustomerApi {

    /**
     * The profile comes back wrapped in ProfileResult. updateProfile sends an AddressListResponse,
     * the type the profile screen uses for the profile.
     */
    @GET("Customer/GetProfile")
    Call<ProfileResult> getProfile(@Header("Auth") String token);

    @POST("Customer/UpdateProfile")
    Call<ProfileResult> updateProfile(@Body AddressListResponse profile, @Header("Auth") String token);

    /**
     * Uploads one file part as multipart. The answer carries a StoreRef, the type held by the
     * profile's store field, which the profile screen uses to load the avatar.
     */
    @Multipart
    @POST("Customer/UploadAvatar")
    Call<ApiResponse<StoreRef>> uploadAvatar(@Part MultipartBody.Part file, @Header("Auth") String token);

    @POST("Customer/AddAddress")
    Call<AddressResponse> addAddress(@Body AddressDto address, @Header("Auth") String token);

    /**
     * Takes the same body as addAddress. AddressDetailFragment picks this call over addAddress
     * when the dto has an id.
     */
    @POST("Customer/UpdateAddress")
    Call<AddressResponse> updateAddress(@Body AddressDto address, @Header("Auth") String token);

    /**
     * The address is named by its id in the query, and the request has no body.
     */
    @POST("Customer/DeleteAddress")
    Call<ApiResponse> deleteAddress(@Query("addressId") String addressId, @Header("Auth") String token);

    @POST("Customer/AddContact")
    Call<ApiResponse> addContact(@Body ContactRequest request, @Header("Auth") String token);

    /**
     * Unlike addContact and updateContact, this call answers with a ProfileResult.
     */
    @POST("Customer/DeleteContact")
    Call<ProfileResult> deleteContact(@Body ContactRequest request, @Header("Auth") String token);

    @POST("Customer/UpdateContact")
    Call<ApiResponse> updateContact(@Body UpdateContactRequest request, @Header("Auth") String token);

    @POST("Customer/ChangeContactForLogin")
    Call<ApiResponse> changeContactForLogin(@Body ContactRequest request, @Header("Auth") String token);

    @POST("Customer/SendConfirmationCode")
    Call<ApiResponse> sendConfirmationCode(@Body ContactRequest request, @Header("Auth") String token);

    @POST("Customer/ConfirmContact")
    Call<ApiResponse> confirmContact(@Body ConfirmContactRequest request, @Header("Auth") String token);

    @POST("Customer/SetPushToken")
    Call<ApiResponse> setPushToken(@Body PushTokenDto pushToken, @Header("Auth") String token);

    /**
     * from and count are boxed, and Retrofit leaves out any query parameter whose value is null.
     */
    @GET("Customer/GetHistory")
    Call<ApiResponse<List<OrderDto>>> getHistory(@Query("from") Integer from, @Query("count") Integer count, @Header("Auth") String token);

    /**
     * Points are requested by accountId, sent as a query parameter.
     */
    @GET("Customer/GetPoints")
    Call<ApiResponse<Integer>> getPoints(@Query("accountId") String accountId, @Header("Auth") String token);
}
