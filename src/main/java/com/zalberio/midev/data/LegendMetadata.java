/*
 * Holds the legend entries of a table as a fixed, ordered list.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The legend of a table: its entries in order.
 */
@PublicAPI
public final class LegendMetadata
{
    private final List<LegendAggregate> m_legendAggregates;

    public LegendMetadata(final List<LegendAggregate> legendAggregates)
    {
        ArgumentValidator.assertNotNullReference("legendAggregates", legendAggregates);
        // Copying before wrapping keeps later changes to the caller's list from showing here, so
        // the getter can return this same unmodifiable list every time.
        m_legendAggregates = Collections.unmodifiableList(new ArrayList<LegendAggregate>(legendAggregates));
    }

    public List<LegendAggregate> getLegendAggregates()
    {
        return m_legendAggregates;
    }
}
