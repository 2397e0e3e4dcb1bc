package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Derived from AddressImpl. This class represents a candidate address that has
 * been determined to be a street level match.
 * <p>
 * It has fields to hold scores for each field and additional information to
 * allow us to find the actual line segment associated with this candidate.
 * <p>
 * Additional fields are used to hold the state from the address matching logic.
 * 
 */
public class StreetCandidateAddress extends AddressImpl {

	/**
	 * False until score() runs. toString prints the field scores only when this is true.
	 */
	private boolean scored;

	// score for the country
	private double countryScore;

	// scores for all the generic fields
	private double genericField1Score;
	private double genericField2Score;
	private double genericField3Score;
	private double genericField4Score;

	// scores for the components of the address
	private double preAddressScore;
	private double preDirectionalScore;
	private double preThoroughfareTypeScore;
	private double mainAddressScore;
	private double postThoroughfareTypeScore;
	private double postDirectionalScore;
	private double postAddressScore;

	// The dictionary from which we obtained this result
	private int dictionaryNumber;

	// indicator as to whether this result came from a user dictionary
	private boolean fromUserDictionary;

	// offset in the block that this street point can be found
	private long streetOffset;

	// offset of the segment block that this address was found.
	private long segmentBlockOffset;

	/**
	 * One scorer shared by every instance. getStringScorer always returns this same object.
	 */
	private static final StringScorer stringScorer = new StringScorer();

	/**
	 * A string of characters to delete from the matched field when scoring.
	 */
	private String charsToIgnore;

	/**
	 * A set of constraints or restrictions based on the candidate
	 */
	private IConstraints constraints = null;

	/**
	 * Place to store matching flags
	 */
	private int matchingFlags;

	/**
	 * Not copied by the Address constructor, so a copy starts with 0.
	 */
	private int sac;

	public StreetCandidateAddress() {
		super();
	}

	public StreetCandidateAddress(Address address) {
		super(address);
		// The scores, offsets, flags, charsToIgnore and constraints are copied only from another
		// StreetCandidateAddress. For any other Address they keep their defaults: 0, false or
		// null. The constraints object is shared, not duplicated.
		if (address instanceof StreetCandidateAddress) {
			setIsScored(((StreetCandidateAddress) address).isScored());
			setCountryScore(((StreetCandidateAddress) address)
					.getCountryScore());
			setGenericField1Score(((StreetCandidateAddress) address)
					.getGenericField1Score());
			setGenericField2Score(((StreetCandidateAddress) address)
					.getGenericField2Score());
			setGenericField3Score(((StreetCandidateAddress) address)
					.getGenericField3Score());
			setGenericField4Score(((StreetCandidateAddress) address)
					.getGenericField4Score());
			setPreAddressScore(((StreetCandidateAddress) address)
					.getPreAddressScore());
			setPreDirectionalScore(((StreetCandidateAddress) address)
					.getPreDirectionalScore());
			setPreThoroughfareTypeScore(((StreetCandidateAddress) address)
					.getPreThoroughfareTypeScore());
			setMainAddressScore(((StreetCandidateAddress) address)
					.getMainAddressScore());
			setPostThoroughfareTypeScore(((StreetCandidateAddress) address)
					.getPostThoroughfareTypeScore());
			setPostDirectionalScore(((StreetCandidateAddress) address)
					.getPostDirectionalScore());
			setPostAddressScore(((StreetCandidateAddress) address)
					.getPostAddressScore());
			setDictionaryNumber(((StreetCandidateAddress) address)
					.getDictionaryNumber());
			setFromUserDictionary(((StreetCandidateAddress) address)
					.fromUserDictionary());
			setStreetOffset(((StreetCandidateAddress) address).getStreetOffset());
			setSegmentBlockOffset(((StreetCandidateAddress) address)
					.getSegmentBlockOffset());
			setCharsToIgnore(((StreetCandidateAddress) address)
					.getCharsToIgnore());
			setMatchingFlags(((StreetCandidateAddress) address)
					.getMatchingFlags());
			setConstraints(((StreetCandidateAddress) address)
					.getConstraints());
		}
	}

	public void setCountryScore(double score) {
		countryScore = score;
	}

	public double getCountryScore() {
		return countryScore;
	}

	public void setGenericField1Score(double score) {
		genericField1Score = score;
	}

	public double getGenericField1Score() {
		return genericField1Score;
	}

	public void setGenericField2Score(double score) {
		genericField2Score = score;
	}

	public double getGenericField2Score() {
		return genericField2Score;
	}

	public void setGenericField3Score(double score) {
		genericField3Score = score;
	}

	public double getGenericField3Score() {
		return genericField3Score;
	}

	public void setGenericField4Score(double score) {
		genericField4Score = score;
	}

	public double getGenericField4Score() {
		return genericField4Score;
	}

