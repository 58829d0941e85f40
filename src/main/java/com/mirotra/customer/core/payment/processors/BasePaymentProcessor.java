package com.mirotra.customer.core.payment.processors;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ActionSheetHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.ProcessorType;
import com.mirotra.customer.core.common.network.errors.NetworkError;
import com.mirotra.customer.core.common.network.errors.NetworkErrorItem;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.mirotra.customer.core.common.utils.ResourceUtils;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.storages.PaymentInstrumentStorage;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import capabilities.ProcessorCapabilities;

import nh.i_2;
import results.ApiResponse;

/**
 * Represents single payment integration.
 */
public abstract class BasePaymentProcessor {

    /**
     * Each processor reports exactly one flow. The public entry points below check it and refuse
     * calls that belong to another flow, handing back the exception instead of throwing it.
     */
    public enum PaymentFlow {
        /*
        * Payment is not supported
         */
        NONE(0),

        /**
         * Customer pays on the web page of the processor and returns to the app afterwards.
         * Start the payment with {@link BasePaymentProcessor#startPaymentForm(String, String, BigDecimal, PaymentInstrument)}
         * and finish it with {@link BasePaymentProcessor#finishPaymentForm(String, String, PaymentInstrument)}.
         */
        WEB_FORM(1),

        /**
         * Standalone payment processor. Payment instruments are created on their own and stored.
         */
        STAND_ALONE(2),

        /**
         * The instrument is created while paying an order, then stored and reused.
         */
        AFTER_PAYMENT(3);

        /**
         * The number is fixed per constant, so reordering the constants does not change it. New
         * constants need a number not used yet.
         */
        public final int rawValue;

        PaymentFlow(int value) {
            this.rawValue = value;
        }
    }

    private static final String LOG_TAG = "BasePaymentProcessor";

    public final ProcessorCapabilities capabilities;
    public final ProcessorType processorType;
    /**
     * Instruments are kept per tag. Depending on the caller, the tag is a site key, a store id or
     * the caller's tag argument.
     */
    protected PaymentInstrumentStorage storage;

    public BasePaymentProcessor(ProcessorCapabilities capabilities, ProcessorType processorType) {
        this.capabilities = capabilities;
        this.processorType = processorType;
        this.storage = new PaymentInstrumentStorage();
    }

    public abstract String getReturnUrl();

    public abstract PaymentFlow getPaymentFlow();

    public PaymentInstrument getInstrument(String tag) {
        return storage.get(tag);
    }

    public List<PaymentInstrument> getStoredInstruments(String tag) {
        return storage.getAll(tag);
    }

    /**
     * Only STAND_ALONE processors create instruments outside an order. The instrument is created at
     * the store storeId and saved under the tag.
     */
    public i_2 createStandaloneInstrument(CardDetails card, String tag, String storeId) {
        if (getPaymentFlow() != PaymentFlow.STAND_ALONE) {
            return i_2.k(new NotSupportedException("creating standalone instruments are not supported"));
        }

        return createInstrument(card, storeId)
                .i(result -> saveInstrumentFor(tag, (PaymentInstrument) result));
    }

    public i_2 payOrderWithNewInstrument(String orderId, String orderSiteId, String amount,
                                         CardDetails card, String tag) {
        if (getPaymentFlow() != PaymentFlow.AFTER_PAYMENT) {
            return i_2.k(new NotSupportedException("payment with new binding not supported"));
        }

        // An empty amount is allowed, but every other argument is required.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderSiteId) || TextUtils.isEmpty(tag) || card == null) {
            return i_2.k(new IllegalArgumentException("payOrderWithNewInstrument missing arguments"));
        }

