package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.io.UnsupportedEncodingException;

/**
 * <p><strong>Syntax</strong>: CHAR(n)</p>
 *
 * <p><strong>Definition</strong>: Converts a positive integer value to its alphanumeric ASCII equivalent.</p>
 *
 * <p>For values of n less than 128 the CHAR function returns the standard character
 * corresponding to the ASCII value. Any value of n greater than 128 is implementation specific.</p>
 * <p><strong>Parameters</strong>:
 * <blockquote>
 *     n  Integer  The integer values to be converted to characters.
 * </blockquote>
 * </p>
 *
 * <p><strong>Returns</strong>:
 * <blockquote>
 *     String containing character equivalent to the ASCII integer value result.
 * </blockquote>
 * </p>
 *
 */
public final class CharFunctionExpression extends AbstractFunctionExpression
{
    /**
     * Signature registered under the name "Char": one INTEGER argument, STRING result. Each call
     * to createFunctionExpression returns a new expression.
     */
    private static final class CharFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        CharFunctionSignature()
        {
            super(   "Char"
                   , AttributeType.STRING
                   , new ArgumentSignature("n", AttributeType.INTEGER)
                  );
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new CharFunctionExpression();
        }
    }

    /**
     * Returns an object that can be used to create functions identical to CharFunctionExpression.
     * @return an object that can be used to create functions identical to CharFunctionExpression.
     */
    static public FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return  SIGNATURE;
    }

    private CharFunctionExpression()
    {
        super(SIGNATURE);
    }

    public IExpression getShallowCopy()
    {
        return SIGNATURE.createFunctionExpression();
    }

    public void evaluate(           AllType result     )
    {
        // The argument is evaluated into result, which is then overwritten with the string. A null
        // argument is left in place and becomes the result.
        this.evaluateAndValidateArgument(0, result);
        if(result.isNull())
            return;
        int charAsNumber = result.getInt();
        try
        {
            // charAsNumber is truncated to a byte.
            byte buffer[] = { (byte) charAsNumber };
            // Only the low 8 bits of n survive the cast: 321 and -191 both become 65, giving "A".
            // ISO-8859-1 decodes every byte value, so the result is always one character in
            // U+0000..U+00FF.
            result.setString(new String(buffer, CHARSET_NAME));
        }
        catch (UnsupportedEncodingException e)
        {
            // We won't get here, since CharsetName is supported.
        }
    }

    private static final CharFunctionSignature SIGNATURE = new CharFunctionSignature();

    /**
     * Using ISO 8859-1 as the always-supported encoding for converting to string.
     */
    public static final String CHARSET_NAME = "ISO-8859-1";
}
