package com.zalberio.midev.language.aggregation;

import java.util.ArrayList;

/**
 * The select list of an aggregating search, in order.
 */
public final class AggregatingSelectList extends ArrayList<AggregatingQueryAttribute>
{
    private static final long serialVersionUID = 1L;

    /**
     * Adds the attribute of the given name with its aggregating operation.
     */
    public boolean add(String attributeName, AggregatingOperation aggregatingOperation)
    {
        return add(new AggregatingQueryAttribute(attributeName, aggregatingOperation));
    }
}
