package com.zalberio.mapmarker.common.dp;

import java.util.Comparator;

/**
 * Collects the geo2sac records that a user dictionary build makes while it converts the streets,
 * and hands them out in their order, each once.
 */
public class UDGeo2SacDataHandler extends AbstractUDNonStreetDataHandler
{
    public UDGeo2SacDataHandler()
    {
        // the records order themselves (key, then street area code)
        super(null);
    }

    /**
     * For a handler whose records are ordered by the comparator.
     */
    protected UDGeo2SacDataHandler(Comparator comparator)
    {
        super(comparator);
    }
}
