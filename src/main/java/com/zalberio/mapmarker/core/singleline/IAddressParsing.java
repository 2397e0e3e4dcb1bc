package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.common.Address;

/**
 * A split of a single line together with the addresses the country parser made of it.
 */
public interface IAddressParsing
{
    IAddressSplit getSplit();

    Address[] getParse();
}
