/*
 * Constants only, with no fields or methods. Each name labels one funnel step.
 */
package com.mirotra.customer.core.common.analytics.firebase;

/** The steps of the registration and ordering funnels that analytics counts. */
public enum FunnelEvent {
    FUNNEL_STEP_REGISTRATION,
    FUNNEL_STEP_ORDER_TYPE,
    FUNNEL_STEP_ADDRESS,
    FUNNEL_STEP_DATE,
    FUNNEL_STEP_TABLE,
    FUNNEL_STEP_GIFT,
    FUNNEL_STEP_PAYMENT_INFO
}
