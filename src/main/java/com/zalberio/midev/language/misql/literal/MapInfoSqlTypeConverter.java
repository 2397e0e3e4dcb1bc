/*
 * Decides which attribute types the query language may mix, and unwraps geometry literals.
 * isAssignableFrom is the strict table: identical types always pass, numeric and character types
 * widen along fixed paths, and date-times narrow to their date or time parts. isConvertableTo also
 * lets any source into BOOLEAN or STRING, but it asks isAssignableFrom first, so that method's
 * exception escapes from both. The geometry helpers pair a type test with an extraction that
 * throws on anything else.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.LanguageRuntimeException;

public class MapInfoSqlTypeConverter
{
    /**
     * For example, isConvertableTo(STRING, DATE) finds that DATE is not assignable to STRING, then
     * returns true on the STRING rule. isConvertableTo(STRING, BINARY) instead throws, because the
     * assignability check runs first and BINARY differs from STRING.
     */
    public static boolean isConvertableTo(AttributeType toType, AttributeType fromType)
    {
        // assignable types are also convertible
        if (MapInfoSqlTypeConverter.isAssignableFrom(toType, fromType))
        {
            return true;
        }
        // everything can be converted to boolean
        if (toType == AttributeType.BOOLEAN)
        {
            return true;
        }
        // everything can be converted to a string
        if (toType == AttributeType.STRING)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the table below lets fromType stand in for toType. The outer chain
     * switches on fromType, and each branch lists the target types that source reaches. A null
     * fromType is accepted for every target.
     */
    public static boolean isAssignableFrom(AttributeType toType, AttributeType fromType)
    throws LanguageRuntimeException
    {
        // every type can be assigned from itself
        if (fromType == toType)
        {
            return true;
        }
        if (fromType == AttributeType.BOOLEAN)
        {
            // A boolean widens to CHAR and to every numeric type except BYTE.
            if (toType == AttributeType.CHAR ||
                toType == AttributeType.INTEGER ||
                toType == AttributeType.SHORT_INTEGER ||
                toType == AttributeType.LONG_INTEGER ||
                toType == AttributeType.FLOAT ||
                toType == AttributeType.DOUBLE ||
                toType == AttributeType.DBASE_DECIMAL)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.INTEGER)
        {
            // INTEGER does not go down to SHORT_INTEGER. It reaches LONG_INTEGER and the floating
            // and decimal types.
            if (toType == AttributeType.LONG_INTEGER ||
                toType == AttributeType.FLOAT ||
                toType == AttributeType.DOUBLE ||
                toType == AttributeType.DBASE_DECIMAL)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.SHORT_INTEGER)
        {
            if (toType == AttributeType.INTEGER ||
                toType == AttributeType.LONG_INTEGER ||
                toType == AttributeType.FLOAT ||
                toType == AttributeType.DOUBLE ||
                toType == AttributeType.DBASE_DECIMAL)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.LONG_INTEGER)
        {
            // LONG_INTEGER skips FLOAT and reaches only DOUBLE and DBASE_DECIMAL.
            if (toType == AttributeType.DOUBLE ||
                toType == AttributeType.DBASE_DECIMAL)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.FLOAT)
        {
            if (toType == AttributeType.FLOAT ||
                toType == AttributeType.DOUBLE ||
                toType == AttributeType.DBASE_DECIMAL)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.DOUBLE)
        {
            // DOUBLE and DBASE_DECIMAL accept each other in both directions, as the next branch
            // shows.
            if (toType == AttributeType.DBASE_DECIMAL)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.DBASE_DECIMAL)
        {
            if (toType == AttributeType.DOUBLE)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.CHAR)
        {
            // CHAR widens to the numeric types, but not to BYTE or BOOLEAN.
            if (toType == AttributeType.INTEGER ||
                toType == AttributeType.SHORT_INTEGER ||
                toType == AttributeType.LONG_INTEGER ||
                toType == AttributeType.FLOAT ||
                toType == AttributeType.DOUBLE ||
                toType == AttributeType.DBASE_DECIMAL)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.BYTE)
        {
            // BYTE reaches CHAR and every other numeric type, but not BOOLEAN.
            if (toType == AttributeType.CHAR ||
                toType == AttributeType.INTEGER ||
                toType == AttributeType.SHORT_INTEGER ||
                toType == AttributeType.LONG_INTEGER ||
                toType == AttributeType.FLOAT ||
                toType == AttributeType.DOUBLE ||
                toType == AttributeType.DBASE_DECIMAL)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.STRING)
        {
            return false;
        }
        else
        if (fromType == AttributeType.BINARY)
        {
            // binary falls through to the exception below
        }
        else
        if (fromType == AttributeType.DATE)
        {
            return false;
        }
        else
        if (fromType == AttributeType.TIME)
        {
            return false;
        }
        else
        if (fromType == AttributeType.DATE_TIME)
        {
            // A plain date-time narrows to its DATE or TIME part. The reverse is never allowed,
            // since the DATE and TIME branches return false.
            if (toType == AttributeType.DATE ||
                toType == AttributeType.TIME)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.DATE_TIME_ZONE)
        {
            if (toType == AttributeType.DATE_TIME ||
                toType == AttributeType.DATE ||
                toType == AttributeType.TIME)
            {
                return true;
            }
            return false;
        }
        else
        if (fromType == AttributeType.TIMESPAN)
        {
            return false;
        }
        else
        if (fromType == AttributeType.FEATURE_GEOMETRY)
        {
            return false;
        }
        else
        if (fromType == AttributeType.STYLE)
        {
            return false;
        }
        else
        if (fromType == AttributeType.RASTER)
        {
            return false;
        }
        else
        if (fromType == AttributeType.FEATURE)
        {
            return false;
        }
        else
        if (fromType == AttributeType.FEATURE_COLLECTION)
        {
            return false;
        }
        else
        if (fromType == null)
        {
            // A null fromType is checked last and passes for any target. Placing it here also
            // means fromType.name() below never sees null.
            return true;
        }
        // Reached by BINARY unless toType is also BINARY, and by any AttributeType constant not
        // named above. The message key is given the type's name.
        throw new LanguageRuntimeException("LanguageEx_UnknownAttributeType", fromType.name());
    }

    /**
     * Returns the geometry held by a geometry literal, and throws for any other literal class,
     * naming both the actual and the expected class in the exception.
     */
    public static final IFeatureGeometry getFeatureGeometryValue(AbstractLiteralExpression exp) throws LanguageRuntimeException
    {
        if (exp instanceof FeatureGeometryLiteralExpression)
        {
            return ((FeatureGeometryLiteralExpression)exp).getValue();
        }
        else
        {
            throw new LanguageRuntimeException("LanguageEx_InvalidArgumentType", exp.getClass().getName(), FeatureGeometryLiteralExpression.class.getName());
        }
    }
    
    /**
     * Lets a caller test first and avoid the exception from getFeatureGeometryValue. A null exp
     * yields false because instanceof is false for null.
     */
    public static final boolean isFeatureGeometryValue(AbstractLiteralExpression exp)
    {
        return (exp instanceof FeatureGeometryLiteralExpression);
    }

} // class
