/*
 * Decides whether one attribute of two features matches, first by comparing their attribute
 * definitions at the given index and then by comparing the stored values. The instance equals
 * wraps each feature's attribute in a FeatureAttributeValue and passes both, with the expected
 * side's data type, to the static equals. That method settles null values first, then dispatches
 * on the AttributeType. Floating-point and decimal values go through a relative-tolerance check
 * rather than exact equality.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Arrays;

public class AttributeValueComparator implements IAttributeValueComparator
{
    /**
     * Strict definition comparator from which the shared STRICT instance below is built.
     */
    private final static IAttributeDefinitionComparator ATTRIBUTE_DEFINITION_COMPARATOR = 
            AttributeDefinitionComparator.STRICT;

    /**
     * This is the default AttributeValueComparator configured with ATTRIBUTE_DEFINITION_COMPARATOR.
     */
    public final static AttributeValueComparator STRICT = 
            new AttributeValueComparator( ATTRIBUTE_DEFINITION_COMPARATOR );

    /**
     * Declared after STRICT, but read only when the static equals runs, after class initialisation
     * has finished.
     */
    private final static ISpatialInfoComparator SPATIAL_INFO_COMPARATOR = SpatialInfoComparator.STRICT;

    private final IAttributeDefinitionComparator m_attributeDefinitionComparator;

    /**
     * @param attributeDefinitionComparator The comparator used for comparing the meta-data of features being compared.
     */
    public AttributeValueComparator( IAttributeDefinitionComparator attributeDefinitionComparator )
    {
        // A null comparator is rejected here rather than replaced by a default, unlike the
        // AttributeDefinitionComparator constructor.
        ArgumentValidator.assertNotNullReference( "featureMetadataComparator", attributeDefinitionComparator );

        m_attributeDefinitionComparator = attributeDefinitionComparator;
    }

    @Override
    public boolean equals( IFeature expectedValue, IFeature actualValue, int index )
    {
        // The same reference, including both null, counts as equal; exactly one null counts as
        // unequal.
        if ( ComparatorSupport.isSame( expectedValue, actualValue ) )
            return true;

        if ( !ComparatorSupport.bothAreNotNull( expectedValue, actualValue ) )
            return false;

        AttributeDefinitionCollection attributeDefinitions1 =
                expectedValue.getMetadata().getAttributeDefinitions();

        AttributeDefinitionCollection attributeDefinitions2 =
                actualValue.getMetadata().getAttributeDefinitions();

        // The index must be valid in both definition collections; differing definitions return
        // false before any value is read.
        if ( !m_attributeDefinitionComparator.equals( attributeDefinitions1.get( index ), 
                                                      attributeDefinitions2.get( index ) ) ) return false;

    
        // The expected feature's definition supplies the data type used to read and compare both
        // values.
        IAttributeDefinition attributeDefinition = attributeDefinitions1.get( index );

        return equals( new FeatureAttributeValue( expectedValue, index ),
                       new FeatureAttributeValue( actualValue, index ),
                       attributeDefinition.getDataType() );
    }

    public static boolean equals( IAttributeValue expectedValue, IAttributeValue actualValue, AttributeType type )
    {
        // Two null values match and exactly one null fails, so the typed getters below are only
        // called on non-null values.
        boolean expectedValueIsNull = expectedValue.isNull();

        boolean actualValueIsNull = actualValue.isNull();

        if ( expectedValueIsNull && actualValueIsNull ) return true;

        if ( expectedValueIsNull || actualValueIsNull ) return false;

        switch ( type )
        {

        case BINARY:

            // Compares array contents element by element, not array identity.
            return Arrays.equals( expectedValue.getBinary(), actualValue.getBinary() );

        case BOOLEAN:

            return expectedValue.getBoolean() == actualValue.getBoolean();

        case BYTE:

            return expectedValue.getByte() == actualValue.getByte();

        case CHAR:

            return expectedValue.getChar() == actualValue.getChar();

        case DATE:

            return actualValue.getDate().equals( expectedValue.getDate() );

        case DATE_TIME:

            return actualValue.getDateTime().equals( expectedValue.getDateTime() );

        case DATE_TIME_ZONE:

            return actualValue.getDateTimeZone().equals( expectedValue.getDateTimeZone() );

        case DBASE_DECIMAL:

            // DBASE_DECIMAL values are read as doubles and use the same tolerance check as DOUBLE.
            return compareNumbers( expectedValue.getDouble(), actualValue.getDouble() );

        case DOUBLE:

            return compareNumbers( expectedValue.getDouble(), actualValue.getDouble() );

        case FEATURE_GEOMETRY:
        {
            IFeatureGeometry feat1 = expectedValue.getFeatureGeometry();

            IFeatureGeometry feat2 = actualValue.getFeatureGeometry();

            // Only the geometry type and the spatial info decide equality here.
            if ( ( feat1.getType() == feat2.getType() ) 
                    && SPATIAL_INFO_COMPARATOR.equals( feat1.getSpatialInfo(), 
                                                       feat2.getSpatialInfo() ) ) { return true; }

            return false;
        }

        case FLOAT:

            return compareNumbers( expectedValue.getFloat(), actualValue.getFloat() );

        case INTEGER:

            return ( actualValue.getInt() == expectedValue.getInt() );

        case LONG_INTEGER:

            return ( actualValue.getLong() == expectedValue.getLong() );

        case RASTER:

            // Non-null raster values always compare as equal.
            return true;

        case SHORT_INTEGER:

            return ( actualValue.getShort() == expectedValue.getShort() );

        case STRING:

            return actualValue.getString().equals( expectedValue.getString() );

        case STYLE:

            return actualValue.getStyle().equals( expectedValue.getStyle() );

        case TIME:

            return actualValue.getTime().equals( expectedValue.getTime() );
            
        case TIMESPAN:

            return actualValue.getTimespan().equals( expectedValue.getTimespan() );

        default:

            // Any AttributeType without a case above is rejected.
            throw new UnsupportedOperationException( "Unknown attribute type: " + type );
        }
    }

    /**
     * Maximum relative error, 1e-7, that compareNumbers still accepts as equal.
     */
    protected static double getDoubleTolerance()
    {
        return 0.0000001;
    }

    /**
     * Checks equal bit patterns first, then numeric equality, then the relative error measured
     * against the smaller of the two values.
     */
    private static boolean compareNumbers( Number n1, Number n2 )
    {
        // Identical bit patterns match, so two NaN values with the same bits count as equal even
        // though == would reject them.
        if ( Double.doubleToLongBits( n1.doubleValue() ) == Double.doubleToLongBits( n2.doubleValue() ) ) { return true; }

        // Numerically equal values, such as positive and negative zero, also match.
        if ( n1.doubleValue() == n2.doubleValue() ) { return true; }

        // calculate the relative error

        double minValue = n2.doubleValue() < n1.doubleValue() ? n2.doubleValue() : n1.doubleValue();

        // For example, 1.0 and 1.00000005 give |−5e-8 / 1.0| = 5e-8, which is within tolerance, so
        // the result is true. When the smaller value is 0 and the other is positive, the division
        // yields infinity and the result is false.
        return Math.abs( ( n1.doubleValue() - n2.doubleValue() ) / minValue ) <= getDoubleTolerance();
    }

}
