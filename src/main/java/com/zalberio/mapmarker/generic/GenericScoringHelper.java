package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

abstract public class GenericScoringHelper implements IScoringHelper
{

    /**
     * Static, so setStringScorer changes the scorer for every instance. It is null until set.
     */
    private static StringScorer m_stringScorer;

    /**
    * [GENERIC METHOD]
    * Given a parsedaddress returns a new AddressImpl
    * initialised with data values from the pa.
    */
    public Address makeParsedAddressCopy(Address pa)
    {
        return new AddressImpl(pa);
    }

        /**
     * StringScorer makeStringScorer()
     *
     * Returns the StringScorer that will be used by objects of this class.
     *
     * The StringScorer is static, so it is shared by all instances.
     *
     * @return StringScorer
     */
    public  StringScorer makeStringScorer()
    {
        // Returns the shared scorer rather than building a new one.
        return m_stringScorer;
    }

    /**
     * setStringScorer
     */
    public static void setStringScorer(StringScorer scorer)
    {
        m_stringScorer = scorer;
    }
    /**
     * getFirstNormalCharacter
     *
     * @param s String to check.
     * @return The first character of the string in upper case.
     */
    public char getFirstNormalCharacter(String s)
    {
        // s must be non-null and non-empty, or this throws. Only the first character is
        // upper-cased; nothing is skipped.
        return Character.toUpperCase(s.charAt(0));
    }
}
