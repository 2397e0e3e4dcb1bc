package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.BrowseSegmentEquivalenceTestor;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * The USA_InternalBrowseAddress represents a USA address customization of the
 * InternalBrowseAddress object
 *
 * @see InternalBrowseAddress
 */

public class USA_InternalBrowseAddress extends InternalBrowseAddress
{
	/**
	 * A single static testor is shared by every instance.
	 */
	private static final USA_BrowseSegmentEquivalenceTestor m_segmentTestor = new USA_BrowseSegmentEquivalenceTestor();

	public USA_InternalBrowseAddress()
	{
	    // With no arguments, the address is an empty USA_StreetCandidateAddress.
	    this(new USA_StreetCandidateAddress());
	}

	public USA_InternalBrowseAddress(Address address)
	{
	    super(address);
	}

	/**
	 * Sets the StreetCandidateAddress object of this USA_InternalBrowseAddress
	 *
	 * @param streetCandidateAddress StreetCandidateAddress representing the
	 *                               object to set
	 */

	protected void setStreetCandidateAddress(StreetCandidateAddress streetCandidateAddress)
	{
	    // Wraps any other type so that the casts to USA_StreetCandidateAddress below hold for
	    // candidates set here or made by makeStreetCandidateAddress.
	    if (streetCandidateAddress instanceof USA_StreetCandidateAddress)
	    {
	        super.setStreetCandidateAddress(streetCandidateAddress);
	    }
	    else
	    {
	        super.setStreetCandidateAddress(new USA_StreetCandidateAddress(streetCandidateAddress));
	    }
	}

	protected StreetCandidateAddress makeStreetCandidateAddress(Address address)
	{
	    return new USA_StreetCandidateAddress(address);
	}

	protected BrowseSegmentEquivalenceTestor getSegmentTestor()
	{
	    return m_segmentTestor;
	}

	// pick the census block from the side of the road given by leftOrRight (0 = left)
	protected void copySegmentInfoToRange(CandidateRange candidateRange, Segment segment, int leftOrRight)
	{
	    super.copySegmentInfoToRange(candidateRange, segment, leftOrRight);
	    // Throws ClassCastException if the segment is not a USASegment.
	    USASegment usaSegmentInfo = (USASegment)segment;

	    // An existing CENSUS_BLOCK value, including one set by the superclass call above, is never
	    // overwritten; leftOrRight 0 means left, and any other value means right.
	    if (leftOrRight == 0)
	    {
	        //use the left side info
	        if (candidateRange.getAdditionalField("CENSUS_BLOCK") == null)
	        {
	            candidateRange.setAdditionalField("CENSUS_BLOCK", usaSegmentInfo.getLeftCensusBlock());
	        }
	    }
	    else
	    {
	        // use the right side info
	        if (candidateRange.getAdditionalField("CENSUS_BLOCK") == null)
	        {
	            candidateRange.setAdditionalField("CENSUS_BLOCK", usaSegmentInfo.getRightCensusBlock());
	        }
	    }
	}

	public String getStreetOriginalName()
	{
	    USA_StreetCandidateAddress candidateAddress = (USA_StreetCandidateAddress)getStreetCandidateAddress();
	    return candidateAddress.getOriginalStreetName();
	}

	public String getPrimaryStreetName()
	{
	    USA_StreetCandidateAddress candidateAddress = (USA_StreetCandidateAddress)getStreetCandidateAddress();
	    return candidateAddress.getPrimaryStreetName();
	}

	public boolean isAlias()
	{
	    USA_StreetCandidateAddress candidateAddress = (USA_StreetCandidateAddress)getStreetCandidateAddress();
	    return candidateAddress.isAlias();
	}

	/**
	 * Coordinates with Address to construct a properly formatted MainAddress
	 * from street properties.
	 *
	 * @return String representing the function's result
	 */

	protected String getFormattedStreetAddress()
	{
	    // Only the original name, alias flag, primary name and parsed address number vary per
	    // instance; the other arguments are fixed for browse results.
	    return USA_CandidateUtils.getFormattedStreetAddress(this,
	        'S', getStreetOriginalName(), isAlias(), getPrimaryStreetName(), false,
	        null, null, false, getParsedAddressNumber(), false);
	}

	public CandidateAddress toCandidateAddress(Address originalAddress, IConstraints localConstraints)
	{
		CandidateAddress returnCandidate = super.toCandidateAddress(originalAddress, localConstraints);

		// Replace the thoroughfare types with their full (proper) names
		String properType = null;
		// If the preferred name is not found, the type is set to null rather than left unchanged;
		// the same applies to the post type.
		USA_ThoroughfareTypes.KeyInfo tmpKey = USA_ThoroughfareTypes.lookupByPreferredName(returnCandidate.getPreThoroughfareType());
        if(tmpKey != null)
        {
            properType = tmpKey.getProperTypeName();    // get the full (proper) name.
        }
		returnCandidate.setPreThoroughfareType(properType);
		properType = null;
		tmpKey = USA_ThoroughfareTypes.lookupByPreferredName(returnCandidate.getPostThoroughfareType());
        if(tmpKey != null)
        {
            properType = tmpKey.getProperTypeName();    // get the full (proper) name.
        }
		returnCandidate.setPostThoroughfareType(properType);

		return returnCandidate;
	}
}
