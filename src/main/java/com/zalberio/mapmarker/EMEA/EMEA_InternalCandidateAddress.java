package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.generic.Generic_InternalCandidateAddress;

/**
 * The internal street candidate of the European countries (the generic one).
 */
public class EMEA_InternalCandidateAddress extends Generic_InternalCandidateAddress
{
    public EMEA_InternalCandidateAddress()
    {
        super();
    }

    public EMEA_InternalCandidateAddress(com.zalberio.mapmarker.common.Address addr)
    {
        super(addr);
    }
}
