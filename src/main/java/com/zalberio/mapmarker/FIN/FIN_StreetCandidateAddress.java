package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * StreetCandidateAddress specific to Finland
 * 
 */

public class FIN_StreetCandidateAddress extends StreetCandidateAddress {

	public static final String ADDRESS_START = "address.start";

	public static final String ADDRESS_END = "address.end";

	public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main";

	public static final String POST_STREET_TYPE_COMMON = "address.common.post.st_type";

	public static final String IS_MAJOR_ROAD = "is.major.road";

	/**
	 * Thoroughfare type scores below this count as a mismatch. The swap logic here and
	 * FIN_StreetCandidateAddressFilter both use it.
	 */
	public static final double THOROUGHFARE_TYPE_THRESHOLD = 0.99;

	public FIN_StreetCandidateAddress() {
		super();
	}

	public FIN_StreetCandidateAddress(Address addr) {
		super(addr);
	}

	/**
	 * Find Scores
	 * 
	 * @param input
	 *            ScoringAddress
	 */
	@Override
	public void score(ScoringAddress input) {
		setCountryScore(input.scoreCountry(getCountry()));
		setGenericField1Score(input.scoreGenericField1(getGenericField1()));
		setGenericField2Score(input.scoreGenericField2(getGenericField2()));
		setGenericField3Score(input.scoreGenericField3(getGenericField3()));
		setGenericField4Score(input.scoreGenericField4(getGenericField4()));
		// no scoring for IsMajorRoad
		setPreThoroughfareTypeScore(input
				.scorePreThoroughfareType(getPreThoroughfareType()));
		setPostThoroughfareTypeScore(input
				.scorePostThoroughfareType(getPostThoroughfareType()));
		scoreThoroughfareType(input);
		scorePreAddress((EMEA_ScoringAddress) input);
		setMainAddressScore(input.scoreMainAddress(getMainAddress()));
		setPostAddressScore(input.scorePostAddress(getPostAddress()));
		setPreDirectionalScore(input.scorePreDirectional(getPreDirectional()));
		setPostDirectionalScore(input.scorePostDirectional(getPostDirectional()));
		setIsScored(true);
	}

	public void scorePreAddress(EMEA_ScoringAddress input) {
		double preAddressScore = 0;
		String parsedPreAddress = input.getPreAddress();
		String candPreAddress = getPreAddress();
		// Penalise if one of the pre-addresses is an empty string and use a
		// fixed score.
		if ((parsedPreAddress != null && parsedPreAddress.length() == 0)
				|| (candPreAddress != null && candPreAddress.length() == 0)) {
			// An empty string on either side gets a fixed 0.8 instead of being scored. Null is not
			// treated as empty here.
			preAddressScore = 0.8;
		} else {
			preAddressScore = input
					.scorePreAddress(candPreAddress != null ? candPreAddress
							.toUpperCase() : null);
			// If score hasn't matched exactly, try matching complete addresses
			// With house number. If this score is higher then use it.
			// The full score must also be higher than 0.9
			if (preAddressScore != 1.0) {
				// Compares the formatted pre-addresses of both sides. A plain 0.85 is replaced by
				// a full 0.95, but a full score of exactly 0.9 is never taken.
				String parsedPreAddressFull = FIN_InternalCandidateAddress
						.getFormattedPreAddress(input);
				String candidatePreAddressFull = FIN_InternalCandidateAddress
						.getFormattedPreAddress(this);

				double score = input.scoreStrings(parsedPreAddressFull,
						candidatePreAddressFull);
				if (score > preAddressScore && score > 0.9) {
					preAddressScore = score;
				}
			}
		}
		setPreAddressScore(preAddressScore);
	}

	private void scoreThoroughfareType(ScoringAddress input) {
		// score the values stored in the candidate against the input
		// we can only switch if at least one thoroughfare type score is set
		boolean canSwitch = getPreThoroughfareTypeScore() != -1.0
				|| getPostThoroughfareTypeScore() != -1.0;
		String parsedPreType = input.getPreThoroughfareType();
		String candPreType = getPreThoroughfareType();
		String parsedPostType = input.getPostThoroughfareType();
		String candPostType = getPostThoroughfareType();
		// Empty types become null. An empty candidate type is then not scored, and an empty parsed
		// type is swapped in as absent.
		if (parsedPreType != null && parsedPreType.length() == 0) {
			parsedPreType = null;
		}
		if (candPreType != null && candPreType.length() == 0) {
			candPreType = null;
		}
		if (parsedPostType != null && parsedPostType.length() == 0) {
			parsedPostType = null;
		}
		if (candPostType != null && candPostType.length() == 0) {
			candPostType = null;
		}
		if (candPreType != null) {
			setPreThoroughfareTypeScore(input
					.scorePreThoroughfareType(candPreType));
		}
		if (candPostType != null) {
			setPostThoroughfareTypeScore(input
					.scorePostThoroughfareType(candPostType));
		}
		double savedPreTypeScore = getPreThoroughfareTypeScore();
		double savedPostTypeScore = getPostThoroughfareTypeScore();
		// Parsed input does not match this candidate so swap the types to see
		// how that scores
		if (canSwitch
				&& (savedPreTypeScore < THOROUGHFARE_TYPE_THRESHOLD || savedPostTypeScore < THOROUGHFARE_TYPE_THRESHOLD)
				&& (candPostType != null || parsedPostType != null)) {
			// Swaps the types on the input object itself, so the restore below must always run.
			// The recursive call starts with both scores at -1, so canSwitch is false there and it
			// cannot swap again.
			input.setPreThoroughfareType(parsedPostType);
			input.setPostThoroughfareType(parsedPreType);
			// Now, rescore as swapped
			// Make thoroughfare scores -1 so we force it to score the other
			// way...
			setPreThoroughfareTypeScore(-1.);
			setPostThoroughfareTypeScore(-1.);
			scoreThoroughfareType(input);
			double newPreTypeScore = getPreThoroughfareTypeScore();
			double newPostTypeScore = getPostThoroughfareTypeScore();
			input.setPreThoroughfareType(parsedPreType);
			input.setPostThoroughfareType(parsedPostType);
			// Restore the normal scores if swapping lowered a score, unless the
			// swapped scores reach the threshold where the normal ones did not
			if ((newPreTypeScore < savedPreTypeScore || newPostTypeScore < savedPostTypeScore)
					&& ((!(newPreTypeScore >= THOROUGHFARE_TYPE_THRESHOLD) && !(newPostTypeScore > THOROUGHFARE_TYPE_THRESHOLD))
							|| !(savedPreTypeScore < THOROUGHFARE_TYPE_THRESHOLD)
							|| !(savedPostTypeScore < THOROUGHFARE_TYPE_THRESHOLD))) {
				// keep normal scored values
				setPreThoroughfareTypeScore(savedPreTypeScore);
				setPostThoroughfareTypeScore(savedPostTypeScore);
			}
		}
	}
}
