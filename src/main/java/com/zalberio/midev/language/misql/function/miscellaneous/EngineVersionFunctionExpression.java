package com.zalberio.midev.language.misql.function.miscellaneous;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.util.VersionInfo;

/**
 * Returns the engine version as a string.
 * <br>
 * <b>example:</b>
 * <pre class="code">
 *    MI_EngineVersion()
 * </pre>
 * Can be "1.0".
 */
public final class EngineVersionFunctionExpression extends AbstractFunctionExpression {
    /**
     * Takes no arguments and returns a string.
     */
    private static final class EngineVersionFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        EngineVersionFunctionSignature() { super("MI_EngineVersion", AttributeType.STRING); }
        @Override
        public AbstractFunctionExpression createFunctionExpression() { return new EngineVersionFunctionExpression(); }
    }

    private static final FunctionSignature SIGNATURE = new EngineVersionFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature() { return SIGNATURE; }

    EngineVersionFunctionExpression() { super(SIGNATURE); }

    /**
     * Returns a new instance of this function expression.
     * @return a <i>shallow</i> copy of this expression.
     */
    @Override
    public IExpression getShallowCopy() {
        // The expression holds no state, so a fresh instance serves as the copy.
        return ((MapInfoSQLFunctionSignature)SIGNATURE).createFunctionExpression();
    }
    
    /**
     * Sets the <code>value</code> argument to the current engine version string.
     */
    @Override
    public void evaluate(AllType value) throws LanguageRuntimeException {
        // Attempt to read the implementation version string - if it is unavailable set to a dummy value.
        String version = VersionInfo.getImplementationVersion(getClass());
        // When no implementation version is available, "1.0" is used, so the result is never null.
        if (version == null)
            version = "1.0";
        value.setString(version);
    }
}
