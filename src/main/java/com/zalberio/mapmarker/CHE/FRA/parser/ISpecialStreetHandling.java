/*
 * Special street rule; returning true stops the remaining handlers.
 */
package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.common.Address;

public interface ISpecialStreetHandling
{

    public boolean handle(Address pa, String[] tokens);

}
