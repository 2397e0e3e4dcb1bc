package com.zalberio.midev.configuration;

import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * Reads configuration settings from an XML document. The document is parsed when the reader is
 * made; the stream is not closed.
 */
public class InputStreamConfigReader implements IConfigurationReader
{
    private final XMLConfiguration m_configuration = new XMLConfiguration();

    /**
     * @throws MapInfoRuntimeException when the document cannot be parsed
     */
    public InputStreamConfigReader(InputStream in)
    {
        try
        {
            m_configuration.load(in);
        }
        catch (ConfigurationException e)
        {
            throw new MapInfoRuntimeException("ComEx_ParsingXML1", e);
        }
    }

    public InputStreamConfigReader(byte[] document)
    {
        this(new ByteArrayInputStream(document));
    }

    public HierarchicalConfiguration getConfiguration()
    {
        return m_configuration;
    }
}
