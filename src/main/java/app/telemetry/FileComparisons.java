/*
 * Static guards that return false when a move should not go ahead; only path text is compared, and
 * no file is opened or checked on disk.
 */
package app.telemetry;

import java.nio.file.Paths;

/**
 * Checks made before a file is moved.
 */
public final class FileComparisons {
    public static boolean checkRefs(FileRef fromRef, FileRef toRef) {
        return fromRef != null && toRef != null;
    }

    /**
     * False when a part is missing, or when source and destination are one file (the copy would
     * delete the source before reading it).
     */
    public static boolean checkPaths(String fromDir, String fromName, String toDir, String toName) {
        if (fromDir == null || fromName == null || toDir == null || toName == null) {
            return false;
        }
        // Both sides are made absolute and normalised first, so "logs/./a.txt" and "logs/a.txt"
        // count as one file; symbolic links are not resolved.
        return !Paths.get(fromDir, fromName).toAbsolutePath().normalize()
                .equals(Paths.get(toDir, toName).toAbsolutePath().normalize());
    }
}
