package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;

/**
 * Compares two attribute definitions property by property. The name, read-only and spatial-info
 * checks can be swapped out; every other property must match exactly.
 */
public final class AttributeDefinitionComparator implements IAttributeDefinitionComparator
{
    /**
     * This interface is used by the AttributeDefinitionComparator to decide whether its name properties are equal.
     */
    public interface INameComparator
    {
        /**
         * Returns true if the String values of getName() from the given attribute definitions are to be considered
         * equal. 
         * @param attributeDefinition1 The first attribute definition.
         * @param attributeDefinition2 The second attribute definition.
         * @return true if getName() return equal String values; otherwise, false.
         */
        boolean equals( IAttributeDefinition attributeDefinition1, IAttributeDefinition attributeDefinition2 );

        /**
         * This implementation is used by the AttributeDefinitionComparator to decide whether its name properties are
         * equal. The String values for the name properties must match exactly (ignoring case).
         */
        public final static class Strict implements INameComparator
        {
            @Override
            public boolean equals( IAttributeDefinition attributeDefinition1,
                                   IAttributeDefinition attributeDefinition2 )
            {
                // Both names null counts as equal, and exactly one null does not.
                return ComparatorSupport.equalsIgnoreCase( attributeDefinition1.getName(), 
                                                           attributeDefinition2.getName() );
            }
        }
        /**
         * This implementation is used by the AttributeDefinitionComparator to decide whether its name properties are
         * equal. The name properties always match.
         */
        public final static class Ignore implements INameComparator
        {
            @Override
            public boolean equals( IAttributeDefinition attributeDefinition1,
                                   IAttributeDefinition attributeDefinition2 )
            {
                // Lets definitions that differ only in name compare equal.
                return true;
            }
        }
    }

    /**
     * This interface is used by the AttributeDefinitionComparator to decide whether its read-only properties are equal.
     */
    public interface IReadOnlyComparator
    {
        /**
         * Returns true if the boolean values of isReadOnly() from the given attribute definitions are to be considered
         * equal. 
         * @param attributeDefinition1 The first attribute definition.
         * @param attributeDefinition2 The second attribute definition.
         * @return true if isReadOnly() return equal values; otherwise, false.
         */
        boolean equals( IAttributeDefinition attributeDefinition1, 
                        IAttributeDefinition attributeDefinition2 );

        /**
         * This implementation is used by the AttributeDefinitionComparator to decide whether its read-only
         * properties are equal. The boolean values for the read-only properties must be the same.
         */
        public final static class Strict implements IReadOnlyComparator
        {
            @Override
            public boolean equals( IAttributeDefinition attributeDefinition1, 
                                   IAttributeDefinition attributeDefinition2 )
            {
                return attributeDefinition1.isReadOnly() == attributeDefinition2.isReadOnly();
            }
        }

        /**
         * This implementation is used by the AttributeDefinitionComparator to decide whether its read-only
         * properties are equal. The read-only properties always match.
         */
        public final static class Ignore implements IReadOnlyComparator
        {
            @Override
            public boolean equals( IAttributeDefinition attributeDefinition1, 
                                   IAttributeDefinition attributeDefinition2 )
            {
                return true;
            }
        }
    }



    /**
     * These defaults also replace any null argument passed to the constructor.
     */
    private final static ISpatialInfoComparator DEFAULT_SPATIAL_INFO_COMPARATOR = SpatialInfoComparator.STRICT;
    private final static INameComparator DEFAULT_NAME_COMPARATOR = new INameComparator.Strict();
    private final static IReadOnlyComparator DEFAULT_READ_ONLY_COMPARATOR = new IReadOnlyComparator.Strict();

    /**
     * This is a default AttributeDefinitionComparator configured with DEFAULT_SPATIAL_INFO_COMPARATOR,
     * DEFAULT_NAME_COMPARATOR and DEFAULT_READ_ONLY_COMPARATOR.
     */
    public final static AttributeDefinitionComparator STRICT =

