/*
 * Named string values kept in insertion order. ErrorExtrasDeserializer fills them from a JSON
 * object.
 */
package com.mirotra.customer.core.common.network.errors;

import java.util.LinkedHashMap;
import java.util.Map;

/** Extra named values a server error carries beside its code and message. */
public class ErrorExtras {
    public final Map<String, String> values = new LinkedHashMap<>();
}
