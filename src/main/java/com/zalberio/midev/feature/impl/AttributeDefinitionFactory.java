package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureAttributeDefinition;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.PublicAPI;

import java.util.List;

/**
 * The factory for creating attribute definition instances.
 */
@PublicAPI
public final class AttributeDefinitionFactory 
{    
	/**
	 * Only static factory methods; no instances are created.
	 */
	private AttributeDefinitionFactory()
	{
	}


	/**
	 * Creates an attribute definition instance. 
	 * 
	 * @param name the attribute name.
	 * @param type the attribute type.
	 * @param nullable true if the attribute value can be null, false for otherwise.
	 * @param  unique true if the attribute is a key column, false for otherwise.
	 * @param width the attribute value width.
	 * @param decimals the number of digits allowed after the decimal point.
	 * @param  readonly whether the attribute is read-only.
	 * @param  dataSourceAttributeMetadata the sub data source attribute metadata.
	 * 
	 * @return the new definition that was created.
	 */
	public static IAttributeDefinition createAttributeDefinition(final String name,	
			final AttributeType type, final boolean nullable, final boolean unique,
			final int width, final int decimals,
			final boolean readonly,
			final Metadata dataSourceAttributeMetadata) 
	{
		// The general overload refuses the three structured types. Their definitions need spatial
		// info, default styles or nested definitions, and this signature cannot carry them, so
		// callers must use the dedicated geometry, feature or feature-collection methods. A null
		// type passes all three checks and reaches the constructor unchanged.
		if (AttributeType.FEATURE_GEOMETRY == type)
		{
			throw new FeatureRuntimeException("FeatureEx_AttributeTypeNotSupported", AttributeType.FEATURE_GEOMETRY);
		}
		if (AttributeType.FEATURE == type)
		{
			throw new FeatureRuntimeException("FeatureEx_AttributeTypeNotSupported", AttributeType.FEATURE);
		}
		if (AttributeType.FEATURE_COLLECTION == type)
		{
			throw new FeatureRuntimeException("FeatureEx_AttributeTypeNotSupported", AttributeType.FEATURE_COLLECTION);
		}	
        // This overload does not check the range of width or decimals. Whatever the caller passes
        // is handed to the constructor as is.
        return new AttributeDefinition(name, type, nullable, unique, width, decimals, readonly, dataSourceAttributeMetadata);
    }

	/**
	 * Creates an attribute definition instance. 
	 * 
	 * @param definition the source attribute definition to create a clone from.
	 * 
	 * @return the new definition that was created.
	 */
	public static IAttributeDefinition createAttributeDefinition(final IAttributeDefinition definition)
	{
        // A null override name makes the copy keep the source definition's name.
        return createAttributeDefinition(definition, null);
    }

	/**
	 * Creates an attribute definition instance.
	 * 
	 * @param definition the source attribute definition to create a clone from.
	 * @param overrideName the override name.
	 * 
	 * @return the new definition that was created.
	 */
	public static IAttributeDefinition createAttributeDefinition(final IAttributeDefinition definition,
			final String overrideName)
	{
		String name = overrideName;
		
        // Only null falls back to the source name. An empty override string is not null, so it
        // replaces the source name as is.
        if (name == null)
        {
        	name = definition.getName();
        }
        
        // The branches dispatch on the reported data type, not on the object's class. Any
        // definition reporting FEATURE_GEOMETRY must implement IGeometryAttributeDefinition, or
        // the cast below throws ClassCastException. The same holds for FEATURE and
        // FEATURE_COLLECTION with IFeatureAttributeDefinition.
        if (definition.getDataType() == AttributeType.FEATURE_GEOMETRY)
        {
            final IGeometryAttributeDefinition def1 = (IGeometryAttributeDefinition) definition;
        	
            // The geometry copy keeps spatial info, default style, default style attribute and
            // data-source metadata. It has no unique flag, because geometry definitions are never
            // built with one.
            return createFeatureGeometryAttributeDefinition(name,
                def1.getSpatialInfo(),
                def1.isNullable(),
                def1.isReadOnly(),
                def1.getDefaultStyle(),
                def1.getDefaultStyleAttribute(),
                definition.getDataSourceAttributeMetadata());
        }
        
        // Feature and feature-collection copies keep only the name, nested definitions, nullable
        // and readonly. The source's unique flag and data-source metadata are not carried into the
        // copy, because the factory methods used here take neither.
        if (definition.getDataType() == AttributeType.FEATURE)
        {
            final IFeatureAttributeDefinition def1 = (IFeatureAttributeDefinition) definition;
            
            return createFeatureAttributeDefinition(name, 
                def1.getAttributeDefinitions(),
                def1.isNullable(),
                def1.isReadOnly());
        }
        
        if (definition.getDataType() == AttributeType.FEATURE_COLLECTION)
        {
            final IFeatureAttributeDefinition def1 = (IFeatureAttributeDefinition) definition;
            
            return createFeatureCollectionAttributeDefinition(name, 
                def1.getAttributeDefinitions(),
                def1.isNullable(),
                def1.isReadOnly());
        }
        
        // Every non-structured type is copied through the constructor directly. The
        // unsupported-type checks of the general overload are not needed, because the three
        // structured types have already returned above. Width and decimals come from the source,
        // so a copied string or decimal keeps its size.
        return new AttributeDefinition(
            name, 
            definition.getDataType(),
            definition.isNullable(),
            definition.isUnique(),
            definition.getWidth(),
            definition.getDecimals(),
            definition.isReadOnly(),
            definition.getDataSourceAttributeMetadata());
    }

