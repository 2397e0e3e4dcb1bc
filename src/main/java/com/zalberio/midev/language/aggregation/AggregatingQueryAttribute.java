/*
 * Pairs a QueryAttribute's name and alias with an aggregating operation; copies, equality, hash
 * and text all carry the operation alongside the inherited fields.
 */
package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.language.filter.QueryAttribute;

/**
 * An attribute of an aggregating select list: the attribute, what is done with it (grouped by,
 * counted, summed ...) and the alias of the result column.
 */
public final class AggregatingQueryAttribute extends QueryAttribute
{
    private final AggregatingOperation m_aggregatingOperation;

    public AggregatingQueryAttribute(String attributeName, AggregatingOperation aggregatingOperation)
    {
        this(attributeName, null, aggregatingOperation);
    }

    public AggregatingQueryAttribute(String attributeName, String alias, AggregatingOperation aggregatingOperation)
    {
        super(attributeName, alias);
        m_aggregatingOperation = aggregatingOperation;
    }

    public AggregatingOperation getAggregatingOperation()
    {
        return m_aggregatingOperation;
    }

    @Override
    public AggregatingQueryAttribute getCopy()
    {
        // The copy reuses the same operation reference.
        return new AggregatingQueryAttribute(getAttributeName(), getAlias(), m_aggregatingOperation);
    }

    @Override
    public boolean equals(Object o)
    {
        // The cast runs only when super.equals returns true, so it relies on that check rejecting
        // other classes; operations are compared by identity.
        return super.equals(o) && m_aggregatingOperation == ((AggregatingQueryAttribute) o).m_aggregatingOperation;
    }

    @Override
    public int hashCode()
    {
        // A null operation adds 0, so such an attribute hashes as 31 times the base hash.
        return 31 * super.hashCode() + (m_aggregatingOperation == null ? 0 : m_aggregatingOperation.hashCode());
    }

    @Override
    public String toString()
    {
        return m_aggregatingOperation + "(" + super.toString() + ")";
    }
}
