/*
 * Decides whether two attribute definition collections are equal by comparing their definitions
 * position by position with a supplied per-definition comparator; the shared STRICT instance uses
 * the strict definition comparator.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.util.ArgumentValidator;

public final class AttributeDefinitionCollectionComparator implements IAttributeDefinitionCollectionComparator{
    /**
     * Static fields initialize in textual order, so this must stay above STRICT, or STRICT would
     * be built with null.
     */
    private static final IAttributeDefinitionComparator ATTRIBUTE_DEFINITION_COMPARATOR = AttributeDefinitionComparator.STRICT;

    /**
     * The strict comparator uses an {@link AttributeDefinitionComparator#STRICT} to compare attribute definitions.
     */
    public static final AttributeDefinitionCollectionComparator STRICT = new AttributeDefinitionCollectionComparator(ATTRIBUTE_DEFINITION_COMPARATOR);

    private final IAttributeDefinitionComparator m_attributeDefinitionComparator;

    public AttributeDefinitionCollectionComparator(final IAttributeDefinitionComparator attributeDefinitionComparator) {
        ArgumentValidator.assertNotNullReference("attributeDefinitionComparator", attributeDefinitionComparator);
        this.m_attributeDefinitionComparator = attributeDefinitionComparator;
    }

    /**
     * Identity and null cases are settled first, then sizes, then definitions pairwise by index,
     * stopping at the first mismatch; the same definitions in a different order compare unequal.
     */
    public final boolean equals(final AttributeDefinitionCollection o1, final AttributeDefinitionCollection o2) {
        if (ComparatorSupport.isSame(o1, o2)) {
            return true;
        }

        if (!ComparatorSupport.bothAreNotNull(o1, o2)) {
            return false;
        }

        if (o2.size() != o1.size()) {
            return false;
        }

        for (int i = 0, len = o1.size(); i < len; i++) {
            if (!m_attributeDefinitionComparator.equals(o1.get(i), o2.get(i))) {
                return false;
            }
        }

        return true;
    }
}
