/*
 * Helpers that make sure the app's image folder exists on external storage and turn a picked
 * file's path into a uri string for the crop request. Every entry point except the path
 * conversions goes through cacheDir.
 */
package com.mibelix.problem.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Paths of picked images for the crop request: the app's image folder on external storage, and a
 * picked file's path as a "file://" uri.
 */
public final class ImagePathUtils {

    private static final ImagePathUtils instance = new ImagePathUtils();

    private ImagePathUtils() {
    }

    /** The app's image folder, made when missing. */
    private static File cacheDir() {
        // The constant is appended by plain string concatenation, so it must begin with a
        // separator to name a folder under the storage root.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.appDirPath);
        // Created only when missing; mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * prepare, initCacheDir, init and getInstance all ensure the folder exists; getInstance also
     * returns the single shared instance.
     */
    public static void prepare() {
        cacheDir();
    }

    public static void initCacheDir() {
        cacheDir();
    }

    public static void init() {
        cacheDir();
    }

    public static ImagePathUtils getInstance() {
        cacheDir();
        return instance;
    }

    /** The picked image as a uri string, "file://" + its path. */
    public static String toUriString(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * Gives the same result as toUriString and getImagePath.
     */
    public static String toCropPath(String path) {
        return toUriString(path);
    }

    public static String getImagePath(String path) {
        return toUriString(path);
    }
}