	public void setPreAddressScore(double score) {
		preAddressScore = score;
	}

	public double getPreAddressScore() {
		return preAddressScore;
	}

	public void setPreDirectionalScore(double score) {
		preDirectionalScore = score;
	}

	public double getPreDirectionalScore() {
		return preDirectionalScore;
	}

	public void setPreThoroughfareTypeScore(double score) {
		preThoroughfareTypeScore = score;
	}

	public double getPreThoroughfareTypeScore() {
		return preThoroughfareTypeScore;
	}

	public void setMainAddressScore(double score) {
		mainAddressScore = score;
	}

	public double getMainAddressScore() {
		return mainAddressScore;
	}

	public void setPostThoroughfareTypeScore(double score) {
		postThoroughfareTypeScore = score;
	}

	public double getPostThoroughfareTypeScore() {
		return postThoroughfareTypeScore;
	}

	public void setPostDirectionalScore(double score) {
		postDirectionalScore = score;
	}

	public double getPostDirectionalScore() {
		return postDirectionalScore;
	}

	public void setPostAddressScore(double score) {
		postAddressScore = score;
	}

	public double getPostAddressScore() {
		return postAddressScore;
	}

	public void setDictionaryNumber(int number) {
		dictionaryNumber = number;
	}

	public int getDictionaryNumber() {
		return dictionaryNumber;
	}

	public void setStreetOffset(long offset) {
		streetOffset = offset;
	}

	public long getStreetOffset() {
		return streetOffset;
	}

	public void setSegmentBlockOffset(long offset) {
		segmentBlockOffset = offset;
	}

	public long getSegmentBlockOffset() {
		return segmentBlockOffset;
	}

	public StringScorer getStringScorer() {
		return stringScorer;
	}

	public void setCharsToIgnore(String charsToIgnore) {
		this.charsToIgnore = charsToIgnore;
	}

	public String getCharsToIgnore() {
		return charsToIgnore;
	}

	/**
	 * Overwrites every field score and marks the address as scored. Both directionals are scored
	 * with the matching address's StringScorer and this candidate's charsToIgnore. All other
	 * fields go through matchingAddress's own score methods.
	 */
	public void score(ScoringAddress matchingAddress) {
		// calculate the score for each field
		setCountryScore(matchingAddress.scoreCountry(getCountry()));
		setGenericField1Score(matchingAddress
				.scoreGenericField1(getGenericField1()));
		setGenericField2Score(matchingAddress
				.scoreGenericField2(getGenericField2()));
		setGenericField3Score(matchingAddress
				.scoreGenericField3(getGenericField3()));
		setGenericField4Score(matchingAddress
				.scoreGenericField4(getGenericField4()));
		setPreAddressScore(matchingAddress.scorePreAddress(getPreAddress()));
		setPreDirectionalScore(matchingAddress.getStringScorer().scoreString(
				matchingAddress.getPreDirectional(), getPreDirectional(),
				getCharsToIgnore()));
		setPreThoroughfareTypeScore(matchingAddress
				.scorePreThoroughfareType(getPreThoroughfareType()));
		setMainAddressScore(matchingAddress.scoreMainAddress(getMainAddress()));
		setPostThoroughfareTypeScore(matchingAddress
				.scorePostThoroughfareType(getPostThoroughfareType()));
		setPostDirectionalScore(matchingAddress.getStringScorer().scoreString(
				matchingAddress.getPostDirectional(), getPostDirectional(),
				getCharsToIgnore()));
		setPostAddressScore(matchingAddress
				.scorePostAddress(getPostAddress()));

		setIsScored(true);
	}

	protected void setIsScored(boolean isScored) {
		scored = isScored;
	}

	public boolean isScored() {
		return scored;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		// SAC and the user-dictionary flag are printed whether or not the address has been scored.
		String nl = System.getProperty("line.separator");

		result.append("StreetCandidateAddress:: ");
		result.append(nl);
		result.append(super.toString());
		result.append(nl);
		result.append("StreetOffset: ");
		result.append(getStreetOffset());
		result.append(nl);
		result.append("SegmentBlockOffset: ");
		result.append(getSegmentBlockOffset());
		result.append(nl);
		result.append(nl);

		if (isScored()) {
			result.append("Scores:");
			result.append(nl);
			result.append("\tCountry=");
			result.append(getCountryScore());
			result.append(nl);
			result.append("\tGenericFields:");
			result.append(nl);
			result.append("\t\t1=");
			result.append(getGenericField1Score());
			result.append(", 2=");
			result.append(getGenericField2Score());
			result.append(", 3=");
			result.append(getGenericField3Score());
			result.append(", 4=");
			result.append(getGenericField4Score());
			result.append(nl);
			result.append(nl);

			result.append("\tPreTypeScore=");
			result.append(getPreThoroughfareTypeScore());
			result.append(", PreDirScore=");
			result.append(getPreDirectionalScore());
			result.append(", PreAddressScore=");
			result.append(getPreAddressScore());
			result.append(nl);
			result.append("\tMainAddressScore=");
			result.append(getMainAddressScore());
			result.append(nl);
			result.append("\tPostTypeScore=");
			result.append(getPostThoroughfareTypeScore());
			result.append(", PostDirScore=");
			result.append(getPostDirectionalScore());
			result.append(", PostAddressScore=");
			result.append(getPostAddressScore());
			result.append(nl);
		} else {
			result.append("Not Scored.");
			result.append(nl);
		}

		result.append(nl);
		result.append("SAC: ");
		result.append(getSAC());

		result.append(nl);
		result.append(nl);
		result.append("From User Dictionary: ");
		result.append(fromUserDictionary());

		return result.toString();
	}

