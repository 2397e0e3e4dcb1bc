package com.zalberio.midev.configuration;

/**
 * Marks the configuration of a service that is kept as a resource.
 */
public interface IServiceConfiguration
{
}
