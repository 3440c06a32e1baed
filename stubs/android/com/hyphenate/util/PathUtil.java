// Stand-in for the Hyphenate 3.x chat SDK PathUtil (AAR-only): local folder for chat images under the temp directory.
package com.hyphenate.util;

import java.io.File;

public final class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** An existing directory for chat images (created on demand). */
    public File getImagePath() {
        File dir = new File(new File(System.getProperty("java.io.tmpdir"), "chat"), "image");
        dir.mkdirs();
        return dir;
    }
}
