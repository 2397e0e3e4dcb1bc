/*
 * Builds a standardize candidate by wrapping a parsed Address in a new
 * InternalStandardizedAddress; it keeps no state, so each call returns a fresh object.
 */
package com.zalberio.mapmarker.core.standardize;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IStandardizeCandidate;
import com.zalberio.mapmarker.common.InternalStandardizedAddress;

public final class CoreStandardizeHelper implements IStandardizeHelper {

    public IStandardizeCandidate buildStandardizeCandidate(Address inputAddress) {
        return new InternalStandardizedAddress(inputAddress);
    }
}
