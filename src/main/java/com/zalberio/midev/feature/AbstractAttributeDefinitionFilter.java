/*
 * Translates attribute names and indexes between a public view and a private attribute collection
 * through one index array. Public attribute i stands for the private attribute at
 * m_publicToPrivate[i]. Lookups from public to private read the array directly. Lookups from
 * private to public search it.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Base of the filters that map each public attribute to one private attribute by index. Names
 * are looked up without regard to case.
 */
abstract class AbstractAttributeDefinitionFilter implements IAttributeDefinitionFilter
{
    private final AttributeDefinitionCollection m_privateAttributeDefinitions;
    private final AttributeDefinitionCollection m_publicAttributeDefinitions;
    /**
     * getPrivateName reads this array at any index of the public collection, so it needs one entry
     * per public attribute.
     */
    private final int[]                         m_publicToPrivate;

    AbstractAttributeDefinitionFilter(final AttributeDefinitionCollection privateAttributeDefinitions,
                                      final AttributeDefinitionCollection publicAttributeDefinitions,
                                      final int[] publicToPrivate)
    {
        ArgumentValidator.assertNotNullReference("attributeDefinitions", privateAttributeDefinitions);
        m_privateAttributeDefinitions = privateAttributeDefinitions;
        m_publicAttributeDefinitions = publicAttributeDefinitions;
        m_publicToPrivate = publicToPrivate;
    }

    /**
     * @return the indexes 0 .. size-1
     */
    static int[] identity(final int size)
    {
        // For size 3 this gives {0, 1, 2}, so each public attribute maps to the private attribute
        // at the same position.
        final int[] result = new int[size];
        for (int i = 0; i < size; i++)
            result[i] = i;
        return result;
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitionCollection()
    {
        return m_publicAttributeDefinitions;
    }

    @Override
    public String getPrivateName(final String publicAttributeName)
    {
        ArgumentValidator.assertNotNullReference("publicAttributeName", publicAttributeName);
        final int publicIndex = m_publicAttributeDefinitions.indexOf(publicAttributeName);
        // An unknown public name yields null rather than an exception.
        return publicIndex < 0 ? null : m_privateAttributeDefinitions.get(m_publicToPrivate[publicIndex]).getName();
    }

    @Override
    public String getPublicName(final String privateAttributeName)
    {
        ArgumentValidator.assertNotNullReference("privateAttributeName", privateAttributeName);
        final int privateIndex = m_privateAttributeDefinitions.indexOf(privateAttributeName);
        // With {2, 0} and private index 0, the scan stops at i = 1 and returns public attribute
        // 1's name. An unknown private name gives -1, which skips the loop and returns null. If
        // several entries share a private index, the first one wins.
        for (int i = 0; privateIndex >= 0 && i < m_publicToPrivate.length; i++)
            if (m_publicToPrivate[i] == privateIndex)
                return m_publicAttributeDefinitions.get(i).getName();

        return null;
    }

    @Override
    public int getPrivateIndex(final int publicIndex)
    {
        // An index out of range returns -1, the same not-found value that indexOf uses.
        if (publicIndex < 0 || publicIndex >= m_publicToPrivate.length)
            return -1;

        return m_publicToPrivate[publicIndex];
    }
}
