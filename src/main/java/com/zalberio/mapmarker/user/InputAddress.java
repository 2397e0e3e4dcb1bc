/*
 * Declares address input that converts itself into a common Address for geocoding.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.common.Address;

public interface InputAddress
{

    /**
     * The InputAddress geocode overloads in MMJClient call this once, then geocode the Address it
     * returns.
     */
    Address convert();
}
