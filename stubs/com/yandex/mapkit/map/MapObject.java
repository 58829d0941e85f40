// Stand-in for Yandex MapKit's MapObject (the SDK can't be had): user data, visibility and tap listeners. A tap on a
// placemark goes to its own listeners, then to those of the collections holding it, until one takes it.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class MapObject {
    private final List<MapObjectTapListener> tapListeners = new ArrayList<>();
    MapObjectCollection parent;
    private Object userData;
    private boolean visible = true;

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addTapListener(MapObjectTapListener listener) {
        // Listeners are held strongly here, while MapKit keeps tap listeners only by weak
        // reference, so there a listener that the caller does not keep can stop firing.
        tapListeners.add(listener);
    }

    boolean tap(MapObject target, Point point) {
        for (MapObjectTapListener listener : new ArrayList<>(tapListeners)) {
            if (listener.onMapObjectTap(target, point)) {
                return true;
            }
        }
        return parent != null && parent.tap(target, point);
    }
}
