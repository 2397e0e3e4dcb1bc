package com.zalberio.midev.util;

import java.io.InputStream;
import java.net.URL;

/**
 * Collects methods for working with resources.
 */
public final class ResourceUtilities {

    /**
     * Returns the resource from the classpath as a stream by name. This method
     * uses the {@link ClassLoader#getResourceAsStream(String)} method to find
     * the resource as the stream.
     * 
     * @param resource
     *            The full name of the resource to find.
     * 
     * @return The resource as a stream or <tt>null</tt> if the resource is
     *         not found.
     * 
     * @see #getResourceFromClasspath(String)
     */
    public static InputStream getResourceFromClasspathAsStream(
            String resource) {
        // The leading '/' makes the name absolute from the classpath root, not relative to this
        // class's package. The name is therefore expected without its own leading '/'.
        return ResourceUtilities.class.getResourceAsStream('/' + resource);
    }

    /**
     * Returns the resource from the classpath as a stream relative to a given
     * class by name. This method uses the
     * {@link Class#getResourceAsStream(String)} method to find the resource as
     * the stream.
     * 
     * @param clazz
     *            The class whose package is to be used as the base location.
     * @param resource
     *            The name of the resource to find relative to the class or, if
     *            it begins with a '/' character, an absolute resource name.
     * 
     * @return The resource as a stream or <tt>null</tt> if the resource is
     *         not found.
     * 
     * @see #getResourceFromClasspath(String)
     */
    public static InputStream getResourceFromClasspathAsStream(Class clazz,
            String resource) {
        // The caller owns the returned stream and must close it.
        return clazz.getResourceAsStream(resource);
    }

    /**
     * Returns the resource from the classpath as an URL by name.This method
     * uses the {@link ClassLoader#getResource(String)} method to find the
     * resource.
     * 
     * @param resource
     *            The full name of the resource to find.
     * 
     * @return The resource as an URL or <tt>null</tt> if the resource is not
     *         found.
     * 
     * @see #getResourceFromClasspath(String)
     * @see #getResourceFromClasspathAsStream(String)
     */
    public static URL getResourceFromClasspath(String resource) {
        // Resolved from the classpath root, as with the stream variant above.
        return ResourceUtilities.class.getResource('/' + resource);
    }

    /**
     * Returns the resource from the classpath as an URL relative to a given
     * class by name. This method uses the {@link Class#getResource(String)}
     * method to find the resource as an URL.
     * 
     * @param resource
     *            The name of the resource to find relative to the class or, if
     *            it begins with a '/' character, an absolute resource name.
     * @param clazz
     *            The class whose package is to be used as the base location.
     * 
     * @return The resource as an URL or <tt>null</tt> if the resource is not
     *         found.
     * 
     * @see #getResourceFromClasspath(String)
     * @see #getResourceFromClasspathAsStream(String)
     */
    public static URL getResourceFromClasspath(Class clazz, String resource) {
        // A name without a leading '/' is resolved against the package of clazz.
        return clazz.getResource(resource);
    }

}
