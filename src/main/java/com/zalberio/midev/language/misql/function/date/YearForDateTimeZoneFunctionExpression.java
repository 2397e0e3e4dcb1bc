/*
 * Implements the one-argument Year function over a date-time-with-zone value and returns the year
 * as an integer. The nested signature is held once in SIGNATURE and builds new expressions on
 * request. evaluate writes the argument into the caller's value holder, then overwrites that
 * holder with the year.
 */
package com.zalberio.midev.language.misql.function.date;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MIDateTimeZone;

public final class YearForDateTimeZoneFunctionExpression extends AbstractFunctionExpression {

    private static final class YearFunctionSignature
        extends FunctionSignature
        implements MapInfoSQLFunctionSignature {
        YearFunctionSignature() {
            super("Year", AttributeType.INTEGER, new ArgumentSignature("dateTimeZone",
                AttributeType.DATE_TIME_ZONE));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new YearForDateTimeZoneFunctionExpression();
        }
    }

    private static final FunctionSignature SIGNATURE = new YearFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }

    YearForDateTimeZoneFunctionExpression() {
        super(SIGNATURE);
    }

    @Override
    public IExpression getShallowCopy() {
        // A copy is a new expression on the same shared signature, so it carries no state from
        // this instance.
        return ((MapInfoSQLFunctionSignature) SIGNATURE).createFunctionExpression();
    }

    @Override
    public void evaluate(AllType value) {
        evaluateAndValidateArgument(0, value);
        // A null argument leaves the holder null, so Year of null is null.
        if (value.isNull()) {
            return;
        }
        MIDateTimeZone date = value.getDateTimeZone();
        // The year replaces the date-time in the same holder, which is why the date is read into a
        // local first.
        value.setInt(date.getYear());
    }
}
