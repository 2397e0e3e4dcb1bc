package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.common.Address;

import java.util.HashMap;

/**
 * Scoring Address specific to Finland
 */
public class FIN_ScoringAddress extends EMEA_ScoringAddress {

	public FIN_ScoringAddress(Address addr) {
		super(addr);
	}

	/**
	 * Two empty items count as a full match of 1.0, whether each is null or zero length. Any other
	 * pair goes to the base scorer.
	 */
	@Override
	public double scoreItems(String sourceItem, String targetItem) {

		// we can only be unhappy if sourceItem or targetItem is not empty
		if (isEmpty(sourceItem) && isEmpty(targetItem)) {
			// a value of 1.0 is return since no penalty is required.
			return 1.0;
		} else {
			// if one or both of sourceItem,targetItem is not empty then use the
			// base class scorer.
			return super.scoreItems(sourceItem, targetItem);
		}
	}

	@Override
	public double scorePreThoroughfareType(String thoroughfareType) {
		// Both sides are upper-cased, so case never changes the thoroughfare type score. A null
		// side stays null.
		return scoreFINThoroughfareType(
				getPreThoroughfareType() != null ? getPreThoroughfareType()
						.toUpperCase() : null,
				thoroughfareType != null ? thoroughfareType.toUpperCase()
						: null);
	}

	@Override
	public double scorePostThoroughfareType(String thoroughfareType) {
		return scoreFINThoroughfareType(
				getPostThoroughfareType() != null ? getPostThoroughfareType()
						.toUpperCase() : null,
				thoroughfareType != null ? thoroughfareType.toUpperCase()
						: null);
	}

	/**
	 * Scores two thoroughfare types, halving the score when they differ in
	 * their first letter.
	 */
	private double scoreFINThoroughfareType(String sourceTTStr,
			String targetTTStr) {
		double score = 0;

		// Only an imperfect score with both types present is halved. For example, 0.7 for types
		// with different first letters becomes 0.35.
		score = scoreItems(sourceTTStr, targetTTStr);

		// Check that the thoroughfare types are similar (first letter same). If
		// not, then halve the score
		if (score < 1.0 && !isEmpty(targetTTStr) && !isEmpty(sourceTTStr)
				&& targetTTStr.charAt(0) != sourceTTStr.charAt(0))
			score /= 2.0;
		return score;
	}

	/**
	 * Returns true if the value is null or has length zero.
	 */
	private boolean isEmpty(String value) {
		return (value == null || value.length() == 0) ? true : false;
	}

	@Override
	public double scorePostAddress(String postAddress) {

		double score = 0.0;
		// Upper-cases the stored post address of this object in place, so this call changes its
		// state. The " " and "." check uses the value as it was read.
		String tempPostAddress = getPostAddress();
		if (tempPostAddress != null) {
			setPostAddress(tempPostAddress.toUpperCase());
			if (tempPostAddress.equals(" ") || tempPostAddress.equals(".")) {
				setPostAddress(null);

			}
		}
		postAddress = (postAddress != null ? postAddress.toUpperCase() : null);
		score = super.scorePostAddress(postAddress);

		// When the normal comparison is not a full match, the candidate is scored against the
		// "street_num" additional field. That result replaces the score even if it is lower.
		if (score != 1.0) {
			HashMap fields = getAdditionalFields();

			if (fields != null) {
				String inputPostAddr = (String) fields.get("street_num");
				if (postAddress != null && inputPostAddr != null) {
					score = super.doScore(postAddress, inputPostAddr, null);
					inputPostAddr = null;
				}
			}
		}
		return score;

	}// end of scorePostAddress

	/**
	 * Scores the candidate main address against the parsed main address. If
	 * that is not a perfect match and an unformatted input street is present,
	 * a candidate main address found at the start of the parsed main address
	 * may raise the score.
	 * 
	 * @param parsedAddress
	 * @return double
	 */
	@Override
	public double scoreMainAddress(String parsedAddress) {
		/* get a copy of the main address */
		String parsedMainAddr = getMainAddress();
		String candMainAddr = parsedAddress;
		/* the initial score */
		double highScore = scoreItems(
				parsedAddress != null ? parsedAddress.toUpperCase() : null,
				parsedMainAddr != null ? parsedMainAddr.toUpperCase() : null);
		/* if the initial score is 1 we don't do anything else */
		if (highScore != 1.0) {
			/* extract the unformattedStreetAddress from the map */
			String unformattedStreetAddress = (String) this.getAdditionalFields().get("unparsed_input_street");
			// The prefix check runs only when an unparsed input street is present. It accepts the
			// candidate only when the parsed main address starts with it, and indexOf compares
			// case-sensitively.
			if (unformattedStreetAddress != null && parsedMainAddr != null
					&& candMainAddr != null) {
				/* look for candMainAddr in parsedMainAddr */
				int index = parsedMainAddr.indexOf(candMainAddr);

				/* if candMainAddress is in parsedMainAddr at index 0 */
				if (index == 0) {
					/* compare candMainAdd and candMainAddr for a perfect score */
					double score = scoreItems(candMainAddr, candMainAddr);
					/*
					 * if we have scored higher than this the use the new score
					 */
					if (score > highScore) {
						highScore = score;
					}

				}
			}
		}
		/* send the highest score back to the caller */
		return highScore;
	}
}
