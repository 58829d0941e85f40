package app.responses;

import com.mirotra.customer.core.profile.network.dtos.AddressDto;

import api.ApiResponse;

/** The server's answer to an address change: the address as saved, in result. */
public class AddressResponse extends ApiResponse<AddressDto> {
}
