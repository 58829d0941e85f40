/*
 * A PromoDto whose prepare fills a missing description from the promo's rules.
 */
package com.mirotra.customer.core.promo.network.dto;

import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;

/** A promo given to the signed-in customer. */
public class PersonalPromoDto extends PromoDto {

    /** Readies it for the list: one that comes without a description is described by its rules. */
    public void prepare() {
        // TextUtils.isEmpty covers both null and "", so a description the server sent is kept
        // whenever it has any text.
        if (TextUtils.isEmpty(description)) {
            description = DisplayFormatter.formatPromoText(this, Application.getContext());
        }
    }
}
