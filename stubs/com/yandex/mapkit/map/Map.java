// Stand-in for Yandex MapKit's Map (the SDK can't be had): the placemarks and the camera, with no map drawn. Screen
// points and geographic points convert through the Web Mercator projection (256 dp tiles) around the camera target.
package com.yandex.mapkit.map;

import android.view.View;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.Point;

public class Map {
    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private static final float TAP_RADIUS_DP = 24;
    private final View view;
    private final MapObjectCollection mapObjects = new MapObjectCollection();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 1, 0, 0);

    public Map(View view) {
        this.view = view;
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera at once (nothing is drawn to animate). */
    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        cameraPosition = position;
        // The callback runs with true before move returns, whereas MapKit reports completion only
        // once the animation ends.
        if (callback != null) {
            callback.onMoveFinished(true);
        }
    }

    public VisibleRegion getVisibleRegion() {
        float width = view.getWidth();
        float height = view.getHeight();
        return new VisibleRegion(toPoint(0, 0), toPoint(width, 0), toPoint(0, height), toPoint(width, height));
    }

    private double worldSize() {
        return 256 * Math.pow(2, cameraPosition.getZoom()) * view.getResources().getDisplayMetrics().density;
    }

    private static double worldX(Point point) {
        return (point.getLongitude() + 180) / 360;
    }

    private static double worldY(Point point) {
        double latitude = Math.toRadians(point.getLatitude());
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + latitude / 2)) / (2 * Math.PI);
    }

    /** The geographic point at the screen point (pixels from the view's top left). */
    public Point toPoint(float x, float y) {
        double worldX = worldX(cameraPosition.getTarget()) + (x - view.getWidth() / 2f) / worldSize();
        double worldY = worldY(cameraPosition.getTarget()) + (y - view.getHeight() / 2f) / worldSize();
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - worldY) * 2 * Math.PI)) - Math.PI / 2);
        return new Point(latitude, worldX * 360 - 180);
    }

    /** Hands a tap at the screen point to the nearest visible placemark within reach, the top one on a tie. */
    public void tap(float x, float y) {
        Point target = cameraPosition.getTarget();
        PlacemarkMapObject nearest = null;
        double nearestDistance = TAP_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        for (PlacemarkMapObject placemark : mapObjects.getPlacemarks()) {
            double dx = (worldX(placemark.getGeometry()) - worldX(target)) * worldSize() + view.getWidth() / 2f - x;
            double dy = (worldY(placemark.getGeometry()) - worldY(target)) * worldSize() + view.getHeight() / 2f - y;
            double distance = Math.hypot(dx, dy);
            if (placemark.isVisible() && distance <= nearestDistance) {
                nearest = placemark;
                nearestDistance = distance;
            }
        }
        if (nearest != null) {
            nearest.tap(nearest, toPoint(x, y));
        }
    }
}
