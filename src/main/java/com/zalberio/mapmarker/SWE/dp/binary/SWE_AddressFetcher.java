/*
 * Plugs the Swedish candidate and range types into the generic address fetcher through its factory
 * methods.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWE_InternalCandidateAddress;
import com.zalberio.mapmarker.SWE.SWE_Range;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;

import java.util.Properties;

/**
 * Reads the Swedish streets of a dictionary into Swedish candidates, whose ranges are Swedish
 * ranges.
 */
public class SWE_AddressFetcher extends GenericAddressFetcher
{
    public SWE_AddressFetcher(Properties localSettings, Properties localStrings)
    {
        super(localSettings, localStrings);
    }

    /**
     * Only the street candidate is passed on; the constraints are not used.
     */
    protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress streetCand, IConstraints constraints)
    {
        return new SWE_InternalCandidateAddress(streetCand);
    }

    /**
     * Returns a new SWE_Range on each call.
     */
    protected Range makeRange()
    {
        return new SWE_Range();
    }
}
