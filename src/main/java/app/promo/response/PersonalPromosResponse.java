package app.promo.response;

import com.mirotra.customer.core.promo.network.dto.PersonalPromoDto;

import api.ApiResponse;
import api.PagedData;

/** The signed-in customer's personal promos (PromoApi.getPersonalPromos). */
public class PersonalPromosResponse extends ApiResponse<PagedData<PersonalPromoDto>> {
}
