/*
 * Defines one ordering and equality over attribute values, and a hash that agrees with it, so
 * values can key hashed collections consistently with Compare. Comparing two values settles nulls
 * first, then mixes the numeric types, then mixes STRING with CHAR, and only after that requires
 * equal types. Features compare through FeatureAttributeValue views of each index, and a FEATURE
 * attribute recurses back into the feature comparison, as does the hash.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * The comparison rules for attribute values, features and strings. Numbers compare by value
 * across the numeric types, text compares without regard to case, dates and times in time
 * order. Values of other types are only EQUAL or NOT_EQUAL. Two nulls are EQUAL; a null and a
 * value are NOT_EQUAL.
 */
public final class Compare {

    /** Types that are ordered only against their own type. */
    private static final Set<AttributeType> ORDERED_TYPES = EnumSet.of(AttributeType.BOOLEAN,
            AttributeType.DATE, AttributeType.TIME, AttributeType.DATE_TIME, AttributeType.DATE_TIME_ZONE,
            AttributeType.TIMESPAN);

    private Compare() {
    }

    /**
     * STRING and CHAR form one text family, so a CHAR value can be compared with a STRING value.
     */
    private static boolean isText(final AttributeType type) {
        return type == AttributeType.STRING || type == AttributeType.CHAR;
    }

    /**
     * A CHAR becomes a one-character string, so both kinds of text go through the same string
     * comparison.
     */
    private static String text(final IAttributeValue value) {
        return value.getDataType() == AttributeType.CHAR ? String.valueOf(value.getChar()) : value.getString();
    }

    private static CompareResult toResult(final int order) {
        return order == 0 ? CompareResult.EQUAL : order < 0 ? CompareResult.LESS_THAN : CompareResult.GREATER_THAN;
    }

    /**
     * @return whether values of the two types can be put in order against each other.
     */
    public static boolean isComparable(final AttributeType type1, final AttributeType type2) {
        if (type1 == null || type2 == null) {
            return false;
        }
        // Example: INT with DOUBLE is comparable, CHAR with STRING is comparable, and two DATE
        // values are comparable, but two BINARY values are not, since BINARY is absent from
        // ORDERED_TYPES.
        return (type1.isNumeric() && type2.isNumeric()) || (isText(type1) && isText(type2))
                || (type1 == type2 && ORDERED_TYPES.contains(type1));
    }

    /**
     * Compares two strings without regard to case; null only equals null.
     */
    public static CompareResult Compare(final String string1, final String string2) {
        if (string1 == null || string2 == null) {
            return string1 == string2 ? CompareResult.EQUAL : CompareResult.NOT_EQUAL;
        }
        // Example: "abc" against "ABD" comes down to 'c' against 'D' without regard to case, which
        // gives LESS_THAN.
        return toResult(String.CASE_INSENSITIVE_ORDER.compare(string1, string2));
    }

    /**
     * Compares two attribute values under the rules of this class.
     */
    @SuppressWarnings("unchecked")
    public static CompareResult Compare(final IAttributeValue value1, final IAttributeValue value2) {
        final boolean null1 = value1.isNull();
        final boolean null2 = value2.isNull();
        if (null1 || null2) {
            return null1 && null2 ? CompareResult.EQUAL : CompareResult.NOT_EQUAL;
        }
        final AttributeType type1 = value1.getDataType();
        final AttributeType type2 = value2.getDataType();
        if (type1.isNumeric() && type2.isNumeric()) {
            // Two whole numbers compare as long, which stays exact beyond the precision of double;
            // if either side is not whole, both are read as double, so INT 3 against DOUBLE 3.0
            // gives EQUAL.
            if (type1.isWholeNumber() && type2.isWholeNumber()) {
                return toResult(Long.compare(value1.getLong(), value2.getLong()));
            }
            return toResult(Double.compare(value1.getDouble(), value2.getDouble()));
        }
        if (isText(type1) && isText(type2)) {
            // Example: CHAR 'a' against STRING "A" becomes "a" against "A" and gives EQUAL.
            return Compare(text(value1), text(value2));
        }
        // From here on, mixed types such as DATE against DATE_TIME are never ordered and are only
        // NOT_EQUAL.
        if (type1 != type2) {
            return CompareResult.NOT_EQUAL;
        }
        switch (type1) {
            case BOOLEAN:
                return toResult(Boolean.compare(value1.getBoolean(), value2.getBoolean()));
            case DATE:
                return toResult(value1.getDate().compareTo(value2.getDate()));
            case TIME:
                return toResult(value1.getTime().compareTo(value2.getTime()));
            case DATE_TIME:
                return toResult(value1.getDateTime().compareTo(value2.getDateTime()));
            case DATE_TIME_ZONE:
                return toResult(value1.getDateTimeZone().compareTo(value2.getDateTimeZone()));
            case TIMESPAN:
                return toResult(value1.getTimespan().compareTo(value2.getTimespan()));
            case BINARY:
                return Arrays.equals(value1.getBinary(), value2.getBinary()) ? CompareResult.EQUAL
                        : CompareResult.NOT_EQUAL;
            case FEATURE:
                return Compare(value1.getFeature(), value2.getFeature());
            // The remaining types compare by equals on the objects their getters return, so the
            // result here is never LESS_THAN or GREATER_THAN.
            default:
                return object(value1).equals(object(value2)) ? CompareResult.EQUAL : CompareResult.NOT_EQUAL;
        }
    }

