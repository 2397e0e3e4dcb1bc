package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter using the 'like' operator.
 */
@PublicAPI
public final class LikeFilter implements IFilter
{
    /**
     * Indicates the attribute name used by the 'like' operator.
     */
    private String m_attributeName;

    /**
     * Indicates the value used by the 'like' operator.
     */
    private IAttributeValue m_patternArgument;

    /**
     * Indicates the escape character used by the 'like' operator.
     */
    private Character m_escapeCharacter;

    /**
     * Creates a new LikeFilter instance.
     *
     * @param attributeName Name of the attribute used by the 'like' operator.
     * @param patternArgument Value to test against using the like operator.
     */
    @PrivateAPI
    public LikeFilter(
                      String attributeName,
                      IAttributeValue patternArgument)
    {
        // A null escape character means none was given.
        this(attributeName, patternArgument, null);
    }

    /**
     * Creates a new LikeFilter instance.
     *
     * @param attributeName     Name of the attribute used by the 'like' operator.
     * @param patternArgument   Value to test against using the like operator.
     * @param escapeCharacter   Escape character evaluated by the 'like' operator.
     */
    @PrivateAPI
    public LikeFilter(
                      String attributeName,
                      IAttributeValue patternArgument,
                      Character escapeCharacter)
    {
        // Fields are stored without checks, and the pattern argument is kept by reference.
        m_attributeName = attributeName;
        m_patternArgument = patternArgument;
        m_escapeCharacter = escapeCharacter;
    }

    /**
     * Gets the attribute used by the like operator.
     *
     * @return the Attribute name to be evaluated by the like operator.
     */
    public String getAttributeName()
    {
        return m_attributeName;
    }

    /**
     * Gets the value to check for pattern matches.
     *
     * @return the value to test against like operator.
     */
    public IAttributeValue getPatternArgument()
    {
        return m_patternArgument;
    }

    /**
     * Gets the escape character to be used which allows patterns to contain characters such as % or '.
     *
     * @return the escape character used when performing the like pattern.
     */
    public Character getEscapeCharacter()
    {
        return m_escapeCharacter;
    }

    /*
     * inherit from base
     * doc inherited
     */
    public boolean isSpatial()
    {
        // Like matching works on an attribute value only, so it is never spatial.
        return false;
    }

    /**
     * Equality requires exactly the same class and covers attribute name, pattern argument and
     * escape character.
     */
    @Override public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        LikeFilter that = (LikeFilter)o;

        if (!m_attributeName.equals(that.m_attributeName))
        {
            return false;
        }
        // Escape characters are compared null-safely, so two filters without one are equal on that
        // field.
        if (m_escapeCharacter != null ? !m_escapeCharacter.equals(that.m_escapeCharacter) : that.m_escapeCharacter != null)
        {
            return false;
        }
        if (!m_patternArgument.equals(that.m_patternArgument))
        {
            return false;
        }

        return true;
    }

    @Override public int hashCode()
    {
        // Uses the same three fields as equals, so equal filters hash alike. Each step multiplies
        // by 31, and a null escape character adds 0.
        int result = m_attributeName.hashCode();
        result = 31 * result + m_patternArgument.hashCode();
        result = 31 * result + (m_escapeCharacter != null ? m_escapeCharacter.hashCode() : 0);
        return result;
    }
}
