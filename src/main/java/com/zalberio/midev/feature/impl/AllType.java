package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeRuntimeException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.feature.util.FeatureCopyUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.util.ArgumentValidator;

import java.text.DecimalFormat;

/**
 * <code>AllType</code> is an implementation of an attribute value.
 * All types may be set to it.
 * It will allow all primitive types to be retrieved.
 * It will allow only the correct matched type to be retrieved 
 * for all other types.
 * Simple types are stored in primitive fields to reduce the number 
 * of objects required.
 * 
 */
public class AllType implements IAttributeValue
{
    /**
     * m_type is the only null marker and decides which one storage field holds the current value.
     * Integral types and CHAR use m_longValue, BOOLEAN uses m_booleanValue, and FLOAT, DOUBLE and
     * DBASE_DECIMAL use m_doubleValue. BINARY uses m_binaryValue, and every other type uses
     * m_objectValue. Setters write only their own field, so the other fields can hold stale data
     * from earlier values and must never be read without checking m_type first.
     */
    private AttributeType m_type;
    private long m_longValue;
    private boolean m_booleanValue;
    private double m_doubleValue;
    private byte[] m_binaryValue;
    private Object m_objectValue;

    /**
     * Constructs an <code>AllType</code> object and sets it to null.
     *
     * @see AllType#setNull()
     */
    public AllType()
    {
        // m_type starts null, so every getter throws until a setter runs.
        setNull();
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a boolean value.
     *
     * @param value A boolean value
     * @see AllType#setBoolean(boolean)
     */
    public AllType(boolean value)
    {
        setBoolean(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a byte value.
     *
     * @param value A byte value
     * @see AllType#setByte(byte)
     */
    public AllType(byte value)
    {
        setByte(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a char value.
     *
     * @param value A char value
     * @see AllType#setChar(char)
     */
    public AllType(char value)
    {
        setChar(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a short value.
     *
     * @param value A short value
     * @see AllType#setShort(short)
     */
    public AllType(short value)
    {
        setShort(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with an int value.
     *
     * @param value An int value
     * @see AllType#setInt(int)
     */
    public AllType(int value)
    {
        setInt(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a long value.
     *
     * @param value A long value
     * @see AllType#setLong(long)
     */
    public AllType(long value)
    {
        setLong(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a float value.
     *
     * @param value A float value
     * @see AllType#setFloat(float)
     */
    public AllType(float value)
    {
        setFloat(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a double value.
     *
     * @param value A double value
     * @see AllType#setDouble(double) 
     */
    public AllType(double value)
    {
        setDouble(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a string value.
     *
     * @param value A String value
     * @see AllType#setString(String)
     */
    public AllType(String value)
    {
        setString(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a binary value.
     *
     * @param value A byte array
     * @see AllType#setBinary(byte[])
     */
    public AllType(byte[] value)
    {
        setBinary(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a date value.
     *
     * @param value A date value
     * @see AllType#setDate(com.zalberio.midev.type.MIDate)
     */
    public AllType(MIDate value)
    {
        setDate(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a time value.
     *
     * @param value A time value
     * @see AllType#setTime(com.zalberio.midev.type.MITime)
     */
    public AllType(MITime value)
    {
        setTime(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a DateTime value.
     *
     * @param value A DateTime value
     * @see AllType#setDateTime(com.zalberio.midev.type.MIDateTime)
     */
    public AllType(MIDateTime value)
    {
        setDateTime(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a DateTimeZone value.
     *
     * @param value A DateTimeZone value
     * @see AllType#setDateTimeZone(com.zalberio.midev.type.MIDateTimeZone)
     */
    public AllType(MIDateTimeZone value)
    {
        setDateTimeZone(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a Timespan value.
     *
     * @param value A Timespan value
     * @see AllType#setTimespan(com.zalberio.midev.type.MITimespan)
     */
    public AllType(MITimespan value)
    {
        setTimespan(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a FeatureGeometry value.
     *
     * @param value A FeatureGeometry value
     * @see AllType#setFeatureGeometry(com.zalberio.midev.geometry.IFeatureGeometry)
     */
    public AllType(IFeatureGeometry value)
    {
        setFeatureGeometry(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a Style value.
     *
     * @param value A Style value
     * @see AllType#setStyle(com.zalberio.midev.style.IStyle)
     */
    public AllType(IStyle value)
    {
        setStyle(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a RasterDataset value.
     *
     * @param value A RasterDataset value
     * @see AllType#setRasterDataset(com.zalberio.midev.raster.core.IRasterDataset)
     */
    public AllType(IRasterDataset value)
    {
        setRasterDataset(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a Feature value.
     *
     * @param value A Feature value
     * @see AllType#setFeature(com.zalberio.midev.feature.IFeature)
     */
    public AllType(IFeature value)
    {
        setFeature(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a FeatureCollection value.
     *
     * @param value A FeatureCollection value
     * @see AllType#setFeatureCollection(com.zalberio.midev.feature.IFeatureCollection)
     */
    public AllType(IFeatureCollection value)
    {
        setFeatureCollection(value);
    }

    /**
     * Constructs an <code>AllType</code> object and initializes it with a MultiFeatureCollection value.
     *
     * @param value A MultiFeatureCollection value 
     * @see AllType#setMultiFeatureCollection(com.zalberio.midev.feature.IMultiFeatureCollection) 
     */
    public AllType(IMultiFeatureCollection value)
    {
        setMultiFeatureCollection(value);
    }

    private AllType(AttributeType type)
    {
    }

    /**
     * Get the underlying data type of this object.
     *
     * @return the attribute value's data type
     */
    @Override
    public AttributeType getDataType()
    {
        return m_type;
    }

    /**
     * Obtain a copy of this object.
     *
     * @return another object with the same value
     */
    @Override
    public AllType getCopy()
    {
        // The new object starts null and is filled by a deep copy. Geometry, style, feature,
        // binary and collections are duplicated, while rasters and immutable-looking values are
        // shared.
        AllType newValue = new AllType();
        setFromValue(newValue, this, true);
        return newValue;
    }

    /**
     * Set this object to have the value of <i>from</i> without any deep copying.
     * Any interior data objects are just copied by reference.
     * @param from the object to get the value from.
     */
    public void setValue(AllType from)
    {
        // Binary and object fields are copied by reference, so both objects share the same array
        // or object afterwards. Stale fields are copied too, and m_type still decides which field
        // is valid.
        m_type = from.m_type;
        m_longValue = from.m_longValue;
        m_booleanValue = from.m_booleanValue;
        m_doubleValue = from.m_doubleValue;
        m_binaryValue = from.m_binaryValue;
        m_objectValue = from.m_objectValue;
    }

    /**
     * Set the value of this object.
     *
     * The type of this object may change as a result depending on the setter
     * call used.
     *
     * @param from the object to get the value from.
     * @param bDeepCopy if true, a new set of data for the objects is created.
     * Otherwise, the old data for objects is used.
     * Non-object data is always copied.
     */
    @Override
    public void setValue(IAttributeValue from, boolean bDeepCopy)
    {
        // Only an AllType source can take the shallow field-by-field path. Any other
        // IAttributeValue, or any deep copy, goes through the typed getters and setters of
        // setFromValue.
        if (bDeepCopy || !(from instanceof AllType))
        {
            setFromValue(this, from, bDeepCopy);
        }
        else
        {
            setValue((AllType)from);
        }
    }

    /**
     * Set the value of this object from an attribute in a <code>{@link IFeature feature}</code>.
     *
     * @param feature           the feature to take the attribute from
     * @param attributeIndex    the index of an attribute in the feature
     * @param bDeepCopy         if true, performs a deep copy
     *                          of data objects, otherwise reuse the same objects.
     *                          Attributes which are not objects cause a new value
     *                          to be assigned regardless of this setting.
     */
    @Override
    public void setFromFeature(IFeature feature, int attributeIndex, boolean bDeepCopy)
    {
        setFromFeature(this, feature, attributeIndex, bDeepCopy);
    }

    private void throwIfNull()
    {
        // A null type means a null value. Every getter calls this first so that a null attribute
        // raises AttributeRuntimeException instead of returning stale field data.
        if (m_type == null)
        {
            throw new AttributeRuntimeException("FeatureEx_NullAttribute");
        }
    }

    /**
     * Determine if this object currently represents a null value
     *
     * @return true if the object represents a null value
     */
    @Override
    public boolean isNull()
    {
        return (m_type == null);
    }

    /**
     * Set the attribute to represent a null value.
     */
    @Override
    public void setNull()
    {
        // Only the type is cleared, and the old primitive and object data stay in their fields.
        // Every getter calls throwIfNull first, so stale data cannot leak out. Object references
        // stay reachable until another setter overwrites them.
        m_type = null;
    }

    /**
     * Retrieve a boolean value from the attribute.
     * <P>
     * If the underlying data type was STRING and the string is a single character,
     * it is checked against 'T' case-insensitive to determine the truth.
     * Otherwise the string is parsed with {@link Boolean#parseBoolean(String)}.
     * Numeric types are true when their integral value is non-zero.
     * @return the boolean value of the column
     * @throws AttributeRuntimeException if value is null
     * @see IAttributeValue#isNull()
     */
    @Override
    public boolean getBoolean()
    {
        throwIfNull();
        // BOOLEAN returns the stored flag directly, STRING is parsed, and every other type is
        // converted through getLong.
        if (m_type == AttributeType.BOOLEAN)
        {
            return m_booleanValue;
        }
        else if (m_type == AttributeType.STRING)
        {
            // A one-character string is true only for "T" or "t", so "Y" or "1" gives false.
            // Longer strings use Boolean.parseBoolean, which is true only for "true" in any case;
            // "yes" gives false.
            String value = getString();
            if (value!=null && value.length()==1)
            {
                return value.equalsIgnoreCase("T");
            }
            else
            {
                return Boolean.parseBoolean(getString());
            }
        }
        else
        {
            // Numbers go through getLong, so fractions truncate before the test: 0.5 becomes 0,
            // which gives false. Non-numeric types throw from getLong.
            long longValue = getLong();
            return (longValue != 0);
        }
    }

    /**
     * Set the attribute to hold a boolean value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#BOOLEAN BOOLEAN}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setBoolean(boolean value)
    {
        m_type = AttributeType.BOOLEAN;
        m_booleanValue = value;
    }

    /**
     * Retrieve a byte value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-numeric type
     * <li>data value is larger than the byte range
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>any integral type where the value does not exceed the range of byte.</li>
     * </ul>
     * @return a byte value
     */
    @Override
    public byte getByte()
    {
        // getLong handles the null check and truncation, so 3.9 gives 3. A value such as 300 or
        // -129 is outside -128..127 and throws.
        long longValue = getLong();
        if (longValue>=Byte.MIN_VALUE && longValue<=Byte.MAX_VALUE)
        {
            return (byte)longValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold a byte value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#BYTE BYTE}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setByte(byte value)
    {
        m_type = AttributeType.BYTE;
        m_longValue = value;
    }

    /**
     * Retrieve a char value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-numeric type
     * <li>data value is larger than the char range
     * <li>data value is negative
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>any integral type where the value does not exceed the range of char.</li>
     * </ul>
     * @return a char value
     */
    @Override
    public char getChar()
    {
        // The char range is 0..65535, so -1 or 70000 throw. A double 65.7 truncates to 65, which
        // is 'A'.
        long longValue = getLong();
        if (longValue>=Character.MIN_VALUE && longValue<=Character.MAX_VALUE)
        {
            return (char)longValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold a char value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#CHAR CHAR}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setChar(char value)
    {
        m_type = AttributeType.CHAR;
        m_longValue = value;
    }

    /**
     * Retrieve a short value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-numeric type
     * <li>data value is larger than the short range
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>any integral type where the value does not exceed the range of short.</li>
     * </ul>
     * @return a short value
     */
    @Override
    public short getShort()
    {
        // Accepted range is -32768..32767. Fractional values are truncated by getLong before this
        // check.
        long longValue = getLong();
        if (longValue>=Short.MIN_VALUE && longValue<=Short.MAX_VALUE)
        {
            return (short)longValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold a short value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#SHORT_INTEGER SHORT_INTEGER}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setShort(short value)
    {
        m_type = AttributeType.SHORT_INTEGER;
        m_longValue = value;
    }

    /**
     * Retrieve an int value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-numeric type
     * <li>data value is larger than the int range
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>any integral type where the value does not exceed the range of int.</li>
     * </ul>
     * @return an int value
     */
    @Override
    public int getInt()
    {
        // Accepted range is Integer.MIN_VALUE..Integer.MAX_VALUE. LONG_INTEGER values beyond it
        // throw, and doubles are truncated first.
        long longValue = getLong();
        if (longValue>=Integer.MIN_VALUE && longValue<=Integer.MAX_VALUE)
        {
            return (int)longValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
   }

    /**
     * Set the attribute to hold an int value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#INTEGER INTEGER}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setInt(int value)
    {
        m_type = AttributeType.INTEGER;
        m_longValue = value;
    }

    /**
     * Retrieve a long value from the attribute.
     * <P> 
     * If this is not a valid conversion for the type of this attribute,
     * an exception will be thrown. 
     * Bad conversions include:
     * <ul>
     * <li>data type is non-numeric type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>long</li>
     * <li>boolean. If boolean is true then 1 is returned, otherwise 0</li>
     * </ul>
     * Floating point values are truncated.
     * @return a long value
     */
    @Override
    public long getLong()
    {
        // The null check must come first, because a switch on a null enum would throw
        // NullPointerException instead of the attribute exception.
        throwIfNull();
        switch (m_type)
        {
            case BYTE:
            case CHAR:
            case SHORT_INTEGER:
            case INTEGER:
            case LONG_INTEGER:
                return m_longValue;
            case BOOLEAN:
                return m_booleanValue ? 1 : 0;
            // The Java cast truncates toward zero, so -2.7 gives -2. NaN gives 0, and values
            // beyond the long range saturate at Long.MIN_VALUE or Long.MAX_VALUE.
            case DOUBLE:
            case FLOAT:
            case DBASE_DECIMAL:
                return (long)m_doubleValue;
            default:
                throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold a long value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#LONG_INTEGER LONG_INTEGER}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setLong(long value)
    {
        m_type = AttributeType.LONG_INTEGER;
        m_longValue = value;
    }

    /**
     * Retrieve a float value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-numeric type
     * <li>data type is double
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>float</li>
     * </ul>
     * @return a float value
     */
    @Override
    public float getFloat()
    {
        // getDouble runs first, so a null or non-numeric value throws from there before the DOUBLE
        // test. Integral values pass through double and are then narrowed to float.
        double doubleValue = getDouble();
        // A DOUBLE is refused even when its value would fit in a float. FLOAT values come back
        // exactly, because they were widened from float when set.
        if (m_type == AttributeType.DOUBLE)
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
        return (float)doubleValue;
    }

   /**
    * Set the attribute to hold a float value.
    * After the operation, <code>getDataType</code> will return 
    * {@link AttributeType#FLOAT FLOAT}.
    * @param value the new value to set to the attribute
    */
    @Override
    public void setFloat(float value)
    {
        m_type = AttributeType.FLOAT;
        m_doubleValue = value;
    }

    /**
     * Retrieve a double value from the attribute.
     * <P> 
     * If this is not a valid conversion for the type of this attribute,
     * an exception will be thrown. 
     * Bad conversions include:
     * <ul>
     * <li>data type is non-numeric type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>double</li>
     * <li>float</li>
     * </ul>
     * @return a double value
     */
    @Override
    public double getDouble()
    {
        throwIfNull();
        // The null check must come first because the switch cannot take a null type.
        switch (m_type)
        {
            case DOUBLE:
            case FLOAT:
                return m_doubleValue;
            default:
                // Every type other than DOUBLE and FLOAT is delegated to getLong. Integral and
                // boolean values convert, non-numeric types throw, and a long above 2^53 may round
                // when widened.
                return getLong();
        }
    }

    /**
     * Set the attribute to hold a double value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#DOUBLE DOUBLE}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setDouble(double value)
    {
        m_type = AttributeType.DOUBLE;
        m_doubleValue = value;
    }

   /**
    * Retrieve a String value from the attribute.
    * <P> 
    * If this is not a valid conversion for the type of this attribute,
    * an exception will be thrown. 
    * Bad conversions include:
    * <ul>
    * <li>data type is binary type
    * <li>data type is feature geometry type
    * <li>data type is raster type
    * <li>data type is style type
    * <li>data type is feature, feature collection or multi feature collection type
    * </ul>
    * <p>
    * Direct data value retrievals are:
    * <ul>
    * <li>String</li>
    * </ul>
    * <p>
    * Data value conversions are:
    * <ul>
    * <li>integral type - {@link String#valueOf(long)}</li>
    * <li>char - a single character string</li>
    * <li>double/dbase-decimal - a string using {@link DecimalFormat#format(double)} of the default locale
    *     without grouping and with at most 8 fraction digits.</li>
    * <li>float - {@link String#valueOf(float)}</li>
    * <li>date/time/datetime/datetimezone/timespan - the <code>toString()</code> of the value.</li>
    * <li>boolean - {@link String#valueOf(boolean)}</li>
    * </ul>
    * @return a String value
    */
    @Override
    public String getString()
    {
        throwIfNull();
        String value;
        switch (m_type)
        {
            case BYTE:
            case SHORT_INTEGER:
            case INTEGER:
            case LONG_INTEGER:
                value = String.valueOf(getLong());
                break;
            case CHAR:
                // getChar re-checks the range, which always passes here because setChar only
                // stores char values.
                value = String.valueOf(getChar());
                break;
            case BOOLEAN:
                value = String.valueOf(getBoolean());
                break;
            case DOUBLE:
            case DBASE_DECIMAL:
            {
                // A new formatter is built on every call because DecimalFormat is not thread-safe,
                // and a shared instance would need synchronization. The default locale decides the
                // decimal separator, so 1234.5 prints "1234.5" in an English locale and "1234,5"
                // in a German one.
                final DecimalFormat nf = (DecimalFormat)(DecimalFormat.getInstance());
                nf.setDecimalSeparatorAlwaysShown(false);
                nf.setGroupingUsed(false);
                // With grouping off and at most 8 fraction digits, 0.123456789 prints "0.12345679"
                // and 1000000.0 prints "1000000". A whole value such as 3.0 prints "3" because the
                // separator is not forced.
                nf.setMaximumFractionDigits(8);
                value = nf.format(getDouble());
            }
            break;
            case FLOAT:
                // String.valueOf(float) keeps the short float form: 0.1f prints "0.1", not the
                // widened double digits.
                value = String.valueOf(getFloat());
                break;
            case DATE:
                value = getDate().toString();
                break;
            case DATE_TIME:
                value = getDateTime().toString();
                break;
            case DATE_TIME_ZONE:
                value = getDateTimeZone().toString();
                break;
            case TIME:
                value = getTime().toString();
                break;
            case TIMESPAN:
                value = getTimespan().toString();
                break;
            case STRING:
                // The cast is valid because only setString assigns a String under the STRING type,
                // and it rejects null.
                value = (String)m_objectValue;
                break;
            default:
                throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
        return value;
   }

    /**
     * Set the attribute to hold a String value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#STRING STRING}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setString(String value)
    {
        // Validation happens before any field changes, so a rejected null leaves the previous
        // value and type intact.
        ArgumentValidator.assertNotNullReference("s", value);
        m_type = AttributeType.STRING;
        m_objectValue = value;
    }

    /**
     * Retrieve a byte array value from the attribute.
     * <P> 
     * If this is not a valid conversion for the type of this attribute,
     * an exception will be thrown. 
     * Bad conversions include:
     * <ul>
     * <li>data type is non-binary type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>binary</li>
     * </ul>
     * @return a copy of the array of byte values
     */
    @Override
    public byte[] getBinary()
    {
        throwIfNull();
        if (m_type != AttributeType.BINARY)
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
        // A clone is returned so that callers cannot change the stored bytes through the result.
        return m_binaryValue.clone();
    }

    /**
     * Set the attribute to hold a binary value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#BINARY BINARY}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setBinary(byte[] value)
    {
        // The array is stored by reference, so later changes by the caller to the passed array
        // show through getBinary.
        ArgumentValidator.assertNotNullReference("b", value);
        m_type = AttributeType.BINARY;
        m_binaryValue = value;
    }

    /**
     * Retrieve an MIDate value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-date type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.type.MIDate MIDate}</li>
     * </ul>
     * <p>
     * Direct conversions are:
     * <ul>
     * <li>{@link com.zalberio.midev.type.MIDateTime MIDateTime} - without time component</li>
     * <li>{@link com.zalberio.midev.type.MIDateTimeZone MIDateTimeZone} - without time component and ignoring time zone</li>
     * </ul>
     * @return an MIDate value
     */
    @Override
    public MIDate getDate()
    {
        throwIfNull();
        switch(m_type)
        {
            case DATE:
                // A stored DATE is returned as the same object, while the DATE_TIME and
                // DATE_TIME_ZONE cases build a new MIDate from year, month and day.
                return (MIDate)m_objectValue;
            case DATE_TIME:
            {
                MIDateTime dateTime = (MIDateTime)m_objectValue;
                return new MIDate(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
            }
            case DATE_TIME_ZONE:
            {
                MIDateTimeZone dateTimeZone = (MIDateTimeZone)m_objectValue;
                // The time fields and the zone are dropped, so only the calendar date remains.
                return new MIDate(dateTimeZone.getYear(), dateTimeZone.getMonth(), dateTimeZone.getDay());
            }
            default:
                throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold a date value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#DATE DATE}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setDate(MIDate value)
    {
        ArgumentValidator.assertNotNullReference("d", value);
        m_type = AttributeType.DATE;
        m_objectValue = value;
    }

    /**
     * Retrieve an MITime value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-time type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.type.MITime MITime}</li>
     * </ul>
     * <p>
     * Direct conversions are:
     * <ul>
     * <li>{@link com.zalberio.midev.type.MIDateTime MIDateTime} - without date component</li>
     * <li>{@link com.zalberio.midev.type.MIDateTimeZone MIDateTimeZone} - without date component and ignoring time zone</li>
     * </ul>
     * @return an MITime value
     */
    @Override
    public MITime getTime()
    {
        throwIfNull();
        switch(m_type)
        {
            case DATE_TIME:
            {
                MIDateTime dateTime = (MIDateTime)m_objectValue;
                // Only hour, minute and seconds are kept, and the date part is dropped.
                return new MITime(dateTime.getHour(), dateTime.getMinute(), dateTime.getSeconds());
            }
            case DATE_TIME_ZONE:
            {
                MIDateTimeZone dateTimeZone = (MIDateTimeZone)m_objectValue;
                return new MITime(dateTimeZone.getHour(), dateTimeZone.getMinute(), dateTimeZone.getSeconds());
            }
            case TIME:
                // A stored TIME is returned as the same object, not a copy.
                return (MITime)m_objectValue;
            default:
                throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold a time value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#TIME TIME}.
     * @param value the new value to set to the attribute
     */
   @Override
   public void setTime(MITime value)
    {
        ArgumentValidator.assertNotNullReference("t", value);
        m_type = AttributeType.TIME;
        m_objectValue = value;
    }

    /**
     * Retrieve an MIDateTime value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-datetime type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.type.MIDateTime MIDateTime}</li>
     * </ul>
     * <p>
     * Direct conversions are:
     * <ul>
     * <li>{@link com.zalberio.midev.type.MIDateTimeZone MIDateTimeZone} - ignoring time zone</li>
     * </ul>
     * @return an MIDateTime value
     */
    @Override
    public MIDateTime getDateTime()
    {
        throwIfNull();
        switch (m_type)
        {
            case DATE_TIME:
                return (MIDateTime)m_objectValue;
            case DATE_TIME_ZONE:
            {
                MIDateTimeZone dateTimeZone = (MIDateTimeZone)m_objectValue;
                // The zone is dropped, so the same wall-clock fields are returned without any
                // offset applied.
                return new MIDateTime(dateTimeZone.getYear(), dateTimeZone.getMonth(), dateTimeZone.getDay(),
                                      dateTimeZone.getHour(), dateTimeZone.getMinute(), dateTimeZone.getSeconds());
            }
            default:
                throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold a datetime value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#DATE_TIME DATE_TIME}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setDateTime(MIDateTime value)
    {
        ArgumentValidator.assertNotNullReference("d", value);
        m_type = AttributeType.DATE_TIME;
        m_objectValue = value;
    }

    /**
     * Retrieve an MIDateTimeZone value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-datetimezone type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.type.MIDateTimeZone MIDateTimeZone}</li>
     * </ul>
     * @return an MIDateTimeZone value
     */
    @Override
    public MIDateTimeZone getDateTimeZone()
    {
        throwIfNull();
        // No other type converts to a DATE_TIME_ZONE, so even a DATE_TIME throws here.
        if(m_type == AttributeType.DATE_TIME_ZONE)
        {
            return (MIDateTimeZone)m_objectValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold a datetimezone value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#DATE_TIME_ZONE DATE_TIME_ZONE}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setDateTimeZone(MIDateTimeZone value)
    {
        ArgumentValidator.assertNotNullReference("d", value);
        m_type = AttributeType.DATE_TIME_ZONE;
        m_objectValue = value;
    }

    /**
     * Retrieve an MITimespan value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-timespan type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.type.MITimespan MITimespan}</li>
     * </ul>
     * @return an MITimespan value
     */
    @Override
    public MITimespan getTimespan()
    {
        throwIfNull();
        if(m_type == AttributeType.TIMESPAN)
        {
            return (MITimespan)m_objectValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold a timespan value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#TIMESPAN TIMESPAN}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setTimespan(MITimespan value)
    {
        ArgumentValidator.assertNotNullReference("t", value);
        m_type = AttributeType.TIMESPAN;
        m_objectValue = value;
    }

    /**
     * Retrieve an IFeatureGeometry value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-feature-geometry type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.geometry.IFeatureGeometry IFeatureGeometry}</li>
     * </ul>
     * @return an IFeatureGeometry value
     */
    @Override
    public IFeatureGeometry getFeatureGeometry()
    {
        throwIfNull();
        if (m_type == AttributeType.FEATURE_GEOMETRY)
        {
            return (IFeatureGeometry)m_objectValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold an IFeatureGeometry value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#FEATURE_GEOMETRY FEATURE_GEOMETRY}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setFeatureGeometry(IFeatureGeometry value)
    {
        ArgumentValidator.assertNotNullReference("g", value);
        m_type = AttributeType.FEATURE_GEOMETRY;
        m_objectValue = value;
    }

    /**
     * Retrieve an IStyle value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-style type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.style.IStyle IStyle}</li>
     * </ul>
     * @return an IStyle value
     */
    @Override
    public IStyle getStyle()
    {
        throwIfNull();
        if (m_type == AttributeType.STYLE)
        {
            return (IStyle)m_objectValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold an IStyle value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#STYLE STYLE}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setStyle(IStyle value)
    {
        ArgumentValidator.assertNotNullReference("s", value);
        m_type = AttributeType.STYLE;
        m_objectValue =  value;
    }

    /**
     * Retrieve an IRasterDataset value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-raster type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.raster.core.IRasterDataset IRasterDataset}</li>
     * </ul>
     * @return an IRasterDataset value
     */
    @Override
    public IRasterDataset getRasterDataset()
    {
        throwIfNull();
        if (m_type == AttributeType.RASTER)
        {
            return (IRasterDataset)m_objectValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold an IRasterDataset value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#RASTER RASTER}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setRasterDataset(IRasterDataset value)
    {
        m_type = AttributeType.RASTER;
        m_objectValue = value;
    }

    /**
     * Retrieve an IFeature value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-feature type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.feature.IFeature IFeature}</li>
     * </ul>
     * @return an IFeature value
     */
    @Override
    public IFeature getFeature()
    {
        throwIfNull();
        if (m_type == AttributeType.FEATURE)
        {
            return (IFeature)m_objectValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold an IFeature value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#FEATURE FEATURE}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setFeature(IFeature value)
    {
        ArgumentValidator.assertNotNullReference("f", value);
        m_type = AttributeType.FEATURE;
        m_objectValue = value;
    }

    /**
     * Retrieve an IFeatureCollection value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-feature-collection type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.feature.IFeatureCollection IFeatureCollection}</li>
     * </ul>
     * @return an IFeatureCollection value
     */
   @Override
   public IFeatureCollection getFeatureCollection()
    {
        throwIfNull();
        if (m_type == AttributeType.FEATURE_COLLECTION)
        {
            return (IFeatureCollection)m_objectValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold an IFeatureCollection value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#FEATURE_COLLECTION FEATURE_COLLECTION}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setFeatureCollection(IFeatureCollection value)
    {
        ArgumentValidator.assertNotNullReference("f", value);
        m_type = AttributeType.FEATURE_COLLECTION;
        m_objectValue = value;
    }

    /**
     * Retrieve an IMultiFeatureCollection value from the attribute.
     * <P> 
     * If there is a loss of precision or that this is not 
     * a valid conversion for the type of this attribute, an exception will be thrown. 
     * Losses of precision or bad conversion include:
     * <ul>
     * <li>data type is non-multifeature-collection type
     * </ul>
     * <p>
     * Direct data value retrievals are:
     * <ul>
     * <li>{@link com.zalberio.midev.feature.IMultiFeatureCollection IMultiFeatureCollection}</li>
     * </ul>
     * @return an IMultiFeatureCollection value
     */
    @Override
    public IMultiFeatureCollection getMultiFeatureCollection()
    {
        throwIfNull();
        if (m_type == AttributeType.MULTIFEATURE_COLLECTION)
        {
            return (IMultiFeatureCollection)m_objectValue;
        }
        else
        {
            throw new AttributeRuntimeException("FeatureEx_UnconvertableType");
        }
    }

    /**
     * Set the attribute to hold an IMultiFeatureCollection value.
     * After the operation, <code>getDataType</code> will return 
     * {@link AttributeType#MULTIFEATURE_COLLECTION MULTIFEATURE_COLLECTION}.
     * @param value the new value to set to the attribute
     */
    @Override
    public void setMultiFeatureCollection(IMultiFeatureCollection value)
    {
        ArgumentValidator.assertNotNullReference("f", value);
        m_type =  AttributeType.MULTIFEATURE_COLLECTION;
        m_objectValue = value;
    }

    /**
     * Determines if one AllType is equal to the other (AllType). 
     * @param o the object to compare with
     * @return true if the passed in object is equal to this one, otherwise false
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // getClass is compared instead of instanceof, so an AllType never equals an instance of a
        // subclass or of another IAttributeValue with the same value.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        AllType that = (AllType) o;

        // Equality is delegated to Compare so that it matches hashCode, which uses the hash built
        // to agree with the same comparison.
        return Compare.Compare(this, that) == CompareResult.EQUAL;
    }

    /**
     * Returns an integer representing a hash code for this object. The hash code is
     * based on the same data items used by the default compare method.
     * @return hashcode for this object
     */
    @Override
    public int hashCode()
    {
        // Equal objects under equals must give equal codes, so this uses the hash that matches
        // Compare.
        return Compare.computeHashCodeMatchingCompare(this);
    }


    /**
     * Copies the value of <i>from</i> into <i>dest</i> using the setter matching its data type.
     * Object values are copied only if <i>bDeepCopy</i> is true; otherwise they are shared.
     */
    static public void setFromValue(IAttributeValue dest, IAttributeValue from,
            boolean bDeepCopy)
    {
        // The type is read before the null check. Only when from is not null is it used to pick
        // the setter, so dest ends up with the setter's own type. For example, DBASE_DECIMAL
        // arrives in dest as DOUBLE.
        AttributeType type = from.getDataType();
        if (from.isNull())
        {
            dest.setNull();
        }
        else
        {
            switch (type)
            {
                case BYTE:
                    dest.setByte(from.getByte());
                    break;
                case CHAR:
                    dest.setChar(from.getChar());
                    break;
                case SHORT_INTEGER:
                    dest.setShort(from.getShort());
                    break;
                case INTEGER:
                    dest.setInt(from.getInt());
                    break;
                case LONG_INTEGER:
                    dest.setLong(from.getLong());
                    break;
                case BOOLEAN:
                    dest.setBoolean(from.getBoolean());
                    break;
                case DOUBLE:
                    dest.setDouble(from.getDouble());
                    break;
                case FLOAT:
                    dest.setFloat(from.getFloat());
                    break;
                // DBASE_DECIMAL is copied through setDouble, so the copy reports DOUBLE and no
                // longer reports DBASE_DECIMAL.
                case DBASE_DECIMAL:
                    dest.setDouble(from.getDouble());
                    break;
                case DATE:
                    dest.setDate(from.getDate());
                    break;
                case DATE_TIME:
                    dest.setDateTime(from.getDateTime());
                    break;
                case DATE_TIME_ZONE:
                    dest.setDateTimeZone(from.getDateTimeZone());
                    break;
                case TIME:
                    dest.setTime(from.getTime());
                    break;
                case TIMESPAN:
                    dest.setTimespan(from.getTimespan());
                    break;
                // Strings, dates, times and timespans are passed by reference in both modes.
                case STRING:
                    dest.setString(from.getString());
                    break;
                case BINARY:
                    // The deep branch copies the returned array again. When from is an AllType,
                    // getBinary already returns a clone, so even the shallow branch does not share
                    // the source's array in that case.
                    if (bDeepCopy)
                    {
                        byte[] fromData = from.getBinary();
                        byte[] newData = new byte[fromData.length];
                        System.arraycopy(fromData, 0, newData, 0, fromData.length);
                        dest.setBinary(newData);
                    }
                    else
                    {
                        dest.setBinary(from.getBinary());
                    }
                    break;
                case FEATURE_GEOMETRY:
                    {
                        // A deep copy replaces the shared geometry with getCopy before it is
                        // stored, so later edits to the source do not reach dest.
                        IFeatureGeometry srcGeom = from.getFeatureGeometry();
                        if (bDeepCopy)
                        {srcGeom = srcGeom.getCopy();}
                        dest.setFeatureGeometry(srcGeom);
                        break;
                    }
                case STYLE:
                    {
                        IStyle srcStyle = from.getStyle();
                        if (bDeepCopy)
                        {
                            dest.setStyle(srcStyle.getCopy());
                        }
                        else
                        {
                            dest.setStyle(srcStyle);
                        }
                    break;
                    }
                // A raster dataset is passed by reference even when bDeepCopy is true, so source
                // and destination share one dataset.
                case RASTER:
                    dest.setRasterDataset(from.getRasterDataset());
                    break;
                case FEATURE:
                    {
                        IFeature srcFeature = from.getFeature();
                        if (bDeepCopy)
                        {srcFeature = srcFeature.getCopy();}
                        dest.setFeature(srcFeature);
                        break;
                    }
                case FEATURE_COLLECTION:
                    if (bDeepCopy)
                    {
                        // A deep copy builds a new collection through FeatureCopyUtilities, while
                        // the shallow path shares the source collection.
                        IFeatureCollection newCollection = FeatureCopyUtilities.
                                newFeatureCollection(from.getFeatureCollection());
                        dest.setFeatureCollection(newCollection);
                    }
                    else
                    {
                        dest.setFeatureCollection(from.getFeatureCollection());
                    }
                    break;
                case MULTIFEATURE_COLLECTION:
                    {
                        // As with the single collection, only the deep branch makes a new
                        // multi-feature collection.
                        IMultiFeatureCollection srcMfc = from.getMultiFeatureCollection();
                        if (bDeepCopy)
                        {
                            dest.setMultiFeatureCollection(FeatureCopyUtilities.
                                    newMultiFeatureCollection(srcMfc));
                        }
                        else
                        {
                            dest.setMultiFeatureCollection(srcMfc);
                        }
                        break;
                    }
                // Types not listed above raise FeatureRuntimeException rather than
                // AttributeRuntimeException. Dest is left unchanged when this happens.
                default:
                    throw new FeatureRuntimeException("FeatureEx_TypeNotHandled");
            }
        }
    }

    /**
     * Copies the attribute at <i>attributeIndex</i> of <i>feature</i> into <i>dest</i>.
     */
    static public void setFromFeature(IAttributeValue dest,
                               IFeature feature,
                               int attributeIndex,
                               boolean bDeepCopy)
    {
        // The attribute is read through a FeatureAttributeValue built on feature and
        // attributeIndex, so the same type-driven copy rules of setFromValue apply.
        FeatureAttributeValue fav = new FeatureAttributeValue(feature, attributeIndex);
        setFromValue(dest, fav, bDeepCopy);
    }
}
