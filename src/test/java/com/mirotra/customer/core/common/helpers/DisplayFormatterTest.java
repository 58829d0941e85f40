package com.mirotra.customer.core.common.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.Currency;
import com.mirotra.customer.core.common.models.OpeningStateChange;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.store.network.dtos.OpeningIntervalDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import collection.OrderStatusEventType;

@RunWith(RobolectricTestRunner.class)
public class DisplayFormatterTest {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private Locale locale;
    private TimeZone zone;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        zone = TimeZone.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /** A moment of the first week of 1970 (a Thursday) in GMT: day 4 is Sunday, 5 Monday. */
    private static Date at(int dayOfMonth, int hour, int minute) {
        Calendar c = Calendar.getInstance(UTC);
        c.clear();
        c.set(1970, Calendar.JANUARY, dayOfMonth, hour, minute);
        return c.getTime();
    }

    private static OpeningIntervalDto interval(Date start, Date end, OrderDto.OrderType type) {
        OpeningIntervalDto dto = new OpeningIntervalDto();
        dto.start = start;
        dto.end = end;
        dto.orderType = type;
        return dto;
    }

    private static OpeningIntervalDto monday(int fromHour, int toHour) {
        return interval(at(5, fromHour, 0), at(5, toHour, 0), null);
    }

    @Test
    public void openingHoursMergeOverlapsWithoutDroppingAnyWindow() {
        OrderStatusEventType days = DisplayFormatter.groupHoursByDay(
                Arrays.asList(monday(9, 12), monday(9, 15), monday(16, 18)), true);

        assertEquals(Arrays.asList("09:00 - 15:00", "16:00 - 18:00"), days.get(Calendar.MONDAY));
        assertEquals(1, days.size());
    }

    @Test
    public void openingHoursMergeChainsInAnyOrderAndWindowsTwoSecondsApart() {
        OpeningIntervalDto late = interval(at(5, 18, 0), at(5, 20, 0), null);
        OpeningIntervalDto touching = interval(new Date(at(5, 20, 0).getTime() + 1000), at(5, 21, 0), null);
        OrderStatusEventType days = DisplayFormatter.groupHoursByDay(
                Arrays.asList(monday(9, 12), monday(14, 17), monday(11, 15), late, touching), true);

        assertEquals(Arrays.asList("09:00 - 17:00", "18:00 - 21:00"), days.get(Calendar.MONDAY));
    }

    @Test
    public void openingHoursAcrossMidnightSplitIntoBothDays() {
        OpeningIntervalDto overnight = interval(at(5, 22, 0), at(6, 2, 0), null);

        OrderStatusEventType days = DisplayFormatter.groupHoursByDay(new ArrayList<>(Arrays.asList(overnight)), false);

        assertEquals(Arrays.asList("10:00 PM - 11:59 PM"), days.get(Calendar.MONDAY));
        assertEquals(Arrays.asList("12:00 AM - 02:00 AM"), days.get(Calendar.TUESDAY));
    }

    @Test
    public void openingHoursTextShowsDayOffForNoWindows() {
        assertEquals("Closed", DisplayFormatter.formatOpeningHoursText(null));
        assertTrue(DisplayFormatter.groupHoursByDay(null, true).isEmpty());
    }

