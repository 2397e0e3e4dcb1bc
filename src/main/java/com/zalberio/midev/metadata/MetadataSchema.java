package com.zalberio.midev.metadata;

import com.zalberio.midev.metadata.schema.DefaultSchema;
import com.zalberio.midev.metadata.schema.DefaultSchemaInterceptor;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A kind of metadata record: its name, the handler of its documents and the interceptors run
 * around the handler.
 */
public class MetadataSchema
{
    private final QName m_name;
    private final DefaultSchema m_handler;
    private final List<DefaultSchemaInterceptor> m_interceptors;

    public MetadataSchema(QName name, DefaultSchema handler, List<DefaultSchemaInterceptor> interceptors)
    {
        m_name = name;
        m_handler = handler;
        m_interceptors = interceptors;
    }
}
