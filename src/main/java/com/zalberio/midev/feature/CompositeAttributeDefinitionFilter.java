/*
 * Chains several attribute filters into one that maps the last filter's public attributes straight
 * to the given attributes. The constructor builds each filter from its definition over the public
 * attributes of the filter before it. Step by step, it composes their index maps into one
 * public-to-given map. The result is held in an anonymous AbstractAttributeDefinitionFilter, and
 * all four interface methods delegate to it.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.List;

/**
 * Applies several filters one after the other: the first to the given attributes, each next one
 * to the public attributes of the one before.
 */
public final class CompositeAttributeDefinitionFilter implements IAttributeDefinitionFilter
{
    /**
     * Maps the public attributes of the last filter straight to the given attributes.
     */
    private final IAttributeDefinitionFilter m_filter;

    public CompositeAttributeDefinitionFilter(final List<IAttributeDefinitionFilterDefinition> definitions,
                                              final AttributeDefinitionCollection attributeDefinitions)
    {
        ArgumentValidator.assertNotNullReference("definitions", definitions);
        ArgumentValidator.assertNotNullReference("attributeDefinitions", attributeDefinitions);
        AttributeDefinitionCollection current = attributeDefinitions;
        // One entry per given attribute, and the first filter's private indices are looked up in
        // it. With an empty definition list it is passed on unchanged, together with the given
        // collection.
        int[] publicToPrivate = AbstractAttributeDefinitionFilter.identity(attributeDefinitions.size());
        for (final IAttributeDefinitionFilterDefinition definition : definitions)
        {
            // Each filter sees only the previous filter's public attributes, so the order of the
            // definitions changes the result.
            final IAttributeDefinitionFilter filter = definition.createFilter(current);
            current = filter.getAttributeDefinitionCollection();
            final int[] next = new int[current.size()];
            // Example: given A, B, C with a start map 0, 1, 2, a filter hiding B exposes A, C with
            // private indices 0 and 2, so next becomes 0, 2.
            for (int i = 0; i < next.length; i++)
                next[i] = publicToPrivate[filter.getPrivateIndex(i)];
            publicToPrivate = next;
        }
        // The empty braces make a concrete anonymous subclass, so the abstract base class can be
        // used directly with the composed map.
        m_filter = new AbstractAttributeDefinitionFilter(attributeDefinitions, current, publicToPrivate) {};
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitionCollection()
    {
        return m_filter.getAttributeDefinitionCollection();
    }

    @Override
    public String getPrivateName(final String publicAttributeName)
    {
        return m_filter.getPrivateName(publicAttributeName);
    }

    @Override
    public String getPublicName(final String privateAttributeName)
    {
        return m_filter.getPublicName(privateAttributeName);
    }

    @Override
    public int getPrivateIndex(final int publicIndex)
    {
        return m_filter.getPrivateIndex(publicIndex);
    }
}
