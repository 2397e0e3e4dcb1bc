package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;

import java.util.List;

/**
 *A geocoder instance matches addresses and holds the results from a match.
 *
 */

public interface IGeocoderInstance {



    /**
     * Matches addr and keeps the results on this instance for the candidate accessors below.
     */
    GeocodeResult geocode(int retrieveMode, Address addr, IConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException;

    /**
     * Reads a candidate by its position in the held results; the overload below takes no
     * constraints.
     */
    CandidateAddress getCandidateAt(int candidateNum, IConstraints constraints) throws MapMarkerInternalException;

    CandidateAddress getCandidateAt(int candidateNum) throws MapMarkerInternalException;

    /** This method generates a new interpolated candidate with a user-defined
     *  address ranges. The caller must specify the address range that is
     *  currently selected.
     *
     *
     * @param lowerValue The user selected address range start.
     * @param upperValue The user selected address range end.
     * @return CandidateAddress This is the newly interpolated candidate.
     */
    CandidateAddress reinterpolateForSelectedRange(int lowerValue, int upperValue) throws MapMarkerInternalException;

    /**
     * The parsed form of the address from the last match.
     */
    Address getParsedAddress();

    List filterReturnCandidates() throws MapMarkerInternalException;

    /** Builds the final list of candidates.
     *
     * @param numberCandidates This is the number of candidates that are to be in the final list.
     * @return List This is the final list of candidates that should be returned to the caller.
     */
    public List createCandidateList(int numberCandidates) throws MapMarkerInternalException;

}
