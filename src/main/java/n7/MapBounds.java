package n7;

import com.google.android.gms.maps.model.LatLng;

/** The corners of the map area shown: a near (bottom) left, b near right, c far (top) left, d far right. */
public class MapBounds {
    public final LatLng a;
    public final LatLng b;
    public final LatLng c;
    public final LatLng d;

    public MapBounds(LatLng a, LatLng b, LatLng c, LatLng d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
