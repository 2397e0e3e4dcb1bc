package com.zalberio.midev.language.filter;

/**
 * A condition of a filter search (attribute, key, geometry, distance, logical ... filters).
 */
public interface IFilter
{
    /**
     * @return true if the filter tests geometries
     */
    boolean isSpatial();
}
