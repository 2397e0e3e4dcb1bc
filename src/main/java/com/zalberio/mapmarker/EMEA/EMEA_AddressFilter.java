package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.generic.GenericAddressFilter;

/**
 * The address filter of the European countries (the generic one).
 */
public class EMEA_AddressFilter extends GenericAddressFilter
{
}
