/*
 * Stand-in for com.zalberio.io.FileUtil of the older library (not available).
 */
package com.zalberio.io;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Gives fileName with the extension (".tab"): unchanged when it already ends with it (in any
     * case); else, when replace is true, put in place of another extension; else appended.
     */
    public static String addExtension(String fileName, String extension, boolean replace) {
        if (fileName.toLowerCase().endsWith(extension.toLowerCase())) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        boolean hasExtension = replace && dot > separator;
        return (hasExtension ? fileName.substring(0, dot) : fileName) + extension;
    }
}
