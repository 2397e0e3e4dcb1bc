/*
 * Formats a double as text by a picture-style format string, with signs, grouping, a decimal
 * point, currency and scientific notation. evaluate reads the number and the format from its two
 * arguments and upper-cases the format. It builds a character template in which '0' and '9' mark
 * digit slots and records where the decimal, currency, exponent and exponent-sign sit. It then
 * rounds the number and gets its significant digits from the nested _ecvt helper. Finally it
 * either fills the digit slots right to left around the decimal point or, when the number does not
 * fit, replaces every slot with '#'. The currency symbol and the decimal and grouping separators
 * come from the default locale.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <P><B>Syntax</B>: NumberToString(number,format)
 *
 * <P><B>Definition</B>: Returns number as a string formatted with format.
 *
 * <P><B>Parameters</B>:
 * <UL>
 * <code>number</code>	Double or Integer	The number to be formatted.
 * <code>format</code>	String	The format pattern for the string. See MapInfo Pro documentation on Number Format
 * Strings for a description of the format string.
 * </UL>
 *
 * <P><B>Returns</B>:
 * <UL><code>String</code> The result is a string representation of the specified number using the specified format.</UL>
 *
 */
public final class NumberToStringFunctionExpression extends AbstractFunctionExpression
{
    private static final class NumberToStringFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        NumberToStringFunctionSignature()
        {
            // Argument order matters: evaluate reads index 0 as the number and index 1 as the
            // format string.
            super("NumberToString", AttributeType.STRING, new ArgumentSignature("n", AttributeType.DOUBLE), new ArgumentSignature("fmt", AttributeType.STRING));
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new NumberToStringFunctionExpression();
        }
    }

    /**
     * Returns an object that can be used to create functions identical to NumberToStringFunctionExpression.
     * @return an object that can be used to create functions identical to NumberToStringFunctionExpression.
     */
    static public FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return  SIGNATURE;
    }

    private NumberToStringFunctionExpression()
    {
        super(SIGNATURE);
    }

    /**
     * The copy is a new expression built by the shared static signature.
     */
    public IExpression getShallowCopy()
    {
        return SIGNATURE.createFunctionExpression();
    }

    /**
     * result doubles as scratch space: each argument is evaluated into it, and a null argument
     * leaves it null and ends evaluation.
     */
    public void evaluate(           AllType result     )
    {
        this.evaluateAndValidateArgument(0, result);
        if(result.isNull())
            return;
        double number = result.getDouble();
        // The number must be read before this call, because evaluating the format overwrites
        // result.
        this.evaluateAndValidateArgument(1, result);
        if(result.isNull())
            return;
        String fmt = result.getString();
        // Upper-casing lets lower-case format letters such as 'g', 'd', 'l', 'e', 's' and 'mi'
        // match the upper-case cases below.
        fmt = fmt.toUpperCase();

        // constants
        char[] workBuf = new char[LANGUAGE_FUNC_BUF_SIZ];
        // L, D and G hold the currency symbol and the decimal and grouping separators that replace
        // the format letters 'L', 'D' and 'G'.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        String L = dfs.getCurrencySymbol();
        char D = dfs.getDecimalSeparator();
        char G = dfs.getGroupingSeparator();

        // signs
        boolean bSignPrefix = false;
        boolean bSignSuffix = false;

        // format string lookahead data
        int count = fmt.length();
        // A leading 'S' asks for a sign in front. The format must not be empty, because charAt(0)
        // on an empty string throws StringIndexOutOfBoundsException.
        if (fmt.charAt(0) == 'S')
        {
            bSignPrefix = true;
        }
        char endChar = fmt.charAt(count - 1);
        if (endChar == 'S' || endChar == 'I')
        {
            bSignSuffix = true;
        }
        // A trailing 'S' or 'I', or an 'M' just before the last character (as in "999MI"), asks
        // for a sign after the number. These letters fall to the default case below and add
        // nothing to the template.
        if (count > 1 && fmt.charAt(count - 2) == 'M')
        {
            bSignSuffix = true;
        }

        // format decoding data
        int dstIdx = 0;
        int decimalLocation = -1;
        int currencyLocation = -1;
        int scientificLocation = -1;
        int digitsLeftOfDecimal = 0;
        int digitsRightOfDecimal = 0;
        int digitsRightOfExp = 0;
        int exponentSignLocation = -1;
        boolean bScientific = false;
        boolean bSeenZero = false;

        // note lookahead
        char ch;

        // -------------------------------------------
        // 1: decode format string into data structure
        // -------------------------------------------

        // leave room for sign at beginning
        if( bSignPrefix )
        {
            // Slot 0 is kept for the sign. It is blanked after decoding and set to '+' or '-' in
            // step 5 unless the number overflows.
            ++dstIdx;
        }

        for (int i = 0; i < fmt.length(); ++i)
        {
            ch = fmt.charAt(i);
            switch (ch)
            {
                // Grouping marks are accepted only in the integer part, before any decimal point
                // or 'E'.
                case ',':
                case 'G':
                    if (decimalLocation > -1 || bScientific == true)
                    {
                        throw new LanguageRuntimeException("LanguageEx_InvalidGroupingScientific");
                    }
                    if (ch == 'G')
                    {
                        ch = G;
                    }
                    workBuf[dstIdx++] = ch;
                    break;

                // Only one 'E' is allowed. With no decimal point before it, decimalLocation is set
                // to the 'E' position, so later digits count as exponent digits, not fraction
                // digits.
                case 'E':
                    if( bScientific )
                    {
                        throw new LanguageRuntimeException("LanguageEx_InvalidScientific");
                    }
                    bScientific = true;
                    scientificLocation = dstIdx;

                    // also set decimal location if dot not specified already
                    if ( decimalLocation < 0 )
                    {
                        decimalLocation = scientificLocation;
                    }
                    workBuf[dstIdx++] = ch;
                    break;

                // An exponent sign is accepted only directly after 'E'. Its slot later takes an
                // exponent digit or the real sign.
                case '+':
                case '-':
                    if ( scientificLocation != (dstIdx - 1) )
                    {
                        throw new LanguageRuntimeException("LanguageEx_InvalidSignScientific");
                    }
                    exponentSignLocation = dstIdx;
                    workBuf[dstIdx++] = ch;
                    break;

                // A single decimal point is allowed, and never after 'E'. 'D' stands for the
                // locale separator, '.' for itself.
                case 'D':
                case '.':
                    if ( decimalLocation > -1)
                    {
                        throw new LanguageRuntimeException("LanguageEx_InvalidDecimal");
                    }
                    else if( bScientific == true )
                    {
                        throw new LanguageRuntimeException("LanguageEx_InvalidDecimalScientific");
                    }
                    if (ch == 'D')
                    {
                        ch = D;
                    }
                    decimalLocation = dstIdx;
                    workBuf[dstIdx++] = ch;
                    break;

                // A currency mark is allowed once. 'L' expands to the whole locale currency
                // string, so the template may grow by more than one character.
                case 'L':
                case '$':
                    if (currencyLocation > -1)
                    {
                        throw new LanguageRuntimeException("LanguageEx_InvalidCurrency");
                    }
                    currencyLocation = dstIdx;
                    if( ch == 'L')
                    {
                        L.getChars(0, L.length(), workBuf, dstIdx);
                        dstIdx += L.length();
                    }
                    else
                    {
                        workBuf[dstIdx++] = ch;
                    }
                    break;

                // Each digit slot is counted in the region it falls in: integer part, fraction, or
                // exponent.
                case '0': // counting mode zero
                    if ( decimalLocation < 0 )
                    {
                        ++digitsLeftOfDecimal;
                    }
                    else if ( scientificLocation < 0 )
                    {
                        ++digitsRightOfDecimal;
                    }
                    else
                    {
                        ++digitsRightOfExp;
                    }
                    bSeenZero = true;
                    workBuf[dstIdx++] = ch;
                    break;

                case '9': // counting mode nine
                    if( decimalLocation < 0 )
                    {
                        ++digitsLeftOfDecimal;
                    }
                    else if( scientificLocation < 0 )
                    {
                        ++digitsRightOfDecimal;
                    }
                    else
                    {
                        ++digitsRightOfExp;
                    }

                    // Once a '0' has appeared in the integer part of a non-scientific format,
                    // every later integer '9' becomes '0'. For example "0999" acts as "0000", so
                    // leading zeros are printed.
                    if( bSeenZero && !bScientific && decimalLocation < 0)
                    {
                        ch = '0';
                    }
                    workBuf[dstIdx++] = ch;
                    break;

                // Characters with no case here, including 'S', 'M', 'I' and spaces, are dropped
                // from the template.
                default:
                    break;
            }
        }
        if( bSignPrefix )
        {
            workBuf[0] = ' ';
        }

        // ---------------------
        // 1a: validate currency
        // ---------------------
        if( currencyLocation > 0 && currencyLocation + (fmt.indexOf('L') >= 0 ? L.length() : 1) < dstIdx )
        {
            // The currency may stand only at template position 0 or as the template's last
            // characters. For example "999L" and "L999" pass, but "9L99" throws.
            throw new LanguageRuntimeException("LanguageEx_InvalidCurrencyLocation");
        }

        bSeenZero = false;
        boolean bDone = false;

        // -----------------------------------------------
        // 1b: find last zero placement before decimal, if any
        // -----------------------------------------------
        if( decimalLocation >= 0 || scientificLocation >= 0 )
        {
            // Scanning back from the end toward the decimal point, any '9' to the left of a '0'
            // becomes '0'. For example the fraction of "9.909" becomes ".009". Index 0 is never
            // visited.
            for( int i = dstIdx - 1; !bDone && i > 0; --i)
            {
                // bDone is set before the switch, so the character at the decimal position is
                // still examined once.
                bDone = i == decimalLocation;
                ch = workBuf[i];
                switch( ch )
                {
                    case '0':
                        bSeenZero = true;
                        break;

                    case '9':
                        if (bSeenZero)
                        {
                            workBuf[i] = '0';
                        }
                        break;

                    case 'D':
                    case '.':
                        bDone = true;
                        break;

                    // At 'E' the zero tracking restarts, so exponent zeros do not affect mantissa
                    // slots. If the decimal point coincides with 'E', the scan ends here.
                    case 'E':
                        bSeenZero = false; // look for zeros before and including scientific
                        if (decimalLocation < 0 || decimalLocation ==  scientificLocation) // if decimal not found
                        {
                            bDone = true; // no decimal to find
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // ---------------------------------------
        // 2: round (0.5..1) up, (-0.5..-1) down
        // --------------------------------------
        double dprime = number;
        // Rounding is half away from zero at the number of fraction slots. For example 1.25 with
        // one fraction digit gives 12.5 + 0.5 = 13, floored to 13, so 1.3. -1.25 gives -13 with
        // ceil, so -1.3. Scientific formats skip this step and rely on _ecvt's precision rounding
        // instead.
        if (bScientific == false)
        {
            if( digitsRightOfDecimal > 0 )
            {
                dprime *= Math.pow(10.0, digitsRightOfDecimal);
            }
            boolean bIsNeg = dprime < 0;
            double adder = 0.5 * ( bIsNeg ? -1.0 : 1.0 );
            dprime += adder;

            if( bIsNeg )
            {
                dprime = Math.ceil(dprime);
            }
            else
            {
                dprime = Math.floor(dprime);
            }
            if( digitsRightOfDecimal > 0 )
            {
                dprime /= Math.pow(10.0, digitsRightOfDecimal);
            }
        }

        // -----------------------------------------------------------------------
        // 3: extract significant digits and decimal point placement for this number
        //    this avoids scaled conversion
        // -----------------------------------------------------------------------
        char[] digits    = new char[LANGUAGE_FUNC_BUF_SIZ];
        char[] digitsExp = new char[LANGUAGE_FUNC_EXP_BUF_SIZ];

        // The digits are requested to as many significant places as there are integer and fraction
        // slots. decPos is how many of them fall left of the decimal point.
        _ecvt ecResTmp = new _ecvt(dprime, digitsLeftOfDecimal+digitsRightOfDecimal);
        ecResTmp.fillBuffer(digits);

        boolean bIsNeg = ecResTmp.isNeg();
        int decPosExp = 0;
        boolean bIsExpNeg = false;
        int decPos = ecResTmp.getDecimalPosition();
        // In scientific mode the exponent absorbs the shift that lets the mantissa fill the
        // integer slots, one fewer when an unsigned negative needs a slot for '-'. For example
        // 12345 with "99.99E+00" gives digits "1235", decPos 5, so exponent 3 and decPos 2, which
        // prints "12.35E+03".
        int scientificExponent = bScientific? decPos-digitsLeftOfDecimal+( bIsNeg && !bSignPrefix && !bSignSuffix ? 1 : 0) : 0;


        if (bScientific)
        {
            decPos = digitsLeftOfDecimal-( bIsNeg && !bSignPrefix && !bSignSuffix ? 1 : 0);
        }

        // ---------------
        // 4: Check length
        // ---------------
        boolean bOverflow = decPos > digitsLeftOfDecimal;
        // The number overflows if its integer digits need more slots than exist. It also overflows
        // if they fill every slot while a negative sign has no S position to go to.
        if( decPos == digitsLeftOfDecimal && !bSignPrefix && !bSignSuffix && bIsNeg)
        {
            bOverflow = true;
        }
        if (bOverflow == false && bScientific)
        {
            ecResTmp = new _ecvt(scientificExponent, digitsRightOfExp);
            ecResTmp.fillBuffer(digitsExp);
            bIsExpNeg = ecResTmp.isNeg();
            decPosExp = ecResTmp.getDecimalPosition();
            // A negative exponent needs either an explicit sign slot or a spare exponent slot for
            // its '-'.
            bOverflow = decPosExp > digitsRightOfExp || (decPosExp == digitsRightOfExp && bIsExpNeg && exponentSignLocation == -1);
        }

        // -------------
        // 5: Set output
        // -------------
        if (bOverflow)
        {
            // On overflow each digit slot shows '#', and no sign is written.
            for (int i = bSignPrefix ? 1 : 0; i < dstIdx; ++i)
            {
                switch( workBuf[i] )
                {
                    case '0' :
                    case '9' :
                        workBuf[i] = '#';
                        break;

                    default:
                        break;
                }
            }
        }
        else
        {
            // Without a decimal point or 'E', the integer part runs to the end of the template.
            if (decimalLocation < 0) // use end if decimal not set yet
            {
                decimalLocation = dstIdx;
            }

            // fill in left of dec
            for (int digit = 0, i = decimalLocation - 1; i >= (bSignPrefix ? 1 : 0); --i)
            {
                // Slots left of the point are filled right to left from digits[decPos-1] downward.
                // When digits run out, '0' slots stay '0' and '9' slots become blank. For example
                // 12.3 with "9999.99" gives "  12.30".
                switch (workBuf[i])
                {
                    case '0':
                        if (digit < decPos)
                        {
                            workBuf[i] = digits[decPos - digit++ - 1];  // digit
                        }
                        break;

                    case '9':
                        if (digit < decPos) // if more digits of input remain
                        {
                            workBuf[i] = digits[decPos - digit++ - 1]; // add digit
                        }
                        else
                        {
                            workBuf[i] = ' ';
                        }
                        break;

                    // non-digits are left as they are
                    default:
                        break;
                }
            }

            // grouping separators following a blank become blank
            for (int i = (bSignPrefix ? 1 : 0) + 1; i < decimalLocation; ++i)
            {
                // A grouping mark with a blank to its left is blanked too. For example 12 with
                // "9,999" becomes "   12" rather than "  ,12".
                if ((workBuf[i] == ',' || workBuf[i] == G) && workBuf[i - 1] == ' ')
                {
                    workBuf[i] = ' ';
                }
            }

            // fill in right of dec
            if ((decimalLocation >= 0 && bScientific == false) ||
                (decimalLocation >= 0 && bScientific == true && decimalLocation < scientificLocation) )
            {
                // Fraction slots take digits from position decPos onward, and stop at 'E'. While
                // decPos + digit is negative the slot gets a leading '0'. For example 0.05 with
                // "0.000" has decPos -1 and prints "0.050".
                for (int digit = 0, i = decimalLocation + 1; i < dstIdx; ++i)
                {
                    if( workBuf[i] == 'E')
                    {
                        break;
                    }
                    switch (workBuf[i])
                    {
                        case '0':
                            workBuf[i] = (decPos + digit++ < 0) ? '0' : digits[decPos + digit - 1];
                            break;

                        case '9':
                            workBuf[i] = (decPos + digit++ < 0) ? '0' : digits[decPos + digit - 1];
                            break;

                        // non-digits fall through
                        default:
                            break;
                    }
                }
            }

            if (bScientific == true)
            {
                // right of exp, no grouping, no decimal point, nothing at all!
                for (int digit = 0, i = dstIdx - 1; i > scientificLocation; --i)
                {
                    // Exponent slots are filled right to left. A sign slot takes a digit only if
                    // exponent digits remain, and otherwise takes the exponent's sign.
                    switch (workBuf[i])
                    {
                        case '+':
                        case '-':
                            if(digit < decPosExp)
                            {
                                workBuf[i] = digitsExp[decPosExp - digit++ - 1]; // scientific number
                            }
                            else
                            {
                                if(bIsExpNeg)
                                {
                                    workBuf[i] = '-';
                                }
                                else
                                {
                                    workBuf[i] = '+';
                                }
                            }
                            break;

                        case '0':
                            if(digit < decPosExp)
                            {
                                workBuf[i] = digitsExp[decPosExp - digit++ - 1]; // scientific
                            }
                            else if( i-1 == scientificLocation && bIsExpNeg )
                            {
                                // With no exponent digits left, a '0' directly after 'E' shows the
                                // minus of a negative exponent.
                                workBuf[i] = '-';
                            }
                            break;

                        case '9':
                            if(digit < decPosExp)
                            {
                                workBuf[i] = digitsExp[decPosExp - digit++ - 1]; // scientific
                            }
                            else if( i-1 == scientificLocation && bIsExpNeg )
                            {
                                workBuf[i] = '-';
                            }
                            else
                            {
                                workBuf[i] = ' ';    // leave remaining digits blank
                            }
                            break;

                        // non-digits fall through
                        default:
                            break;
                    }
                }
            }

            // sign
            if (bSignPrefix && bIsNeg)
            {
                // The sign is set on the value after rounding and digit extraction. A prefix uses
                // the reserved slot 0 and a suffix is appended, which lengthens the output.
                workBuf[0] = '-';
            }
            else if (bSignPrefix && !bIsNeg)
            {
                workBuf[0] = '+';
            }
            else if (bSignSuffix && bIsNeg)
            {
                workBuf[dstIdx++] = '-';
            }
            else if (bSignSuffix && !bIsNeg)
            {
                workBuf[dstIdx++] = '+';
            }
            else if (bIsNeg)
            {
                // With no S, a negative number overwrites the leftmost slot, or the slot after a
                // leading currency. Step 4 left that slot without digits.
                workBuf[0 + (currencyLocation == 0 ? 1 : 0)] = '-';
            }
        }
        // Only the dstIdx characters written to the template are returned.
        result.setString(String.valueOf(workBuf, 0,dstIdx));
    }

    private static final NumberToStringFunctionSignature SIGNATURE = new NumberToStringFunctionSignature();

    /**
     * Size of the template and digit buffers. A format whose template grows past this length
     * cannot be held.
     */
    private static final int LANGUAGE_FUNC_BUF_SIZ = 512;

    private static final int LANGUAGE_FUNC_EXP_BUF_SIZ = 16;


    /**
     * Computes the digits of a number rounded to m_count significant places, zero-padded to
     * m_count characters. It also computes the decimal position, which is the number of digits
     * left of the point.
     */
    private static class _ecvt
    {
        private double m_number;
        private int m_count;
        private StringBuilder m_result;
        private int m_decimalPosition;

        _ecvt (double number, int count)
        {
            m_number = number;
            m_count = count;
            m_result = new StringBuilder(count);
            calcResult();
        }

        private void calcResult()
        {
            // Building from Double.toString keeps the shortest decimal form of the double.
            // MathContext(count) rounds half-up to count significant digits, and a count of 0
            // means no rounding at all.
            BigDecimal bd = new BigDecimal(Double.toString(m_number), new MathContext(m_count));
            long digits = bd.unscaledValue().longValue();
            // Only the magnitude is kept. The sign is reported separately by isNeg.
            if (digits < 0) digits *= -1;
            m_result.append(digits);
            while (m_result.length() < m_count) {
                m_result.append('0');
            }
            // precision minus scale gives the digits left of the point. For example "12.3" gives 3
            // - 1 = 2, and "0.05" gives 1 - 2 = -1, meaning 0.5 times 10 to the -1.
            m_decimalPosition = bd.precision()-bd.scale();
        }

        boolean isNeg()
        {
            // This tests the number as given, before rounding, so -0.0 counts as not negative.
            return m_number < 0;
        }

        int getDecimalPosition() { return m_decimalPosition; }

        void fillBuffer(char[] buffer)
        {
            m_result.getChars(0, m_result.length(), buffer, 0);
        }
    }
}
