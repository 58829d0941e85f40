/*
 * Checks how JsonUtils turns JSON into objects and back. Floor plans come out sized and moved so
 * that their corner sits at the origin, dates are written as UTC ISO text, and numbers are read
 * into string fields. The safe reader turns parse failures into null. The last test passes a
 * parsed order line to DisplayFormatter and checks the summary built from its sizes, extras and
 * modifiers.
 */
package com.mirotra.customer.core.common.network.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import com.mirotra.customer.core.common.helpers.DisplayFormatter;
import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Locale;

import floorplan.FloorPlan;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void floorPlanIsSizedFromPointsAndTablesAndMovedToTheOrigin() {
        // Points span x 10 to 110.4 and y 20 to 220, and the tables reach x 140 (100 + 40) and y
        // 240 (210 + 30). The box is therefore 140 − 10 = 130 wide and 240 − 20 = 220 high, and
        // everything is shifted by (−10, −20).
        FloorPlan plan = JsonUtils.fromJson("{\"points\":[{\"x\":10,\"y\":20},{\"x\":110.4,\"y\":20},{\"x\":110,\"y\":220}],"
                + "\"tables\":[{\"x\":50,\"y\":50,\"width\":20,\"height\":20},{\"x\":100,\"y\":210,\"width\":40,\"height\":30}]}", FloorPlan.class);

        assertEquals(130, plan.width);
        assertEquals(220, plan.height);
        assertEquals(0f, plan.points.get(0).x, 0f);
        assertEquals(0f, plan.points.get(0).y, 0f);
        assertEquals(100.4f, plan.points.get(1).x, 0.001f);
        // The first table moves from (50, 50) to (40, 30) by the same shift as the points.
        assertEquals(40, plan.tables.get(0).x);
        assertEquals(30, plan.tables.get(0).y);
    }

    @Test
    public void floorPlanOfTablesOnlyOrAtTheOriginKeepsItsPlaces() {
        // With no points, the tables alone set the box: one 10 by 4 table at (5, 8) gives a 10 by
        // 4 plan with the table moved to x 0.
        FloorPlan tablesOnly = JsonUtils.fromJson("{\"tables\":[{\"x\":5,\"y\":8,\"width\":10,\"height\":4}]}", FloorPlan.class);
        assertEquals(10, tablesOnly.width);
        assertEquals(4, tablesOnly.height);
        assertEquals(0, tablesOnly.tables.get(0).x);

        // The lowest corner already lies at (0, 0), so nothing is shifted and the far point keeps
        // x 30.
        FloorPlan atOrigin = JsonUtils.fromJson("{\"points\":[{\"x\":0,\"y\":0},{\"x\":30,\"y\":40}]}", FloorPlan.class);
        assertEquals(30, atOrigin.width);
        assertEquals(40, atOrigin.height);
        assertEquals(30f, atOrigin.points.get(1).x, 0f);
        assertNull(JsonUtils.fromJson("null", FloorPlan.class));
    }

    static class Sample {
        Date created;
        String name;
        String code;
        Currency currency;
    }

    @Test
    public void datesTravelAsUtcIsoTextAndStringsAreReadNullSafe() {
        // The JSON number 42 lands in a String field as "42", and the .250 fraction appears as the
        // last three digits of the millisecond value.
        Sample sample = JsonUtils.fromJson("{\"created\":\"2024-03-01T20:00:00.250Z\",\"name\":null,\"code\":42,\"currency\":\"RUB\"}", Sample.class);

        assertEquals(1709323200250L, sample.created.getTime());
        assertNull(sample.name);
        assertEquals("42", sample.code);
        assertEquals(Currency.RUB, sample.currency);
        // Whole seconds are written without a fraction, and the null name is left out of the
        // output.
        sample.created = new Date(1709323200000L);
        assertEquals("{\"created\":\"2024-03-01T20:00:00Z\",\"code\":\"42\",\"currency\":\"RUB\"}", JsonUtils.toJson(sample));
    }

    @Test
    public void unreadableJsonGivesNullFromTheSafeReader() {
        assertNull(JsonUtils.fromJsonSafe("{\"created\":\"yesterday\"}", Sample.class));
        assertNull(JsonUtils.fromJsonSafe("{not json", Sample.class));
    }

    @Test
    public void orderLineFromJsonIsSummedUpWithItsSizesExtrasAndModifierPrices() {
        // Prices are formatted with the default locale, so it is pinned to US for a dot decimal
        // point and restored in the finally block.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            OrderItemDto item = JsonUtils.fromJson("{\"menuItemId\":\"m1\",\"basePrice\":10,\"currency\":\"USD\","
                    + "\"sizes\":[{\"name\":\"Large\",\"quantity\":1,\"price\":2}],"
                    + "\"extras\":[{\"name\":\"Sauce\",\"quantity\":2,\"price\":0.5}],"
                    + "\"modifiers\":[{\"modifierId\":\"c\",\"name\":\"Cheese\",\"quantity\":2,\"price\":1.5}]}", OrderItemDto.class);

            String summary = DisplayFormatter.buildOrderSummary(item, ApplicationProvider.getApplicationContext());

            // A size of quantity 1 shows only its price, while extras and modifiers of quantity 2
            // show the quantity times the unit price.
            assertEquals("Base price: 10.00\nLarge (2.00)\nSauce ( 2 x 0.50)\nCheese ( 2 x 1.50)", summary);
            assertEquals(Currency.USD, item.currency);
            // A line holding only an id gives an empty summary, with no base price line.
            assertEquals("", DisplayFormatter.buildOrderSummary(JsonUtils.fromJson("{\"menuItemId\":\"m2\"}", OrderItemDto.class),
                    ApplicationProvider.getApplicationContext()));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
