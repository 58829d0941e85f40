// Stand-in for Yandex MapKit's PlacemarkMapObject (the SDK can't be had): a pin at a point, shown as an image or a view.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;

public class PlacemarkMapObject extends MapObject {
    private final Point geometry;
    private final ImageProvider image;
    private final ViewProvider view;

    PlacemarkMapObject(Point geometry, ImageProvider image, ViewProvider view) {
        this.geometry = geometry;
        this.image = image;
        this.view = view;
    }

    public Point getGeometry() {
        return geometry;
    }

    public ImageProvider getImage() {
        return image;
    }

    public ViewProvider getView() {
        return view;
    }
}
