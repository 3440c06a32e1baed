package com.mibelix.problem.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Paths of picked images: the app's folder on external storage, and a picked file's path as the
 * Uri string the crop action takes.
 */
public final class ImagePathUtils {

    /** Creates the app's image folder when it is missing. */
    public static void initCacheDir() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.appDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void init() {
        initCacheDir();
    }

    /** A file path as a file:// Uri string. */
    public static String getImagePath(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    public static String toUriString(String path) {
        return getImagePath(path);
    }
}
