package com.mirotra.customer.core.payment.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ActionSheetHelper;
import com.mirotra.customer.core.common.helpers.GalleryHelper;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.payment.fragments.PaymentInstrumentFragment;
import com.mirotra.customer.core.payment.models.CardDetails;
import com.mirotra.customer.core.payment.models.PaymentForm;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import nh.i_2;

/**
 * Pays an order through its store's processor. It lists the saved cards with a new card first; a saved
 * card pays at once, a new one goes to the gateway's page (web form) or to the card form (the card is
 * saved first, or paid with and kept, as the processor's flow allows). A long press removes a card.
 */
public class PaymentActivity extends BaseActivity implements PaymentInstrumentFragment.PaymentInstrumentHost {
    private String orderId;
    private OrderDto order;
    private BasePaymentProcessor processor;
    private WebView webView;
    private View cardForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        orderId = getIntent().getStringExtra(CommonConstants.ORDER_ID);
        super.onCreate(savedInstanceState);
        webView = findViewById(R.id.payment_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String returnUrl = processor.getReturnUrl();
                if (returnUrl == null || !url.startsWith(returnUrl)) {
                    return false;
                }
                // the gateway is done: its last page's source tells the instrument to some processors
                view.evaluateJavascript("document.documentElement.outerHTML", source -> finishForm(url, source));
                return true;
            }
        });
        cardForm = findViewById(R.id.payment_cardForm);
        findViewById(R.id.payment_cardSubmit).setOnClickListener(v -> submitCard());
        PaymentInstrument chosen = JsonUtils.getGson().fromJson(getIntent().getStringExtra(CommonConstants.EXTRA_PAYMENT_INSTRUMENT), PaymentInstrument.class);
        if (chosen != null && savedInstanceState == null) {
            loadOrder().w(o -> selectInstrument(chosen, false), this::showError);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.payment_a;
    }

    @Override
    protected String getScreenName() {
        return "Payment";
    }

    @Override
    protected Fragment createFragment() {
        return PaymentInstrumentFragment.newInstance();
    }

    private i_2<OrderDto> loadOrder() {
        if (order != null) {
            return i_2.n(order);
        }
        return Application.getComponent().getOrderRepository().loadOrder(orderId).o(response -> {
            order = response.order;
            processor = order.getPaymentProcessor();
            return order;
        });
    }

    /** What the payment takes: the order's total. */
    protected BigDecimal getAmount() {
        return order.total;
    }

    /** A new card first, then the cards saved for the order's store. */
    @Override
    public i_2 getInstrumentSource() {
        return loadOrder().l(o -> processor.fetchInstruments(o.store)).o(saved -> {
            List<PaymentInstrument> instruments = new ArrayList<>();
            instruments.add(new PaymentInstrument());
            instruments.addAll((List<PaymentInstrument>) saved);
            return instruments;
        });
    }

    @Override
    public void selectInstrument(PaymentInstrument instrument, boolean animated) {
        BasePaymentProcessor.PaymentFlow flow = processor.getPaymentFlow();
        if (instrument.isSaved()) {
            // the processor shows the server's refusal itself
            processor.recurringPayOrder(orderId, order.storeId, getAmount().toPlainString(), instrument, order.store.key)
                    .w(result -> onPaid(), error -> {
                        if (!(error instanceof PosErrorContainer)) showError(error);
                    });
        } else if (flow == BasePaymentProcessor.PaymentFlow.STAND_ALONE || flow == BasePaymentProcessor.PaymentFlow.AFTER_PAYMENT) {
            ((Button) findViewById(R.id.payment_cardSubmit)).setText(flow == BasePaymentProcessor.PaymentFlow.STAND_ALONE ? R.string.payment_save_card : R.string.pay);
            cardForm.setVisibility(View.VISIBLE);
        } else {
            processor.startPaymentForm(orderId, order.storeId, getAmount(), instrument).w(form -> showForm((PaymentForm) form), this::showError);
        }
    }

    /** Asks, then removes the card at the gateway (where it can) and from this device. */
    @Override
    public void editInstrument(PaymentInstrument instrument, boolean animated) {
        if (instrument.isNew()) {
            return;
        }
        ActionSheetHelper.showConfirmation(this, getString(R.string.payment_remove_card), instrument.getDetails(this), (dialog, which) ->
                processor.removeCard(instrument, order.storeId, order.store.key).w(result -> reloadInstruments(), this::showError));
    }

    private void showForm(PaymentForm form) {
        webView.setVisibility(View.VISIBLE);
        if (form.body != null && form.usePost) {
            webView.postUrl(form.url, form.body.getBytes(StandardCharsets.UTF_8));
        } else if (form.body != null) {
            webView.loadDataWithBaseURL(form.url, form.body, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(form.url);
        }
    }

    /** The gateway returned: the server confirms the payment; a card the gateway saved is kept on this device. */
    private void finishForm(String url, String source) {
        webView.setVisibility(View.GONE);
        PaymentInstrument instrument = processor.findInstrument(url, source);
        processor.finishPaymentForm(orderId, order.storeId, instrument)
                .l(result -> instrument != null ? processor.persistInstrumentAsync(instrument, order.store.key) : i_2.n(result))
                .w(result -> onPaid(), this::showError);
    }

    private void submitCard() {
        CardDetails card = new CardDetails();
        card.number = text(R.id.payment_cardNumber);
        card.expiryMonth = text(R.id.payment_cardMonth);
        card.expiryYear = text(R.id.payment_cardYear);
        card.cvn = text(R.id.payment_cardCvn);
        card.cardholderName = text(R.id.payment_cardName);
        card.label = card.cardholderName;
        if (processor.getPaymentFlow() == BasePaymentProcessor.PaymentFlow.STAND_ALONE) {
            processor.createStandaloneInstrument(card, order.store.key, order.storeId).w(instrument -> reloadInstruments(), this::showError);
        } else {
            processor.payOrderWithNewInstrument(orderId, order.storeId, getAmount().toPlainString(), card, order.store.key)
                    .w(result -> onPaid(), this::showError);
        }
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void reloadInstruments() {
        cardForm.setVisibility(View.GONE);
        ((PaymentInstrumentFragment) getFragment()).loadInstruments();
    }

    /** Paid: the order's screen shows it so. */
    protected void onPaid() {
        GalleryHelper.openOrder(this, orderId, order.storeId, null);
        closeAfterPayment();
    }

    private void showError(Object error) {
        webView.setVisibility(View.GONE);
        ErrorHandler.handleError((Throwable) error, this);
    }
}
