/*
 * Base for records that carry an optional list of alternate data items. The list stays null until
 * items are set or added, and copy appends another record's items to this one.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.util.ArrayList;

public abstract class AbstractMMJAlternateDataRecord
{

    private ArrayList alternateDataItems;

    /**
     * True whenever a list exists, even an empty one passed to the setter.
     */
    public boolean hasAlternateDataItems()
    {
        return this.alternateDataItems != null;
    }

    public void setAlternateDataItems(ArrayList alternateDataItems)
    {
        this.alternateDataItems = alternateDataItems;
    }

    public ArrayList getAlternateDataItems()
    {
        return this.alternateDataItems;
    }

    public void addAlternateDataItem(AlternateDataItem item)
    {
        if (alternateDataItems == null)
            alternateDataItems = new ArrayList();

        alternateDataItems.add(item);
    }

    /**
     * Appends the source's items to this list, keeping any items already there; the same item
     * objects are shared. An empty source list creates no list here.
     */
    protected void copy(AbstractMMJAlternateDataRecord source)
    {
        if (source.alternateDataItems != null)
        {
            for (int iLoop = 0; iLoop < source.alternateDataItems.size(); iLoop++)
                addAlternateDataItem((AlternateDataItem) source.alternateDataItems.get(iLoop));
        }
    }
}
