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
 * <p><strong>Syntax</strong>: NumberToDate(number)</p>
 *
 * <p><strong>Definition</strong>: Converts a date number to a date value.</p>
 *
 * <p><strong>Parameters</strong>:
 * <blockquote>
 *     number	Integer Number containing year (yyyy), month (mm) and day (dd). Typically produced by DateToNumber().
 * </blockquote>
 * </p>
 *
 * <p><strong>Returns</strong>:
 * <blockquote>
 *     date	Date value representing the number.
 * </blockquote>
 * </p>
 *
 */
public final class NumberToDateFunctionExpression extends AbstractFunctionExpression
{
    private static final class NumberToDateFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        NumberToDateFunctionSignature()
        {
            super("NumberToDate", AttributeType.DATE, new ArgumentSignature("n", AttributeType.INTEGER));
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new NumberToDateFunctionExpression();
        }
    }

    /**
     * Returns an object that can be used to create functions identical to NumberToDateFunctionExpression.
     * @return an object that can be used to create functions identical to NumberToDateFunctionExpression.
     */
    static public FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return  SIGNATURE;
    }

    private NumberToDateFunctionExpression()
    {
        super(SIGNATURE);
    }

    public IExpression getShallowCopy()
    {
        return SIGNATURE.createFunctionExpression();
    }

    public void evaluate(           AllType result     )
    {
        // The argument is evaluated into result. A null argument is left in place and becomes the
        // result.
        this.evaluateAndValidateArgument(0, result);

        if(result.isNull())
            return;

        int dateAsNumber = result.getInt();
        // Splits YYYYMMDD: 20000102 gives day 2, month 1, year 2000. Numbers below 10000 give year
        // 0.
        int day = dateAsNumber%100;
        int month = dateAsNumber%10000/100;
        int year = (dateAsNumber/10000);
        // Java's % keeps the sign, so -20000102 gives day -2, month -1, year -2000. The parts
        // reach MIDate exactly as extracted.
        result.setDate(new MIDate(year, month, day));
    }

    private static final NumberToDateFunctionSignature SIGNATURE = new NumberToDateFunctionSignature();
}
