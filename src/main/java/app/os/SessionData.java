/*
 * Holds no state of its own: every getter is abstract, so each value comes from a concrete
 * subclass.
 */
package app.os;

/**
 * Static data of a session.
 */
public abstract class SessionData {

    /**
     * The device's OS: release, code name and whether it is rooted.
     */
    public abstract static class OsData {
        public abstract String getOsRelease();

        public abstract String getOsCodeName();

        public abstract boolean isRooted();
    }
}
