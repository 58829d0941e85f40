/*
 * A Gson adapter for Date. Writing always uses DisplayFormatter.ISO_DATE_PATTERN in UTC. Reading
 * picks the millisecond pattern when the text holds a dot and otherwise the ISO pattern. JSON null
 * maps to a null Date in both directions. Text that fits neither pattern becomes a
 * JsonParseException.
 */
package com.mirotra.customer.core.common.network.misc;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.mirotra.customer.core.common.helpers.DisplayFormatter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates travel as ISO 8601 UTC text (DisplayFormatter.ISO_DATE_PATTERN); fractions of a second are accepted. */
public class JsonDateAdapter extends TypeAdapter<Date> {

    private static SimpleDateFormat utcFormat(String pattern) {
        // A new format is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads. Locale.US keeps the digits and symbols
        // independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // In these patterns 'Z' is a quoted literal that carries no zone, so the zone must be set
        // to UTC here or times would shift to the device's zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        // A null Date is written as JSON null.
        out.value(value == null ? null : utcFormat(DisplayFormatter.ISO_DATE_PATTERN).format(value));
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // A JSON null must be consumed with nextNull, or the reader would stay on it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            // The dot marks a fraction of a second, which needs the three-digit .SSS pattern.
            // Without a dot the text goes through the ISO pattern.
            return utcFormat(text.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : DisplayFormatter.ISO_DATE_PATTERN).parse(text);
        } catch (ParseException e) {
            throw new JsonParseException("Not an ISO date: " + text, e);
        }
    }
}