            new AttributeDefinitionComparator( DEFAULT_NAME_COMPARATOR,
                                               DEFAULT_SPATIAL_INFO_COMPARATOR,
                                               DEFAULT_READ_ONLY_COMPARATOR );

    private final INameComparator m_nameComparator;
    private final ISpatialInfoComparator m_spatialInfoComparator;
    private final IReadOnlyComparator m_readOnlyComparator;

    /**
     * A null argument falls back to the matching default, so the three fields are never null and
     * equals never has to check them.
     */
    public AttributeDefinitionComparator( INameComparator nameComparator,
                                          ISpatialInfoComparator spatialInfoComparator,
                                          IReadOnlyComparator readOnlyComparator ) 
    {
        m_nameComparator = nameComparator == null ? DEFAULT_NAME_COMPARATOR : nameComparator;
        m_readOnlyComparator = readOnlyComparator == null ? DEFAULT_READ_ONLY_COMPARATOR : readOnlyComparator;
        m_spatialInfoComparator = spatialInfoComparator == null ? 
                                  DEFAULT_SPATIAL_INFO_COMPARATOR : spatialInfoComparator;
    }

    @Override
    public boolean equals( IAttributeDefinition attributeDefinition1, 
                           IAttributeDefinition attributeDefinition2 )
    {
        // The same reference, including both null, is equal before any getter is called.
        if ( ComparatorSupport.isSame( attributeDefinition1, attributeDefinition2 ) )
            return true;

        // Exactly one null is unequal. Past this point both definitions can be dereferenced.
        if ( !ComparatorSupport.bothAreNotNull( attributeDefinition1, attributeDefinition2 ) )
            return false;

        // Both metadata values null counts as a match here.
        if ( !ComparatorSupport.equals( attributeDefinition1.getDataSourceAttributeMetadata(),
                                        attributeDefinition2.getDataSourceAttributeMetadata() ) )
            return false;

        if ( attributeDefinition2.getDataType() != attributeDefinition1.getDataType() ) return false;

        if ( attributeDefinition2.getDecimals() != attributeDefinition1.getDecimals() ) return false;

        if ( !m_nameComparator.equals( attributeDefinition1, attributeDefinition2 ) ) return false;

        if ( attributeDefinition2.getWidth() != attributeDefinition1.getWidth() ) return false;

        if ( attributeDefinition2.isNullable() != attributeDefinition1.isNullable() ) return false;

        if ( !m_readOnlyComparator.equals( attributeDefinition1, attributeDefinition2 ) ) return false;


        if ( attributeDefinition2.isUnique() != attributeDefinition1.isUnique() ) return false;

        // The data types are already known to be equal here, so the geometry checks apply to both
        // or neither. A FEATURE_GEOMETRY definition that does not implement
        // IGeometryAttributeDefinition throws ClassCastException on this cast.
        return ( attributeDefinition1.getDataType() == AttributeType.FEATURE_GEOMETRY )
                ? equals( (IGeometryAttributeDefinition) attributeDefinition1,
                          (IGeometryAttributeDefinition) attributeDefinition2 )
                : true;
    }

    /**
     * All three must hold. The style attribute name is compared ignoring case, and the spatial
     * info uses the configured comparator, not always STRICT.
     */
    private boolean equals( IGeometryAttributeDefinition attributeDefinition1, 
                            IGeometryAttributeDefinition attributeDefinition2 ) 
    {
        return ComparatorSupport.equals( attributeDefinition1.getDefaultStyle(), 
                                         attributeDefinition2.getDefaultStyle() ) &&

               ComparatorSupport.equalsIgnoreCase( attributeDefinition1.getDefaultStyleAttribute(), 
                                                   attributeDefinition2.getDefaultStyleAttribute() ) &&

               m_spatialInfoComparator.equals( attributeDefinition1.getSpatialInfo(), 
                                               attributeDefinition2.getSpatialInfo() );
    }

}
