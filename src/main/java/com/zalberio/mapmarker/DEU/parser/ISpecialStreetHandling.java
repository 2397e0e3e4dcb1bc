package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.common.Address;

/**
 * The interface for special street handling.
 *
 */
public interface ISpecialStreetHandling
{
/**
 * @param pa The Address object.
 * @param tokens String array of the address.
 * @return true if the street is handled.
 */
  boolean handle(Address pa, String[] tokens);
}
