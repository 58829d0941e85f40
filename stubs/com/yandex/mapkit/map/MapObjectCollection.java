// Stand-in for Yandex MapKit's MapObjectCollection (the SDK can't be had): holds placemarks in the order added.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;

import java.util.ArrayList;
import java.util.List;

public class MapObjectCollection extends MapObject {
    private final List<PlacemarkMapObject> placemarks = new ArrayList<>();

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider image) {
        return add(new PlacemarkMapObject(point, image, null));
    }

    public PlacemarkMapObject addPlacemark(Point point, ViewProvider view) {
        return add(new PlacemarkMapObject(point, null, view));
    }

    private PlacemarkMapObject add(PlacemarkMapObject placemark) {
        placemark.parent = this;
        placemarks.add(placemark);
        return placemark;
    }

    public void clear() {
        placemarks.clear();
    }

    /** The placemarks, the last added (drawn on top) last. */
    public List<PlacemarkMapObject> getPlacemarks() {
        return new ArrayList<>(placemarks);
    }
}
