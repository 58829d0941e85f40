package com.mirotra.customer.core.common.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

import com.google.android.gms.maps.model.LatLng;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.models.CurrencyCode;
import com.mirotra.customer.core.common.models.OpeningStateChange;
import com.mirotra.customer.core.common.network.UnitOfMeasure;
import com.mirotra.customer.core.common.utils.CollectionUtils;
import com.mirotra.customer.core.common.utils.ResourceUtils;
import com.mirotra.customer.core.order.network.dtos.ModifierDto;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderExtraDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderSizeDto;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.promo.network.dto.Promo;
import com.mirotra.customer.core.store.network.dtos.OpeningIntervalDto;
import com.mirotra.customer.core.store.network.dtos.StoreAddressDto;
import com.mirotra.customer.core.store.network.dtos.StoreDto;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import collection.OrderStatusEventType;
import geo.PolylineEncoder;
import promotions.PromoEntry;
import promotions.PromoItem;

public class DisplayFormatter {
    public static final String ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private static final String NO_CURRENCY_FORMAT_KEY = "noCurrencyFormatName";

    public static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

    public static final BigDecimal ONE_THOUSAND = BigDecimal.valueOf(1000);

    /**
     * One format per currency name, plus NO_CURRENCY_FORMAT_KEY for amounts without a currency.
     * Each format keeps the default locale that was in effect when it was first built.
     */
    private static final Map<String, NumberFormat> CURRENCY_FORMAT_CACHE = new HashMap<>();

