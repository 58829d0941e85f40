package app.promo.response;

import com.mirotra.customer.core.promo.network.dto.PromoDto;

import api.ApiResponse;
import api.PagedData;

/** A page of a store's promos (PromoApi.getFilteredPromos). */
public class PromosResponse extends ApiResponse<PagedData<PromoDto>> {
}
