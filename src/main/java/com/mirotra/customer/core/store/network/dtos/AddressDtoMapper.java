/*
 * Flattens the delivery zones of looked-up stores into one list, optionally only from stores that
 * take delivery orders.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.mirotra.customer.core.order.network.dtos.OrderDto;

import java.util.ArrayList;
import java.util.List;

/** The delivery zones of the stores a lookup found. */
public class AddressDtoMapper {
    public static List<DeliveryZone> map(List<MapKeyDto> stores, boolean deliveringOnly) {
        List<DeliveryZone> zones = new ArrayList<>();
        // A null list gives an empty result. getDeliveryZones never returns null, so addAll needs
        // no check. A zone shared by two stores is added twice.
        if (stores != null) {
            for (MapKeyDto store : stores) {
                if (!deliveringOnly || store.supportsOrderType(OrderDto.OrderType.DELIVERY)) {
                    zones.addAll(store.getDeliveryZones());
                }
            }
        }
        return zones;
    }
}
