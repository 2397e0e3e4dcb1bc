package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities for dealing with SelectList instances.
 *
 */
public final class SelectListUtilities
{
    /**
     * Only static methods, so no instances are created.
     */
    private SelectListUtilities()
    {
    }

    /**
     * Checks whether or not the specified select list contains wildcard attributes.
     *
     * @param selectList            SelectList instance to check.
     * @return                      true if the specified list contains wildcard attributes; otherwise false.
     * @throws java.lang.NullPointerException  If the specified select list is a null reference.
     */
    public static boolean hasWildcards(SelectList selectList)
    {
        for (QueryAttribute attribute : selectList)
        {
            // Only an exact "*" name counts as a wildcard.
            if (attribute.getAttributeName().equals("*"))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Examines the supplied list of query attributes to check for wildcard attributes.
     * If any wildcards are found, they are replaced by the contents of the supplied metadata
     * collection. The returned query attribute collection will contain all its original
     * attributes apart from the wildcard attributes.
     * If a query attribute is found that is not a wildcard,
     * that attribute name is checked against the supplied metadata. An exception is raised if the
     * attribute cannot be found in the supplied metadata.
     *
     * @param selectList    SelectList instance to expand.
     * @param metadata      Attribute definitions used to expand wildcards and validate attribute names.
     * @return              A new SelectList with all wildcards expanded.
     */
    public static SelectList expandWildcardAttributes(SelectList selectList, AttributeDefinitionCollection metadata)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        ArgumentValidator.assertNotNullReference("metadata", metadata);

        List<QueryAttribute> expandedList = new ArrayList<QueryAttribute>();

        for (QueryAttribute attribute : selectList)
        {
            // A wildcard expands to one attribute per definition, in metadata order, and each
            // carries the wildcard's alias. For example, "*" aliased t over id and name gives id
            // AS t and name AS t.
            if (attribute.getAttributeName().equals("*"))
            {
                // Create query attributes for all attributes in the supplied metadata.
                for (IAttributeDefinition attributeDefinition : metadata)
                {
                    expandedList.add(new QueryAttribute(attributeDefinition.getName(), attribute.getAlias()));
                }
            }
            else if (metadata.contains(attribute.getAttributeName()))
            {
                // Non-wildcard attributes are kept as the same instance. Duplicates from a
                // wildcard plus an explicit name are not removed.
                expandedList.add(attribute);
            }
            else
            {
                // The first unknown name aborts the whole expansion. The input list is never
                // modified.
                throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", new Object[] {attribute.getAttributeName()});
            }
        }

        return new SelectList(expandedList);
    }
}
