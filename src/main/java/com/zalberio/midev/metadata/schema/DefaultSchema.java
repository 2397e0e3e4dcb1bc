package com.zalberio.midev.metadata.schema;

/**
 * The handler of metadata documents that takes them as they are.
 */
public class DefaultSchema
{
    public DefaultSchema()
    {
    }
}