	/**
	 * Creates an integer attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createIntegerAttributeDefinition(final String name)
	{
		// The one-argument overloads pass only name and type. Nullable, unique, readonly, width
		// and decimals are left to the constructor's defaults, which may differ from the explicit
		// flags a caller would choose.
		return new AttributeDefinition(name, AttributeType.INTEGER);
	}


	/**
	 * Creates an integer attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param  unique true if the attribute is a key column, false for otherwise.
	 * @param  readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createIntegerAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		// The five-argument constructor takes nullable, unique and readonly in that order. All the
		// fixed-size typed overloads below share this shape and differ only in the AttributeType
		// passed.
		return new AttributeDefinition(name, AttributeType.INTEGER, nullable, unique, readonly);
	} 

	/**
	 * Creates a short attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createShortAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.SHORT_INTEGER);
	}


	/**
	 * Creates a short attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createShortAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.SHORT_INTEGER, nullable, unique, readonly);
	} 

	/**
	 * Creates a long attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createLongAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.LONG_INTEGER);
	}


	/**
	 * Creates a long attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createLongAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.LONG_INTEGER, nullable, unique, readonly);
	} 

	/**
	 * Creates a Boolean attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createBooleanAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.BOOLEAN);
	}


	/**
	 * Creates a Boolean attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createBooleanAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.BOOLEAN, nullable, unique, readonly);
	} 

	/**
	 * Creates a Character attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createCharAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.CHAR);
	}


	/**
	 * Creates a Character attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createCharAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.CHAR, nullable, unique, readonly);
	} 

	/**
	 * Creates a Byte attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createByteAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.BYTE);
	}


	/**
	 * Creates a Byte attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createByteAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.BYTE, nullable, unique, readonly);
	} 

	/**
	 * Creates a Date attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createDateAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.DATE);
	}


	/**
	 * Creates a Date attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createDateAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.DATE, nullable, unique, readonly);
	} 

	/**
	 * Creates a DateTime attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createDateTimeAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.DATE_TIME);
	}


	/**
	 * Creates a DateTime attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createDateTimeAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.DATE_TIME, nullable, unique, readonly);
	} 

	/**
	 * Creates a DateTimeZone attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createDateTimeZoneAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.DATE_TIME_ZONE);
	}


	/**
	 * Creates a DateTimeZone attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createDateTimeZoneAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.DATE_TIME_ZONE, nullable, unique, readonly);
	} 

	/**
	 * Creates a Time attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createTimeAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.TIME);
	}


	/**
	 * Creates a Time attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createTimeAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.TIME, nullable, unique, readonly);
	}	

	/**
	 * Creates a Timespan attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createTimespanAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.TIMESPAN);
	}


	/**
	 * Creates a Timespan attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createTimespanAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.TIMESPAN, nullable, unique, readonly);
	} 

	/**
	 * Creates a Raster attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createRasterDatasetAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.RASTER);
	}


	/**
	 * Creates a Raster attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createRasterDatasetAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.RASTER, nullable, unique, readonly);
	} 

	/**
	 * Creates a Style attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createStyleAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.STYLE);
	}


	/**
	 * Creates a Style attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createStyleAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.STYLE, nullable, unique, readonly);
	} 

	/**
	 * Creates a String attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param width the attribute value width.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createStringAttributeDefinition(final String name,
			final int width)
	{
		// Strings and binaries carry a caller-chosen width with decimals fixed at 0.
		return new AttributeDefinition(name, AttributeType.STRING, width, 0);
	}


	/**
	 * Creates a String attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param width the attribute value width.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createStringAttributeDefinition(final String name,
			final int width,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		// The seven-argument constructor places width and decimals between unique and readonly.
		// The five-argument form used by the fixed-size types has no width or decimals at all.
		// Strings always get zero decimals, and the width is passed through without any range
		// check here.
		return new AttributeDefinition(name, AttributeType.STRING, nullable, unique, width, 0, readonly);
	} 

	/**
	 * Creates a Binary attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param width the attribute value width (size).
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createBinaryAttributeDefinition(final String name,
			final int width)
	{
		return new AttributeDefinition(name, AttributeType.BINARY, width, 0);
	}


	/**
	 * Creates a Binary attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param width the attribute value width (size).
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createBinaryAttributeDefinition(final String name,
			final int width,
			final boolean nullable,
			final boolean unique,
	        final boolean readonly)
	{
		// Binary uses the same constructor shape as strings, with width as the size and decimals
		// fixed at 0.
		return new AttributeDefinition(name, AttributeType.BINARY, nullable, unique, width, 0, readonly);
	} 

	/**
	 * Creates a Float attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createFloatAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.FLOAT);
	}


	/**
	 * Creates a Float attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createFloatAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.FLOAT, nullable, unique, readonly);
	} 

	/**
	 * Creates a data base decimal attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param width the attribute value width (size).
	 * @param decimals the number of digits allowed after the decimal point.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createDBaseDecimalAttributeDefinition(final String name,
			final int width,
			final int decimals)
	{
		// DBASE_DECIMAL is the only typed overload that forwards a caller's decimals; every other
		// width-taking type passes 0. No check here keeps decimals below width.
		return new AttributeDefinition(name, AttributeType.DBASE_DECIMAL, width, decimals);
	}


	/**
	 * Creates a data base decimal attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param width the attribute value width.
	 * @param decimals the number of digits allowed after the decimal point.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createDBaseDecimalAttributeDefinition(final String name,
			final int width,
			final int decimals,
            final boolean nullable,            
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.DBASE_DECIMAL, nullable, unique, width, decimals, readonly);
	} 

	/**
	 * Creates a Double attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createDoubleAttributeDefinition(final String name)
	{
		return new AttributeDefinition(name, AttributeType.DOUBLE);
	}


	/**
	 * Creates a Double attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param nullable true if the attribute value can be null, false for otherwise.
     * @param unique true if the attribute is a key column, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createDoubleAttributeDefinition(final String name,
            final boolean nullable,
            final boolean unique,
	        final boolean readonly)
	{
		return new AttributeDefinition(name, AttributeType.DOUBLE, nullable, unique, readonly);
	} 

	/**
	 * Creates a geometry attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param spatialInfo the spatial information.
	 * 
	 * @return the new attribute definition.
	 */
	public static IGeometryAttributeDefinition createFeatureGeometryAttributeDefinition(final String name,
			final SpatialInfo spatialInfo)
	{
		// The short geometry form fixes nullable to true and readonly to false, and leaves style,
		// style attribute and metadata null. Callers wanting other flags must use a longer
		// overload.
		return createFeatureGeometryAttributeDefinition(name, spatialInfo, true, false);
	}


