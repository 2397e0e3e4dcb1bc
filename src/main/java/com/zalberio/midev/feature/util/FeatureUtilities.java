package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.style.IStyle;

/**
 * This class provides a set of utilities for use with objects which implement <code>IFeature</code> and other feature
 * interfaces.
 *
 * @see com.zalberio.midev.feature.IFeature
 */
public final class FeatureUtilities {
    /**
     * Attribute index not found.
     */
    public static final int ATTRIBUTE_INDEX_NOT_FOUND = -1;

    /**
     * The class holds only static helpers, and the private constructor keeps it from being
     * instantiated from outside.
     */
    private FeatureUtilities() {
    }

    /**
     * Returns the index of the first geometry attribute found in the metadata.
     *
     * @param metadata the <code>IFeatureMetadata</code> to check.
     * @return the attribute index
     */
    public static int getDefaultGeometryIndex(final IFeatureMetadata metadata) {
        // -1 equals ATTRIBUTE_INDEX_NOT_FOUND. It is returned when no attribute is a geometry,
        // including for an empty collection. Only the first geometry attribute counts.
        int result = -1;

        AttributeDefinitionCollection attributes = metadata.getAttributeDefinitions();
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).getDataType() == AttributeType.FEATURE_GEOMETRY) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the index first <code>IRasterDataSet</code> attribute found in the metadata.
     *
     * @param metadata the <code>IFeatureMetadata</code> to check
     * @return the attribute index
     */
    public static int getDefaultRasterIndex(final IFeatureMetadata metadata) {
        // Stays ATTRIBUTE_INDEX_NOT_FOUND when there is no RASTER attribute. The first one found
        // wins.
        int result = ATTRIBUTE_INDEX_NOT_FOUND;

        AttributeDefinitionCollection attributes = metadata.getAttributeDefinitions();
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).getDataType() == AttributeType.RASTER) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the default style attribute index using the following logic. <ol> <li>If the given geometry index is a
     * <code>IGeometryAttributeDefinition</code> and has a default style set in the metadata, then it will use
     * that style</li> <li>If the above fails, and if there is a <code>IStyle</code> attribute, then that is
     * chosen</li> <li>If all of the above fails, then -1 is returned.</li> </ol>
     *
     * @param metadata the metadata to search through
     * @param geometryIndex the geometry index used in the logic.
     * @return the index or -1
     */
    public static int getDefaultStyleIndex(final IFeatureMetadata metadata, final int geometryIndex) {
        int result = ATTRIBUTE_INDEX_NOT_FOUND;

        AttributeDefinitionCollection attributes = metadata.getAttributeDefinitions();

        // if geometry index is valid then check the geometry attribute's
        // defaultStyleAttribute
        if (geometryIndex >= 0 && geometryIndex < attributes.size()) {
            // When the index is in range, it must point at a geometry attribute definition. Any
            // other definition type makes this cast throw ClassCastException, so pass an index
            // from getDefaultGeometryIndex or an out-of-range value such as -1.
            IGeometryAttributeDefinition geometryAttribute = (IGeometryAttributeDefinition) attributes.get(geometryIndex);

            if (geometryAttribute.getDefaultStyleAttribute() != null) {
                // The named attribute must also be of STYLE type, and names compare ignoring case.
                // For example, with definitions [id INTEGER, geom FEATURE_GEOMETRY defaulting to
                // "Sym", a STYLE, sym STYLE], index 3 is returned rather than 2.
                for (int i = 0; i < attributes.size(); i++) {
                    if (attributes.get(i).getDataType() == AttributeType.STYLE &&
                            attributes.get(i).getName().equalsIgnoreCase(geometryAttribute.getDefaultStyleAttribute())) {
                        result = i;
                        break;
                    }
                }
            }
        }

        // if that didn't work then find the first style attribute
        if (result == ATTRIBUTE_INDEX_NOT_FOUND) {
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getDataType() == AttributeType.STYLE) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the default style as follows: <ol> <li>If a <code>IGeometryAttributeDefinition</code> is found then it
     * is used to return the default style</li> <li>If no geometry attribute is found, then no style will be
     * returned</li> </ol>
     *
     * @param attributeDefs the set of <code>IAttributeDefinition</code>s
     * @return a style or null
     */
    public static IStyle getDefaultStyle(final AttributeDefinitionCollection attributeDefs) {
        IStyle result = null;

        // Only the first geometry attribute is consulted. If its default style is null, null is
        // returned even when a later geometry attribute has one.
        for (IAttributeDefinition attributeDefinition : attributeDefs) {
            if (attributeDefinition.getDataType() == AttributeType.FEATURE_GEOMETRY) {
                IGeometryAttributeDefinition geometryAttributeDefinition = (IGeometryAttributeDefinition) attributeDefinition;
                result = geometryAttributeDefinition.getDefaultStyle();
                break;
            }
        }

        return result;
    }

    /**
     * Returns the name of the first geometry attribute definition found.
     *
     * @param attributeDefs the set of <code>IAttributeDefinition</code>s
     * @return the geometry field name
     */
    public static String getDefaultGeometryName(final AttributeDefinitionCollection attributeDefs) {
        String result = null;

        // Stays null when no attribute is a geometry or the collection is empty.
        for (IAttributeDefinition attributeDefinition : attributeDefs) {
            if (attributeDefinition.getDataType() == AttributeType.FEATURE_GEOMETRY) {
                result = attributeDefinition.getName();
                break;
            }
        }

        return result;
    }

    /**
     * Returns the first geometry attribute definition found.
     *
     * @param attributeDefs the set of <code>IAttributeDefinition</code>s
     * @return the geometry <code>IAttributeDefinition</code>
     */
    public static IGeometryAttributeDefinition getDefaultGeometryAttributeDefinition(final AttributeDefinitionCollection attributeDefs) {
        IGeometryAttributeDefinition result = null;

        // Stays null when no attribute is a geometry. The cast relies on FEATURE_GEOMETRY
        // definitions implementing IGeometryAttributeDefinition.
        for (IAttributeDefinition attributeDefinition : attributeDefs) {
            if (attributeDefinition.getDataType() == AttributeType.FEATURE_GEOMETRY) {
                result = (IGeometryAttributeDefinition) attributeDefinition;
                break;
            }
        }

        return result;
    }

    /**
     * Returns a string containing the name and value for all the attributes. Raster representations are not supported
     * at this point.
     *
     * @param feature the feature to examine
     * @return the string description
     */
    public static String toString(final IFeature feature) {
        StringBuilder result = new StringBuilder();

        IFeatureMetadata metadata = feature.getMetadata();

        // Each attribute gives one line of the form name(Type) = value, for example "pop(Integer)
        // = 42" followed by a newline.
        for (int i = 0; i < metadata.getAttributeDefinitions().size(); i++) {
            IAttributeDefinition attributeDefinition =
                    metadata.getAttributeDefinitions().get(i);

            result.append(attributeDefinition.getName());

            // Only STRING, DOUBLE and INTEGER test isNull and print "(null)". The other scalar
            // types call their getter directly. Object-valued types print a fixed placeholder
            // instead of their contents, and types with no case add just the name.
            switch (attributeDefinition.getDataType()) {
                case LONG_INTEGER:
                    result.append("(Long) = ").append(feature.getLong(i));
                    break;

                case BOOLEAN:
                    result.append("(Boolean) = ").append(feature.getBoolean(i));
                    break;

                case SHORT_INTEGER:
                    result.append("(Short) = ").append(feature.getShort(i));
                    break;

                case STRING:
                    result.append("(String) = ");
                    result.append(feature.isNull(i) ? "(null)" : feature.getString(i));
                    break;

                case DOUBLE:
                    result.append("(Double) = ").append(
                            feature.isNull(i) ? "(null)" : Double.toString(feature.getDouble(i)));
                    break;

                case FEATURE_GEOMETRY:
                    result.append("(IFeatureGeometry) = [SOME IFEATUREGEOMETRY]");
                    break;

                case STYLE:
                    result.append("(Style) = [SOME ISTYLE]");
                    break;

                case DATE_TIME:
                    result.append("(DateTime) = ").append(feature.getDateTime(i));
                    break;

                case TIMESPAN:
                    result.append("(TimeSpan) = ").append(feature.getTimespan(i));
                    break;

                case BYTE:
                    result.append("(Byte) = ").append(feature.getByte(i));
                    break;

                case CHAR:
                    result.append("(Char) = ").append(feature.getChar(i));
                    break;

                case DATE_TIME_ZONE:
                    result.append("(DateTimeZone) = ").append(feature.getDateTimeZone(i));
                    break;

                case DATE:
                    result.append("(Date) = ").append(feature.getDate(i));
                    break;

                case FLOAT:
                    result.append("(Float) = ").append(feature.getFloat(i));
                    break;

                case TIME:
                    result.append("(Time) = ").append(feature.getTime(i));
                    break;

                case DBASE_DECIMAL:
                    result.append("(DBase Decimal) = ").append(feature.getDouble(i));
                    break;

                case INTEGER:
                    result.append("(Integer) = ").append(
                            feature.isNull(i) ? "(null)" : Integer.toString(feature.getInt(i)));
                    break;

                case BINARY:
                    result.append("(Binary) = [SOME BINARY]");
                    break;

                case FEATURE:
                    result.append("(IFeature) = [SOME IFEATURE]");
                    break;

                case RASTER:
                    result.append("(IRasterDataSet) = [SOME IRASTERDATASET]");
                    break;

                case FEATURE_COLLECTION:
                    result.append("(IFeatureCollection) = [SOME IFEATURECOLLECTION]");
                    break;

                case MULTIFEATURE_COLLECTION:
                    result.append("(IMultiFeatureCollection) = [SOME IMULTIFEATUREGEOMETRY]");
                    break;
                default:
                    break;
            }
            result.append('\n');
        }

        return result.toString();
    }

    /**
     * Copies the contents of one feature into another. This is pretty much a straight copy with no adjustment of the
     * respective fields.
     *
     * @param fromFeature the feature to copy
     * @param toFeature the feature to copy into
     * @param deepCopy iff true, then the features might be copied and replaced into the target feature
     */
    public static void copyFeature(final IFeature fromFeature,
                                   final IFeature toFeature,
                                   final boolean deepCopy) {
        // Copies each source index to the same target index, so the target needs at least as many
        // attributes, with matching types in the same order. Null source values become null in the
        // target.
        for (int n = 0; n < fromFeature.getMetadata().getAttributeDefinitions().size(); n++) {
            copyAttribute(fromFeature, toFeature, n, deepCopy);
        }
    }

    /**
     * Copies one attribute from one feature to another.
     *
     * @param fromFeature the feature to copy from
     * @param toFeature the feature to copy into
     * @param index the feature index to copy
     * @param deepCopy iff true, then any sub-objects like features, styles and geometries are copied not ref'd
     */
    public static void copyAttribute(final IFeature fromFeature, final IFeature toFeature, final int index, final boolean deepCopy) {
        // Uses the same index on both sides. The four-index overload holds the null and type
        // rules.
        copyAttribute(fromFeature, index, toFeature, index, deepCopy);
    }

    /**
     * Copies one attribute from one feature to another.
     *
     * @param fromFeature the feature to copy from
     * @param fromIndex the index in the from feature
     * @param toFeature the feature to copy into
     * @param toIndex the index in the to feature
     * @param deepCopy iff true, then any sub-objects like features, styles and geometries are copied not ref'd
     */
    public static void copyAttribute(final IFeature fromFeature,
                                     final int fromIndex,
                                     final IFeature toFeature,
                                     final int toIndex,
                                     final boolean deepCopy) {
        // Null is checked before the type switch, so the typed getters are never called on a null
        // source value. The target slot is set to null rather than keeping its old value.
        if (fromFeature.isNull(fromIndex)) {
            toFeature.setNull(toIndex);
            return;
        }

        AttributeDefinitionCollection definitions =
                fromFeature.getMetadata().getAttributeDefinitions();
        // The type comes from the source metadata only. The target's own definition is never
        // consulted, so the attribute at toIndex must accept the setter chosen here.
        switch (definitions.get(fromIndex).getDataType()) {
            case INTEGER:
                toFeature.setInt(toIndex, fromFeature.getInt(fromIndex));
                break;

            case DOUBLE:
            case DBASE_DECIMAL:
                toFeature.setDouble(toIndex, fromFeature.getDouble(fromIndex));
                break;

            case FLOAT:
                toFeature.setFloat(toIndex, fromFeature.getFloat(fromIndex));
                break;

            case BOOLEAN:
                toFeature.setBoolean(toIndex, fromFeature.getBoolean(fromIndex));
                break;

            case FEATURE:
                IFeature srcFeature = fromFeature.getFeature(fromIndex);
                if (deepCopy) {
                    // With deepCopy the nested feature is copied before being set. Without it,
                    // both features hold the same instance.
                    srcFeature = srcFeature.getCopy();
                }

                toFeature.setFeature(toIndex, srcFeature);
                break;

            case DATE_TIME:
                toFeature.setDateTime(toIndex, fromFeature.getDateTime(fromIndex));
                break;

            case SHORT_INTEGER:
                toFeature.setShort(toIndex, fromFeature.getShort(fromIndex));
                break;

            case STRING:
                toFeature.setString(toIndex, fromFeature.getString(fromIndex));
                break;

            case LONG_INTEGER:
                toFeature.setLong(toIndex, fromFeature.getLong(fromIndex));
                break;

            case TIMESPAN:
                toFeature.setTimespan(toIndex, fromFeature.getTimespan(fromIndex));
                break;

            case DATE_TIME_ZONE:
                toFeature.setDateTimeZone(toIndex, fromFeature.getDateTimeZone(fromIndex));
                break;

            case BYTE:
                toFeature.setByte(toIndex, fromFeature.getByte(fromIndex));
                break;

            case CHAR:
                toFeature.setChar(toIndex, fromFeature.getChar(fromIndex));
                break;

            case DATE:
                toFeature.setDate(toIndex, fromFeature.getDate(fromIndex));
                break;

            case TIME:
                toFeature.setTime(toIndex, fromFeature.getTime(fromIndex));
                break;

            case BINARY:
                // A deep copy allocates a new array of the same length, so later writes to one
                // array are not seen through the other feature. The shallow branch shares one
                // array.
                if (deepCopy) {
                    byte[] fromData = fromFeature.getBinary(fromIndex);
                    byte[] newData = new byte[fromData.length];
                    System.arraycopy(fromData, 0, newData, 0, fromData.length);
                    toFeature.setBinary(toIndex, newData);
                } else {
                    toFeature.setBinary(toIndex, fromFeature.getBinary(fromIndex));
                }
                break;

            case FEATURE_GEOMETRY:
                IFeatureGeometry fromIFG =
                        fromFeature.getFeatureGeometry(fromIndex);
                // With deepCopy the geometry is copied via getCopy. Otherwise both features share
                // one geometry instance.
                if (deepCopy) {
                    fromIFG = fromIFG.getCopy();
                }
                toFeature.setFeatureGeometry(toIndex, fromIFG);
                break;

            case RASTER:
                // Raster datasets are always passed by reference, whatever deepCopy says.
                toFeature.setRasterDataset(toIndex, fromFeature.getRasterDataset(fromIndex));
                break;

            case STYLE:
                IStyle srcStyle = fromFeature.getStyle(fromIndex);
                // The style follows the same rule: copied with deepCopy, shared without.
                if (deepCopy) {
                    toFeature.setStyle(toIndex, srcStyle.getCopy());
                } else {
                    toFeature.setStyle(toIndex, srcStyle);
                }
                break;

            case FEATURE_COLLECTION:
                if (deepCopy) {
                    // Deep copies of both collection kinds go through FeatureCopyUtilities.
                    // Shallow copies hand the target the source's own collection.
                    IFeatureCollection newCollection = FeatureCopyUtilities.newFeatureCollection(
                            fromFeature.getFeatureCollection(fromIndex));
                    toFeature.setFeatureCollection(toIndex, newCollection);
                } else {
                    toFeature.setFeatureCollection(toIndex, fromFeature.getFeatureCollection(fromIndex));
                }
                break;

            case MULTIFEATURE_COLLECTION:
                IMultiFeatureCollection origMulti =
                        fromFeature.getMultiFeatureCollection(fromIndex);
                if (deepCopy) {
                    toFeature.setMultiFeatureCollection(
                            toIndex, FeatureCopyUtilities.newMultiFeatureCollection(origMulti));
                } else {
                    toFeature.setMultiFeatureCollection(toIndex, origMulti);
                }
                break;

            default:
                // Reached for any type without a case above. It throws before anything is written
                // to the target.
                throw new FeatureRuntimeException("FeatureEx_TypeNotHandled");
        }
    }

    /**
     * Returns the name of the first FEATURE_GEOMETRY attribute. When there is none, the given
     * geometryColumnName comes back unchanged, so the argument acts as the fallback.
     */
    public static String getGeometryColumnName(AttributeDefinitionCollection attrs, String geometryColumnName) {
        for (IAttributeDefinition attr : attrs) {
            if (attr.getDataType().equals(AttributeType.FEATURE_GEOMETRY)) {
                geometryColumnName = attr.getName();
                break;
            }
        }
        return geometryColumnName;
    }

    public static int getGeometryColumnNameIndex(AttributeDefinitionCollection attrs, String geometryColumnName) {
        for (int i = 0; i < attrs.size(); i++) {
            // Both the type and the name must match, the name ignoring case. A null name never
            // matches, because equalsIgnoreCase returns false for null, so -1 results.
            if (attrs.get(i).getDataType() == AttributeType.FEATURE_GEOMETRY && attrs.get(i).getName().equalsIgnoreCase(
                    geometryColumnName)) {
                return i;
            }
        }
        // -1 here equals ATTRIBUTE_INDEX_NOT_FOUND.
        return -1;
    }

    public static int getGeometryColumnNameIndex(AttributeDefinitionCollection attrs) {
        for (int i = 0; i < attrs.size(); i++) {
            if (attrs.get(i).getDataType() == AttributeType.FEATURE_GEOMETRY) {
                return i;
            }
        }
        // Same -1 as above when no attribute is a geometry, including for an empty collection.
        return -1;
    }

    /**
     * Copies one attribute value to a feature.
     *
     * @param from the attribute to copy from
     * @param toFeature the feature to copy into
     * @param index the index in the to feature
     * @param deepCopy iff true, then any sub-objects like features, styles and geometries are copied not ref'd
     */
    public static void copyAttribute(final IAttributeValue from, final IFeature toFeature, final int index, final boolean deepCopy) {
        // As in the index-based overload, a null value sets the target slot to null and skips the
        // switch. Here the type comes from the value itself, not from any metadata.
        if (from.isNull()) {
            toFeature.setNull(index);
            return;
        }

        switch (from.getDataType()) {
            case INTEGER:
                toFeature.setInt(index, from.getInt());
                break;

            case DOUBLE:
            case DBASE_DECIMAL:
                toFeature.setDouble(index, from.getDouble());
                break;

            case FLOAT:
                toFeature.setFloat(index, from.getFloat());
                break;

            case BOOLEAN:
                toFeature.setBoolean(index, from.getBoolean());
                break;

            case FEATURE:
                IFeature srcFeature = from.getFeature();
                if (deepCopy) {
                    srcFeature = srcFeature.getCopy();
                }

                toFeature.setFeature(index, srcFeature);
                break;

            case DATE_TIME:
                toFeature.setDateTime(index, from.getDateTime());
                break;

            case SHORT_INTEGER:
                toFeature.setShort(index, from.getShort());
                break;

            case STRING:
                toFeature.setString(index, from.getString());
                break;

            case LONG_INTEGER:
                toFeature.setLong(index, from.getLong());
                break;

            case TIMESPAN:
                toFeature.setTimespan(index, from.getTimespan());
                break;

            case DATE_TIME_ZONE:
                toFeature.setDateTimeZone(index, from.getDateTimeZone());
                break;

            case BYTE:
                toFeature.setByte(index, from.getByte());
                break;

            case CHAR:
                toFeature.setChar(index, from.getChar());
                break;

            case DATE:
                toFeature.setDate(index, from.getDate());
                break;

            case TIME:
                toFeature.setTime(index, from.getTime());
                break;

            case BINARY:
                if (deepCopy) {
                    byte[] fromData = from.getBinary();
                    byte[] newData = new byte[fromData.length];
                    System.arraycopy(fromData, 0, newData, 0, fromData.length);
                    toFeature.setBinary(index, newData);
                } else {
                    toFeature.setBinary(index, from.getBinary());
                }
                break;

            case FEATURE_GEOMETRY:
                IFeatureGeometry fromIFG = from.getFeatureGeometry();
                if (deepCopy) {
                    fromIFG = fromIFG.getCopy();
                }
                toFeature.setFeatureGeometry(index, fromIFG);
                break;

            case RASTER:
                // Raster datasets are passed by reference regardless of deepCopy.
                toFeature.setRasterDataset(index, from.getRasterDataset());
                break;

            case STYLE:
                IStyle srcStyle = from.getStyle();
                if (deepCopy) {
                    toFeature.setStyle(index, srcStyle.getCopy());
                } else {
                    toFeature.setStyle(index, srcStyle);
                }
                break;

            case FEATURE_COLLECTION:
                if (deepCopy) {
                    IFeatureCollection newCollection = FeatureCopyUtilities.newFeatureCollection(
                            from.getFeatureCollection());
                    toFeature.setFeatureCollection(index, newCollection);
                } else {
                    toFeature.setFeatureCollection(index, from.getFeatureCollection());
                }
                break;

            case MULTIFEATURE_COLLECTION:
                IMultiFeatureCollection origMulti =
                        from.getMultiFeatureCollection();
                if (deepCopy) {
                    toFeature.setMultiFeatureCollection(
                            index, FeatureCopyUtilities.newMultiFeatureCollection(origMulti));
                } else {
                    toFeature.setMultiFeatureCollection(index, origMulti);
                }
                break;

            default:
                // Types without a case above throw before the target is touched.
                throw new FeatureRuntimeException("FeatureEx_TypeNotHandled");
        }
    }
}
