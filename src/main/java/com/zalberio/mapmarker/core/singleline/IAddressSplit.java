package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.common.Address;

/**
 * One way of splitting a single line into a main address and a post address.
 */
public interface IAddressSplit
{
    /**
     * @return the input address with the main and post address of this split
     */
    Address getAddress();

    /**
     * @return true when the split was made at a delimiter (a comma) of the line
     */
    boolean isFromDelimited();

    /**
     * @return true when the split was made counting from the end of the line
     */
    boolean isFromReverseSplit();
}
