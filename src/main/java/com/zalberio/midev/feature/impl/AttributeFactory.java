package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.util.PublicAPI;

/**
 * The factory for creating attributes.
 */
@PublicAPI
public final class AttributeFactory 
{
	/**
	 * Only static factory methods; no instances are created.
	 */
	private AttributeFactory()
	{
	}


	/**
	 * Creates an integer attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final int value)
	{
		// Each definition is created with a null name, so these attributes carry a type but no
		// column name. Every overload pairs the setter with the definition of the matching type.
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createIntegerAttributeDefinition(null));
		result.setInt(value);
		return result;
	}
	
	/**
	 * Creates a short attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final short value)
	{
		// Overload choice follows the argument's static type. A literal such as 5 is an int and
		// selects the INTEGER overload, so a short needs a short variable or a cast like (short)
		// 5. Likewise 1.0 selects DOUBLE and 1.0f selects FLOAT.
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createShortAttributeDefinition(null));
		result.setShort(value);
		return result;
	}

	/**
	 * Creates a long attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final long value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createLongAttributeDefinition(null));
		result.setLong(value);
		return result;
	}

	/**
	 * Creates a Boolean attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final boolean value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createBooleanAttributeDefinition(null));
		result.setBoolean(value);
		return result;
	}

	/**
	 * Creates a Character attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final char value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createCharAttributeDefinition(null));
		result.setChar(value);
		return result;
	}

	/**
	 * Creates a Byte attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final byte value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createByteAttributeDefinition(null));
		result.setByte(value);
		return result;
	}


	/**
	 * Creates a Date attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final MIDate value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createDateAttributeDefinition(null));
		result.setDate(value);
		return result;
	}

	/**
	 * Creates a DateTime attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final MIDateTime value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createDateTimeAttributeDefinition(null));
		result.setDateTime(value);
		return result;
	}

	/**
	 * Creates a DateTimeZone attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final MIDateTimeZone value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createDateTimeZoneAttributeDefinition(null));
		result.setDateTimeZone(value);
		return result;
	}

	/**
	 * Creates a Time attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final MITime value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createTimeAttributeDefinition(null));
		result.setTime(value);
		return result;
	}

	/**
	 * Creates a Timespan attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final MITimespan value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createTimespanAttributeDefinition(null));
		result.setTimespan(value);
		return result;
	}

	/**
	 * Creates a Float attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
     * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final float value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createFloatAttributeDefinition(null));
		result.setFloat(value);
		return result;
	}

	/**
	 * Creates a Double attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final double value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createDoubleAttributeDefinition(null));
		result.setDouble(value);
		return result;
	}

	/**
	 * Creates a feature attribute with the specified initial feature
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final IFeature value)
	{
		// The value is dereferenced to copy its metadata's attribute definitions into the new
		// definition, so a null feature throws NullPointerException before any attribute exists.
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createFeatureAttributeDefinition(null,
						value.getMetadata().getAttributeDefinitions()));
		result.setFeature(value);
		return result;
	}

	
	/**
	 * Creates a String attribute with the specified initial value
	 * 
	 * @param value The initial value
	 * 
	 * @return The new attribute
	 */
	public static IAttributeValue createAttribute(final String value)
	{
		final Attribute result = new Attribute(
				AttributeDefinitionFactory.createStringAttributeDefinition(null, Integer.MAX_VALUE));
		result.setString(value);
		return result;
	}
 
}