	/**
	 * Creates a geometry attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param spatialInfo the spatial information.
	 * @param nullable true if the attribute value can be null, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IGeometryAttributeDefinition createFeatureGeometryAttributeDefinition(final String name,
			final SpatialInfo spatialInfo,
            final boolean nullable,
	        final boolean readonly)
	{
		// Chains to the longer form with no default style and no default style attribute.
		return createFeatureGeometryAttributeDefinition(name, spatialInfo, nullable, readonly, null, null);
	} 

	/**
	 * Creates a geometry attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param spatialInfo the spatial information.
	 * @param nullable true if the attribute value can be null, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * @param defaultStyle the default style.
	 * @param defaultStyleAttribute the default style attribute.
	 * 
	 * @return the new attribute definition.
	 */
	public static IGeometryAttributeDefinition createFeatureGeometryAttributeDefinition(final String name,
			final SpatialInfo spatialInfo,
            final boolean nullable,
	        final boolean readonly,
	        final IStyle defaultStyle,
	        final String defaultStyleAttribute)
	{
		// Chains to the longest form with null data-source metadata; all geometry overloads end
		// there.
		return createFeatureGeometryAttributeDefinition(name, spatialInfo, 
				nullable, readonly, defaultStyle, defaultStyleAttribute, null);
	} 

	/**
	 * Creates a geometry attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param spatialInfo the spatial information.
	 * @param nullable true if the attribute value can be null, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * @param defaultStyle the default style.
	 * @param defaultStyleAttribute the default style attribute.
	 * @param datasourceAttributeMetaData the sub data source attribute metadata.
	 * 
	 * @return the new attribute definition.
	 */
	public static IGeometryAttributeDefinition createFeatureGeometryAttributeDefinition(final String name,
			final SpatialInfo spatialInfo,
            final boolean nullable,
	        final boolean readonly,
	        final IStyle defaultStyle,
	        final String defaultStyleAttribute,
	        final Metadata datasourceAttributeMetaData)
	{
		// The constructor takes the two style arguments before nullable and readonly. Nullable and
		// readonly are both boolean, so swapping them would still compile and silently invert both
		// flags.
		return new GeometryAttributeDefinition(name, spatialInfo, defaultStyle, defaultStyleAttribute, 
        			nullable, readonly, datasourceAttributeMetaData);
	} 

