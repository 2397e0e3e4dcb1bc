package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Combines other filters using the logical operators AND, OR or NOT.
 */
@PublicAPI
public final class LogicalFilter implements IFilter
{
    /**
     * Indicates the Logical operator applied to the set of child filters.
     */
	private LogicalOperator m_logicalOperator;

    /**
     * Holds the set of IFilter instances operated upon by the supplied LogicalOperator.
     */
	private final List<IFilter> m_filters = new ArrayList<IFilter>();

    /**
     * Indicates whether or not this filter contains a spatial component.
     */
    private Boolean m_isSpatial = null;

    /**
     * Creates a logical filter over any number of operands.
     *
     * @param logicalOperator       Logical Operator to apply.
     * @param filters     One or more filters that this logical filter operates upon.
     */
    @PrivateAPI
	public LogicalFilter(
                         LogicalOperator logicalOperator,
                         IFilter... filters)
	{
		// The operator is validated before any operand is stored, so a null operator fails before
		// the list is filled.
		setLogicalOperator(logicalOperator);
		// Operands are copied into this filter's own list in the given order. Their count is not
		// checked against the operator.
		m_filters.addAll(Arrays.asList(filters));
	}

    /**
     * Creates a logical filter over any number of operands.
     *
     * @param logicalOperator       Logical Operator to apply.
     * @param filters     One or more filters that this logical filter operates upon.
     */
    @PrivateAPI
    public LogicalFilter(LogicalOperator logicalOperator, List<? extends IFilter> filters)
    {
        setLogicalOperator(logicalOperator);
        // Only the list is copied. Later changes to the caller's list do not reach this filter,
        // but the operand objects are shared.
        m_filters.addAll(filters);
    }

    /**
     * Creates a two operand logical filter.
     *
     * @param logicalOperator       Logical operator to apply.
     * @param lhs   First operand, left hand side of the filter.
     * @param rhs   Second operand, right hand side of the filter.
     */
    @PrivateAPI
	public LogicalFilter(
                         LogicalOperator logicalOperator,
                         IFilter lhs,
                         IFilter rhs)
	{
		setLogicalOperator(logicalOperator);
		// Left operand first, right second; the operand list keeps this order.
		m_filters.add(lhs);
		m_filters.add(rhs);
	}

    /**
     * Creates a single operand logical filter. This is typically used to apply the Not operator.
     *
     * @param logicalOperator       Logical Operator to apply.
     * @param filter      Single filter that this logical filter operates upon.
     */
    @PrivateAPI
	public LogicalFilter(
                         LogicalOperator logicalOperator,
                         IFilter filter)
	{
		setLogicalOperator(logicalOperator);
		m_filters.add(filter);
	}

    /**
     * Gets the Logical Operator to apply to the filters list.
     *
     * @return enum type indicating the logical operator to apply.
     */
	public LogicalOperator getLogicalOperator()
	{
		return m_logicalOperator;
	}

    /**
     * Rejects null. Changing the operator leaves the cached spatial flag alone, because that flag
     * depends only on the operands.
     */
    @PrivateAPI
    public void setLogicalOperator(LogicalOperator value)
    {
        ArgumentValidator.assertNotNullReference("value", value);
        m_logicalOperator = value;
    }

    /**
     * Gets the set of filters operated upon by this logical filter.
     *
     * @return the Child filters of this logical filter
     */
    public List<IFilter> getOperands()
    {
        // Returns the backing list itself, not a copy, so edits through it change this filter's
        // operands.
        return m_filters;
    }

    /**
     * Creates an AND logical filter.
     *
     * @param lhs   First operand, left hand side of the AND filter.
     * @param rhs   Second operand, right hand side of the AND filter.
     * @return an AND logical filter containing the two filter arguments.
     */
    @PrivateAPI
    public static LogicalFilter createAndFilter(IFilter lhs, IFilter rhs)
    {
        return new LogicalFilter(LogicalOperator.AND, lhs, rhs);
    }

    /**
     * Creates an AND logical filter.
     *
     * @param filters   One or more filters combined by the AND filter.
     * @return an AND logical filter containing the filter arguments.
     */
    @PrivateAPI
    public static LogicalFilter createAndFilter(IFilter ... filters)
    {
        return new LogicalFilter(LogicalOperator.AND, filters);
    }

    /**
     * Creates an AND logical filter.
     *
     * @param filters   One or more filters combined by the AND filter.
     * @return an AND logical filter containing the filter arguments.
     */
    @PrivateAPI
    public static LogicalFilter createAndFilter(List<? extends IFilter> filters)
    {
        return new LogicalFilter(LogicalOperator.AND, filters);
    }

    /**
     * Creates an OR logical filter.
     *
     * @param lhs   First operand, left hand side of the OR filter.
     * @param rhs   Second operand, right hand side of the OR filter.
     * @return an OR logical filter containing the two filter arguments.
     */
    @PrivateAPI
    public static LogicalFilter createOrFilter(IFilter lhs, IFilter rhs)
    {
        return new LogicalFilter(LogicalOperator.OR, lhs, rhs);
    }

    /**
     * Creates an OR logical filter.
     *
     * @param filters   One or more filters that this logical filter operates upon.
     * @return an OR logical filter containing the filter arguments.
     */
    @PrivateAPI
    public static LogicalFilter createOrFilter(IFilter ... filters)
    {
        return new LogicalFilter(LogicalOperator.OR, filters);
    }

    /**
     * Creates an OR logical filter.
     *
     * @param filters     One or more filters that this logical filter operates upon.
     * @return an OR logical filter containing the filter arguments.
     */
    @PrivateAPI
    public static LogicalFilter createOrFilter(List<? extends IFilter> filters)
    {
        return new LogicalFilter(LogicalOperator.OR, filters);
    }
    
    /**
     * Create a NOT logical filter.
     *
     * @param filter   filter to be inserted into NOT logical filter.
     * @return a NOT logical filter that can be used with a  QueryDefinition.
     */
    @PrivateAPI
    public static LogicalFilter createNotFilter(IFilter filter)
    {
        // Builds a single-operand filter with the NOT operator.
        return new LogicalFilter(LogicalOperator.NOT, filter);
    }

    /*
     * Inherit from base
     * doc inherited
     */
    public boolean isSpatial()
    {
        // A null flag means not yet computed. The result is worked out on the first call and then
        // kept. It is true if any operand is spatial, stopping at the first one found, and false
        // when there are no operands.
        if (m_isSpatial == null)
        {
            m_isSpatial = Boolean.FALSE;
            for (IFilter filter : m_filters)
            {
                if (filter.isSpatial())
                {
                    m_isSpatial = Boolean.TRUE;
                    break;
                }
            }
        }
        return m_isSpatial;
    }
}
