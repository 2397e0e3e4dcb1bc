package com.zalberio.midev.repository;

import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.InputStream;
import java.util.Calendar;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

/**
 * Reads the name, path and properties of repository nodes; a property is named by its path
 * relative to the node, such as "jcr:content/jcr:data". Repository failures become
 * MapInfoRuntimeExceptions.
 */
public final class JCRUtilities
{
    private JCRUtilities()
    {
    }

    public static String getPath(Node node)
    {
        try
        {
            return node.getPath();
        }
        catch (RepositoryException e)
        {
            throw new MapInfoRuntimeException(e.getMessage(), e);
        }
    }

    public static String getName(Node node)
    {
        try
        {
            return node.getName();
        }
        catch (RepositoryException e)
        {
            throw new MapInfoRuntimeException(e.getMessage(), e);
        }
    }

    /**
     * @return the text of the property, or null when the node has none
     */
    public static String getStringProperty(String relPath, Node node)
    {
        try
        {
            return node.hasProperty(relPath) ? node.getProperty(relPath).getString() : null;
        }
        catch (RepositoryException e)
        {
            throw new MapInfoRuntimeException(e.getMessage(), e);
        }
    }

    /**
     * @return the date of the property, or null when the node has none
     */
    public static Calendar getDateProperty(String relPath, Node node)
    {
        try
        {
            return node.hasProperty(relPath) ? node.getProperty(relPath).getDate() : null;
        }
        catch (RepositoryException e)
        {
            throw new MapInfoRuntimeException(e.getMessage(), e);
        }
    }

    /**
     * @return the binary value of the property as a stream the caller closes, or null when the
     * node has none
     */
    public static InputStream getStreamProperty(String relPath, Node node)
    {
        try
        {
            return node.hasProperty(relPath) ? node.getProperty(relPath).getBinary().getStream() : null;
        }
        catch (RepositoryException e)
        {
            throw new MapInfoRuntimeException(e.getMessage(), e);
        }
    }
}