    @Test
    public void cardExpiryKeepsItsMonthWestOfUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(DisplayFormatter.parseCardExpiry("02/25"));
        assertEquals(Calendar.FEBRUARY, expiry.get(Calendar.MONTH));
        assertEquals(2025, expiry.get(Calendar.YEAR));
    }

    @Test
    public void isOpenAtExcludesBoundsAndOtherOrderTypes() {
        List<OpeningIntervalDto> hours = Arrays.asList(interval(at(5, 9, 0), at(5, 18, 0), OrderDto.OrderType.DELIVERY));

        assertTrue(DisplayFormatter.isOpenAt(at(5, 12, 0), UTC, hours, false, OrderDto.OrderType.DELIVERY));
        assertFalse(DisplayFormatter.isOpenAt(at(5, 9, 0), UTC, hours, false, OrderDto.OrderType.DELIVERY));
        assertFalse(DisplayFormatter.isOpenAt(at(5, 12, 0), UTC, hours, false, OrderDto.OrderType.TAKE_OUT));
        assertTrue(DisplayFormatter.isOpenAt(at(5, 12, 0), UTC, hours, true, OrderDto.OrderType.TAKE_OUT));
        // The moment is read as the store's clock: 06:15 GMT is 12:00 at GMT+05:45, 03:00 GMT is 08:45.
        assertTrue(DisplayFormatter.isOpenAt(at(5, 6, 15), TimeZone.getTimeZone("GMT+05:45"), hours, true, null));
        assertFalse(DisplayFormatter.isOpenAt(at(5, 3, 0), TimeZone.getTimeZone("GMT+05:45"), hours, true, null));
        assertFalse(DisplayFormatter.isOpenAt(at(5, 12, 0), UTC, null, true, null));
    }

    @Test
    public void isOpenAtWrapsAnIntervalRoundTheWeeksEnd() {
        // Saturday 23:00 to Sunday 02:00 (day 3 is Saturday)
        List<OpeningIntervalDto> hours = Arrays.asList(interval(at(3, 23, 0), at(4, 2, 0), null));

        assertTrue(DisplayFormatter.isOpenAt(at(3, 23, 30), UTC, hours, true, null));
        assertTrue(DisplayFormatter.isOpenAt(at(4, 1, 0), UTC, hours, true, null));
        assertFalse(DisplayFormatter.isOpenAt(at(4, 2, 0), UTC, hours, true, null));
        assertFalse(DisplayFormatter.isOpenAt(at(3, 22, 0), UTC, hours, true, null));
    }

    @Test
    public void gmtOffsetKeepsQuarterHours() {
        assertEquals("GMT+05:45", DisplayFormatter.formatGmtOffset(345));
        assertEquals("GMT-05:30", DisplayFormatter.formatGmtOffset(-330));
        assertEquals("GMT+00:00", DisplayFormatter.formatGmtOffset(0));
        assertEquals("GMT", DisplayFormatter.formatGmtOffset(null));
    }

    @Test
    public void nearestChangeIsCountedInTheStoreZone() {
        List<OpeningIntervalDto> hours = Arrays.asList(monday(9, 18));
        Calendar now = Calendar.getInstance(UTC);
        // Monday 08:00 at GMT+05:45 is 02:15 GMT.
        now.setTime(at(5, 2, 15));

        OpeningStateChange opening = DisplayFormatter.findNearestInterval(now, 345, hours);

        assertFalse(opening.closing);
        assertEquals(60, opening.getMinutesUntil());
        now.setTime(at(5, 4, 15));
        OpeningStateChange closing = DisplayFormatter.findNearestInterval(now, 345, hours);
        assertTrue(closing.closing);
        assertEquals(8 * 60, closing.getMinutesUntil());
        now.setTime(at(5, 14, 0));
        assertNull(DisplayFormatter.findNearestInterval(now, 345, hours));
    }

    @Test
    public void isoTextIsReadAsUtcWhateverTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        for (String iso : new String[]{"2024-03-01T02:00:00Z", "2024-03-01T20:00:00Z"}) {
            assertEquals(DisplayFormatter.formatDateMedium(DisplayFormatter.parseIsoUtc(iso)), DisplayFormatter.formatIsoString(iso));
        }
        assertEquals("2024-03-01T20:00:00Z", DisplayFormatter.formatUtcDate(DisplayFormatter.parseIsoUtc("2024-03-01T20:00:00Z")));
    }

    @Test
    public void pricesUseTheCurrencyAndDropZeroCentsWhenAsked() {
        assertEquals("$12", DisplayFormatter.formatCurrency(new BigDecimal("12.00"), Currency.USD, true));
        assertEquals("$12.00", DisplayFormatter.formatCurrency(new BigDecimal("12"), Currency.USD, false));
        assertEquals("$12.50", DisplayFormatter.formatCurrency(new BigDecimal("12.5"), Currency.USD));
        assertEquals("$0", DisplayFormatter.formatCurrency(null, Currency.USD));
        assertEquals("$1,000.50", DisplayFormatter.formatCurrency(new BigDecimal("1000.50"), Currency.USD, true));
        StoreDto store = new StoreDto();
        store.settings = new StoreDto.Settings();
        store.settings.currency = Currency.EUR;
        assertEquals("€7.25", DisplayFormatter.formatStorePrice(new BigDecimal("7.25"), store));
        assertEquals("7.25", DisplayFormatter.formatStorePrice(new BigDecimal("7.25"), null).trim());
        // a locale that groups with a dot (a currency no other test formats: each keeps the locale it was first built in)
        Locale.setDefault(Locale.GERMANY);
        assertEquals("1.000\u00a0UAH", DisplayFormatter.formatCurrency(new BigDecimal("1000.00"), Currency.UAH, true));
    }

    @Test
    public void phoneNumbersAreReadInTheSettingsRegion() {
        Locale.setDefault(Locale.UK);
        assertEquals(Locale.UK.getCountry(), Application.getComponent().getSettings().getCountryCode());

        assertEquals("+44 20 7946 0958", DisplayFormatter.formatPhoneInternational("020 7946 0958"));
        assertEquals("+1 202-555-0123", DisplayFormatter.formatPhoneInternational("+12025550123"));
        assertEquals("not a phone", DisplayFormatter.formatPhoneInternational("not a phone"));
    }
}