	/**
	 * Sets the constraints for this address
	 * 
	 * @param constraints
	 */
	public void setConstraints(IConstraints constraints) {
		this.constraints = constraints;
	}

	/**
	 * get the constraints for this address
	 */
	public IConstraints getConstraints() {
		return this.constraints;
	}

	/**
	 * Replaces the whole mask. Use setMatchingFlag to add one bit while keeping the others.
	 */
	public void setMatchingFlags(int flags) {
		this.matchingFlags = flags;
	}

	/**
	 * Adds the given flag to the mask, keeping the flags already set.
	 * 
	 * @param flag
	 */
	public void setMatchingFlag(int flag) {
		this.matchingFlags |= flag;
	}

	public int getMatchingFlags() {
		return this.matchingFlags;
	}

	/**
	 * Tests to see if the given flag has been set
	 * 
	 * @param flag
	 * @return
	 */
	public boolean isMatchingFlagSet(int flag) {
		// True only when every bit of flag is set. With flags 0b0110, flag 0b0100 gives true but
		// 0b0101 gives false. A flag of 0 is always true.
		if ((this.matchingFlags & flag) == flag)
			return true;
		else
			return false;
	}

	/**
	 * Checks if any data in a passed field.
	 * 
	 * @return
	 */
	protected boolean fieldExists(String str) {
		// Whitespace-only counts as absent, so "  " returns false, just as null does.
		if (str == null || str.trim().length() == 0) {
			return false;
		} else
			return true;
	}

	/**
	 * Used to tell whether it came from a user dictionary
	 * 
	 * @param f
	 */
	public void setFromUserDictionary(boolean f) {
		this.fromUserDictionary = f;
	}

	protected boolean fromUserDictionary() {
		return this.fromUserDictionary;
	}

	/**
	 * Sets the SAC value for this address.
	 * 
	 * @param sac
	 */
	public void setSAC(int sac) {
		this.sac = sac;
	}

	/**
	 * Get the SAC value
	 * 
	 * @return
	 */
	public int getSAC() {
		return this.sac;
	}

	/**
	 * Test if the same street. Checks country, generic fields 1-4 and the
	 * address fields other than the post-directional.
	 * 
	 * @param scac
	 *            another address to match this one to.
	 * @return
	 */
	public boolean sameStreet(StreetCandidateAddress scac) {
		// Fields are compared in this order, and the first mismatch returns false. The
		// post-directional is not compared, so two candidates that differ only there count as the
		// same street.
		if (StringUtilities.equalStrings(getCountry(), scac.getCountry()) == false) {
			return false;
		}
		if (StringUtilities.equalStrings(getGenericField1(), scac
				.getGenericField1()) == false) {
			return false;
		}
		if (StringUtilities.equalStrings(getGenericField2(), scac
				.getGenericField2()) == false) {
			return false;
		}
		if (StringUtilities.equalStrings(getGenericField3(), scac
				.getGenericField3()) == false) {
			return false;
		}
		if (StringUtilities.equalStrings(getGenericField4(), scac
				.getGenericField4()) == false) {
			return false;
		}
		if (StringUtilities.equalStrings(getPreAddress(), scac.getPreAddress()) == false) {
			return false;
		}
		if (StringUtilities.equalStrings(getPreDirectional(), scac
				.getPreDirectional()) == false) {
			return false;
		}
		if (StringUtilities.equalStrings(getPreThoroughfareType(), scac
				.getPreThoroughfareType()) == false) {
			return false;
		}
		if (StringUtilities.equalStrings(getMainAddress(), scac
				.getMainAddress()) == false) {
			return false;
		}
		if (StringUtilities.equalStrings(getPostThoroughfareType(), scac
				.getPostThoroughfareType()) == false) {
			return false;
		}
		if (StringUtilities.equalStrings(getPostAddress(), scac
				.getPostAddress()) == false) {
			return false;
		}
		return true;
	}
}
