/*
 * Extends the listed store with what an order needs: tenant, order types, payment options and
 * processor, delivery zones, address and timing. The helper methods turn raw, possibly missing
 * fields into non-null answers. For example, missing zones give an empty list, a missing order
 * type list supports nothing, and a missing processor type gives a disabled processor.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderOptionDto;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.payment.processors.DisabledPaymentProcessor;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

import floorplan.FloorPlan;

/** The map key the server keeps for a tenant; as an order's store, the store with its order settings. */
public class MapKeyDto extends StoreDto {
    @SerializedName("key") public String key;
    @SerializedName("storeId") public String storeId;
    @SerializedName("tenantInfo") public TenantInfoDto tenantInfo;
    @SerializedName("storeType") public StoreType storeType;
    @SerializedName("orderTypes") public List<OrderDto.OrderType> orderTypes;
    @SerializedName("config") public Config config;
    @SerializedName("items") public List<FloorPlan> items;
    @SerializedName("feedbackSettings") public FeedbackSettings feedbackSettings;
    @SerializedName("tenant") public TenantInfoDto tenant;
    @SerializedName("merchantId") public String merchantId;
    @SerializedName("currency") public Currency currency;
    @SerializedName("paymentOptions") public List<PaymentOptionDto> paymentOptions;
    @SerializedName("extraOptions") public List<OrderOptionDto> extraOptions;
    @SerializedName("deliveryZones") public List<DeliveryZone> deliveryZones;
    @SerializedName("storeAddress") public StoreAddressDto storeAddress;
    @SerializedName("keepPastTime") public boolean keepPastTime;
    /** Minutes an order's time may run late: the estimate's window. */
    @SerializedName("estimateWindow") public int estimateWindow;
    @SerializedName("processorType") public ProcessorType processorType;

    public enum StoreType {
        /**
         * Each store type carries the string resource of its display name, which getNameRes reads.
         */
        STORE(R.string.store_type_store);

        private final int nameRes;

        StoreType(int nameRes) {
            this.nameRes = nameRes;
        }

        public int getNameRes() {
            return nameRes;
        }
    }

    public static class Config {
        @SerializedName("modifiersDepth") public int modifiersDepth;
    }

    public static class FeedbackSettings {
        @SerializedName("feedbackUrl") public String feedbackUrl;
    }

    public boolean isValid() {
        // TextUtils.isEmpty treats a null or zero-length key as missing, so such a store is
        // invalid.
        return !TextUtils.isEmpty(key);
    }

    public boolean supportsOrderType(OrderDto.OrderType type) {
        // A store sent without orderTypes supports nothing, so AddressDtoMapper skips it when it
        // filters for delivery.
        return orderTypes != null && orderTypes.contains(type);
    }

    public List<DeliveryZone> getDeliveryZones() {
        // Returns a fresh empty list for missing zones so callers can iterate or addAll without a
        // null check. Adding to that list does not change the store.
        return deliveryZones != null ? deliveryZones : new ArrayList<>();
    }

    public long getEstimateWindowMs() {
        // Scales the minutes by CommonConstants.ONE_MINUTE_MS. A missing field leaves the int at
        // 0, which gives no window.
        return estimateWindow * CommonConstants.ONE_MINUTE_MS;
    }

    /** The store takes payments online (its processor is not restricted). */
    public boolean isPaymentAvailable() {
        // Builds a processor on every call and reads its capabilities, so a store without a
        // processorType answers with whatever the disabled processor's capabilities say.
        return !getPaymentGateway().capabilities.restricted;
    }

    /** The processor that takes the store's payments; none where the store names none. */
    public BasePaymentProcessor getPaymentGateway() {
        return processorType != null ? processorType.createProcessor() : new DisabledPaymentProcessor();
    }

    /** The tips the store offers (its settings' tipsOptions), or null. */
    public we.TipsResponse getTipValues() {
        // settings is inherited from StoreDto. A store sent without settings yields null here
        // rather than failing.
        return settings != null ? settings.tipsOptions : null;
    }
}
