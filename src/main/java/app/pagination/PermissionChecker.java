/*
 * One boolean query with no arguments; implementations decide how the permission is read.
 */
package app.pagination;

/** Tells whether the app may read the device's location. */
public interface PermissionChecker {
    boolean hasLocationPermission();
}
