/*
 * Gson reads profile from the "profile" key next to the inherited envelope fields, whose payload
 * is typed only as Object.
 */
package app.responses;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;

import api.ApiResponse;

/** The server's answer to a profile change: the profile as saved. */
public class ProfileResult extends ApiResponse<Object> {
    @SerializedName("profile") public AddressListResponse profile;
}
