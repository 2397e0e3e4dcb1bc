package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MIDate;

/**
 * <P><B>Syntax</B>: DateToNumber(datetime)
 *
 * <P><B>Definition</B>: Converts a date or datetime value to a number in the format YYYYMMDD.
 *
 * <P><B>Parameters</B>:
 * <UL><code>datetime</code>	Date time	The date or time.</UL>
 *
 * <P><B>Returns</B>:
 * <UL><code>number</code>	Integer	Number containing year (yyyy), month (mm) and day (dd).</UL>
 *
 */
public final class DateToNumberFunctionExpression extends AbstractFunctionExpression
{
    /**
     * One signature class serves three overloads that differ only in argument name and type. Each
     * instance creates expressions bound to itself.
     */
    private static final class DateToNumberFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        DateToNumberFunctionSignature(String name, AttributeType argType)
        {
            super("DateToNumber", AttributeType.INTEGER, new ArgumentSignature[] {new ArgumentSignature(name, argType)});
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new DateToNumberFunctionExpression(this);
        }
    }

    /**
     * Returns an object that can be used to create functions identical to DateToNumberFunctionExpression.
     * @return an object that can be used to create functions identical to DateToNumberFunctionExpression.
     */
    static public FunctionSignature[] getMapInfoSQLFunctionSignatures()
    {
        return  SIGNATURES;
    }

    /**
     * All three overloads share the name "DateToNumber", so DATE, DATE_TIME and DATE_TIME_ZONE
     * arguments all resolve to this class.
     */
    private static final FunctionSignature[] SIGNATURES =
    { new DateToNumberFunctionSignature("date", AttributeType.DATE)
    , new DateToNumberFunctionSignature("dateTime", AttributeType.DATE_TIME)
    , new DateToNumberFunctionSignature("dateTimeZone", AttributeType.DATE_TIME_ZONE)
    };

    private DateToNumberFunctionExpression(DateToNumberFunctionSignature signature)
    {
        super(signature);
    }

    public IExpression getShallowCopy()
    {
        // Copies through this expression's own signature, so the copy keeps the same overload.
        return ((MapInfoSQLFunctionSignature)this.getSignature()).createFunctionExpression();
    }

    public void evaluate(           AllType result     )
    {
        // The argument is evaluated into result. A null argument is left in place and becomes the
        // result.
        this.evaluateAndValidateArgument(0, result);
        if(result.isNull())
            return;
        MIDate date = result.getDate();
        int dateAsNumer = 0;
        // Only year, month and day are used, so any time or zone part is dropped. Year 2000, month
        // 1, day 2 gives 20000102. NumberToDate splits the number back with the same factors 10000
        // and 100.
        dateAsNumer += date.getYear()*10000;
        dateAsNumer += date.getMonth()*100;
        dateAsNumer += date.getDay();
        result.setInt(dateAsNumer);
    }
}
