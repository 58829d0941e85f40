package com.mirotra.customer.core.payment.activities;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.payment.fragments.PaymentInstrumentFragment;

/** Pays an order; hosts the payment instrument list. */
public abstract class PaymentActivity extends BaseActivity implements PaymentInstrumentFragment.PaymentInstrumentHost {
}
