package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter containing the criteria for a comparison between an attribute and a fixed value.
 * <p>
 * Example:
 * <pre>
 * FeatureGeometryFactory factory = new FeatureGeometryFactory();
 * IAttributeValueFactory attrFactory = factory.createAttributeValueFactory();
 * FilterFactory filterFactory = FilterFactory.getInstance();
 * AttributeFilter filter = filterFactory.createAttributeFilter("Size", ComparisonOperator.GREATER_THAN,
 *                                                              attrFactory.toIntegerValue(10));
 * </pre>
 */
@PublicAPI
public final class AttributeFilter implements IFilter {

    // members/////////////////////////////////////////////////////////////////////////////////

    /**
     * Name of the attribute to compare.
     */
    private String m_attributeName;

    /**
     * The operator to use for the comparison of the attribute value with the argument.
     */
    private ComparisonOperator m_filterOperator;

    /**
     * The value to compare the attribute with.
     */
    private IAttributeValue m_argument;

    // constructors ////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new AttributeFilter.
     *
     * @param attributeName The name of the attribute to compare with to the argument.
     * @param filterOperator The operator to use in the comparison.
     * @param argumentValue The value to compare the attribute with.
     *
     * @see FilterFactory#createAttributeFilter(String,ComparisonOperator,IAttributeValue)
     */
    @PrivateAPI
    public AttributeFilter(final String attributeName,
                           final ComparisonOperator filterOperator,
                           final IAttributeValue argumentValue) {
        // Construction goes through the setters, which only assign. None of the three arguments is
        // checked here, so a null name, operator or value is stored as given.
        this.setAttributeName(attributeName);
        this.setFilterOperator(filterOperator);
        this.setArgumentValue(argumentValue);
    }

    // properties ////////////////////////////////////////////////////////////////////////////

    /**
     * @return The operator to use for the comparison of the attribute value with the argument.
     */
    public ComparisonOperator getFilterOperator() {
        return m_filterOperator;
    }

    /**
     * Sets the operator to use for the comparison of the attribute value with the argument.
     * See {@link ComparisonOperator}.
     *
     * @param value The operator to use
     */
    @PrivateAPI
    public void setFilterOperator(final ComparisonOperator value) {
        // The filter stays mutable after construction, and anyone holding this instance sees the
        // change. Nothing re-checks the operator against the argument's type.
        m_filterOperator = value;
    }

    /**
     * Returns the name of the attribute to compare.
     *
     * @return Name of the attribute
     */
    public String getAttributeName() {
        return m_attributeName;
    }

    /**
     * Sets the name of the attribute to compare with.
     *
     * @param value Name of the attribute to compare with.
     */
    @PrivateAPI
    public void setAttributeName(final String value) {
        // Unlike the EnvelopeFilter constructor, this does no validation of the name. Null or
        // empty is stored unchanged.
        m_attributeName = value;
    }

    /**
     * Returns the value that the attribute is compared with.
     * See {@link ComparisonOperator} for details of the various supported operations
     * and the allowable combinations between operator and argument types.
     *
     * @return Argument to compare with.
     */
    public IAttributeValue getFilterArgument() {
        // Returns the stored reference itself rather than a copy of the value.
        return m_argument;
    }

    /**
     * Sets the value to compare with.
     *
     * @param value Value to compare with
     */
    @PrivateAPI
    public void setArgumentValue(final IAttributeValue value) {
        m_argument = value;
    }

    // implementation of IFilter ////////////////////////////////////////////////////////////

    /**
     * @return <code>false</code> - this is a non-spatial filter.
     */
    @Override
    public boolean isSpatial() {
        // Comparing an attribute with a fixed value involves no geometry, so this is always false.
        return false;
    }
}
