/*
 * Holds a directory path and a file name that together locate one file.
 */
package app.telemetry;

public final class FileRef {
    public String dirPath;
    public String fileName;

    public FileRef(String dirPath, String fileName) {
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
