package com.fennovel.app.common;

import java.io.File;

public class FileUtil {

    /**
     * Makes the directory, with its parents, when it is missing.
     */
    public static void initDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // When the path exists as a file, nothing is made.
            dir.mkdirs();
        }
    }
}
