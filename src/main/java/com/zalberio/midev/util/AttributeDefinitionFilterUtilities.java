package com.zalberio.midev.util;

import com.zalberio.midev.feature.FilterAttribute;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilter;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilter;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.ReorderAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Factory class which creates filter definition and filter instances from select lists.
 */
public final class AttributeDefinitionFilterUtilities
{
    /**
     * Holds only static factory methods and is never instantiated.
     */
    private AttributeDefinitionFilterUtilities()
    {

    }

    /**
     * Creates collection of FilterAttribute pairs from Select List
     * @param selectList select list for with filter attribute pairs will be created
     * @return collection of FilterAttribute pairs
     */
    public static List<FilterAttribute> createMapping(SelectList selectList)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        // Entries keep the select list's order, one per query attribute. Attributes without an
        // alias are kept too; their alias value is passed on as returned.
        List<FilterAttribute> mapping = new ArrayList<FilterAttribute>();
        for (QueryAttribute queryAttribute : selectList)
        {
            String alias = queryAttribute.getAlias();
            mapping.add(new FilterAttribute(queryAttribute.getAttributeName(), alias));
        }
        return mapping;
    }

    /**
     * Creates new RenameAttributeDefinitionFilterDefinition from Select List
     * @param selectList select list for with filter attribute pairs will be created
     * @return new RenameAttributeDefinitionFilterDefinition
     */
    public static RenameAttributeDefinitionFilterDefinition createRenameAttributeDefinitionFilterDefinition(SelectList selectList)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        return new RenameAttributeDefinitionFilterDefinition(createMapping(selectList));
    }

    /**
     * Creates new RenameAttributeDefinitionFilter for the select list and attribute definitions.
     * @param selectList query select list
     * @param attributeDefinitionCollection collection of attribute definitions
     * @return new RenameAttributeDefinitionFilter
     */
    public static RenameAttributeDefinitionFilter createRenameAttributeDefinitionFilter(SelectList selectList, AttributeDefinitionCollection attributeDefinitionCollection)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);
        return new RenameAttributeDefinitionFilter(createRenameAttributeDefinitionFilterDefinition(selectList), attributeDefinitionCollection);
    }

    /**
     * Creates set of excluded attributes from select list
     * @param selectList select list
     * @return set of excluded attributes
     */
    public static Set<String> createExcludeList(SelectList selectList)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        // A name listed twice in the select list appears once in the set. Aliases are ignored, so
        // this excludes the attributes the select list names.
        Set<String> excludeList = new HashSet<String>(selectList.size());
        for (QueryAttribute queryAttribute : selectList)
        {
            excludeList.add(queryAttribute.getAttributeName());
        }
        return excludeList;
    }

    /**
     * Creates set of excluded attributes from select list and attribute definition collection
     * @param selectList select list
     * @param attributeDefinitionCollection collection of attribute definitions
     * @return set of excluded attributes
     */
    public static Set<String> createExcludeList(SelectList selectList, AttributeDefinitionCollection attributeDefinitionCollection)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);

        // Inverse of the one-argument form: excludes every definition that the select list neither
        // names nor aliases. Example: definitions {A, B, C} and select list [A, X as B] give {C}.
        Set<String> excludeList = new HashSet<String>();
        // Read once so the alias scan is skipped for every definition when no query attribute has
        // an alias.
        final boolean containsAlias = selectList.containsAlias();
        for (IAttributeDefinition attributeDefinition: attributeDefinitionCollection)
        {
            final String name = attributeDefinition.getName();
            if (!selectList.contains(name))
            {
                boolean foundAttribute = false;
                if (containsAlias)
                {
                    // just need to see if it's in the alias list
                    for (QueryAttribute attribute : selectList)
                    {
                        final String alias = attribute.getAlias();
                        // The alias must equal the definition name exactly, case included; a null
                        // alias never matches.
                        if (alias != null && alias.equals(name))
                        {
                            foundAttribute = true;
                            break;
                        }
                    }
                }
                if (!foundAttribute)
                {
                    excludeList.add(attributeDefinition.getName());
                }
            }
        }
        return excludeList;
    }

    /**
     * Creates remove attribute filter definition from select list
     * @param excludeList select list
     * @return remove attribute filter definition
     */
    public static RemoveAttributeDefinitionFilterDefinition createRemoveAttributeDefinitionFilterDefinition(SelectList excludeList)
    {
        ArgumentValidator.assertNotNullReference("excludeList", excludeList);
        return new RemoveAttributeDefinitionFilterDefinition(createExcludeList(excludeList));
    }

    /**
     * Creates remove attribute filter definition from select list and attribute definition collection
     * @param excludeList select list
     * @param attributeDefinitionCollection collection of attribute definitions
     * @return remove attribute filter definition
     */
    public static RemoveAttributeDefinitionFilterDefinition createRemoveAttributeDefinitionFilterDefinition(SelectList excludeList, AttributeDefinitionCollection attributeDefinitionCollection)
    {
        ArgumentValidator.assertNotNullReference("excludeList", excludeList);
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);
        return new RemoveAttributeDefinitionFilterDefinition(createExcludeList(excludeList, attributeDefinitionCollection));
    }

    /**
     * Creates remove attribute filter from select list and attribute definition collection
     * @param selectList select list
     * @param attributeDefinitionCollection collection of attribute definitions
     * @param invert true to exclude the attributes not in the select list (names and aliases),
     *               false to exclude the attributes named in the select list
     * @return new remove attribute filter
     */
    public static RemoveAttributeDefinitionFilter createRemoveAttributeDefinitionFilter(SelectList selectList, AttributeDefinitionCollection attributeDefinitionCollection, boolean invert)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollection", attributeDefinitionCollection);
        // true keeps only what the select list names or aliases; false drops exactly the
        // attributes it names.
        Set<String> excludeList =
                (invert == true) ? createExcludeList(selectList, attributeDefinitionCollection) : createExcludeList(selectList);
        return new RemoveAttributeDefinitionFilter(excludeList, attributeDefinitionCollection);
    }

    /**
     * Creates reorder attribute filter definition from select list
     * @param selectList select list
     * @return new reorder attribute filter definition
     */
    public static ReorderAttributeDefinitionFilterDefinition createReorderAttributeDefinitionFilterDefinition(SelectList selectList)
    {
        ArgumentValidator.assertNotNullReference("selectList", selectList);
        // The order uses source attribute names, not aliases, in select list order; duplicates are
        // kept.
        List<String> order = new ArrayList<String>(selectList.size());
        for (QueryAttribute queryAttribute : selectList)
        {
            order.add(queryAttribute.getAttributeName());
        }
        return new ReorderAttributeDefinitionFilterDefinition(order);
    }
}
