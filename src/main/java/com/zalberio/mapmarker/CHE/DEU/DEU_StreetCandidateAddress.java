/*
 * Scores a street candidate address by casting the input to the German scoring address and storing
 * one score per component, then marking the candidate as scored. The post address is scored
 * against the whole candidate rather than one field. A separate pre-address scorer takes an EMEA
 * scoring address and can fall back to comparing formatted full pre addresses built by the CHE
 * helper. The address-point flag is set only through the boolean constructor and read back by
 * isAPCandidate.
 */
package com.zalberio.mapmarker.CHE.DEU;

import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * Street candidate that carries an address-point flag and uses German scoring.
 */
public class DEU_StreetCandidateAddress extends StreetCandidateAddress{
	private boolean m_APCandidate;
	
	/**
	 * The Address constructor leaves the address-point flag false.
	 */
	public DEU_StreetCandidateAddress(boolean isAPCandidate) {
		m_APCandidate = isAPCandidate;
	}
	
	public static final String ADDRESS_START = "address.start";
	public static final String ADDRESS_END = "address.end";
	public static final String PRE_MAIN_ADDRESS_COMMON ="address.common.pre.main";
    public static final String POST_STREET_TYPE_COMMON = "address.common.post.st_type" ;
	public static final String IS_MAJOR_ROAD = "is.major.road" ;
	/**
	 * A formatted full pre-address score must exceed this value in scorePreAddress before it can
	 * replace the direct score.
	 */
	public static final double THOROUGHFARE_TYPE_THRESHOLD = 0.9;
	
	public DEU_StreetCandidateAddress(Address addr) {
		super(addr);
	}
	
	@Override
	public void score(ScoringAddress input) {
		// The cast throws ClassCastException for any other scoring type, so callers must pass a
		// DEU_ScoringAddress.
		DEU_ScoringAddress scoringAddress = (DEU_ScoringAddress) input;
		setCountryScore(scoringAddress.scoreCountry(getCountry()));
		setGenericField1Score(scoringAddress.scoreGenericField1(getGenericField1()));
		setGenericField2Score(scoringAddress.scoreGenericField2(getGenericField2()));
		setGenericField3Score(scoringAddress.scoreGenericField3(getGenericField3()));
		setGenericField4Score(scoringAddress.scoreGenericField4(getGenericField4()));
		setPreDirectionalScore(scoringAddress.scorePreDirectional(getPreDirectional()));
		setPostDirectionalScore(scoringAddress.scorePostDirectional(getPostDirectional()));
		setPreThoroughfareTypeScore(scoringAddress.scorePreThoroughfareType(getPreThoroughfareType()));
		setPostThoroughfareTypeScore(scoringAddress.scorePostThoroughfareType(getPostThoroughfareType()));
		setPreAddressScore(scoringAddress.scorePreAddress(getPreAddress()));
		setMainAddressScore(scoringAddress.scoreMainAddress(getMainAddress()));
		// The whole candidate is passed here instead of a single field value.
		setPostAddressScore(scoringAddress.scorePostAddress(this));
		// This is set last, after every component score has been stored.
		setIsScored(true);
	}		

	public boolean isAPCandidate() {
		return m_APCandidate;
	}
	
	/**
	 * An empty (not null) pre address on either side scores a fixed 0.8. Otherwise the formatted
	 * full pre address is used only when it beats the direct score and exceeds 0.9. For example,
	 * direct 0.6 with formatted 0.95 gives 0.95, while formatted 0.85 is ignored.
	 */
	public void scorePreAddress(EMEA_ScoringAddress input) {
		double preAddressScore = 0.0;
		String parsedPreAddress = input.getPreAddress();
		String candPreAddress = this.getPreAddress();
		// The empty-string check comes first; a null on either side skips it and goes to normal
		// scoring.
		if ( (parsedPreAddress != null && parsedPreAddress.length() == 0) || (candPreAddress != null && candPreAddress.length() == 0) ) {
			preAddressScore = 0.8;
		}
		else {
			preAddressScore = input.scorePreAddress(candPreAddress);
			// An exact 1.0 needs no fallback; any lower score tries the formatted comparison,
			// which can only raise it.
			if (preAddressScore != 1.0){
				String parsedPreAddressFull = CHE_InternalCandidateAddress.getFormattedPreAddress(input);
				String candidatePreAddressFull = CHE_InternalCandidateAddress.getFormattedPreAddress(this);
				double score = input.scoreStrings(parsedPreAddressFull, candidatePreAddressFull);
				if ((score > preAddressScore) && (score > THOROUGHFARE_TYPE_THRESHOLD)) {
					preAddressScore = score;
				}
			}
		}
		// This overwrites any pre-address score already stored, such as the one set by score.
		this.setPreAddressScore(preAddressScore);
	}
}
