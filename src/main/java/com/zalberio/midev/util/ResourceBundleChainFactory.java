package com.zalberio.midev.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and shares the {@link ResourceBundleChain}s of the library: one chain per bundle name.
 */
public final class ResourceBundleChainFactory {

    private static final Map<String, ResourceBundleChain> m_chains = new HashMap<String, ResourceBundleChain>();

    private ResourceBundleChainFactory() {
    }

    /**
     * Returns the chain that looks in the bundle <code>name</code> first and then in the chain of
     * the bundle <code>parentName</code>, if any.
     *
     * @param name the base name of the bundle
     * @param parentName the base name of the parent bundle, or null for none
     * @return the chain
     */
    public static synchronized ResourceBundleChain getResourceBundleChain(final String name, final String parentName) {
        ResourceBundleChain chain = m_chains.get(name);
        if (chain == null) {
            final ResourceBundleChain parent = (parentName == null) ? null : getResourceBundleChain(parentName, null);
            chain = new ResourceBundleChain(name, parent);
            m_chains.put(name, chain);
        }
        return chain;
    }
}