	/**
	 * Creates a feature attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param definitions the collection of attribute definitions to be contained in the feature.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createFeatureAttributeDefinition(final String name,
			final List<IAttributeDefinition> definitions)
	{
		// The List overloads only wrap the list in an AttributeDefinitionCollection and delegate.
		// The collection overloads hold the actual construction, so changes belong there.
		return createFeatureAttributeDefinition(name, new AttributeDefinitionCollection(definitions));
	}


	/**
	 * Creates a feature attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param definitions the collection of attribute definitions to be contained in the feature.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createFeatureAttributeDefinition(final String name,
			final AttributeDefinitionCollection definitions)
	{
		// No nullable or readonly flags are passed here, so they take the
		// FeatureAttributeDefinition constructor's defaults. The geometry short form, by contrast,
		// states its flags explicitly. The declared return type is the wider IAttributeDefinition,
		// while the four-argument overloads return IFeatureAttributeDefinition.
		return new FeatureAttributeDefinition(name, AttributeType.FEATURE, definitions);
	} 

	/**
	 * Creates a feature attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param definitions the collection of attribute definitions to be contained in the feature.
	 * @param nullable true if the attribute value can be null, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IFeatureAttributeDefinition createFeatureAttributeDefinition(final String name,
			final List<IAttributeDefinition> definitions,
            final boolean nullable,
	        final boolean readonly)
	{
		return createFeatureAttributeDefinition(name, new AttributeDefinitionCollection(definitions), nullable, readonly);
	}


	/**
	 * Creates a feature attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param definitions the collection of attribute definitions to be contained in the feature.
	 * @param nullable true if the attribute value can be null, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IFeatureAttributeDefinition createFeatureAttributeDefinition(final String name,
			final AttributeDefinitionCollection definitions,
            final boolean nullable,
	        final boolean readonly)
	{
		// One class serves both FEATURE and FEATURE_COLLECTION. Only the type argument tells a
		// single nested feature apart from a collection of features sharing these definitions.
		return new FeatureAttributeDefinition(name, AttributeType.FEATURE, definitions, nullable, readonly);
	} 

	/**
	 * Creates a feature collection attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param definitions the collection of attribute definitions of the features in the collection.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createFeatureCollectionAttributeDefinition(final String name,
		final List<IAttributeDefinition> definitions)
	{
		// Wraps the list and delegates, matching the single-feature List overload.
		return createFeatureCollectionAttributeDefinition(name, new AttributeDefinitionCollection(definitions));
	}


	/**
	 * Creates a feature collection attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param definitions the collection of attribute definitions of the features in the collection.
	 * 
	 * @return the new attribute definition.
	 */
	public static IAttributeDefinition createFeatureCollectionAttributeDefinition(final String name,
			final AttributeDefinitionCollection definitions)
	{
		return new FeatureAttributeDefinition(name, AttributeType.FEATURE_COLLECTION, definitions);
	} 
	
	/**
	 * Creates a feature collection attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param definitions the collection of attribute definitions of the features in the collection.
	 * @param nullable true if the attribute value can be null, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IFeatureAttributeDefinition createFeatureCollectionAttributeDefinition(final String name,
            final List<IAttributeDefinition> definitions,
            final boolean nullable,
	        final boolean readonly)
	{
		return createFeatureCollectionAttributeDefinition(name, new AttributeDefinitionCollection(definitions), nullable, readonly);
	}


	/**
	 * Creates a feature collection attribute definition instance.
	 * 
	 * @param name the attribute name.
	 * @param definitions the collection of attribute definitions of the features in the collection.
	 * @param nullable true if the attribute value can be null, false for otherwise.
	 * @param readonly whether the attribute is read-only.
	 * 
	 * @return the new attribute definition.
	 */
	public static IFeatureAttributeDefinition createFeatureCollectionAttributeDefinition(final String name,
			final AttributeDefinitionCollection definitions,
            final boolean nullable,
	        final boolean readonly)
	{
		// Same class as the single-feature form, told apart only by the FEATURE_COLLECTION type. A
		// copy through createAttributeDefinition comes back here, keeping only name, definitions,
		// nullable and readonly.
		return new FeatureAttributeDefinition(name, AttributeType.FEATURE_COLLECTION, definitions, nullable, readonly);
	} 

}
