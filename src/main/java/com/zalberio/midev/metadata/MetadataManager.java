/*
 * Keeps its own copy of the given schema list, so later changes to the caller's list do not reach
 * it.
 */
package com.zalberio.midev.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata schemas a service knows.
 */
public class MetadataManager
{
    private final List<MetadataSchema> m_schemas;

    public MetadataManager(List<MetadataSchema> schemas)
    {
        m_schemas = new ArrayList<MetadataSchema>(schemas);
    }
}