        Logger.info(LOG_TAG, "payOrderWithNewInstrument: orderId: " + orderId);
        // An empty or null amount becomes zero. A non-numeric amount makes the BigDecimal
        // constructor throw NumberFormatException right here, outside the returned chain.
        final BigDecimal decimalAmount = TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount);

        // A failed payment leads to an order re-fetch. A successful one stores the instrument only
        // after the order has been refreshed in registerInstrumentWithOrder.
        return createPaymentWithNewInstrument(orderId, orderSiteId, decimalAmount, card)
                .g(err -> refreshOrderAfterFailure(orderId, orderSiteId, (Throwable) err))
                .l(instrument -> registerInstrumentWithOrder(orderId, orderSiteId, tag, (PaymentInstrument) instrument));
    }

    /**
     * Unlike the other entry points, this one has no flow check, so every processor's
     * createRecurringPayment is reachable.
     */
    public i_2 recurringPayOrder(String orderId, String orderSiteId, String amount,
                                 PaymentInstrument instrument, String tag) {
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderSiteId)) {
            return i_2.k(new IllegalArgumentException("recurringPayOrder missing orderId or storeId"));
        }

        if (TextUtils.isEmpty(tag) || instrument == null) {
            return i_2.k(new IllegalArgumentException("recurringPayOrder missing instrument or processorHash"));
        }

        Logger.info(LOG_TAG, "recurringPayOrder: orderId: " + orderId + " PI: " + instrument);
        // Same amount rule as payOrderWithNewInstrument: empty means zero, non-numeric throws
        // here.
        final BigDecimal decimalAmount = TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount);

        // clearInstrumentFlag receives the payment result. notifyPaymentFailed receives the error
        // and may show the backend message to the user.
        return createRecurringPayment(orderId, orderSiteId, decimalAmount, instrument)
                .i(result -> clearInstrumentFlag(instrument, tag, (ApiResponse) result))
                .g(err -> notifyPaymentFailed(orderId, orderSiteId, (Throwable) err));
    }

    public i_2 startPaymentForm(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument) {
        if (getPaymentFlow() != PaymentFlow.WEB_FORM) {
            return i_2.k(new NotSupportedException("form payment not supported"));
        }

        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderSiteId)) {
            return i_2.k(new IllegalArgumentException("startPaymentForm missing orderId or storeId"));
        }

        Logger.info(LOG_TAG, "startPaymentForm: orderId: " + orderId);
        // A null amount becomes zero. The instrument is not checked and may reach
        // createPaymentForm as null.
        BigDecimal finalAmount = amount == null ? BigDecimal.ZERO : amount;
        return createPaymentForm(orderId, orderSiteId, finalAmount, instrument);
    }

    public i_2 finishPaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument) {
        if (getPaymentFlow() != PaymentFlow.WEB_FORM) {
            return i_2.k(new NotSupportedException("form payment not supported"));
        }

        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderSiteId)) {
            return i_2.k(new IllegalArgumentException("finishPaymentForm missing orderId or storeId"));
        }

        Logger.info(LOG_TAG, "finishPaymentForm: orderId: " + orderId);
        return completePaymentForm(orderId, orderSiteId, instrument);
    }

    protected abstract i_2 completePaymentForm(String orderId, String orderSiteId, PaymentInstrument instrument);

    /**
     * Only sites that support MOBILE orders have instruments. A null key or any other site gets an
     * empty list, and loadInstruments is not called.
     */
    public i_2 fetchInstruments(MapKeyDto mapKey) {
        if (mapKey == null || !mapKey.supportsOrderType(OrderDto.OrderType.MOBILE)) {
            return i_2.n(new ArrayList<PaymentInstrument>());
        }

        // Loaded instruments get their isDefault flag from the stored copies before being saved
        // under mapKey.key. A NotSupportedException falls back to the stored list; other errors
        // are passed on.
        return loadInstruments(mapKey.id)
                .o(instruments -> restoreInstrumentFlags(mapKey, (List) instruments))
                .i(instruments -> saveInstruments(mapKey, (List) instruments))
                .r(err -> fallbackToStoredInstruments(mapKey, (Throwable) err));
    }

    protected abstract i_2 loadInstruments(String orderSiteId);

    public abstract PaymentInstrument findInstrument(String url, String source);

    /**
     * The instrument is removed remotely, then from local storage. If the processor cannot remove
     * it (NotSupportedException), the local copy is still dropped and an empty ApiResponse stands
     * in for the result.
     */
    public i_2 removeCard(PaymentInstrument instrument, String orderSiteId, String tag) {
        return removeInstrument(instrument, orderSiteId)
                .i(result -> deleteInstrument(instrument, tag, (ApiResponse) result))
                .r(err -> recoverFromFailure(instrument, tag, (Throwable) err));
    }

    protected abstract i_2 createInstrument(CardDetails card, String siteId);

    protected abstract i_2 removeInstrument(PaymentInstrument instrument, String orderSiteId);

    protected abstract i_2 createPaymentForm(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument);

    protected abstract i_2 createPaymentWithNewInstrument(String orderId, String siteId, BigDecimal amount, CardDetails card);

    protected abstract i_2 createRecurringPayment(String orderId, String orderSiteId, BigDecimal amount, PaymentInstrument instrument);

    private void deleteInstrument(PaymentInstrument instrument, String tag, ApiResponse result) {
        storage.remove(instrument.getId(), tag);
    }

    private void saveInstruments(MapKeyDto site, List instruments) {
        storage.saveAll(instruments, site.key);
    }

    private void clearInstrumentFlag(PaymentInstrument instrument, String tag, ApiResponse result) {
        storage.clearFlag(instrument.getId(), tag);
    }

    private void saveInstrumentFor(String tag, PaymentInstrument instrument) {
        storage.save(instrument, tag);
    }

    private i_2 fallbackToStoredInstruments(MapKeyDto site, Throwable err) {
        if (err instanceof NotSupportedException) {
            return i_2.n(storage.getAll(site.key));
        }
        return i_2.k(err);
    }

    /**
     * The order is fetched only so its state updates. The result is discarded and a fetch error is
     * only logged.
     */
    private void refreshOrderAfterFailure(String orderId, String orderSiteId, Throwable err) {
        fetchOrder(orderId, orderSiteId)
                .w(o -> discardResult((ApiResponse) o), e -> Logger.error((Throwable) e));
    }

    private static void discardResult(ApiResponse dto) {
        // nothing, just fetch order to update order state
    }

    /**
     * refreshOrder gets null as its third argument. The instrument is saved under the caller's tag
     * only once that refresh result arrives.
     */
    private i_2 registerInstrumentWithOrder(String orderId, String orderSiteId, String tag, PaymentInstrument instrument) {
        return Application.getComponent().getOrderRepository()
                .refreshOrder(orderId, orderSiteId, null)
                .i(result -> storeRegisteredInstrument(instrument, tag, (ApiResponse) result));
    }

    private void storeRegisteredInstrument(PaymentInstrument instrument, String tag, ApiResponse result) {
        storage.save(instrument, tag);
    }

    private i_2 recoverFromFailure(PaymentInstrument instrument, String tag, Throwable err) {
        if (err instanceof NotSupportedException) {
            // remove the stored instrument
            storage.remove(instrument.getId(), tag);
            return i_2.n(new ApiResponse<>());
        }
        return i_2.k(err);
    }

    /**
     * isDefault is copied from the instrument stored with the same id under site.key. Instruments
     * with no stored copy keep their own flag. The list is changed in place and returned as the
     * same object.
     */
    private List restoreInstrumentFlags(MapKeyDto site, List instruments) {
        // check, if we have instruments flags
        if (instruments != null && !instruments.isEmpty()) {
            for (PaymentInstrument instrument : (List<PaymentInstrument>) instruments) {
                PaymentInstrument stored = storage.find(site.key, instrument.getId());
                if (stored != null) {
                    instrument.isDefault = stored.isDefault;
                }
            }
        }
        return instruments;
    }

    private PaymentInstrument persistInstrument(PaymentInstrument instrument, String tag) throws Exception {
        storage.save(instrument, tag);
        return instrument;
    }

    /**
     * persistInstrument runs only when the supplied lambda is invoked, not when this method is
     * called.
     */
    public i_2 persistInstrumentAsync(PaymentInstrument instrument, String tag) {
        return i_2.m(() -> persistInstrument(instrument, tag));
    }

    public i_2 fetchOrder(String orderId, String orderSiteId) {
        return Application.getComponent().getOrderRepository().getOrder(orderId, orderSiteId);
    }

    /**
     * The order is re-fetched for every error type. The dialog appears only when
     * extractErrorMessage found a backend message.
     */
    private void notifyPaymentFailed(String orderId, String orderSiteId, Throwable err) {
        fetchOrder(orderId, orderSiteId)
                .w(o -> discardResult((ApiResponse) o), e -> Logger.error((Throwable) e));

        String message = extractErrorMessage(err);
        if (!CollectionUtils.isEmpty(message)) {
            ActionSheetHelper.showMessage(Application.getInstance().getCurrentActivity(),
                    ResourceUtils.getString(R.string.payment_failed_title), message);
        }
    }

    /**
     * Only a PosErrorContainer gives text, and only its first item with a non-empty message
     * counts. A message "Declined" with code 51 gives "Declined" plus a space plus error_code
     * formatted with 51. Anything else gives "", which suppresses the dialog.
     */
    private String extractErrorMessage(Throwable err) {
        if (err instanceof NetworkError) {
            NetworkError networkErr = (NetworkError) err;
            // have some information from BE
            if (networkErr instanceof PosErrorContainer) {
                for (NetworkErrorItem item : ((PosErrorContainer) networkErr).getErrors()) {
                    if (!CollectionUtils.isEmpty(item.message)) {
                        // <error specific message> <error code>
                        return item.message + " " + ResourceUtils.getFormattedString(R.string.error_code, item.code);
                    }
                }
            }
        }

        // just return default message
        return "";
    }
}