    /**
     * With the lint warning suppressed, the locale is fixed when the class loads. A later change
     * to the device locale does not reach these shared formats.
     */
    @SuppressLint("ConstantLocale")
    private static final DateFormat DAY_MONTH_YEAR_FORMAT = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());

    @SuppressLint("ConstantLocale")
    private static final DateFormat DATE_TIME_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is. The 'Z' in the pattern is a
     * literal, so the zone must be set to UTC.
     */
    private static final DateFormat ISO_UTC_FORMAT = new SimpleDateFormat(ISO_DATE_PATTERN, Locale.US);

    static {
        ISO_UTC_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @SuppressLint("ConstantLocale")
    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

    @SuppressLint("ConstantLocale")
    private static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

    public static String formatUtcDate(Date date){
        if (date == null){
            return null;
        } else {
            return ISO_UTC_FORMAT.format(date);
        }
    }

    public static String formatDateTimeOrEmpty(Date date) {
        if (date == null) {
            return "";
        }
        else {
            return DATE_TIME_FORMAT.format(date);
        }
    }

    public static String formatDayTimeRange(Date day, Integer estimatedDurationMinutes) {
        return String.format("%s %s", formatShortDate(day, false), formatOpeningSpan(day, estimatedDurationMinutes));
    }

    /**
     * Uses the default time zone. A null duration throws on unboxing.
     */
    public static String formatOpeningSpan( Date openDt, Integer durationMinutes) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(openDt);
        cal.add(Calendar.MINUTE, durationMinutes);
        Date endDt = cal.getTime();
        return formatTimeOnly(openDt) + "-" + formatTimeOnly(endDt);
    }


    /**
     * Numbers without a leading "+" are read in the region from the settings. If parsing fails,
     * the input is returned unchanged.
     */
    public static String formatPhoneInternational(String original) {
        String country = Application.getComponent().getSettings().getCountryCode();
        String phoneText = original;
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phone = phoneUtil.parse(original, country);
            phoneText = phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            Logger.error(e);
        }
        return phoneText;
    }

    /**
     * Positive values get a "+" sign. Zero prints as "0", and negative values keep their own "-".
     */
    public static String formatSignedInteger(Integer value) {
        if (value==null) {
            return "";
        } else {
            String signedString;
            if (value>0) {
                signedString = String.format(Locale.US, "+%d", value);
            } else {
                signedString = value.toString();
            }
            return signedString;
        }
    }

    /**
     * Dividing by 100 always terminates, so no scale or rounding mode is needed. For example, 200
     * with a percent of 15 gives 200 * 0.15 = 30.00.
     */
    public static BigDecimal applyPercent(BigDecimal value, BigDecimal percent) {
        return value.multiply(percent.divide(ONE_HUNDRED));
    }

    /**
     * The default DecimalFormat follows the default locale pattern, with grouping and up to three
     * decimals. A null amount prints as zero, and a null unit leaves off the suffix.
     */
    public static String formatQuantityWithUnit(Context context, BigDecimal amount, UnitOfMeasure unit) {
        DecimalFormat format = new DecimalFormat();
        format.setMinimumFractionDigits(0);
        amount = amount != null ? amount : BigDecimal.ZERO;
        String amountString = format.format(amount);
        if (unit == null) {
            return amountString;
        }
        return String.format(Locale.US, "%s %s", amountString, context.getString(unit.abbreviationRes));
    }

    public static String formatDateTimeShort(Date date) {
        return DATE_TIME_FORMAT.format(date);
    }

    /**
     * The "#" pattern rounds to a whole number with DecimalFormat's default HALF_EVEN, so 2.5
     * gives "2" and 3.5 gives "4". Null and zero give "0".
     */
    public static String formatIntegerPlain(BigDecimal value) {
        if (value == null || value.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }
        DecimalFormat format = new DecimalFormat("#");
        return format.format(value);
    }

    /**
     * A null amount prints as zero. A null currency uses a format with a blank symbol and exactly
     * two decimals. Otherwise the currency's own default fraction digits are used, so JPY shows
     * none. Currency.getInstance throws IllegalArgumentException if the name is not an ISO 4217
     * code.
     */
    public static String formatCurrency(BigDecimal amount, CurrencyCode currency, boolean shortForIntegers) {
        NumberFormat currencyFormat;
        String currencyText;
        amount = amount == null ? BigDecimal.ZERO : amount;
        if (currency == null) {
            currencyFormat = CURRENCY_FORMAT_CACHE.get(NO_CURRENCY_FORMAT_KEY);
            if (currencyFormat == null) {
                currencyFormat = NumberFormat.getCurrencyInstance();
                DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) currencyFormat).getDecimalFormatSymbols();
                decimalFormatSymbols.setCurrencySymbol("");
                currencyFormat.setMaximumFractionDigits(2);
                currencyFormat.setMinimumFractionDigits(2);
                ((DecimalFormat) currencyFormat).setDecimalFormatSymbols(decimalFormatSymbols);
                CURRENCY_FORMAT_CACHE.put(NO_CURRENCY_FORMAT_KEY, currencyFormat);
            }
        } else {
            currencyFormat = CURRENCY_FORMAT_CACHE.get(currency.name());
            if (currencyFormat == null) {
                currencyFormat = NumberFormat.getCurrencyInstance();
                Currency isoCurrency = Currency.getInstance(currency.name());
                currencyFormat.setCurrency(isoCurrency);
                currencyFormat.setMaximumFractionDigits(isoCurrency.getDefaultFractionDigits());
                currencyFormat.setMinimumFractionDigits(isoCurrency.getDefaultFractionDigits());
                CURRENCY_FORMAT_CACHE.put(currency.name(), currencyFormat);
            }
        }
        currencyText = currencyFormat.format(amount);
        // ".00" is checked before ",00"; only the zero fraction at the end is removed. For example, "$12.00"
        // becomes "$12".
        if (shortForIntegers) {
            if (currencyText.contains(".00")) {
                currencyText = currencyText.replaceFirst("[.,]00(?![\\d.,])", "");
            } else if (currencyText.contains(",00")) {
                currencyText = currencyText.replaceFirst(",00(?![\\d.,])", "");
            }
        }
        return currencyText;
    }

    public static String formatStorePrice(BigDecimal price, StoreDto store) {
        if (store==null) {
            return DisplayFormatter.formatCurrency(price, null, true);
        } else {
            return DisplayFormatter.formatCurrency(price, store.settings.currency, true);
        }
    }

    public static String formatCurrency(BigDecimal value, CurrencyCode currency) {
        return formatCurrency(value, currency, true);
    }

    private static String formatPriceRange(BigDecimal value1, BigDecimal value2, CurrencyCode currency) {
        if (currency == null) {
            return formatPriceRangeRaw(value1, value2);
        }
        Currency isoCurrency = Currency.getInstance(currency.name());
        // With %.0f, a BigDecimal is rounded HALF_UP, so 9.5 prints as "10".
        return String.format(Locale.US, "%.0f-%.0f %s", value1, value2, isoCurrency.getSymbol());
    }

    private static String formatPriceRangeRaw(BigDecimal value1, BigDecimal value2) {
        return String.format(Locale.US, "%.0f-%.0f", value1, value2);
    }

    public static String formatPriceNoCurrency(BigDecimal amount) {
        amount = amount == null ? BigDecimal.ZERO : amount;
        NumberFormat currencyFormat = CURRENCY_FORMAT_CACHE.get(NO_CURRENCY_FORMAT_KEY);
        if (currencyFormat == null) {
            currencyFormat = NumberFormat.getCurrencyInstance();
            DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) currencyFormat).getDecimalFormatSymbols();
            decimalFormatSymbols.setCurrencySymbol("");
            currencyFormat.setMaximumFractionDigits(2);
            currencyFormat.setMinimumFractionDigits(2);
            ((DecimalFormat) currencyFormat).setDecimalFormatSymbols(decimalFormatSymbols);
            CURRENCY_FORMAT_CACHE.put(NO_CURRENCY_FORMAT_KEY, currencyFormat);
        }
        return currencyFormat.format(amount);
    }

    public static String formatQuantityMultiplier(Integer quantity) {
        return String.format(Locale.US, "x%d", quantity);
    }

    /**
     * The template resource takes one %s argument, filled by the computed price. Types that leave
     * price null return the template as it is, and that includes POINTS, which extends the
     * template itself. Returns null when the context, promo, type or template is missing.
     * PRICE_REDUCTION and POINTS read promo.settings, so it must be set.
     */
    public static String formatPromoText(Promo promo, Context context) {
        String template;
        String result;
        if (context == null || promo == null || promo.type == null) {
            result = null;
        } else {
            template = context.getString(promo.type.templateRes);
            if (TextUtils.isEmpty(template)) {
                result = null;
            } else {
                String price = null;
                switch (promo.type) {
                    case PRICE_REDUCTION:
                        price = formatCurrency(promo.value, promo.settings.currency, true);
                        break;
                    case PERCENT_REDUCTION:
                        price = formatPercentDecimal(promo.value);
                        break;
                    case FREE_ITEMS:
                        price = TextUtils.join(", ", promoItemNames(context, promo.getFreeItems(), false));
                        break;
                    case FREE_ITEMS_TO_CHOOSE:
                        List<PromoItem> specs = promo.getFreeItems();
                        if (specs != null && specs.size()>0) {
                            List<String> list = promoItemNames(context, specs, true);
                            // The first free item's quantity stands for the "up to" count of the
                            // whole list.
                            price = context.getString(R.string.promo_chooseUpTo, specs.get(0).quantity, TextUtils.join(", ", list));
                        }
                        // Setting this to an empty string still sends the template through
                        // String.format, so its %s is filled and not printed literally.
                        if (price==null) {
                            price = "";
                        }
                        break;
                    case POINTS:
                        if (promo.value!=null) {
                            DecimalFormat format = new DecimalFormat();
                            format.setMinimumFractionDigits(0);
                            template = template + String.format(": %s = %s",
                                    DisplayFormatter.formatCurrency(BigDecimal.ONE, promo.settings.currency, true),
                                    format.format(promo.value));
                        }
                        break;
                    default:
                        break;
                }
                result = price == null ? template : String.format(template, price);
            }
        }
        return result;
    }

    /**
     * The header line always comes first. When a restriction exists, only its categories and items
     * are listed. The set, exclusion and minimum-sum lines are then skipped.
     */
    public static String promoAppliesText(Promo promo, Context context) {
        if (context == null || promo == null || promo.type == null) {
            return null;
        } else {
            List<String> text = new ArrayList<>();
            text.add(context.getString(R.string.promo_applies_on));
            if (promo.restriction != null) {
                if (!CollectionUtils.isEmpty(promo.restriction.categories)) {
                    text.add(context.getString(R.string.promo_relevant_categories, TextUtils.join(", ", promoItemNames(context, promo.restriction.categories, true))));
                }
                if (!CollectionUtils.isEmpty(promo.restriction.items)) {
                    text.add(context.getString(R.string.promo_relevant_items, TextUtils.join(", ", promoItemNames(context, promo.restriction.items, true))));
                }
            } else {
                if ((promo.setItems!=null && !promo.setItems.isEmpty()) || (promo.setOptionalItems!=null && !promo.setOptionalItems.isEmpty())) {
                    List<String> all = new ArrayList<>();
                    all.addAll(promoItemNames(context, promo.setItems, false));
                    all.addAll(promoItemNames(context, promo.setOptionalItems, false));
                    text.add( context.getString(R.string.promo_relevant_set, TextUtils.join(", ", all)) );
                }
                if (promo.categories != null && !promo.categories.isEmpty()) {
                    List<String> list = new ArrayList<>();
                    for (PromoEntry category : promo.categories) {
                        list.add(category.name);
                    }
                    text.add( context.getString(R.string.promo_relevant_categories, TextUtils.join(", ", list)) );
                }
                if (promo.items != null && !promo.items.isEmpty()) {
                    List<String> list = new ArrayList<>();
                    for (PromoEntry item : promo.items) {
                        list.add(item.name);
                    }
                    text.add( context.getString(R.string.promo_relevant_items, TextUtils.join(", ", list)) );
                }
                // The "all items" line appears only when no categories, items, set items or
                // optional set items narrow the promo.
                if ( (promo.categories==null || promo.categories.isEmpty()) &&
                        (promo.items==null || promo.items.isEmpty()) &&
                        (promo.setItems==null || promo.setItems.isEmpty()) &&
                        (promo.setOptionalItems==null || promo.setOptionalItems.isEmpty())) {
                    text.add( context.getString(R.string.promo_relevant_all_items) );
                }
                if (promo.excludedItems !=null && !promo.excludedItems.isEmpty()) {
                    List<String> list = new ArrayList<>();
                    for (PromoEntry excluded : promo.excludedItems) {
                        list.add(excluded.name);
                    }
                    text.add( context.getString(R.string.promo_relevant_excluded_items, TextUtils.join(", ", list)) );
                }
                // A zero minimum sum is treated as no minimum.
                if (promo.minimumSum!=null && promo.minimumSum.compareTo(BigDecimal.ZERO)!=0) {
                    text.add( context.getString(R.string.promo_from_sum, DisplayFormatter.formatCurrency(promo.minimumSum, promo.settings.currency, true)) );
                }
            }
            return TextUtils.join("\n", text);
        }
    }

    /**
     * Returns the current time instead of null when the text does not parse.
     */
    public static Date parseIsoUtc(String raw) {
        Date originalDate = new Date();
        try {
            return ISO_UTC_FORMAT.parse(raw);
        } catch (ParseException p) {
            Logger.error(p);
            return originalDate;
        }
    }

    /**
     * Expects "MM/YY". The month becomes a 0-based month, and the year is added to 2000, so
     * "07/25" gives 1 July 2025. The time of day comes from the epoch in the default time zone.
     * Non-numeric parts throw NumberFormatException, and any other shape gives null.
     */
    public static Date parseCardExpiry(String expiryInput) {
        if (!TextUtils.isEmpty(expiryInput)) {
            String[] dateParts = expiryInput.split("/");
            if ( dateParts.length==2 ) {
                String monthPart = dateParts[0];
                String yearPart = dateParts[1];

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(0L));
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, 2000);
                calendar.set(Calendar.MONTH, Integer.valueOf(monthPart) - 1);
                calendar.add(Calendar.YEAR, Integer.valueOf(yearPart) );
                return calendar.getTime();
            }
        }
        return null;
    }

    /**
     * With %.0f, a BigDecimal is rounded HALF_UP, so 12.5 prints as "13%".
     */
    public static String formatPercentDecimal(BigDecimal bigDecimal) {
        return String.format(Locale.US, "%.0f%%", bigDecimal);
    }

    public static String formatPercentInt(Integer integer) {
        return String.format(Locale.US, "%d%%", integer);
    }

    public static String formatPercentFloat(Float value) {
        return String.format(Locale.US, "%.0f%%", value);
    }

    /**
     * Uses H:mm or h:mm a according to the device's 24-hour setting, in the default time zone.
     */
    public static String formatTimeOfDay(Date date) {
        String timeFormatPattern = (android.text.format.DateFormat.is24HourFormat(Application.getContext()) ? "H:mm" : "h:mm a");
        DateFormat timeFormat = new SimpleDateFormat(timeFormatPattern, Locale.getDefault());
        return timeFormat.format(date);
    }

    public static String appendStockStatus(String dishName, int quantity, int unitRes) {
        if (quantity == 0) {
            return dishName + " (" + ResourceUtils.getString(R.string.out_of_stock) + ")";
        } else {
            String quantityText = ResourceUtils.getFormattedString(R.string.stop_list_quantity_modifiers, quantity, ResourceUtils.getString(unitRes));
            return dishName + " (" + quantityText + ")";
        }
    }

    /**
     * Both the calendars and the formatter use GMT, so the stored clock time prints without a
     * shift to the device zone. Locale.US keeps the AM/PM marker in English.
     */
    private static String formatOpeningHours(OpeningIntervalDto interval, boolean is24HourFormat) {
        if (interval == null) {
            return null;
        }

        Calendar first = Calendar.getInstance();
        first.setTimeZone(TimeZone.getTimeZone("GMT"));
        first.setTime(interval.start);

        Calendar second = Calendar.getInstance();
        second.setTimeZone(TimeZone.getTimeZone("GMT"));
        second.setTime(interval.end);

        String pattern = is24HourFormat ? "HH:mm" : "hh:mm a";
        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(first.getTime()) + " - " + format.format(second.getTime());
    }

    /**
     * Null and zero give an empty string. For example, 1.500 prints as "1.5", and 100 prints as
     * "100" with no exponent.
     */
    public static String formatPlainDecimal(BigDecimal bigDecimal) {
        if (bigDecimal==null || bigDecimal.compareTo(BigDecimal.ZERO)==0) {
            return "";
        }
        return bigDecimal.stripTrailingZeros().toPlainString();
    }

    /**
     * The date is read in the store's zone and the intervals in UTC, so intervals are expected to
     * hold store-local clock times. Both bounds are exclusive, so the exact opening or closing
     * minute counts as closed. A null date means now, a null zone means UTC, and a null or empty
     * list means closed.
     */
    public static boolean isOpenAt(Date date, TimeZone timeZone, List<OpeningIntervalDto> openingIntervals, boolean byDate, OrderDto.OrderType orderDatePickupType) {
        if (openingIntervals == null || openingIntervals.isEmpty()) {
            return false;
        } else {
            date = date == null ? new Date() : date;
            timeZone = timeZone == null ? TimeZone.getTimeZone("UTC") : timeZone;
            Calendar zone = Calendar.getInstance();
            zone.setTimeZone(timeZone);
            zone.setTime(date);
            long dateMinuteOfWeek = DisplayFormatter.toMinuteOfWeek(zone);
            Calendar first = Calendar.getInstance();
            first.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar second = Calendar.getInstance();
            second.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (OpeningIntervalDto intervalDto : openingIntervals) {
                // When byDate is false, only intervals of the requested order type count. When it
                // is true, every interval counts.
                if (!byDate && orderDatePickupType!=intervalDto.orderType) {
                    continue;
                }

                first.setTime(intervalDto.start);
                second.setTime(intervalDto.end);
                long firstMinuteOfWeek = DisplayFormatter.toMinuteOfWeek(first);
                long secondMinuteOfWeek = DisplayFormatter.toMinuteOfWeek(second);

                if (firstMinuteOfWeek <= secondMinuteOfWeek ? dateMinuteOfWeek > firstMinuteOfWeek && dateMinuteOfWeek < secondMinuteOfWeek
                        : dateMinuteOfWeek > firstMinuteOfWeek || dateMinuteOfWeek < secondMinuteOfWeek) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Values run from 1440 to 11519, since DAY_OF_WEEK starts at 1 for Sunday. For example, Monday
     * 09:30 gives 2*1440 + 9*60 + 30 = 3450. The result depends on the calendar's time zone, so
     * both sides of a comparison must be read in the zone they were meant for.
     */
    public static long toMinuteOfWeek(Calendar c) {
        return TimeUnit.DAYS.toMinutes(c.get(Calendar.DAY_OF_WEEK)) + TimeUnit.HOURS.toMinutes(c.get(Calendar.HOUR_OF_DAY)) + c.get(Calendar.MINUTE);
    }

    /**
     * The separator is empty before the first line, so the text never starts with a newline. The
     * base price line is added only when at least one line exists. Null modifier lists are
     * replaced with empty lists on the DTO itself.
     */
    public static String buildOrderSummary(OrderItemDto order, Context context) {
        StringBuilder summaryText = new StringBuilder();
        String newline = "";
        for (OrderSizeDto dto : order.sizes) {
            summaryText.append(newline);
            summaryText.append(dto.name);
            summaryText.append(" (");
            if (dto.quantity > 1) {
                summaryText.append(dto.quantity);
                summaryText.append(" x ");
            }
            summaryText.append(formatPriceNoCurrency(dto.price));
            summaryText.append(")");
            newline = "\n";
        }
        for (OrderExtraDto item : order.extras) {
            summaryText.append(newline);
            summaryText.append(item.name);
            summaryText.append(" (");
            if (item.quantity > 1) {
                summaryText.append(" ");
                summaryText.append(item.quantity);
                summaryText.append(" x ");
            }
            summaryText.append(formatPriceNoCurrency(item.price));
            summaryText.append(")");
            newline = "\n";
        }
        if (order.modifiers == null) {
            order.modifiers = new ArrayList<>();
        }
        for (ModifierDto modifier : order.modifiers) {
            summaryText.append(formatOrderItemLine(modifier, newline));
            newline = "\n";
        }
        if (order.excludedModifiers == null) {
            order.excludedModifiers = new ArrayList<>();
        }
        for (ModifierDto modifier : order.excludedModifiers) {
            summaryText.append(formatOrderItemLine(modifier, newline));
            newline = "\n";
        }
        String summary = summaryText.toString();
        if (!TextUtils.isEmpty(summary)) {
            summary = context.getString(R.string.base_price, formatPriceNoCurrency(order.basePrice)) + "\n" + summary;
        }
        return summary;
    }

    private static String formatOrderItemLine(ModifierDto modifier, String newline) {
        StringBuilder line = new StringBuilder();
        line.append(newline);
        line.append(modifier.name);
        line.append(" (");
        if (modifier.quantity > 1) {
            line.append(" ");
            line.append(modifier.quantity);
            line.append(" x ");
        }
        line.append(formatPriceNoCurrency(modifier.price));
        line.append(")");
        return line.toString();
    }

    public static String formatLatitude(Double latitude) {
        String result;
        if (latitude != null) {
            String d = "N";
            if (latitude < 0) {
                d = "S";
            }
            result = formatDms(latitude) + d;
        } else {
            result = "";
        }
        return result;
    }

    public static String formatLongitude(Double longitude) {
        String result;
        if (longitude != null) {
            String d = "E";
            if (longitude < 0) {
                d = "W";
            }
            result = formatDms(longitude) + d;
        } else {
            result = "";
        }
        return result;
    }

    public static String formatCoordinates(Double latitude, Double longitude) {
        return formatLatitude(latitude) + " " + formatLongitude(longitude);
    }

    /**
     * Works on the absolute value, and the caller adds the hemisphere letter. For example, 55.7558
     * gives 55°, 0.7558*60 = 45.348 gives 45', and 0.348*60 = 20.88 rounds to 21".
     */
    private static String formatDms(Double coordinate) {
        Double val = Math.abs(coordinate);
        Integer degrees = val.intValue();
        val = val - degrees;

        val = val * 60;
        Integer minutes = val.intValue();
        val = val - minutes;

        val = val * 60;
        int seconds = (int) Math.round(val);

        return degrees + "\u00B0" + minutes + "\'" + seconds + "\"";
    }

    public static String formatLocalizedShortDate(Date date) {
        if (date == null)
            return null;

        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        String pattern = format.toPattern();
        // drops the year part from the localized pattern
        String modifiedPattern = pattern.replaceAll("\\W?[.,Yyг.]+\\W?", "");
        SimpleDateFormat finalFormat = new SimpleDateFormat(modifiedPattern, Locale.getDefault());
        return finalFormat.format(date);
    }

    /** Reads a date as formatLocalizedShortDate writes it (without its year); null for empty or unparsable text. */
    public static Date parseDisplayDate(String value, boolean useUTC) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())).toPattern();
        SimpleDateFormat format = new SimpleDateFormat(pattern.replaceAll("\\W?[.,Yyг.]+\\W?", ""), Locale.getDefault());
        if (useUTC) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns null for empty or unparsable text.
     */
    public static Date parseLocalizedDate(String value, boolean useUTC) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Date date = null;
        try {
            DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            if (useUTC) {
                fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            date = fmt.parse(value);
        } catch (ParseException ignore) {
        }
        return date;
    }

    /**
     * Throws when the input is shorter than eight characters.
     */
    public static String firstEightChars(String barcode) {
        return barcode.substring(0, 8);
    }

    /**
     * Entries with an empty name are skipped. When quantities are shown, a null quantity is
     * written back into the item as 1, so the input changes. The purchased note is added only when
     * quantities are shown.
     */
    public static List<String> promoItemNames(Context context, List<PromoItem> specs, boolean excludeQuantity) {
        if(specs==null || specs.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (PromoItem spec : specs) {
            if (!TextUtils.isEmpty(spec.name)) {
                String label = spec.name;
                if (!excludeQuantity) {
                    if (spec.quantity == null) {
                        spec.quantity = 1;
                    }
                    label = String.format(Locale.getDefault(), "%s x%d", spec.name, spec.quantity);
                }
                if (!excludeQuantity && spec.purchasedCount != null) {
                    label += context.getString(R.string.promo_alreadyPurchased, spec.purchasedCount);
                }
                names.add(label);
            }
        }
        return names;
    }

    public static String formatTimeOnly(Date date) {
        return TIME_FORMAT.format(date);
    }

    /**
     * A separator is added only when a later part follows, so no trailing ", " is left. For
     * example, a town and a street give "Town, Street", and a town alone gives "Town".
     */
    public static String formatStoreAddress(StoreAddressDto address) {
        if (null == address) {
            return Application.getContext().getString(R.string.address_title_unknownAddress);
        }
        String addressString = "";
        String separator = ", ";
        if (!CollectionUtils.isEmpty(address.town)) {
            if (CollectionUtils.isEmpty(address.street) && CollectionUtils.isEmpty(address.building)) {
                separator = "";
            }
            addressString += address.town + separator;
        }
        if (!CollectionUtils.isEmpty(address.street)) {
            separator = ", ";
            if (CollectionUtils.isEmpty(address.building)) {
                separator = "";
            }
            addressString += address.street + separator;
        }
        if (address.building != null) {
            addressString += address.building;
        }
        return addressString;
    }

    /**
     * Falls back in this order: title, formatted address, coordinates, then the unknown-address
     * text.
     */
    public static String addressTitle(Address address) {
        if (address == null) {
            return Application.getContext().getString(R.string.address_title_unknownAddress);
        }
        String title = address.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (!TextUtils.isEmpty(address.formattedAddress)) {
            return address.formattedAddress;
        }
        if (address.hasCoordinates()) {
            return DisplayFormatter.formatCoordinates(address.latitude, address.longitude);
        }
        return Application.getContext().getString(R.string.address_title_unknownAddress);
    }

    public static String profileAddressTitle(AddressDto address) {
        if (address == null) {
            return Application.getContext().getString(R.string.address_title_unknownAddress);
        }
        return addressTitle(new Address(address));
    }

    /**
     * Returns null instead of an empty string when there is no apartment and no comment.
     */
    public static String addressDetails(Address address) {
        String result = null;
        if (address == null) {
            return null;
        }
        List<String> addressDetails = new ArrayList<>();
        if (!TextUtils.isEmpty(address.apartment)) {
            addressDetails.add(String.format(Application.getContext().getString(R.string.address_template_apt), address.apartment));
        }
        if (!TextUtils.isEmpty(address.comment)) {
            addressDetails.add(address.comment);
        }
        if (addressDetails.size() > 0) {
            result = TextUtils.join(", ", addressDetails);
        }
        return result;
    }

    // builds an Android address from the first kind of each Yandex address component
    public static android.location.Address fromYandexComponents(List<com.yandex.mapkit.search.Address.Component> components) {
        android.location.Address address = new android.location.Address(null);
        for (com.yandex.mapkit.search.Address.Component component : components) {
            // Only the first kind of each component counts. A component with no kinds throws.
            String kind = component.getKinds().get(0).name();
            if (kind.equals(com.yandex.mapkit.search.Address.Component.Kind.COUNTRY.name())) {
                address.setCountryName(component.getName());
            } else if (kind.equals(com.yandex.mapkit.search.Address.Component.Kind.LOCALITY.name())) {
                address.setLocality(component.getName());
            } else if (kind.equals(com.yandex.mapkit.search.Address.Component.Kind.STREET.name())) {
                address.setThoroughfare(component.getName());
            } else if (kind.equals(com.yandex.mapkit.search.Address.Component.Kind.DISTRICT.name())
                    && address.getThoroughfare() == null) {
                address.setThoroughfare(component.getName());
            } else if (kind.equals(com.yandex.mapkit.search.Address.Component.Kind.HOUSE.name())) {
                address.setSubThoroughfare(component.getName());
            }
        }
        return address;
    }

    public static String formatShortDate(Date date, boolean useUTC) {
        if (date == null)
            return null;
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        if (useUTC) {
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return fmt.format(date);
    }

    public static String formatShortDateTime(Date date, boolean useUTC) {
        if (date == null)
            return null;
        DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
        if (useUTC) {
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return fmt.format(date);
    }

    /**
     * Merges intervals that overlap or nearly touch and returns one entry per surviving interval.
     * The DTOs are not copied: a kept interval has its start or end widened in place, so the
     * caller's objects change too. Null input returns null.
     */
    public static List<OpeningIntervalDto> mergeOverlaps(List<OpeningIntervalDto> workingWindows) {
        if (workingWindows == null) {
            return null;
        }
        List<OpeningIntervalDto> result = new ArrayList<>();
        List<OpeningIntervalDto> copied = new ArrayList<>(workingWindows);

        Calendar calendar = Calendar.getInstance();

        java.util.Collections.sort(copied, (a, b) -> a.start.compareTo(b.start));
        for (int i=0; i<copied.size(); i++) {
            OpeningIntervalDto dto = copied.get(i);
            // Sorted by start, so only the later intervals are scanned, and merged ones are
            // removed after index i, never from the part already added to the result.
            Iterator<OpeningIntervalDto> restIterator = copied.listIterator(i + 1);
            while (restIterator.hasNext()) {
                OpeningIntervalDto next = restIterator.next();
                if (!next.start.before(dto.start) && next.start.before(dto.end)) {
                    // merging into to current interval
                    if (next.end.after(dto.end)) {
                        dto.end = next.end;
                    }
                    restIterator.remove();
                } else if (next.end.after(dto.start) && next.end.before(dto.end)) {
                    // merging into to current interval
                    if (next.start.before(dto.start)) {
                        dto.start = next.start;
                    }
                    restIterator.remove();
                } else {
                    // Intervals closer than two seconds also merge. For example, 09:00–12:00 and
                    // 12:00:01–15:00 become 09:00–15:00, because 12:00:01 minus two seconds falls
                    // inside the first interval.
                    calendar.setTime(next.start);
                    calendar.add(Calendar.SECOND, -2);
                    if (calendar.getTime().after(dto.start) && calendar.getTime().before(dto.end)) {
                        // merging into to current interval
                        if (next.end.after(dto.end)) {
                            dto.end = next.end;
                        }
                        restIterator.remove();
                    } else {
                        calendar.setTime(next.end);
                        calendar.add(Calendar.SECOND, 2);
                        if (calendar.getTime().after(dto.start) && calendar.getTime().before(dto.end)) {
                            // merging into to current interval
                            if (next.start.before(dto.start)) {
                                dto.start = next.start;
                            }
                            restIterator.remove();
                        }
                    }
                }
            }
            result.add(dto);
        }

        return result;
    }

    /**
     * Uses GMT so each interval keeps the clock time it was stored with. An interval that crosses
     * midnight, or whose end is not after its start, becomes a piece from the start to 23:59, one
     * 00:00–23:59 piece for each whole day between, and a piece from 00:00 to the end. For
     * example, 22:00–02:00 on one date gives 22:00–23:59 and 00:00–02:00 on that date. Pieces are
     * rebuilt by day of year in the epoch year 1970, so only their day and clock time carry
     * meaning. Null input throws.
     */
    public static List<OpeningIntervalDto> splitIntervalsByDay(List<OpeningIntervalDto> workingWindows) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar first = Calendar.getInstance();
        first.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar second = Calendar.getInstance();
        second.setTimeZone(TimeZone.getTimeZone("GMT"));
        List<OpeningIntervalDto> result = new ArrayList<>();
        for (OpeningIntervalDto dto : workingWindows) {
            first.setTime(dto.start);
            second.setTime(dto.end);
            if (first.get(Calendar.DAY_OF_YEAR) != second.get(Calendar.DAY_OF_YEAR) || !first.before(second)) {
                OpeningIntervalDto firstDayA = new OpeningIntervalDto();
                firstDayA.start = first.getTime();
                calendar.setTime(new Date(0));
                calendar.set(Calendar.DAY_OF_YEAR, first.get(Calendar.DAY_OF_YEAR) + 1);
                calendar.add(Calendar.MINUTE, -1);
                firstDayA.end = calendar.getTime();
                OpeningIntervalDto firstDayB = new OpeningIntervalDto();
                calendar.setTime(new Date(0));
                calendar.set(Calendar.DAY_OF_YEAR, second.get(Calendar.DAY_OF_YEAR));
                firstDayB.start = calendar.getTime();
                firstDayB.end = second.getTime();

                result.add(firstDayA);
                // An interval ending exactly at midnight would leave a 00:00–00:00 piece, so that
                // piece is dropped.
                if (!firstDayB.start.equals(firstDayB.end)) {
                    result.add(firstDayB);
                }

                int day = first.get(Calendar.DAY_OF_YEAR) + 1;
                while (day < second.get(Calendar.DAY_OF_YEAR)) {
                    OpeningIntervalDto fullDay = new OpeningIntervalDto();
                    calendar.setTime(new Date(0));
                    calendar.set(Calendar.DAY_OF_YEAR, day);
                    fullDay.start = calendar.getTime();
                    calendar.setTime(new Date(0));
                    calendar.set(Calendar.DAY_OF_YEAR, day+1);
                    calendar.add(Calendar.MINUTE, -1);
                    fullDay.end = calendar.getTime();
                    day++;
                    result.add(fullDay);
                }
            } else {
                result.add(dto);
            }
        }
        return result;
    }

    /**
     * Merging runs before splitting so overlapping windows are not cut into duplicate per-day
     * pieces. The result is keyed by GMT Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is
     * Saturday, and each day holds its formatted ranges in input order.
     */
    public static OrderStatusEventType groupHoursByDay(List<OpeningIntervalDto> workingWindows, boolean is24HourFormat) {
        List<OpeningIntervalDto> breakMerged = mergeOverlaps(workingWindows);
        List<OpeningIntervalDto> withoutGaps = breakMerged != null ? splitIntervalsByDay(breakMerged) : null;
        OrderStatusEventType dayHours = new OrderStatusEventType();
        if (withoutGaps != null) {
            for (OpeningIntervalDto openingHour : withoutGaps) {
                Calendar c = Calendar.getInstance();
                c.setTimeZone(TimeZone.getTimeZone("GMT"));
                c.setTime(openingHour.start);
                if (dayHours.get(c.get(Calendar.DAY_OF_WEEK)) == null) {
                    dayHours.put(c.get(Calendar.DAY_OF_WEEK), new ArrayList<>());
                }
                ((List<String>) dayHours.get(c.get(Calendar.DAY_OF_WEEK))).add(formatOpeningHours(openingHour, is24HourFormat));
            }
        }
        return dayHours;
    }

    /**
     * Keyed by GMT Calendar.DAY_OF_WEEK, and each day keeps its intervals in input order.
     */
    public static OrderStatusEventType groupByDayOfWeek(List<OpeningIntervalDto> workingWindows) {
        OrderStatusEventType dayHours = new OrderStatusEventType();
        if (workingWindows != null) {
            for (OpeningIntervalDto openingHour : workingWindows) {
                Calendar c = Calendar.getInstance();
                c.setTimeZone(TimeZone.getTimeZone("GMT"));
                c.setTime(openingHour.start);
                int dow = c.get(Calendar.DAY_OF_WEEK);
                List<OpeningIntervalDto> hours = (List<OpeningIntervalDto>) dayHours.get(dow);
                if (hours==null) {
                    hours = new ArrayList<>();
                    dayHours.put(dow, hours);
                }
                hours.add(openingHour);
            }
        }
        return dayHours;
    }

    public static OrderStatusEventType groupHoursByDayLocalFormat(List<OpeningIntervalDto> workingWindows) {
        boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(Application.getContext());
        return groupHoursByDay(workingWindows, is24HourFormat);
    }

    /**
     * A null or empty list means the day-off text. Otherwise the result has one range per line, in
     * the device's 12-hour or 24-hour style.
     */
    public static String formatOpeningHoursText(List<OpeningIntervalDto> intervalsByDow) {
        if (intervalsByDow==null || intervalsByDow.isEmpty()) {
            return Application.getContext().getString(R.string.day_off);
        }
        boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(Application.getContext());
        List<String> slots = new ArrayList<>();
        for (OpeningIntervalDto interval : intervalsByDow) {
            slots.add(formatOpeningHours(interval, is24HourFormat));
        }
        return TextUtils.join("\n", slots);
    }

    /**
     * Null or zero gives an empty string. Any unit other than kilogram or gram is treated as
     * kilograms, and a null unit prints as kilograms. Values whose integer part is below one
     * switch to grams: 0.25 kg prints as 250 g. Grams above 1000 switch to kilograms: 1500 g
     * prints as 1.5 kg. Exactly 1000 g stays in grams.
     */
    public static String formatWeightAuto(Context context, BigDecimal value, UnitOfMeasure unit) {
        if (value==null || value.compareTo(BigDecimal.ZERO)==0) {
            return "";
        } else {
            if (unit != null && unit != UnitOfMeasure.KG_KILOGRAM && unit != UnitOfMeasure.GRM_GRAM) {
                if (value.intValue()<1) {
                    return String.format("%s %s", formatPlainDecimal(value.multiply(ONE_THOUSAND)), context.getString(UnitOfMeasure.GRM_GRAM.abbreviationRes));
                } else {
                    return String.format("%s %s", formatPlainDecimal(value), context.getString(UnitOfMeasure.KG_KILOGRAM.abbreviationRes));
                }
            }
            if (unit == UnitOfMeasure.GRM_GRAM && value.compareTo(ONE_THOUSAND)>0) {
                // Dividing by 1000 always terminates, so this divide without a scale cannot throw.
                return String.format("%s %s", formatPlainDecimal(value.divide(ONE_THOUSAND)), context.getString(UnitOfMeasure.KG_KILOGRAM.abbreviationRes));
            } else if (unit == UnitOfMeasure.GRM_GRAM) {
                return String.format("%s %s", formatPlainDecimal(value), context.getString(UnitOfMeasure.GRM_GRAM.abbreviationRes));
            } else if (value.intValue()<1 && unit==UnitOfMeasure.KG_KILOGRAM) {
                return String.format("%s %s", formatPlainDecimal(value.multiply(ONE_THOUSAND)), context.getString(UnitOfMeasure.GRM_GRAM.abbreviationRes));
            } else {
                return String.format("%s %s", formatPlainDecimal(value), context.getString(UnitOfMeasure.KG_KILOGRAM.abbreviationRes));
            }
        }
    }

    public static String formatRoundedAmount(BigDecimal amount, boolean round) {
        if (round && amount != null) {
            // keep two decimals below one, whole numbers otherwise
            if (amount.intValue() < 1) {
                // HALF_EVEN rounds ties to the even neighbour: 0.125 becomes 0.12, 2.5 becomes 2,
                // and 3.5 becomes 4.
                amount = amount.setScale(2, RoundingMode.HALF_EVEN);
            } else {
                amount = amount.setScale(0, RoundingMode.HALF_EVEN);
            }
        }
        // toPlainString keeps stripped whole numbers out of exponent form, so 20 prints as "20"
        // and not "2E+1".
        return CollectionUtils.valueOrDefault(amount, BigDecimal.ZERO).stripTrailingZeros().toPlainString();
    }

    /**
     * The bold style and the highlight are applied only when the points phrase appears after the
     * start of the sentence. At index 0 or when it is missing, plain text is returned and a
     * message is logged. A null userPoints throws on unboxing.
     */
    public static Spannable formatPointsSpan(Integer userPoints, Context context) {
        String pointsPlural = context.getResources().getQuantityString(R.plurals.you_have_points, userPoints, userPoints);
        Spannable pointsSpannable = new SpannableString(pointsPlural);

        String pointPlural = context.getResources().getQuantityString(R.plurals.point_with_digit, userPoints, userPoints);

        int indexOfPointPlural = pointsPlural.indexOf(pointPlural);

        if (indexOfPointPlural > 0) {
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            pointsSpannable.setSpan(span, indexOfPointPlural, indexOfPointPlural + pointPlural.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            BackgroundColorSpan colorSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.accent_disabled_translucent));
            // EXCLUSIVE_INCLUSIVE makes the highlight grow over text inserted right after the
            // phrase.
            pointsSpannable.setSpan(colorSpan, indexOfPointPlural, indexOfPointPlural + pointPlural.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            Logger.info("spanning points failed");
        }
        return pointsSpannable;
    }

    /**
     * Each calendar is read in its own time zone, so the same instant can fall on different days.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Changes the time zone of the caller's calendar before reading it. Returns the boundary with
     * the smallest positive number of minutes ahead within the same week numbering. A start
     * boundary gets false and an end boundary gets true. Boundaries at or before now are ignored.
     * Returns null if there is no list or no boundary ahead.
     */
    public static OpeningStateChange findNearestInterval(Calendar calendar, int timeZoneOffset, List<OpeningIntervalDto> openingIntervals) {
        // An offset such as 180 becomes "GMT+03:00", so the current minute of the week is read in
        // the store's zone.
        calendar.setTimeZone(TimeZone.getTimeZone(formatGmtOffset(timeZoneOffset)));
        long now = toMinuteOfWeek(calendar);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeZone(TimeZone.getTimeZone("UTC"));
        OpeningStateChange nearest = null;
        if (openingIntervals == null) {
            return nearest;
        }
        for (OpeningIntervalDto interval : openingIntervals) {
            cal1.setTime(interval.start);
            cal2.setTime(interval.end);

            long minuteTimeA = toMinuteOfWeek(cal1);
            long minuteTimeB = toMinuteOfWeek(cal2);

            long minutesToOpening = minuteTimeA - now;
            if (minutesToOpening > 0) {
                if (nearest == null || minutesToOpening < nearest.getMinutesUntil()) {
                    nearest = new OpeningStateChange(false, minutesToOpening, cal1.getTime());
                }
            }
            long minutesToClosing = minuteTimeB - now;
            if (minutesToClosing > 0) {
                if (nearest == null || minutesToClosing < nearest.getMinutesUntil()) {
                    nearest = new OpeningStateChange(true, minutesToClosing, cal2.getTime());
                }
            }
        }
        return nearest;
    }

    /**
     * The absolute offset is split into hours and minutes. For example, -330 gives "GMT-05:30",
     * and 345 gives "GMT+05:45". Null gives plain "GMT".
     */
    public static String formatGmtOffset(Integer offsetMinutes) {
        String timeZone = "GMT";
        if (offsetMinutes != null) {
            long totalMinutes = Math.abs(offsetMinutes);
            long hours = TimeUnit.MINUTES.toHours(totalMinutes);
            long minutesLeft = totalMinutes - TimeUnit.HOURS.toMinutes(hours);
            String zoneSign = offsetMinutes >= 0 ? "+" : "-";
            timeZone = String.format(Locale.US, "GMT%s%02d:%02d", zoneSign, hours, minutesLeft);
        }
        return timeZone;
    }

    public static String formatDateRange(Date dateFrom, Date dateTo, Context context) {
        String result = "";
        if (dateFrom != null) {
            result += context.getString(R.string.from_date_range, DAY_MONTH_YEAR_FORMAT.format(dateFrom));
            result += " ";
        }
        if (dateTo != null) {
            result += context.getString(R.string.to_date_range, DAY_MONTH_YEAR_FORMAT.format(dateTo));
        }
        return result;
    }

    public static String paymentStatusMessage(boolean isSuccess, String message, Context context) {
        return isSuccess ? context.getString(R.string.status_success_payment) : context.getString(R.string.status_failed_payment);
    }

    /**
     * The first two characters must be digits. A leading "4" means Visa even when the number has
     * only two digits. Every other brand needs more than two characters. Otherwise the generic
     * card icon is returned.
     */
    public static int cardBrandIcon(String pan) {
        int iconResId = R.drawable.ic_payment_card;
        if (TextUtils.isEmpty(pan) || pan.length() < 2) {
            return iconResId;
        }
        String prefixStr = pan.substring(0, 2);
        if (!prefixStr.matches("\\d+")) {
            return iconResId;
        }
        if (pan.startsWith("4")) {
            //VISA
            return R.drawable.logo_card_visa;
        } else {
            if (pan.length() <= 2) {
                return R.drawable.ic_payment_card;
            }
            // Safe to parse because both characters were checked to be digits above.
            int prefix = Integer.valueOf(prefixStr);
            if (prefix >= 51 && prefix <= 55) {
                //MasterCard
                return R.drawable.logo_card_master;
            } else if (prefix == 36 || prefix == 38) {
                //DINNERS CLUB
                return R.drawable.ic_card_dinners_club;
            } else if (prefix == 65 || pan.startsWith("6011")) {
                //DISCOVER
                return R.drawable.logo_card_discover;
            } else if (prefix == 35) {
                //JCB
                return R.drawable.logo_card_jcb;
            } else if (prefix == 34 || prefix == 37) {
                return R.drawable.logo_card_amex;
            }
        }
        return iconResId;
    }

    public static String encodeLatLngs(List<LatLng> data) {
        return PolylineEncoder.encode(data);
    }

    public static String formatDateMedium(Date date) {
        return DATE_FORMAT.format(date);
    }

    /**
     * Falls back to the current date when the text does not parse.
     */
    public static String formatIsoString(String isoString_utc) {
        Date date = new Date();
        final DateFormat isoFormat = new SimpleDateFormat(ISO_DATE_PATTERN);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = isoFormat.parse(isoString_utc);
        } catch (ParseException e) {
            Logger.error(e);
        }
        return formatDateMedium(date);
    }

    /**
     * A null amount gives null, unless forceAmount is set, in which case it prints as the prefix
     * followed by zero. Digits follow the default locale's grouping.
     */
    public static String formatPrefixedAmount(BigDecimal amount, String prefixString, boolean forceAmount) {
        String prefix = prefixString == null ? "" : prefixString;
        if (amount == null && forceAmount) {
            amount = BigDecimal.ZERO;
        }
        if (amount == null) {
            return null;
        } else {
            String numberString = NumberFormat.getNumberInstance().format(amount);
            return prefix + numberString;
        }
    }

}
