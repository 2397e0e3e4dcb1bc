/*
 * Holds a resource kept in the repository. It is either built from an object and a name, or filled
 * by loadFrom. loadFrom takes the node's path, name and jcr:content/jcr:lastModified, and parses
 * jcr:content/jcr:data with the given reader. Equality and hash use only the id, path and
 * resource.
 */
package com.zalberio.midev.resource;

import com.zalberio.midev.repository.JCRUtilities;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.xml.mws.INamedResourceReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Calendar;

import javax.jcr.Node;

import org.apache.commons.io.IOUtils;

/**
 * The repository side of a named resource: its name, node path, modification time and the object
 * read from the XML document of the node (jcr:content/jcr:data) by the resource's reader.
 */
public class ResourceSupport<T> implements Serializable
{
    /** The node type of named resources. */
    public static final String TYPE = "mi:NamedResource";

    /**
     * Parses the node's XML into T; only loadFrom uses it.
     */
    private final INamedResourceReader<T> m_reader;
    private T m_resource;
    private String m_id;
    private String m_path;
    private Calendar m_lastModified;

    /**
     * A support that is filled by {@link #loadFrom}.
     */
    public ResourceSupport(INamedResourceReader<T> reader)
    {
        m_reader = reader;
    }

    /**
     * The name becomes the id; path and modification time stay null until loadFrom runs.
     */
    public ResourceSupport(INamedResourceReader<T> reader, T resource, String name)
    {
        m_reader = reader;
        m_resource = resource;
        m_id = name;
    }

    public T getResource()
    {
        return m_resource;
    }

    public String getId()
    {
        return m_id;
    }

    public String getPath()
    {
        return m_path;
    }

    public Calendar getLastModified()
    {
        return m_lastModified;
    }

    public String getType()
    {
        return TYPE;
    }

    /**
     * Declares the namespaces it uses and defines mi:NamedResource as inheriting from nt:folder
     * and nt:unstructured.
     */
    public String getTypeCND()
    {
        return "<mi='http://www.zalberio.com/jcr/resource/1.0'>" +
               "<nt='http://www.jcp.org/jcr/nt/1.0'>" +
               "<jcr='http://www.jcp.org/jcr/1.0'>" +
               "[mi:NamedResource] > nt:folder, nt:unstructured";
    }

    /**
     * Reads the name, path and time of the node and the resource from its XML document.
     */
    public void loadFrom(Node node, TableDepot tableDepot)
    {
        // Path, id and time are set before parsing. If parsing fails, they already describe the
        // new node while the resource keeps its previous value.
        m_path = JCRUtilities.getPath(node);
        m_id = JCRUtilities.getName(node);
        m_lastModified = JCRUtilities.getDateProperty("jcr:content/jcr:lastModified", node);
        InputStream in = JCRUtilities.getStreamProperty("jcr:content/jcr:data", node);
        try
        {
            m_resource = m_reader.read(new XmlReaderImpl(in, false), tableDepot);
        }
        catch (Exception e)
        {
            // Any failure of the reader, checked or not, is rethrown unchecked with the same
            // message.
            throw new MapInfoRuntimeException(e.getMessage(), e);
        }
        finally
        {
            // Closes the stream on every path; closeQuietly does nothing for a null stream.
            IOUtils.closeQuietly(in);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ResourceSupport<?> that = (ResourceSupport<?>) o;
        return (m_id == null ? that.m_id == null : m_id.equals(that.m_id))
            && (m_path == null ? that.m_path == null : m_path.equals(that.m_path))
            && (m_resource == null ? that.m_resource == null : m_resource.equals(that.m_resource));
    }

    @Override
    public int hashCode()
    {
        // Combines the same three fields equals compares, so equal supports hash alike.
        int result = m_id == null ? 0 : m_id.hashCode();
        result = 31 * result + (m_path == null ? 0 : m_path.hashCode());
        return 31 * result + (m_resource == null ? 0 : m_resource.hashCode());
    }
}
