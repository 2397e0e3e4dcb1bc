package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IAttributeDefinition;

/**
 * An interface describing the methods used to test the equality of two {@link IAttributeDefinition}
 * objects by a rule set.
 */

public interface IAttributeDefinitionComparator {
    /**
     * Determine if two IAttributeDefinition values are equal or not.
     *
     * @param attributeDefinition1 one of the attribute definitions
     * @param attributeDefinition2 the other
     * @return true if the two definitions are deemed to be equal.
     */
    public boolean equals(IAttributeDefinition attributeDefinition1, IAttributeDefinition attributeDefinition2);
}
