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
 * <p><strong>Syntax</strong>: ASCII(str)</p><p>
 * <strong>Definition</strong>: This function will represent the first character of the specified string as a
 * numeric ASCII code. Specify only one character.</p>
 *
 * <p><strong>Parameters</strong>:
 * <blockquote>str	String	Characters to be converted to ASCII.</blockquote>
 * </p>
 * <p><strong>Returns</strong>:
 * <blockquote>
 *     Integer	Numeric ASCII code represented by str.<p>If the
 *     specified string is longer than one character, then only the first character is converted.</p>
 * </blockquote></p>
 *
 */
public final class AsciiFunctionExpression extends AbstractFunctionExpression
{
    /**
     * Signature registered under the name "Ascii": one STRING argument, INTEGER result. Each call
     * to createFunctionExpression returns a new expression.
     */
    private static final class AsciiFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        AsciiFunctionSignature()
        {
            super(   "Ascii"
                   , AttributeType.INTEGER
                   , new ArgumentSignature("str", AttributeType.STRING)
                  );
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new AsciiFunctionExpression();
        }
    }

    /**
     * Returns an object that can be used to create functions identical to AsciiFunctionExpression.
     * @return an object that can be used to create functions identical to AsciiFunctionExpression.
     */
    static public FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return  SIGNATURE;
    }

    private AsciiFunctionExpression()
    {
        super(SIGNATURE);
    }

    public IExpression getShallowCopy()
    {
        return SIGNATURE.createFunctionExpression();
    }

    public void evaluate(           AllType result     )
    {
        // The argument is evaluated into result itself, so result also serves as the input slot. A
        // null argument is left in place and becomes the result.
        this.evaluateAndValidateArgument(0, result);
        if(result.isNull())
            return;
        String str = result.getString();
        // An empty string yields 0 rather than null.
        if(str.isEmpty())
        {
            result.setInt(0);
        }
        else
        {
            try
            {
                // ISO-8859-1 maps each character to exactly one byte, so bytes[0] belongs to the
                // first character. A character outside that set is encoded as the replacement byte
                // '?', giving 63.
                byte[] bytes = str.getBytes(CHARSET_NAME);
                // Java bytes are signed, so the byte is masked to give characters 128..255 their
                // codes; for example 0xE9 gives 233.
                result.setInt(bytes[0] & 0xFF);
            }
            catch (UnsupportedEncodingException e)
            {
                // Every Java platform must support ISO-8859-1, so this branch is not expected to
                // run.
                result.setNull();
            }
        }
    }

    private static final AsciiFunctionSignature SIGNATURE = new AsciiFunctionSignature();

    /**
     * Using ISO-8859 for conversion to string.
     */
    public static final String CHARSET_NAME = "ISO-8859-1";
}
