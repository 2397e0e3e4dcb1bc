/*
 * Maps one address to an array of intersection addresses.
 */
package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.common.Address;

public interface IIntersectionParser
{

    Address[] getIntersectionAddresses(Address address);
}
