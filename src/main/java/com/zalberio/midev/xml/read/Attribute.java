package com.zalberio.midev.xml.read;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * Holds properties of an XML attribute.
 * 
 */
public class Attribute
{
    /**
     * Fields are final and normalized once in the constructor. equals and hashCode use all four of
     * them.
     */
    private final String m_localName;
    private final String m_namespaceURI;
    private final String m_namespacePrefix;
    private final String m_value;

    /**
     * Attributes must be contructed with a non-null name.
     * 
     * @param localName
     *            may not be null
     * @param namespaceURI
     *            null is stored as the empty string
     * @param namespacePrefix
     *            must be null or empty if the namespace is empty
     * @param value
     *            null is stored as the empty string
     */
    public Attribute(final String localName, final String namespaceURI, final String namespacePrefix, final String value)
    {

        // An empty local name is stored as null. The check below tests the argument as passed, so
        // only a null argument is rejected.
        m_localName = (localName == null || localName.length() != 0) ? localName : null;
        m_namespaceURI = (namespaceURI == null) ? "" : namespaceURI;
        // An empty prefix is stored as null, so "" and null prefixes give equal attributes.
        m_namespacePrefix = "".equals(namespacePrefix) ? null : namespacePrefix;
        m_value = (value == null) ? "" : value;

        ArgumentValidator.assertNotNullReference("localName", localName);

        // This runs on the normalized fields. A prefix is allowed only with a non-empty namespace
        // URI, while an empty prefix with no namespace passes.
        if (m_namespaceURI.length() == 0 && m_namespacePrefix != null)
            throw new MapInfoRuntimeException("ComEx_MissingNamespaceForPrefix");
    }

    /**
     * Gets the local name of the attribute.
     * 
     * @return the local name
     */
    public String getLocalName()
    {
        return m_localName;
    }

    /**
     * Gets the name of the attribute's namespace.
     * 
     * @return the namespace URI, empty if there is none
     */
    public String getNamespaceURI()
    {
        return m_namespaceURI;
    }

    /**
     * Gets the prefix of the attribute.
     * 
     * @return null if there is no prefix
     */
    public String getPrefix()
    {
        return m_namespacePrefix;
    }

    /**
     * Gets the value of the attribute.
     * 
     * @return the value, empty if none was given
     */
    public String getValue()
    {
        return m_value;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof Attribute))
            return false;

        Attribute attribute = (Attribute) o;

        // The comparison is on normalized values, so a null and an empty namespace or value
        // argument compare equal.
        if (m_localName != null ? !m_localName.equals(attribute.m_localName) : attribute.m_localName != null)
            return false;
        if (m_namespacePrefix != null ? !m_namespacePrefix.equals(attribute.m_namespacePrefix)
                : attribute.m_namespacePrefix != null)
            return false;
        if (m_namespaceURI != null ? !m_namespaceURI.equals(attribute.m_namespaceURI) : attribute.m_namespaceURI != null)
            return false;
        if (m_value != null ? !m_value.equals(attribute.m_value) : attribute.m_value != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 17;
        result = 29 * result + (m_localName != null ? m_localName.hashCode() : 0);
        result = 29 * result + (m_namespaceURI != null ? m_namespaceURI.hashCode() : 0);
        result = 29 * result + (m_namespacePrefix != null ? m_namespacePrefix.hashCode() : 0);
        result = 29 * result + (m_value != null ? m_value.hashCode() : 0);
        return result;
    }

}
