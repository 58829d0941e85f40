/*
 * Encodes a path as one string, each point as a latitude delta then a longitude delta from the
 * previous point.
 */
package geo;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** The encoded polyline format: coordinates rounded to 1e-5 degrees, each as a zig-zag delta in 5-bit chunks. */
public class PolylineEncoder {

    public static String encode(List<LatLng> path) {
        StringBuilder result = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (LatLng point : path) {
            // The first point is written as absolute values because lastLat and lastLng start at
            // 0; an empty path gives an empty string.
            long lat = Math.round(point.latitude * 1e5);
            long lng = Math.round(point.longitude * 1e5);
            encode(lat - lastLat, result);
            encode(lng - lastLng, result);
            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    private static void encode(long delta, StringBuilder result) {
        // Zig-zag step: 17 becomes 34 and -1 becomes 1; 34 then yields chunk 'a' (2 with the 0x20
        // flag, plus 63) and a final '@' (1 plus 63).
        delta = delta < 0 ? ~(delta << 1) : delta << 1;
        while (delta >= 0x20) {
            result.append((char) ((0x20 | (delta & 0x1f)) + 63));
            delta >>= 5;
        }
        result.append((char) (delta + 63));
    }
}
