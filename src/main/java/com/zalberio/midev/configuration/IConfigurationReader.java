package com.zalberio.midev.configuration;

import org.apache.commons.configuration.HierarchicalConfiguration;

/**
 * A source of configuration settings, read as a tree.
 */
public interface IConfigurationReader
{
    /**
     * @return the settings; keys below the root element, attributes as [@name]
     */
    public HierarchicalConfiguration getConfiguration();
}
