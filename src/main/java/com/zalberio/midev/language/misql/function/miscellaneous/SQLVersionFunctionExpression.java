package com.zalberio.midev.language.misql.function.miscellaneous;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Returns the SQL version as a double.
 * <br>
 * <b>example:</b>
 * <pre class="code">
 *    MI_SQLVersion()
 * </pre>
 * Returns the hard coded value 1.2
 *
 * @see #evaluate
 */
public final class SQLVersionFunctionExpression extends AbstractFunctionExpression {
    /**
     * Takes no arguments and returns a double.
     */
    private static final class SQLVersionFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        SQLVersionFunctionSignature() { super("MI_SQLVersion", AttributeType.DOUBLE); }
        @Override
        public AbstractFunctionExpression createFunctionExpression() { return new SQLVersionFunctionExpression(); }
    }

    private static final FunctionSignature SIGNATURE = new SQLVersionFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() { return SIGNATURE; }

    SQLVersionFunctionExpression() { super(SIGNATURE); }

    /**
     * Returns a new instance of this function expression.
     * @return a <i>shallow</i> copy of this expression.
     */
    @Override
    public IExpression getShallowCopy() {
        // A fresh instance serves as the copy, because the expression holds no state.
        return ((MapInfoSQLFunctionSignature)SIGNATURE).createFunctionExpression();
    }

    /**
     * Sets the <code>value</code> argument to the current SQL version number.
     * Currently returns 1.2
     */
    @Override
    public void evaluate(AllType value) throws LanguageRuntimeException {
        // A fixed constant, unrelated to MI_EngineVersion. Changing it changes the value every
        // query sees.
        value.setDouble(1.2);
    }
}
