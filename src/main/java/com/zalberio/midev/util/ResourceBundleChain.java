package com.zalberio.midev.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * If a string is not found at a particular level then the search continues up
 * the parent chain until a string is found. A parent chain can be built up as
 * follows: ResourceBundleChain test = new ResourceBundleChain( "MyBundle1", new
 * ResourceBundleChain( "MyBundle2", new ResourceBundleChain( "MyBundle3",
 * null))); This will look for "MyBundle1", then "MyBundle2" and then
 * finally "MyBundle3".
 */
public class ResourceBundleChain {

    /**
     * A null parent ends the chain.
     */
    private ResourceBundleChain m_chainParent;

    private String m_name;

    /**
     * Protected, so chains are built in this package or by subclasses.
     */
    protected ResourceBundleChain(String child, ResourceBundleChain parent) {
        m_name = child;
        m_chainParent = parent;
    }

    public ResourceBundleChain getParent() {
        return m_chainParent;
    }

    public String getParentName() {
        String name = null;
        if (m_chainParent != null) {
            name = m_chainParent.getName();
        }
        return name;
    }

    public String getName() {
        return m_name;
    }

    /**
     * Get a string from the resource bundle with the specified name basename.
     * Strings are searched by the specified key up the chain of resource
     * bundles until found.
     *
     * @param key
     *            The string key
     * @return The value of the specified string.
     */
    public String getResource(String key) {
        return getResource(key, Locale.getDefault());
    }

    /**
     * Get a string from the resource bundle with the specified name basename.
     * Strings are searched by the specified key up the chain of resource
     * bundles until found.
     *
     * @param key
     *            The string key
     * @param locale
     *            The locale.
     * @return The value of the specified string.
     */
    public String getResource(String key, Locale locale) {

        // The bundle is loaded even when key is null. A missing bundle at this level throws
        // MissingResourceException and stops the search.
        ResourceBundle bundle = ResourceBundle.getBundle(m_name, locale);
        String value = null;

        if (key != null) {
            try {
                // A missing key throws MissingResourceException. It is swallowed so the search can
                // move to the parent.
                value = bundle.getString(key);
            } catch (Exception e) {
            }

            // The result is null when no level of the chain has the key.
            if (value == null && m_chainParent != null) {
                return m_chainParent.getResource(key, locale);
            }
        }

        return value;
    }
}
