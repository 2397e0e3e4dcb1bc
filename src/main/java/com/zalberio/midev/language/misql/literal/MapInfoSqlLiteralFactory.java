/*
 * Gathers in one place the construction of literal expressions for the query language. Each
 * overload of createLiteralValueExpression wraps one Java primitive, String, geometry, style or
 * date/time value in the matching literal expression class. The class has only static methods and
 * a private constructor, so it is never instantiated.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

public final class MapInfoSqlLiteralFactory
{
    // not instantiable
    private MapInfoSqlLiteralFactory()
    {
    }

    /**
     * Java picks the overload from the argument's static type at compile time. A plain literal 5
     * goes to the int version, 5L to long, 5.0 to double and 'a' to char, so the short and byte
     * versions are reached only with a variable of that type or a cast.
     */
    public static IExpression createLiteralValueExpression(double value)
    {
        return new DoubleLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(float value)
    {
        return new FloatLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(int value)
    {
        return new IntegerLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(short value)
    {
        return new ShortIntegerLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(long value)
    {
        return new LongIntegerLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(boolean value)
    {
        // Unlike the other overloads, this one goes through valueOf instead of a constructor.
        return BooleanLiteralExpression.valueOf(value);
    }
    public static IExpression createLiteralValueExpression(char value)
    {
        return new CharLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(byte value)
    {
        return new ByteLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(String value)
    {
        return new StringLiteralExpression(value);
    }

    /**
     * The object overloads pass the reference straight into the new literal, and this code does no
     * null check on it.
     */
    public static IExpression createLiteralValueExpression(IFeatureGeometry value)
    {
        return new FeatureGeometryLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(IStyle value)
    {
        return new StyleLiteralExpression(value);
    }

    public static IExpression createLiteralValueExpression(MIDate value)
    {
        return new DateLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(MITime value)
    {
        return new TimeLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(MIDateTime value)
    {
        return new DateTimeLiteralExpression(value);
    }
    public static IExpression createLiteralValueExpression(MIDateTimeZone value)
    {
        return new DateTimeZoneLiteralExpression(value);
    }

    public static IExpression createLiteralValueExpression(MITimespan value)
    {
        return new TimespanLiteralExpression(value);
    }

}
