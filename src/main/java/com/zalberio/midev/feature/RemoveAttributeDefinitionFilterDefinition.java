/*
 * Holds a set of attribute names to hide and builds a RemoveAttributeDefinitionFilter over a given
 * collection from it. The set is copied at construction, so later changes to the caller's set do
 * not reach this definition.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Defines the hiding of the attributes named in an exclude list (names ignore case).
 */
public final class RemoveAttributeDefinitionFilterDefinition implements IAttributeDefinitionFilterDefinition
{
    private final Set<String> m_excludeList;

    public RemoveAttributeDefinitionFilterDefinition(final Set<String> excludeList)
    {
        ArgumentValidator.assertNotNullReference("excludeList", excludeList);
        // HashSet drops duplicate names, and the unmodifiable view makes the set returned by
        // getExcludeList read-only for callers.
        m_excludeList = Collections.unmodifiableSet(new HashSet<String>(excludeList));
    }

    public Set<String> getExcludeList()
    {
        return m_excludeList;
    }

    /**
     * The covariant return type lets callers get the concrete filter type without a cast.
     */
    @Override
    public RemoveAttributeDefinitionFilter createFilter(final AttributeDefinitionCollection attributeDefinitions)
    {
        return new RemoveAttributeDefinitionFilter(this, attributeDefinitions);
    }
}
