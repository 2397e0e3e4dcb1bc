package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;

import java.util.List;

/**
 * Finds the house numbers that an India address text writes in its known patterns.
 */
public interface IHNRPattern
{
    /**
     * The house numbers found in the text, each an IND_AddressNumber with the span of its
     * characters in the text; null when there is none.
     */
    List<AddressNumber> getpatterns(String text);
}
