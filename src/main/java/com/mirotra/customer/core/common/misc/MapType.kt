/*
 * Maps a tenant's numeric map setting to a map provider.
 */
package com.mirotra.customer.core.common.misc

/** The map provider a tenant uses; [type] is its number in the server's settings. */
enum class MapType(val type: Int) {
    GOOGLE(0),
    YANDEX_FREE(1),
    YANDEX_ENTERPRISE(2);

    companion object {
        /**
         * Unknown numbers fall back to GOOGLE: fromType(5) gives GOOGLE, fromType(2) gives
         * YANDEX_ENTERPRISE.
         */
        fun fromType(type: Int): MapType = values().firstOrNull { it.type == type } ?: GOOGLE
    }
}
