package com.zalberio.midev.util;

/**
 * Reads version information from the manifest of the jar that holds a class.
 */
public final class VersionInfo {

    private VersionInfo() {
    }

    /**
     * @param clazz a class of the jar
     * @return the Implementation-Version of the class's package, or null when none is known (for
     *         example when the class was not loaded from a jar)
     */
    public static String getImplementationVersion(final Class<?> clazz) {
        final Package pkg = clazz.getPackage();
        return (pkg == null) ? null : pkg.getImplementationVersion();
    }
}
