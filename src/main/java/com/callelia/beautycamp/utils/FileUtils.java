package com.callelia.beautycamp.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers. None of them throws: failures are logged.
 */
public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Renames oldPath to newPath, replacing a file already at newPath. Missing parent folders of
     * newPath are created. Nothing happens when oldPath does not exist.
     */
    public static void reNamePath(String oldPath, String newPath) {
        if (StringUtils.isEmpty(oldPath) || StringUtils.isEmpty(newPath)) {
            return;
        }
        File from = new File(oldPath);
        if (!from.exists()) {
            LogUtil.e(TAG, "rename source missing: " + oldPath);
            return;
        }
        File to = new File(newPath);
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (to.exists() && !to.equals(from)) {
            to.delete();
        }
        if (!from.renameTo(to)) {
            LogUtil.e(TAG, "rename failed: " + oldPath + " -> " + newPath);
        }
    }

    /**
     * True when a file or folder exists at the path. Null or empty paths give false.
     */
    public static boolean checkFileExists(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it. Returns null if reading fails.
     */
    public static String readInStream(InputStream inStream) {
        if (inStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e(TAG, "read failed", e);
            return null;
        } finally {
            try {
                inStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Deletes the file, or the folder if it is empty. Missing paths are ignored.
     */
    public static void deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            LogUtil.e(TAG, "delete failed: " + path);
        }
    }

    /**
     * Creates the folder and any missing parents.
     */
    public static void createDirFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "mkdirs failed: " + path);
        }
    }
}