    private static Object object(final IAttributeValue value) {
        switch (value.getDataType()) {
            case FEATURE_GEOMETRY:
                return value.getFeatureGeometry();
            case STYLE:
                return value.getStyle();
            case RASTER:
                return value.getRasterDataset();
            case FEATURE_COLLECTION:
                return value.getFeatureCollection();
            // Any type not named above is read as a multi-feature collection.
            default:
                return value.getMultiFeatureCollection();
        }
    }

    /**
     * Compares two features attribute by attribute; the first attribute that differs gives the
     * result. Features with different attribute counts are NOT_EQUAL.
     */
    public static CompareResult Compare(final IFeature feature1, final IFeature feature2) {
        // The count comes from feature1's metadata; the size check ensures every index the loop
        // reads also exists on feature2.
        final int count = feature1.getMetadata().getAttributeDefinitions().size();
        if (count != feature2.getMetadata().getAttributeDefinitions().size()) {
            return CompareResult.NOT_EQUAL;
        }
        for (int i = 0; i < count; i++) {
            final CompareResult result = Compare(new FeatureAttributeValue(feature1, i),
                    new FeatureAttributeValue(feature2, i));
            // A LESS_THAN, GREATER_THAN or NOT_EQUAL at an earlier attribute decides the result,
            // even when a later attribute differs the other way.
            if (result != CompareResult.EQUAL) {
                return result;
            }
        }
        return CompareResult.EQUAL;
    }

    /**
     * @return a hash code that is the same for any two values that Compare finds EQUAL.
     */
    public static int computeHashCodeMatchingCompare(final IAttributeValue value) {
        if (value.isNull()) {
            return 0;
        }
        final AttributeType type = value.getDataType();
        // Every numeric type hashes its double value, which keeps INT 3 and DOUBLE 3.0, found
        // EQUAL by Compare, on the same hash.
        if (type.isNumeric()) {
            return Double.valueOf(value.getDouble()).hashCode();
        }
        if (isText(type)) {
            final String text = text(value);
            int hash = 0;
            for (int i = 0; i < text.length(); i++) {
                // Folding each character to upper case and then to lower case matches
                // String.CASE_INSENSITIVE_ORDER, which treats two characters as equal once they
                // agree after that folding, so "Ab" and "aB" hash alike.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
            }
            return hash;
        }
        switch (type) {
            case BOOLEAN:
                return Boolean.valueOf(value.getBoolean()).hashCode();
            case DATE:
                return value.getDate().hashCode();
            case TIME:
                return value.getTime().hashCode();
            case DATE_TIME:
                return value.getDateTime().hashCode();
            case DATE_TIME_ZONE:
                return value.getDateTimeZone().hashCode();
            case TIMESPAN:
                return value.getTimespan().hashCode();
            case BINARY:
                return Arrays.hashCode(value.getBinary());
            case FEATURE: {
                final IFeature feature = value.getFeature();
                // Starting at 1 and folding in each attribute's hash in index order follows the
                // per-index walk of the feature comparison, so features it finds EQUAL hash alike.
                int hash = 1;
                for (int i = 0; i < feature.getMetadata().getAttributeDefinitions().size(); i++) {
                    hash = 31 * hash + computeHashCodeMatchingCompare(new FeatureAttributeValue(feature, i));
                }
                return hash;
            }
            default:
                return object(value).hashCode();
        }
    }
}
