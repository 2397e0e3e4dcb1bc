package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter that checks whether the value of a given attribute falls within an upper and lower bound.
 * Only the following combinations of types are allowed in this comparison:
 * <ul>
 * <li>Float: Float
 * <li>Integer: Integer
 * <li>Money: Money
 * <li>String: String
 * <li>DateTime: DateTime
 * </ul>
 * <br>
 * Example:
 * <pre>
 * FeatureGeometryFactory factory = new FeatureGeometryFactory();
 * IAttributeValueFactory attrFactory = factory.createAttributeValueFactory();
 * FilterFactory filterFactory = FilterFactory.getInstance();
 * BetweenFilter filter = filterFactory.createBetweenFilter("Name",
 *                                  attrFactory.toStringValue("A"),
 *                                  attrFactory.toStringValue("M"));
 * </pre>
 * <br>
 * The above example acts on Feature attributes with a column name of "Name", and includes
 * all the Features where "Name" is between "A" and "M", inclusive
 */
@PublicAPI
public final class BetweenFilter implements IFilter{

    // members///////////////////////////////////////////////////////////////////

    /**
     * The name of the attribute to compare
     */
    private String m_attributeName;

    /**
     * The value to compare the lower boundary of the range. The lower boundary of the range is included.
     */
    private IAttributeValue m_minArgument;

    /**
     * The value to compare the upper boundary of the range. The upper boundary of the range is included
     */
    private IAttributeValue m_maxArgument;


    // constructors///////////////////////////////////////////////////////////////

    /**
     * Creates a new BetweenFilter. Do not call directly.
     *
     * @param attributeName The name of the attribute to check.
     * @param min The lower bound of the range.
     * @param max The upper bound of the range.
     *
     * @see FilterFactory#createBetweenFilter
     */
    @PrivateAPI
    public BetweenFilter(final String attributeName,
						 final IAttributeValue min,
						 final IAttributeValue max)
	{
        // The setters only assign. Neither the type pairings listed above nor min <= max is
        // checked here, so an inverted range is stored as given.
        this.setAttributeName(attributeName);
        this.setMinArgument(min);
		this.setMaxArgument(max);
    }

    // properties///////////////////////////////////////////////////////////////////

    /**
     * @return Name of the attribute to compare. See {@link #setAttributeName}
     */
    public String getAttributeName()
	{
        return m_attributeName;
    }

    /**
     * Sets the name of the attribute to compare.
     *
     * @param value The name of the attribute to compare. See {@link #getAttributeName}
     */
    @PrivateAPI
    public void setAttributeName(final String value)
	{
        m_attributeName = value;
    }

	/**
     * @return Value to use as the lower boundary of the range. See {@link #setMinArgument}
     */
    public IAttributeValue getMinArgument() {
        return m_minArgument;
    }

    /**
     * Sets the value to use as the lower boundary of the range.
     *
     * @param value Value to use as the lower boundary of the range. See {@link #getMinArgument}
     */
    @PrivateAPI
    public void setMinArgument(final IAttributeValue value) {
        // The lower bound is inclusive, so with min "A" a value of exactly "A" passes.
        m_minArgument = value;
    }

	/**
     * @return Value to use as the upper boundary of the range. See {@link #setMaxArgument}
     */
    public IAttributeValue getMaxArgument() {
        return m_maxArgument;
    }

    /**
     * Sets the value to use as the upper boundary of the range
     *
     * @param value Value to use as the upper boundary of the range. See {@link #getMaxArgument}
     */
    @PrivateAPI
    public void setMaxArgument(final IAttributeValue value) {
        // The upper bound is inclusive too, so in the class example a value of exactly "M" still
        // passes.
        m_maxArgument = value;
    }

	/**
	 * @return <code>false</code> - this is a non-spatial filter
	 */
	@Override
	public boolean isSpatial()
	{
		// A range test on an attribute value never involves geometry, so this is always false.
		return false;
	}
}
