package com.mirotra.customer.core.order.vo;

import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;

/** Makes the cart the screens show from the server's order, the customer's profile and the store as it is now. */
public class OrderVoFactory {
    public CompletedOrder create(OrderDto dto, AddressListResponse profile, MapKeyDto store, String sourceTag) {
        CompletedOrder order = new CompletedOrder();
        order.update(dto);
        order.store = store;
        order.currency = store.currency;
        order.sourceTag = sourceTag;
        if (order.address == null && dto.addressId != null && profile.addresses != null) {
            for (AddressDto address : profile.addresses) {
                if (dto.addressId.equals(address.id)) {
                    order.address = address;
                }
            }
        }
        return order;
    }
}
