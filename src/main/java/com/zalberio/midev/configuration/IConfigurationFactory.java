package com.zalberio.midev.configuration;

/**
 * Builds a configuration object from one or more sources, the first one first.
 *
 * @param <T> the type of the configuration object
 */
public interface IConfigurationFactory<T>
{
    public T create(Iterable<IConfigurationReader> readers);
}
