/*
 * Builds a filter that exposes named attributes in a chosen order, where a name may appear more
 * than once. createFilter looks each name up in the given collection and records its underlying
 * index in publicToPrivate. The exposed collection, the underlying one and that mapping then go to
 * an anonymous AbstractAttributeDefinitionFilter.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Defines the exposing of the named attributes in the given order; a name may be listed twice.
 */
public final class ReorderAttributeDefinitionFilterDefinition implements IAttributeDefinitionFilterDefinition
{
    private final List<String> m_order;

    public ReorderAttributeDefinitionFilterDefinition(final List<String> order)
    {
        ArgumentValidator.assertNotNullReference("order", order);
        // The list is copied before it is wrapped, so later changes to the caller's list never
        // reach this definition.
        m_order = Collections.unmodifiableList(new ArrayList<String>(order));
    }

    /**
     * @throws FeatureRuntimeException if a listed name is not among the attributes
     */
    @Override
    public IAttributeDefinitionFilter createFilter(final AttributeDefinitionCollection attributeDefinitions)
    {
        final int[] publicToPrivate = new int[m_order.size()];
        final List<IAttributeDefinition> publicAttributeDefinitions = new ArrayList<IAttributeDefinition>(m_order.size());
        for (int i = 0; i < publicToPrivate.length; i++)
        {
            // Example: the order b, a, b over attributes a, b, c gives publicToPrivate 1, 0, 1,
            // and the exposed collection b, a, b.
            publicToPrivate[i] = attributeDefinitions.indexOf(m_order.get(i));
            // A negative index means the name is absent, so no filter is built.
            if (publicToPrivate[i] < 0)
                throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", m_order.get(i));
            publicAttributeDefinitions.add(attributeDefinitions.get(publicToPrivate[i]));
        }
        // The empty braces create an anonymous subclass of AbstractAttributeDefinitionFilter.
        return new AbstractAttributeDefinitionFilter(attributeDefinitions,
                new AttributeDefinitionCollection(publicAttributeDefinitions), publicToPrivate) {};
    }
}
