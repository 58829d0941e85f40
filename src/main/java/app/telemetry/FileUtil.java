package app.telemetry;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public final class FileUtil {

    /**
     * This is a copy followed by a delete. If the delete fails, it returns false but the
     * destination copy remains.
     */
    public static boolean moveFile(FileRef fromRef, FileRef toRef) {
        if (!FileComparisons.checkRefs(fromRef, toRef)) {
            return false;
        }
        if (!FileComparisons.checkPaths(fromRef.dirPath, fromRef.fileName, toRef.dirPath, toRef.fileName)) {
            return false;
        }

        boolean success = copyFileByPath(fromRef, toRef);

        if (!success) {
            return false;
        }

        return deleteFile(fromRef);
    }

    /**
     * Appends the contents of srcFile to dstFile.
     *
     * @param dstRef      The file ref to the file to append to.
     * @param srcRef      The file ref to the file to append from.
     * @return True if it succeeds, false otherwise.
     */
    public static boolean appendFile(FileRef dstRef, FileRef srcRef) {
        boolean success = false;
        FileChannel outChannel = null;
        FileChannel inChannel = null;

        try {
            File dst = new File(dstRef.dirPath, dstRef.fileName);
            File src = new File(srcRef.dirPath, srcRef.fileName);

            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst, true).getChannel();
            // Writes at the current end of dst. For example, if dst holds 100 bytes and src holds
            // 40, the bytes land at 100 to 139, giving 140 bytes.
            outChannel.transferFrom(inChannel, outChannel.size(), inChannel.size());
            success = true;
        } catch (Exception e) {
            // Failures are reported through the return value only.
        } finally {
            // Both channels are closed even after a failure; either may still be null here.
            StreamUtil.closeQuietly(inChannel);
            StreamUtil.closeQuietly(outChannel);
        }
        return success;
    }

    /**
     * This method copies a file from one location to another, given a path to the file on filesystem.
     *
     * Possible issues.
     * If a file is being copied onto a file of the same name, it will be overwritten.
     * Make sure you have write permission to the destination and read permission to the source.
     * Or else the function will return false.
     */
    private static boolean copyFileByPath(FileRef fromRef, FileRef toRef) {
        FileChannel outChannel = null;
        FileChannel inChannel = null;
        boolean success = false;

        try {
            File from = new File(fromRef.dirPath, fromRef.fileName);
            File to = new File(toRef.dirPath, toRef.fileName);
            // Parent directories are created first so that opening the output stream does not fail
            // on a missing folder.
            to.getParentFile().mkdirs();
            // Any existing destination is removed, so the copy replaces it rather than merging
            // with it.
            to.delete();

            inChannel = new FileInputStream(from).getChannel();
            outChannel = new FileOutputStream(to).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            success = true;
        } catch (Exception e) {
            // Any exception, including one from a missing parent or missing source, is logged and
            // yields false.
            AgentLog.log(Log.ERROR, "FileProcessor", "Copy file failed. " + e.getMessage());
        } finally {
            StreamUtil.closeQuietly(inChannel);
            StreamUtil.closeQuietly(outChannel);
        }

        return success;
    }

    public static boolean copyFile(File fromFile, File toFile) {
        boolean success = false;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            toFile.getParentFile().mkdirs();
            toFile.delete();
            // createNewFile's result is ignored; FileOutputStream creates the file anyway.
            toFile.createNewFile();
            inChannel = new FileInputStream(fromFile).getChannel();
            outChannel = new FileOutputStream(toFile).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            success = true;
        } catch (Exception e) {
            AgentLog.log(Log.ERROR, "FileProcessor", "Copy file failed. " + e.getMessage());
        } finally {
            StreamUtil.closeQuietly(inChannel);
            StreamUtil.closeQuietly(outChannel);
        }

        return success;
    }

    public static boolean deleteFile(FileRef fileRef) {
        // Returns false if the file does not exist or could not be removed.
        return new File(fileRef.dirPath, fileRef.fileName).delete();
    }

}
