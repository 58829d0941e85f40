/*
 * Checks three building blocks of the store screens in isolation. The first is PolylineEncoder's
 * output for a fixed three-point path. The second is StoreDto.isOpenAt over a single weekly
 * window, with and without an order-type filter. The third is StoreDto.getDistanceTo, with
 * PriceFormatter.formatDistance turning its metres into text. Stores and moments are parsed from
 * JSON through JsonUtils, so the tests also rest on how it reads dates.
 */
package com.mirotra.customer.core.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.common.helpers.PriceFormatter;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import geo.PolylineEncoder;
import location.LocationUtils;

/** The rules the store screens rest on: the map area's encoding, opening hours, distances. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Test
    public void encodesAPolylineInTheEncodedPolylineFormat() {
        // Each point after the first is encoded as deltas from the previous one, so the expected
        // text depends on the points' order as well as their values.
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", PolylineEncoder.encode(List.of(
                new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453))));
    }

    @Test
    public void aStoreIsOpenStrictlyInsideItsHoursAndForTheOrderTypeFiltered() {
        // Monday 09:00-17:00, take-out only (store clock, read as UTC)
        StoreDto store = JsonUtils.fromJson("{\"openingIntervals\": [{\"start\": \"2024-01-08T09:00:00Z\","
                + " \"end\": \"2024-01-08T17:00:00Z\", \"orderType\": \"TAKE_OUT\"}]}", StoreDto.class);
        // Noon on the Monday one week after the window's own Monday. Being open here shows the
        // window repeats by weekday and time, not by calendar date.
        Date mondayNoon = JsonUtils.fromJson("\"2024-01-15T12:00:00Z\"", Date.class);
        // A null filter accepts any order type.
        assertTrue(store.isOpenAt(mondayNoon, null));
        // "takeout" maps to the window's TAKE_OUT; "delivery" maps to a type the window does not
        // allow.
        assertTrue(store.isOpenAt(mondayNoon, OrderDto.Filter.fromFilterValue("takeout")));
        assertFalse(store.isOpenAt(mondayNoon, OrderDto.Filter.fromFilterValue("delivery")));
        // The exact opening time counts as closed: the start bound is excluded.
        assertFalse(store.isOpenAt(JsonUtils.fromJson("\"2024-01-15T09:00:00Z\"", Date.class), null));
        // Tuesday at noon lies outside the only window.
        assertFalse(store.isOpenAt(JsonUtils.fromJson("\"2024-01-16T12:00:00Z\"", Date.class), null));
        // A store with no intervals is never open.
        assertFalse(new StoreDto().isOpenAt(mondayNoon, null));
    }

    @Test
    public void aDistanceNeedsBothPlacesAndReadsInMetresUnderAKilometre() {
        StoreDto store = JsonUtils.fromJson("{\"address\": {\"latitude\": 55.75, \"longitude\": 37.61}}", StoreDto.class);
        // No location, or a store with no address, yields null rather than a distance.
        assertNull(store.getDistanceTo(null));
        assertNull(new StoreDto().getDistanceTo(LocationUtils.createLocation(55.75, 37.61)));
        // 0.01° of latitude north of the store is about 1113 m, at roughly 111.3 km per degree,
        // checked within 2 m.
        float distance = store.getDistanceTo(LocationUtils.createLocation(55.76, 37.61));
        assertEquals(1113, distance, 2);
        // Over a kilometre the text is km with one decimal, so 1113 becomes "1.1 km". Under it the
        // text is whole metres, so 350.2 becomes "350 m".
        assertEquals("1.1 km", PriceFormatter.formatDistance(distance, ApplicationProvider.getApplicationContext()));
        assertEquals("350 m", PriceFormatter.formatDistance(350.2f, ApplicationProvider.getApplicationContext()));
    }
}
