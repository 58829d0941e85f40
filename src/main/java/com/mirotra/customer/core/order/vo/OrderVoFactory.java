/*
 * Builds a CompletedOrder from the order manager's kept copy when there is one, else from the
 * given dto. It then forces in the current store, that store's currency and the source tag.
 */
package com.mirotra.customer.core.order.vo;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;

/**
 * Makes the cart the screens show from the order, the customer's profile and the store as it is now. The cart kept on
 * this device is taken as it is by then (a save may have answered while the profile and the store loaded).
 */
public class OrderVoFactory {
    public CompletedOrder create(OrderDto dto, AddressListResponse profile, MapKeyDto store, String sourceTag) {
        OrderDto kept = Application.getComponent().orderManager().getOrder(dto.id);
        CompletedOrder order = new CompletedOrder();
        order.update(kept != null ? kept : dto);
        // Set after update, so the given store always wins over the one in either copy.
        order.store = store;
        order.currency = store.currency;
        order.sourceTag = sourceTag;
        // The address is looked up with the given dto's addressId. When several profile addresses
        // share that id the last one wins, and no match leaves it null.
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
