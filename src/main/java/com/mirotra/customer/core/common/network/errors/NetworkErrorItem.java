/*
 * Gson binds the JSON fields "code" and "message" to these fields. When "code" is absent, code
 * keeps the int default 0.
 */
package com.mirotra.customer.core.common.network.errors;

import com.google.gson.annotations.SerializedName;

/** One error the server reports: its code (see ErrorCode) and a message for the user. */
public class NetworkErrorItem {
    @SerializedName("code") public int code;
    @SerializedName("message") public String message;
}
