package com.zalberio.midev.metadata.schema;

/**
 * The interceptor of the metadata documents of one schema, named prefix:localName.
 */
public class DefaultSchemaInterceptor
{
    private final String m_schemaName;

    public DefaultSchemaInterceptor(String schemaName)
    {
        m_schemaName = schemaName;
    }
}
