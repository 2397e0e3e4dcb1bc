package com.zalberio.mapmarker.common.dp;

import java.util.Comparator;

/**
 * Collects the post2sac records that a user dictionary build makes while it converts the streets,
 * and hands them out in their order, each once.
 */
public class UDPost2SacDataHandler extends AbstractUDNonStreetDataHandler
{
    public UDPost2SacDataHandler()
    {
        // the records order themselves (key, then street area code)
        super(null);
    }

    /**
     * For a handler whose records are ordered by the comparator.
     */
    protected UDPost2SacDataHandler(Comparator comparator)
    {
        super(comparator);
    }
}
