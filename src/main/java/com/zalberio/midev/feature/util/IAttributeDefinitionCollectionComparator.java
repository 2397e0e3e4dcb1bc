package com.zalberio.midev.feature.util;

/**
 * This can test the equality of two {@link AttributeDefinitionCollection} objects according
 * to a specified rule set.
 */
public interface IAttributeDefinitionCollectionComparator {
    /**
     * Determine if two AttributeDefinitionCollection instances are equal.
     *
     * @param one    one of the collections.
     * @param other  the other collection.
     * @return true if the collections are equal.
     */
    public boolean equals(AttributeDefinitionCollection one, AttributeDefinitionCollection other);
}
