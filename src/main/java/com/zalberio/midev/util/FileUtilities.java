/*
 * Resolves files on disk and opens them, turning checked I/O failures into runtime exceptions.
 * getRequiredActualFile converts separators to the system form, then fixCase replaces each missing
 * path component with the one sibling whose name matches ignoring case. getActualFile wraps that
 * and returns null when nothing is found. getRelativePath and getPath build paths relative to a
 * base directory.
 */
package com.zalberio.midev.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.FilenameUtils;

public final class FileUtilities {
    private FileUtilities() {
    }

    public static FileOutputStream open(final File file) {
        try {
            return new FileOutputStream(file);
        } catch (final FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static File getRequiredActualFile(final File file) {
        return fixCase(convertFileSeperaratorsToSystemOS(file));
    }

    /**
     * Walks up from the parent, prefixing each directory name and "/", until it meets baseDir;
     * reaching the root without meeting it returns null. Example: /a/b/c.txt with base /a gives
     * "b/c.txt". Matching uses File.equals, so baseDir must be spelled like the file's ancestors.
     */
    public static File getRelativePath(final File file, final File baseDir) {
        String result = file.getName();
        File newFile = (file.getParentFile());

        while (newFile != null && !newFile.equals(baseDir)) {
            result = newFile.getName() + "/" + result;
            newFile = newFile.getParentFile();
        }

        if (newFile == null) {
            return null;
        }

        return new File(result);
    }

    public static File getActualFile(final File file) {
        File result;
        // a file that cannot be found yields null instead of an exception
        try {
            result = getRequiredActualFile(file);
        } catch (final MapInfoRuntimeException e) {
            result = null;
        }
        return result;
    }

    private static File convertFileSeperaratorsToSystemOS(final File file) {
        return new File(FilenameUtils.separatorsToSystem(file.toString()));
    }

    /**
     * Recursion first reaches the nearest existing ancestor, then fixes components on the way back
     * down. A missing path whose parent is null throws FILE_NOT_FOUND.
     */
    private static File fixCase(final File file) {
        if (file.exists()) {
            return file;
        }

        File parent = file.getParentFile();
        if (parent == null) {
            throw new MapInfoRuntimeException(CommonMessageKey.FILE_NOT_FOUND, file.getPath());
        }

        parent = fixCase(parent);

        // listFiles gives null when parent is not a directory or on an I/O error, which is
        // reported as not found.
        final File[] children = parent.listFiles(new CaseInsensitiveFilenameFilter(file.getName()));
        if (children != null && children.length == 1) {
            return children[0];
        }
        if (children == null || children.length == 0) {
            throw new MapInfoRuntimeException(CommonMessageKey.FILE_NOT_FOUND, file.getPath());
        } else {
            throw new IllegalStateException("Multiple matches for: " + file.getPath());
        }
    }

    /**
     * An absolute relativePath or a null referencePath is returned unchanged; otherwise the two
     * are joined and canonicalized, so "../x" against "/a/b" gives "/a/x".
     */
    public static String getPath(final String referencePath, final String relativePath) {
        final File directoryfile = new File(relativePath);
        String result;
        if (directoryfile.isAbsolute() || referencePath == null) {
            result = relativePath;
        } else {
            final File file = new File(referencePath, relativePath);
            try {
                result = file.getCanonicalPath();
            } catch (final IOException e) {
                throw new MapInfoRuntimeException(CommonMessageKey.FILE_NOT_FOUND, file.getPath(), e);
            }
        }
        return result;
    }

    public static RandomAccessFile openRandomAccessFile(final File file) {
        try {
            return new RandomAccessFile(file, "r");
        } catch (final FileNotFoundException e) {
            throw new MapInfoRuntimeException(CommonMessageKey.FILE_NOT_FOUND, e, file);
        }
    }

    private static class CaseInsensitiveFilenameFilter implements FilenameFilter {
        private final String m_fileName;

        public CaseInsensitiveFilenameFilter(final String fileName) {
            m_fileName = fileName;
        }

        @Override
        public boolean accept(final File dir, final String name) {
            return name.equalsIgnoreCase(m_fileName);
        }
    }
}
