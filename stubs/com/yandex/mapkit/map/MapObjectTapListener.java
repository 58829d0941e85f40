// Stand-in for Yandex MapKit's MapObjectTapListener (the SDK can't be had): true takes the tap.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public interface MapObjectTapListener {
    boolean onMapObjectTap(MapObject mapObject, Point point);
}
