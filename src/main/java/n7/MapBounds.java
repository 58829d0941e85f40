/*
 * Immutable holder of four LatLng corners fixed in the constructor; the argument order is
 * near-left, near-right, far-left, far-right, matching the fields.
 */
package n7;

import com.google.android.gms.maps.model.LatLng;

/** The corners of the map area shown: near (bottom) left and right, far (top) left and right. */
public class MapBounds {
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;

    public MapBounds(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
    }
}
