package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * A range of address numbers between two parsed endpoints. Each field (prefix, number, suffix,
 * suffix number, trailer) is recorded only when both endpoints have it. Fields equal on both ends
 * are stored as shared values, and a differing field is recorded as the varying field with its low
 * and high values. Scoring a query stores the result in queryScore, which computeQueryDistance
 * then reads.
 */
public class ParsedRange 
{
	/** The low endpoint of the range. */
	private ParsedNumber lowEndpoint;
	/** The high endpoint of the range. */
	private ParsedNumber highEndpoint;
	/** The score computed by the most recent query against this range. */
	private ParsedRangeScore queryScore;
	/** If true, the two endpoints are equivalent and the range is called a point range. */
	private boolean pointRange;
	/** If true, the endpoints have a non-empty address prefix. */ 
	private boolean hasPrefix;
	/** If true, the endpoints have an address number. */ 
	private boolean hasNumber;
	/** If true, the endpoints have a non-empty address suffix. */ 
	private boolean hasSuffix;
	/** If true, the endpoints have a suffix number. */ 
	private boolean hasSuffixNumber;
	/** If true, the endpoints have a non-empty address trailer, or the endpoints disagree on having a fractional trailer. */ 
	private boolean hasTrailer;
	/** For a point range, true if the endpoint has a number separator. */ 
	private boolean hasNumberSeparator;
	/** For a point range, true if the endpoint has a prefix separator. */ 
	private boolean hasPrefixSeparator;
	/** For a point range, true if the endpoint has a suffix separator. */ 
	private boolean hasSuffixSeparator;
	/** For a point range, true if the endpoint has a trailer separator. */ 
	private boolean hasTrailerSeparator;
	/** Identifies the field that differs between the low and high endpoint (one of the VARYING_ constants), or 0. */
	private int varyingField;
	/** Identifying constant indicating that the prefix values differ between low and high endpoint. */
	public static final int VARYING_PREFIX = 1;
	/** Identifying constant indicating that the address number values differ between low and high endpoint. */
	public static final int VARYING_NUMBER = 2;
	/** Identifying constant indicating that the suffix string values differ between low and high endpoint. */
	public static final int VARYING_SUFFIX = 3;
	/** Identifying constant indicating that the suffix number values differ between low and high endpoint. */
	public static final int VARYING_SUFFIX_NUMBER = 4;
	/** Identifying constant indicating that the trailer values differ between low and high endpoint. */
	public static final int VARYING_TRAILER = 5;
	/** Address prefix shared by both endpoints. */
	String addressPrefix;
	/** Address suffix shared by both endpoints. */
	String addressSuffix;
	/** Address trailer shared by both endpoints. */
	String addressTrailer;
	/** Address number shared by both endpoints. */
	long addressNumber;
	/** Suffix number shared by both endpoints. */
	long suffixNumber;
	/** Low value of the string field that varies between the endpoints. */
	private String varyingStringLow;
	/** High value of the string field that varies between the endpoints. */
	private String varyingStringHigh;
	/** Low value of the numeric field that varies between the endpoints. */
	private long varyingNumLow;
	/** High value of the numeric field that varies between the endpoints. */
	private long varyingNumHigh;
	/** Indicates that the endpoints of the range are hyphenated numbers. */
	private boolean hyphenated;
	/** The low end of the range expressed as an unhyphenated number. */
	private long unhyphenatedLow;
	/** The high end of the range expressed as an unhyphenated number. */
	private long unhyphenatedHigh;

	/** True if exactly one of the two endpoints has a fractional trailer. */
	private boolean mismatchedFractionalTrailers;
	  /** Creates a copy of the given range; the endpoints and the query score are copied.
	   *  @param	range  The ParsedRange to copy.  
	   */
	public ParsedRange (ParsedRange range)
	{
		// The endpoints and the query score are copied into new objects. Strings are shared, since
		// they are immutable.
		mismatchedFractionalTrailers = range.isMismatchedFractionalTrailers();
		addressNumber = range.addressNumber;
		suffixNumber = range.suffixNumber;
		highEndpoint = new ParsedNumber(range.getHighEndpoint());
		lowEndpoint = new ParsedNumber(range.getLowEndpoint());
		queryScore = new ParsedRangeScore (range.getQueryScore());
		unhyphenatedHigh = range.unhyphenatedHigh;
		unhyphenatedLow = range.unhyphenatedLow;
		varyingField = range.varyingField;
		varyingNumHigh = range.varyingNumHigh;
		varyingNumLow = range.varyingNumLow;
		addressPrefix = range.addressPrefix;
		addressSuffix = range.addressSuffix;
		addressTrailer = range.addressTrailer;
		varyingStringHigh = range.varyingStringHigh;
		varyingStringLow = range.varyingStringLow;
		pointRange = range.pointRange;
		hasPrefix = range.hasPrefix;
		hasNumber = range.hasNumber;
		hasSuffix = range.hasSuffix;
		hasSuffixNumber = range.hasSuffixNumber;
		hasTrailer = range.hasTrailer;
		hasNumberSeparator = range.hasNumberSeparator;
		hasPrefixSeparator = range.hasPrefixSeparator;
		hasSuffixSeparator = range.hasSuffixSeparator;
		hasTrailerSeparator = range.hasTrailerSeparator;
		hyphenated = range.hyphenated;
	}

	/** If true, prints the endpoints of inconsistent ranges. */
	private boolean debugMode = false;
	/** Creates a point range.
	*   @param	aNum  A ParsedNumber that will specify the range as both its endpoints. 
	 */
	public ParsedRange (ParsedNumber aNum)
	{
		initPointRange (aNum);
	}

	/** Create a range from a low endpoint and a high endpoint. If both endpoints are equal, a point range is created.
	*   Otherwise the fields present in both endpoints are recorded; a field whose value differs between the endpoints
	*   becomes the varying field, and equal fields are stored as shared values.
	   *  @param	lowEndpoint  The low endpoint of the range
	   *  @param	highEndpoint  The high endpoint of the range
	 */
	public ParsedRange (ParsedNumber lowEndpoint, ParsedNumber highEndpoint)
	{
		// Equality follows ParsedNumber.equals. An equal pair takes the point-range path, which
		// may modify lowEndpoint itself.
		if (lowEndpoint.equals (highEndpoint))
		{
			initPointRange (lowEndpoint);
		}
		else
		{
			this.lowEndpoint = lowEndpoint;
			this.highEndpoint = highEndpoint;
			// The range is hyphenated only when both endpoints are hyphenated, and each
			// unhyphenated value is computed relative to both endpoints. A single hyphenated
			// endpoint leaves the range unhyphenated.
			boolean lowIsHyphenated = lowEndpoint.isHyphenatedNumber();
			boolean highIsHyphenated = highEndpoint.isHyphenatedNumber();
			if ((lowIsHyphenated) && (highIsHyphenated))
			{
				setIsHyphenated(true);
				unhyphenatedLow = ParsedNumber.computeUnhyphenatedNumber(lowEndpoint, lowEndpoint, highEndpoint);
				unhyphenatedHigh = ParsedNumber.computeUnhyphenatedNumber(highEndpoint, lowEndpoint, highEndpoint);
			}
			else
			if (debugMode && (lowIsHyphenated || highIsHyphenated))
			{
				System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
				System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
			}
			String lowPrefix = lowEndpoint.getAddressPrefix();
			String highPrefix = highEndpoint.getAddressPrefix();
			// A field is recorded only when both endpoints have a non-empty value. If only one
			// does, the flag stays false and scoring ignores the field; debug mode reports the
			// inconsistency.
			if ((lowPrefix == null) || (highPrefix == null) || (lowPrefix.length() == 0) || (highPrefix.length() == 0))
			{ // only one endpoint having a prefix is inconsistent
				if (debugMode && (((lowPrefix != null) && (lowPrefix.length() != 0)) || ((highPrefix != null) && (highPrefix.length() != 0))))
				{
					System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
					System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
				}
			}
			else
			{
				hasPrefix = true;
				// The comparison ignores case, and the shared value keeps the low endpoint's
				// spelling.
				if (!lowPrefix.equalsIgnoreCase (highPrefix))
				{   
					// When more than one field differs, each later field overwrites varyingField,
					// so the last differing field wins, in the order prefix, number, suffix,
					// suffix number, trailer. String and numeric varying values are stored
					// separately, so the values of an earlier differing field of the other kind
					// remain. Debug mode only reports the case.
					if (debugMode && (this.varyingField != 0))
					{
						System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
						System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
					}
					this.varyingField = VARYING_PREFIX;
					setVaryingStringLow(lowPrefix);
					setVaryingStringHigh(highPrefix);
				}
				else this.addressPrefix = lowEndpoint.getAddressPrefix();
			}
			if (lowEndpoint.getAddressNumberExists() && highEndpoint.getAddressNumberExists())
			{
				hasNumber = true;
				if (lowEndpoint.getAddressNumber() != highEndpoint.getAddressNumber())
				{   
					if (debugMode && (this.varyingField != 0))
					{
						System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
						System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
					}
					this.varyingField = VARYING_NUMBER;
					setVaryingNumLow(lowEndpoint.getAddressNumber());
					setVaryingNumHigh(highEndpoint.getAddressNumber());
				}
				else this.addressNumber = lowEndpoint.getAddressNumber();
			}
			else
			if (debugMode && (lowEndpoint.getAddressNumberExists() || highEndpoint.getAddressNumberExists()))
			{
				System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
				System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
			}
			String lowSuffix = lowEndpoint.getAddressSuffix();
			String highSuffix = highEndpoint.getAddressSuffix();
			if ((lowSuffix == null) || (highSuffix == null) || (lowSuffix.length() == 0) || (highSuffix.length() == 0))
			{
				if (debugMode && (((lowSuffix != null) && (lowSuffix.length() != 0)) || ((highSuffix != null) && (highSuffix.length() != 0))))
				{
					System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
					System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
				}
			}
			else 
			{
				hasSuffix = true;
				if (!lowSuffix.equalsIgnoreCase (highSuffix)) 
				{
					if (debugMode && (this.varyingField != 0))
					{
						System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
						System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
					}
					this.varyingField = VARYING_SUFFIX;
					setVaryingStringLow(lowSuffix);
					setVaryingStringHigh(highSuffix);
				}
				else this.addressSuffix = lowEndpoint.getAddressSuffix();
			}
			if (lowEndpoint.getSuffixNumberExists() && highEndpoint.getSuffixNumberExists())
			{
				hasSuffixNumber = true;
				if (lowEndpoint.getSuffixNumber() != highEndpoint.getSuffixNumber()) 
				{
					if (debugMode && (this.varyingField != 0))
					{
						System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
						System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
					}
					this.varyingField = VARYING_SUFFIX_NUMBER;
					setVaryingNumLow(lowEndpoint.getSuffixNumber());
					setVaryingNumHigh(highEndpoint.getSuffixNumber());
				}
				else this.suffixNumber = lowEndpoint.getSuffixNumber();
			}
			else
			if (debugMode && (lowEndpoint.getSuffixNumberExists() || highEndpoint.getSuffixNumberExists()))
			{
				System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
				System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
			}
			String lowTrailer = lowEndpoint.getAddressTrailer();
			String highTrailer = highEndpoint.getAddressTrailer();
			// Exactly one fractional trailer sets hasTrailer without storing a shared or varying
			// trailer. Scoring then hands both raw trailers to the score and skips the trailer
			// comparisons.
			if ((lowEndpoint.isFractionalTrailer()) && (!highEndpoint.isFractionalTrailer())) 
			{
				setMismatchedFractionalTrailers(true);
				this.hasTrailer = true;
				if (debugMode)
				{
					System.out.println ("bad mismatch low is " + lowEndpoint.getCombinedAddressNumber());
					System.out.println ("bad mismatch high is " + highEndpoint.getCombinedAddressNumber());
				}
			}
			else
			if ((!lowEndpoint.isFractionalTrailer()) && (highEndpoint.isFractionalTrailer())) 
			{
				setMismatchedFractionalTrailers(true);
				this.hasTrailer = true;
				if (debugMode)
				{
					System.out.println ("bad mismatch low is " + lowEndpoint.getCombinedAddressNumber());
					System.out.println ("bad mismatch high is " + highEndpoint.getCombinedAddressNumber());
				}
			}
			else if ((lowTrailer == null) || (highTrailer == null) || (lowTrailer.length() == 0) || 
						(highTrailer.length() == 0))
			{
				if (debugMode && (((lowTrailer != null) && (lowTrailer.length() != 0)) || ((highTrailer != null) && (highTrailer.length() != 0))))
				{
					System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
					System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
				}
			}
			else
			{
				hasTrailer = true;
				if (!lowTrailer.equalsIgnoreCase (highTrailer)) 
				{
					if (debugMode && (this.varyingField != 0))
					{
						System.out.println ("bad low is " + lowEndpoint.getCombinedAddressNumber());
						System.out.println ("bad high is " + highEndpoint.getCombinedAddressNumber());
					}
					this.varyingField = VARYING_TRAILER;
					setVaryingStringLow(lowTrailer);
					setVaryingStringHigh(highTrailer);
				}
				else this.addressTrailer = lowEndpoint.getAddressTrailer();
			}
		}
	}

	/** Sets booleans and strings in the new range to contain match data from  aNum.
	 * @param aNum	 A ParsedNumber that will specify the range as both its endpoints.
	 */
	private void initPointRange (ParsedNumber aNum) 
	{
		// a '-' prefix separator without a prefix is treated as part of the address number
		if ((aNum.getPrefixSeparator() != null) && (aNum.getPrefixSeparator().length() > 0) && 
				((aNum.getAddressPrefix() == null) || (aNum.getAddressPrefix().length() == 0))) 
		{
			// This changes the caller's ParsedNumber in place, so the stripped separator and the
			// number flag are visible to whoever holds aNum.
			if (aNum.getPrefixSeparator().charAt(0) == '-') 
			{
				aNum.setPrefixSeparator(null); 
				aNum.setAddressNumberExists(true);
				aNum.setPureNumeric();
			}
		}
		// Both endpoints refer to the same object, so a change made through one shows through the
		// other.
		this.lowEndpoint = aNum;
		this.highEndpoint = aNum;
		this.pointRange = true;
		if (aNum.isHyphenatedNumber())
		{
			setIsHyphenated(true);
			// The point itself serves as both bounds for the unhyphenated value.
			unhyphenatedLow = ParsedNumber.computeUnhyphenatedNumber(aNum, aNum, aNum);
			unhyphenatedHigh = unhyphenatedLow;
		}
		String prefix = aNum.getAddressPrefix();
		if ((prefix != null) && (prefix.length() != 0)) 
		{
			hasPrefix = true;
			addressPrefix = prefix;
			if (aNum.hasPrefixSeparator())
			{
					this.hasPrefixSeparator = true;
			}
		}
		if (aNum.getAddressNumberExists()) 
		{
			hasNumber = true;
			addressNumber = aNum.getAddressNumber();
			if (aNum.hasNumberSeparator())
			{
				this.hasNumberSeparator = true;
			}
		}
		String suffix = aNum.getAddressSuffix();
		if ((suffix != null) && (suffix.length() != 0)) 
		{
			hasSuffix = true;
			addressSuffix = suffix;
			if (aNum.hasSuffixSeparator())
			{
				this.hasSuffixSeparator = true;
			}
		}
		if (aNum.getSuffixNumberExists()) 
		{
			hasSuffixNumber = true;
			suffixNumber = aNum.getSuffixNumber();
		}
		String trailer = aNum.getAddressTrailer();
		if ((trailer != null) && (trailer.length() != 0)) 
		{
			hasTrailer = true;
			addressTrailer = trailer;
			if (aNum.hasTrailerSeparator())
			{
				this.hasTrailerSeparator = true;
			}
		}
		// a lone '-' field counts as an address number
		if ((aNum.getNumFields() == 1) && (!this.hasPrefix) && (!this.hasNumber) &&
				(!this.hasSuffix) && (!this.hasSuffixNumber) && (!this.hasTrailer) &&
				("-".equalsIgnoreCase (aNum.getPrefixSeparator()))) 
		{
			this.hasNumber = true;
		}
	}

	/** Scores a query number against this range and stores the result as the query score.
      *  @param	rangeToScore  An address number parsed into fields, compared field by field with this range.
	   *  @return	A ParsedRangeScore describing the match of rangeToScore with this range
    */
    public ParsedRangeScore	scoreQueryNumber (ParsedNumber rangeToScore) 
	{
		// Point ranges use their own scoring, which lets a value vary against a single endpoint.
		if (isPointRange()) return (scorePointRangeQueryNumber (rangeToScore));
		int rangeFieldsMatched = 0;
		ParsedRangeScore rangeScore = new ParsedRangeScore (rangeToScore);
		// The raw trailers go to the score because no shared trailer exists in this case.
		if (this.mismatchedFractionalTrailers)
		{
			rangeScore.setSourceRangeHasMismatchedFractionalTrailers (true);
			rangeScore.setLowTrailer(this.lowEndpoint.getAddressTrailer());
			rangeScore.setHighTrailer(this.highEndpoint.getAddressTrailer());
		}
		if (rangeToScore.isHyphenatedNumber()) 
		{
			rangeScore.setHyphenated(true);
			rangeScore.setUnhyphenatedValue(ParsedNumber.computeUnhyphenatedNumber 
				(rangeToScore, this.lowEndpoint, this.highEndpoint));
			// a hyphenated query against a plain numeric range is scored by its unhyphenated value
			if ((!this.isHyphenated()) && (this.lowEndpoint.isPureNumeric()) && (rangeToScore.getNumFields() == 3)) 
			{
				rangeScore.setNumVaries(true);
				rangeScore.setNumberMatched(true);
				rangeScore.setSuffixNumberMatched(true);
				rangeScore.setVaryNum(rangeScore.getUnhyphenatedValue());
				rangeScore.setVaryNumLow(this.lowEndpoint.getAddressNumber());
				rangeScore.setVaryNumHigh(this.highEndpoint.getAddressNumber());
				rangeScore.setUseUnhyphenatedValue(true);
				rangeScore.setScoringNumber(new ParsedNumber(rangeScore.getVaryNum()));
				rangeScore.getScoringNumber().setPureNumeric();
				rangeScore.getScoringNumber().setHyphenatedNumber();
				setQueryScore(rangeScore);
				return (rangeScore);
			}
		}
		// a plain numeric query against a hyphenated range
		else if ((this.isHyphenated()) && (rangeToScore.isPureNumeric())) 
		{
			// A prefix, suffix or trailer on a hyphenated range cannot be matched from a plain
			// number, so the query is rejected. Otherwise the query number is recast in the
			// endpoints' hyphenated form, and its unhyphenated value is compared with
			// unhyphenatedLow and unhyphenatedHigh.
			if ((this.hasPrefix) || (this.hasSuffix) || (this.hasTrailer)) 
			{
				rangeScore.setValid(false);
			}
			else 	
			{
				rangeScore.setNumVaries(true);
				ParsedNumber adjNum = new ParsedNumber(rangeToScore.getAddressNumber());
				ParsedNumber.computeHyphenatedNumber (adjNum, rangeToScore, this.lowEndpoint, this.highEndpoint);
				long hyphenatedVal = ParsedNumber.computeUnhyphenatedNumber (adjNum, this.lowEndpoint, this.highEndpoint);
				rangeScore.setNumberMatched(true);
				rangeScore.setVaryNum(hyphenatedVal);
				rangeScore.setVaryNumLow(unhyphenatedLow);
				rangeScore.setVaryNumHigh(unhyphenatedHigh);
				rangeScore.setScoringNumber(adjNum);
			}
			setQueryScore(rangeScore);
			return (rangeScore);
		}
		// Incremented only when a zero number matches a range without a number. It then stops the
		// low endpoint's prefix separator from being copied onto the scoring number.
		int addServiceLevel = 0;
		String prefix = rangeToScore.getAddressPrefix();
		if ((prefix != null) && (prefix.length() != 0)) 
		{
			if (!this.hasPrefix) 
			{	
				String suffix = rangeToScore.getAddressSuffix();
				// the query's prefix may correspond to the range's suffix
				if ((this.hasSuffix) && ((suffix == null) || (suffix.length() == 0))) 
				{
					if (varyingField == VARYING_SUFFIX) 
					{
						rangeScore.setPrefixMatched(true);
						rangeScore.setStringVaries(true);
						rangeScore.setVaryString(prefix);
						rangeScore.setVaryStringLow(this.getVaryingStringLow());
						rangeScore.setVaryStringHigh(this.getVaryingStringHigh());
						rangeScore.setCheckSwappedPrefix (true);
						rangeScore.getScoringNumber().setAddressSuffix(prefix);
						rangeScore.getScoringNumber().setAddressPrefix(null);
					}
					else if (prefix.equalsIgnoreCase(this.addressSuffix)) 
					{
						rangeScore.setCheckSwappedPrefix (true);
						rangeFieldsMatched++;
						rangeScore.setPrefixMatched (true);
						rangeScore.getScoringNumber().setAddressSuffix(prefix);	
						rangeScore.getScoringNumber().setAddressPrefix(null);	
					}
				}
				else 
				{
					rangeScore.setValid(false);
				}
			}
			else 
			{
				if (varyingField == this.VARYING_PREFIX) 
				{
					rangeScore.setStringVaries(true);
					rangeScore.setVaryString(prefix);
					rangeScore.setVaryStringLow(this.getVaryingStringLow());
					rangeScore.setVaryStringHigh(this.getVaryingStringHigh());
					rangeScore.setPrefixMatched (true);
				}
				else if ((this.addressPrefix != null) && (!this.addressPrefix.equalsIgnoreCase (prefix))) 
				{
					rangeScore.setValid(false);
				}
				else 
				{
					rangeScore.setPrefixMatched (true);
					++rangeFieldsMatched;
				}
			}
		}
		// the range has a prefix the query lacks
		else if ((this.hasPrefix) && !markFieldAbsent (rangeScore, rangeToScore, true)) 
		{ 
			rangeScore.setValid(false);
		}
		if (rangeToScore.getAddressNumberExists()) 
		{
			// A zero number with no prefix separator matches a range that has no number but whose
			// high endpoint has a "-" prefix separator. A null separator counts as empty.
			if ((!this.hasNumber) && (rangeToScore.getAddressNumber() == 0) &&
				(StringUtilities.isEmpty(rangeToScore.getPrefixSeparator())) &&
				("-".equals (highEndpoint.getPrefixSeparator()))) 
			{
				addServiceLevel++;
				rangeScore.setNumberMatched (true);
			}
			else  if (!this.hasNumber) 
			{
				rangeScore.setValid(false);
			}
			else 
			{
				if (this.varyingField == VARYING_NUMBER) 
				{
					rangeScore.setNumberMatched(true);
					rangeScore.setNumVaries(true);
					rangeScore.setVaryNum(rangeToScore.getAddressNumber());
					rangeScore.setVaryNumLow(this.getVaryingNumLow());
					rangeScore.setVaryNumHigh(this.getVaryingNumHigh());
				}
				else if (this.addressNumber != rangeToScore.getAddressNumber()) 
				{
					rangeScore.setValid(false);
				}
				else 
				{
					rangeScore.setNumberMatched(true);
					rangeFieldsMatched++;
				}
			}
		}
		else if (this.hasNumber) 
		{
			rangeScore.setValid(false);
		}
		String suffix = rangeToScore.getAddressSuffix();
		if ((suffix != null) && (suffix.length() != 0)) 
		{
			if (!this.hasSuffix) 
			{
				// An added suffix is accepted only when the range has no suffix number and no
				// trailer after it. The suffix is recorded as the added string.
				if ((!this.hasSuffixNumber) && (!this.hasTrailer)) 
				{
					rangeScore.setAddsSuffix(true);
					rangeScore.setAddedString(suffix);
				}
				else 
				{
					rangeScore.setValid(false);
				}
			}
			else if (this.varyingField == VARYING_SUFFIX) 
			{
				rangeScore.setSuffixMatched(true);
				rangeScore.setStringVaries(true);
				rangeScore.setVaryString(suffix);
				rangeScore.setVaryStringLow(this.getVaryingStringLow());
				rangeScore.setVaryStringHigh(this.getVaryingStringHigh());
			}
			else if (this.addressSuffix == null) 
			{
				rangeScore.setValid(false);
			}
			else if (!this.addressSuffix.equalsIgnoreCase (suffix)) 
			{
				// a suffix longer by one character and starting with the range's suffix stays valid
				if (suffix.length() == (this.addressSuffix.length() + 1)) 
				{	
					// A range suffix "A" with a query suffix "AB" stays valid without counting as
					// matched. "AB" against "C", or "ABC" against "A", makes the query invalid.
					// Point ranges never reach this code, since they return at the start.
					if (this.isPointRange()) 
					{
						rangeScore.setValid(false);
					}
					else if (!suffix.startsWith(this.addressSuffix)) 
					{
						rangeScore.setValid(false);
					}
				}
				else 
				{
					rangeScore.setValid(false);
				}
			}
			else 
			{
				rangeScore.setSuffixMatched(true);
				rangeFieldsMatched++;
			}
		}
		else if (this.hasSuffix) 
		{	
			// A suffix missing from the query is tolerated when the query has one field fewer than
			// the low endpoint, or when the query's prefix was already taken as the range's suffix
			// above.
			if (!this.markFieldAbsent(rangeScore, rangeToScore, false)) 
			{
				if (!rangeScore.isCheckSwappedPrefix()) {
					rangeScore.setValid(false);
				}
			}
		}
		if (rangeToScore.getSuffixNumberExists()) 
		{
			if (!this.hasSuffixNumber) 
			{
				// a hyphenated query against a plain numeric range may use its unhyphenated value
				if ((!this.isHyphenated()) && (rangeScore.isHyphenated())) 
				{
					if ((!lowEndpoint.isPureNumeric()) || (!highEndpoint.isPureNumeric())) 
					{
						rangeScore.setValid(false);
					}
					else 
					{
						String prefx = rangeToScore.getAddressPrefix();
						String trailer = rangeToScore.getAddressTrailer();
						if ((!rangeScore.isAddsSuffix ()) && ((prefx == null) || (prefx.length() == 0)) &&
							((trailer == null) || (trailer.length() == 0))) 
						{
							rangeScore.setUseUnhyphenatedValue(true);
						}
						else 
						{
							rangeScore.setValid(false);
						}
					}
				}
				else 
				{
					rangeScore.setValid(false);
				}
			}
			else 
			{
				if (this.varyingField == VARYING_SUFFIX_NUMBER) 
				{
					rangeScore.setSuffixNumberMatched(true);
					rangeScore.setNumVaries(true);
					rangeScore.setVaryNum(rangeToScore.getSuffixNumber());
					rangeScore.setVaryNumLow(this.getVaryingNumLow());
					rangeScore.setVaryNumHigh(this.getVaryingNumHigh());
				}
				else if (this.suffixNumber != rangeToScore.getSuffixNumber()) 
				{
					rangeScore.setValid(false);
				}
				else 
				{
					rangeScore.setSuffixNumberMatched(true);
					rangeFieldsMatched++;
				}
			}
		}
		else if (this.hasSuffixNumber) 
		{
			rangeScore.setValid(false);
		}
		String trailer = rangeToScore.getAddressTrailer();
		if ((trailer != null) && (trailer.length () != 0)) 
		{
			// Flagged even when the trailer is not matched.
			if (rangeToScore.isFractionalTrailer()) 
			{
				rangeScore.setHasTrailingFraction(true);
			}
			if (!hasTrailer)
			{
				// If the query also added a suffix, the trailer replaces it as the added string.
				rangeScore.setAddsTrailer(true);
				rangeScore.setAddedString(trailer);
			}
			else if (this.varyingField == VARYING_TRAILER) 
			{
				rangeScore.setTrailerMatched(true);
				rangeScore.setStringVaries(true);
				rangeScore.setVaryString(trailer);
				rangeScore.setVaryStringLow(this.getVaryingStringLow());
				rangeScore.setVaryStringHigh(this.getVaryingStringHigh());
			}
			else if ((!this.mismatchedFractionalTrailers) && (!this.addressTrailer.equalsIgnoreCase (trailer))) 
			{
				rangeScore.setValid(false);
			}
			else 
			{
				rangeScore.setTrailerMatched(true);
				rangeFieldsMatched++;
			}
		}
		else if ((hasTrailer) && (!this.isMismatchedFractionalTrailers()))
		{ 
			rangeScore.setValid(false);
		}
		// Validity is settled here. The separator checks below only count matches and adjust the
		// scoring number.
		rangeScore.checkValid();
		// separators: a matching separator counts as a matched field, a missing one is taken from the low endpoint
		String separator = rangeToScore.getPrefixSeparator();
		String lowSeparator = lowEndpoint.getPrefixSeparator();
		// An equal separator counts as a matched field. A query separator where the low endpoint
		// has none is replaced by the low endpoint's empty value. A missing query separator takes
		// the low endpoint's, and two different non-empty separators are left alone.
		if ((separator != null) && (separator.length () != 0)) 
		{
			if (separator.equals (lowSeparator)) 
			{
				rangeFieldsMatched++;
			}
			else if ((lowSeparator == null) || (lowSeparator.length () == 0)) 
			{
				rangeScore.getScoringNumber().setPrefixSeparator(lowSeparator);
			}
		}
		else if  (((lowSeparator != null) && (lowSeparator.length () != 0)) && (addServiceLevel == 0)) 
		{
			// Skipped when a zero number was matched through the "-" rule above.
			rangeScore.getScoringNumber().setPrefixSeparator(lowSeparator);
		}
		separator = rangeToScore.getSuffixSeparator();
		lowSeparator = lowEndpoint.getSuffixSeparator();
		if ((separator != null) && (separator.length () != 0)) 
		{
			if (separator.equals (lowSeparator)) 
			{
				rangeFieldsMatched++;
			}
			else if ((lowSeparator == null) || (lowSeparator.length () == 0)) 
			{
				rangeScore.getScoringNumber().setSuffixSeparator(lowSeparator);
			}
		}
		else if  (((lowSeparator != null) && (lowSeparator.length () != 0))) 
		{
			rangeScore.getScoringNumber().setSuffixSeparator(lowSeparator);
		}
		separator = rangeToScore.getNumberSeparator();
		lowSeparator = lowEndpoint.getNumberSeparator();
		if ((separator != null) && (separator.length () != 0)) 
		{
			if (separator.equals (lowSeparator)) 
			{
				rangeFieldsMatched++;
			}
			else if ((lowSeparator == null) || (lowSeparator.length () == 0)) 
			{
				rangeScore.getScoringNumber().setNumberSeparator(lowSeparator);
			}
		}
		else if  (((lowSeparator != null) && (lowSeparator.length () != 0))) 
		{
			rangeScore.getScoringNumber().setNumberSeparator(lowSeparator);
		}
		separator = rangeToScore.getTrailerSeparator();
		lowSeparator = lowEndpoint.getTrailerSeparator();
		if ((separator != null) && (separator.length () != 0)) 
		{
			if (separator.equals (lowSeparator)) 
			{
				rangeFieldsMatched++;
			}
			else if ((lowSeparator == null) || (lowSeparator.length () == 0)) 
			{
				rangeScore.getScoringNumber().setTrailerSeparator(lowSeparator);
			}
		}
		else if  (((lowSeparator != null) && (lowSeparator.length () != 0))) 
		{
			rangeScore.getScoringNumber().setTrailerSeparator(lowSeparator);
		}
		// The count covers matched fields plus matched separators.
		rangeScore.setNumberFieldsMatched(rangeFieldsMatched);
		setQueryScore (rangeScore);
		return (rangeScore);
	}

    /**	Scoring for a point range, where the low and high endpoints are the same.  
     *  @param	rangeToScore  A ParsedNumber that will be tested against this range. 
	   *  @return	A ParsedRangeScore describing the match of rangeToScore with this range.
   */
	protected ParsedRangeScore scorePointRangeQueryNumber (ParsedNumber rangeToScore) 
	{
		ParsedRangeScore rangeScore = new ParsedRangeScore (rangeToScore);
		rangeScore.setSourcePointRange(true);
		if (rangeToScore.isFractionalTrailer ()) 
		{
			rangeScore.setHasTrailingFraction(true);
		}
		ParsedNumber setup = this.getLowEndpoint ();
		// An exact match counts every field of the endpoint as matched.
		if (setup.equals (rangeToScore)) 
		{
			rangeScore.setValid(true);
			rangeScore.setNumberFieldsMatched(setup.getNumFields());
			rangeScore.setNumberMatched(setup.getAddressNumberExists());
			rangeScore.setPrefixMatched(setup.hasAddressPrefix());
			rangeScore.setSuffixMatched(setup.hasAddressSuffix());
			rangeScore.setSuffixNumberMatched(setup.getSuffixNumberExists());
			rangeScore.setTrailerMatched(setup.hasAddressTrailer());
			rangeScore.setHyphenated(setup.isHyphenatedNumber());
			setQueryScore (rangeScore);
			return (rangeScore);
		}
		// both pure numeric: the query number varies against the single endpoint value
		if ((setup.isPureNumeric()) && (rangeToScore.isPureNumeric())) 
		{
			rangeScore.setValid(true);
			rangeScore.setNumVaries(true);
			rangeScore.setVaryNumHigh(setup.getAddressNumber());
			rangeScore.setVaryNumLow(setup.getAddressNumber());
			rangeScore.setVaryNum(rangeToScore.getAddressNumber());
			setQueryScore (rangeScore);
			return (rangeScore);
		}
		if (rangeToScore.isHyphenatedNumber()) 
		{
			rangeScore.setHyphenated(true);
			rangeScore.setUnhyphenatedValue(ParsedNumber.computeUnhyphenatedNumber 
				(rangeToScore, this.lowEndpoint, this.highEndpoint));
			// Same rule as in scoreQueryNumber, with the single endpoint serving as both bounds.
			if ((!this.isHyphenated()) && (this.lowEndpoint.isPureNumeric()) && (rangeToScore.getNumFields() == 3)) 
			{
				rangeScore.setNumVaries(true);
				rangeScore.setNumberMatched(true);
				rangeScore.setSuffixNumberMatched(true);
				rangeScore.setVaryNum(rangeScore.getUnhyphenatedValue());
				rangeScore.setVaryNumLow(this.lowEndpoint.getAddressNumber());
				rangeScore.setVaryNumHigh(this.highEndpoint.getAddressNumber());
				rangeScore.setUseUnhyphenatedValue(true);
				rangeScore.setScoringNumber(new ParsedNumber (rangeScore.getVaryNum()));
				rangeScore.getScoringNumber().setPureNumeric();
				rangeScore.getScoringNumber().setHyphenatedNumber();
				setQueryScore (rangeScore);
				return (rangeScore);
			}
		}
		else if ((this.isHyphenated ()) && (rangeToScore.isPureNumeric())) 
		{
			if ((this.hasPrefix) || (this.hasSuffix) || (this.hasTrailer)) 
			{
				rangeScore.setValid(false);
			}
			else 	
			{
				rangeScore.setNumVaries(true);
				ParsedNumber adjNum = new ParsedNumber(rangeToScore.getAddressNumber());
				ParsedNumber.computeHyphenatedNumber (adjNum, rangeToScore, this.lowEndpoint, this.highEndpoint);
				long hyphenatedVal = ParsedNumber.computeUnhyphenatedNumber (adjNum, this.lowEndpoint, this.highEndpoint);
				rangeScore.setNumberMatched(true);
				rangeScore.setVaryNum(hyphenatedVal);
				rangeScore.setVaryNumLow(this.unhyphenatedLow);
				rangeScore.setVaryNumHigh(this.unhyphenatedHigh);
				rangeScore.setScoringNumber(adjNum);
			}
			setQueryScore (rangeScore);
			return (rangeScore);
		}
		// 1 while the range and the query agree on the presence of the field
		int prefixSame = 1;
		int numberSame = 1;
		int suffixNumberSame = 1;
		int suffixSame = 1;
		int trailerSame = 1;
		// Counts the fields and separators present in only one of the range and the query.
		int presenceDiffs = 0;
		if (this.hasNumber ^ rangeToScore.getAddressNumberExists ()) 
		{
			numberSame = 0;
			presenceDiffs++;
		}
		if (this.hasSuffixNumber ^ rangeToScore.getSuffixNumberExists ()) 
		{
			suffixNumberSame = 0;
			presenceDiffs++;
		}
		if (this.hasPrefix ^ rangeToScore.hasAddressPrefix()) 
		{
			prefixSame = 0;
			presenceDiffs++;
		}
		if (this.hasSuffix ^ rangeToScore.hasAddressSuffix ()) 
		{
			suffixSame = 0;
			presenceDiffs++;
		}
		if (this.hasTrailer ^ rangeToScore.hasAddressTrailer ()) 
		{
			trailerSame = 0;
			presenceDiffs++;
		}
		// 1 while the field values are equal
		int prefixEq = 1;
		int numEq = 1;
		int suffixNumEq = 1;
		int suffixEq = 1;
		int trailerEq = 1;
		int prefixSepEq = 1;
		int suffixSepEq = 1;
		int trailerSepEq = 1;
		// 1 while the range and the query agree on the presence of the separator
		int prefixSepSame = 1;
		int numSepSame = 1;
		int suffixSepSame = 1;
		int trailerSepSame = 1;
		if (this.hasNumberSeparator ^ rangeToScore.hasNumberSeparator ()) 
		{
			numSepSame = 0;
			presenceDiffs++;
		}
		if (this.hasPrefixSeparator ^ rangeToScore.hasPrefixSeparator ()) 
		{
			prefixSepSame = 0;
			presenceDiffs++;
		}
		if (this.hasSuffixSeparator ^ rangeToScore.hasSuffixSeparator ()) 
		{
			suffixSepSame = 0;
			presenceDiffs++;
		}
		if (this.hasTrailerSeparator ^ rangeToScore.hasTrailerSeparator ()) 
		{
			trailerSepSame = 0;
			presenceDiffs++;
		}
		int numSegmentsMatch = 0;
		// 1 when any separator is present in only one of them. This decides whether two presence
		// differences take the swap branch or the added-field branch.
		int separatorPresenceDiffers = ((numSepSame != 0) && (prefixSepSame != 0) && 
						(suffixSepSame != 0) && (trailerSepSame != 0)) ? 0 : 1;
		int numFieldsDiffering = 0;
		// The numbers are compared whether or not they are present. String fields and separators
		// are compared only when both sides have them.
		if (setup.getAddressNumber() != rangeToScore.getAddressNumber()) 
		{
			numEq = 0;
			numFieldsDiffering++;
		}
		if (setup.getSuffixNumber() != rangeToScore.getSuffixNumber()) 
		{
			suffixNumEq = 0;
			numFieldsDiffering++;
		}
		if ((this.hasPrefix) && (prefixSame != 0) && (!StringUtilities.equalStrings(setup.getAddressPrefix() , rangeToScore.getAddressPrefix()))) 
		{
			prefixEq = 0;
			numFieldsDiffering++;
		}
		if ((this.hasPrefixSeparator) && (prefixSepSame != 0) && !StringUtilities.equalStrings(setup.getPrefixSeparator()
				, rangeToScore.getPrefixSeparator())) 
		{
			prefixSepEq = 0;
			numFieldsDiffering++;
		}
		if ((this.hasSuffix) && (suffixSame != 0) && (!StringUtilities.equalStrings (setup.getAddressSuffix() ,
				rangeToScore.getAddressSuffix()))) 
		{	
			suffixEq = 0;
			numFieldsDiffering++;
		}
		if ((this.hasSuffixSeparator) && (suffixSepSame != 0) && !StringUtilities.equalStrings(setup.getSuffixSeparator() , 
				rangeToScore.getSuffixSeparator())) 
		{
			suffixSepEq = 0;
			numFieldsDiffering++;
		}
		if ((this.hasTrailer) && (trailerSame != 0) && (!StringUtilities.equalStrings(setup.getAddressTrailer() , 
				rangeToScore.getAddressTrailer()))) 
		{
			trailerEq = 0;
			numFieldsDiffering++;
		}
		if ((this.hasTrailerSeparator) && (trailerSepSame != 0) && !StringUtilities.equalStrings(setup.getTrailerSeparator(),
				rangeToScore.getTrailerSeparator())) 
		{
			trailerSepEq = 0;
			numFieldsDiffering++;
		}
		// With the same fields present, exactly one differing value becomes the varying value
		// against the single endpoint, with low and high equal. Two or more make the query
		// invalid, and none falls through to the tally below. A differing separator value also
		// counts as one difference but sets no varying value.
		if (presenceDiffs == 0) 
		{
			if (numFieldsDiffering != 0) 
			{
				// exactly one differing field becomes the varying field
				if (numFieldsDiffering == 1) 
				{
					if (numEq == 0) 
					{
						rangeScore.setVaryNum(rangeToScore.getAddressNumber());
						rangeScore.setVaryNumLow (setup.getAddressNumber());
						rangeScore.setVaryNumHigh (setup.getAddressNumber());
						rangeScore.setNumVaries(true);
					}
					else if (suffixNumEq == 0) 
					{
						rangeScore.setVaryNum(rangeToScore.getSuffixNumber());
						rangeScore.setVaryNumLow (setup.getSuffixNumber());
						rangeScore.setVaryNumHigh (setup.getSuffixNumber());
						rangeScore.setNumVaries(true);
					}
					else if (prefixEq == 0) 
					{
						rangeScore.setVaryString(rangeToScore.getAddressPrefix());
						rangeScore.setVaryStringLow (setup.getAddressPrefix());
						rangeScore.setVaryStringHigh (setup.getAddressPrefix());
						rangeScore.setStringVaries(true);
					}
					else if (suffixEq == 0) 
					{
						rangeScore.setVaryString(rangeToScore.getAddressSuffix());
						rangeScore.setVaryStringLow (setup.getAddressSuffix());
						rangeScore.setVaryStringHigh (setup.getAddressSuffix());
						rangeScore.setStringVaries(true);
					}
					else if (trailerEq == 0) 
					{
						rangeScore.setVaryString(rangeToScore.getAddressTrailer());
						rangeScore.setVaryStringLow (setup.getAddressTrailer());
						rangeScore.setVaryStringHigh (setup.getAddressTrailer());
						rangeScore.setStringVaries(true);
					}
					if (numEq != 0) 
					{
						rangeScore.setNumberMatched(true);
						numSegmentsMatch++;
					}
					setQueryScore (rangeScore);
					rangeScore.setNumberFieldsMatched(numSegmentsMatch);
					return (rangeScore);
				}
				rangeScore.setValid(false);
				return (rangeScore);
			}
		}
		else if ((presenceDiffs != 1) && ((presenceDiffs != 2) || (separatorPresenceDiffers == 0))) 
		{
			// Reached with three or more presence differences, or with two that both concern
			// fields. A query with a prefix where the range has a suffix gives two differences,
			// prefixSame and suffixSame, and is handled here. A suffix plus a number separator
			// goes to the branch further down.
			if (presenceDiffs == 2) 
			{
				// the query has a prefix where the range has a suffix
				if ((prefixSame == 0) && (suffixSame == 0)) 
				{
					if ((this.hasSuffix) && (rangeToScore.hasAddressPrefix())) 
					{
						if (StringUtilities.equalStrings(setup.getAddressSuffix(), rangeToScore.getAddressPrefix())) 
						{
							// With no other difference, the query's prefix is moved into the
							// scoring number's suffix, lining it up with the range.
							if (numFieldsDiffering == 0) 
							{
								rangeScore.setCheckSwappedPrefix(true);
								rangeScore.getScoringNumber().setAddressSuffix(rangeScore.getScoringNumber().getAddressPrefix());
								rangeScore.getScoringNumber().setAddressPrefix(null);
							}
							else if (numFieldsDiffering == 1) 
							{
								if (numEq == 0) 
								{
									rangeScore.setVaryNum(rangeToScore.getAddressNumber());
									rangeScore.setVaryNumLow (setup.getAddressNumber());
									rangeScore.setVaryNumHigh (setup.getAddressNumber());
									rangeScore.setNumVaries(true);
								}
								else if (suffixNumEq == 0) 
								{
									rangeScore.setVaryNum(rangeToScore.getSuffixNumber());
									rangeScore.setVaryNumLow (setup.getSuffixNumber());
									rangeScore.setVaryNumHigh (setup.getSuffixNumber());
									rangeScore.setNumVaries(true);
								}
								else if (prefixEq == 0) 
								{
									rangeScore.setVaryString(rangeToScore.getAddressPrefix());
									rangeScore.setVaryStringLow (setup.getAddressPrefix());
									rangeScore.setVaryStringHigh (setup.getAddressPrefix());
									rangeScore.setStringVaries(true);
								}
								else if (suffixEq == 0) 
								{
									rangeScore.setVaryString(rangeToScore.getAddressSuffix());
									rangeScore.setVaryStringLow (setup.getAddressSuffix());
									rangeScore.setVaryStringHigh (setup.getAddressSuffix());
									rangeScore.setStringVaries(true);
								}
								else if (trailerEq == 0) 
								{
									rangeScore.setVaryString(rangeToScore.getAddressTrailer());
									rangeScore.setVaryStringLow (setup.getAddressTrailer());
									rangeScore.setVaryStringHigh (setup.getAddressTrailer());
									rangeScore.setStringVaries(true);
								}
							}
							else 
							{
								rangeScore.setValid(false);
							}
						}
						else 
						{
							// A swapped string that differs from the range suffix varies against
							// that suffix, provided nothing else differs.
							if (numFieldsDiffering == 0) 
							{
								rangeScore.setCheckSwappedPrefix(true);
								rangeScore.getScoringNumber().setAddressSuffix(rangeScore.getScoringNumber().getAddressPrefix());
								rangeScore.getScoringNumber().setAddressPrefix(null);
								rangeScore.setVaryString(rangeScore.getScoringNumber().getAddressSuffix());
								rangeScore.setVaryStringLow (setup.getAddressSuffix());
								rangeScore.setVaryStringHigh (setup.getAddressSuffix());
								rangeScore.setStringVaries(true);
								if (numEq != 0) 
								{
									rangeScore.setNumberMatched(true);
									numSegmentsMatch++;
								}
								setQueryScore (rangeScore);
								rangeScore.setNumberFieldsMatched(numSegmentsMatch);
								return (rangeScore);
							}
							rangeScore.setValid(false);
						}
					}
					else 
					{
						rangeScore.setValid(false);
					}
				}
				else 
				{
					rangeScore.setValid(false);
				}
			}
			else 
			{
				rangeScore.setValid(false);
			}
		}
		else if (numFieldsDiffering == 0) 
		{
			// Reached with one presence difference, or two where one is a separator, and equal
			// values in every shared field.
			int numberSeparatorAdded = 0;
			// A query number separator lets a second presence difference still be treated as an
			// added suffix.
			if ((presenceDiffs == 2) && (rangeToScore.hasNumberSeparator())) 
			{
				numberSeparatorAdded = 1;
			}
			// The else branch is the added-suffix case: the query has a suffix, and the range has
			// no suffix, suffix number or trailer.
			if (((presenceDiffs != 1) && (numberSeparatorAdded == 0)) || (this.hasSuffixNumber) || (this.hasTrailer) || 
					(suffixSame != 0) || (this.hasSuffix)) 
			{
				if ((trailerSame == 0) && (!this.hasTrailer)) 
				{
					rangeScore.setAddsTrailer(true);
					rangeScore.setAddedString(rangeToScore.getAddressTrailer());
					setQueryScore (rangeScore);
				}
				else if ((presenceDiffs == 1)
						&& !StringUtilities.equalStrings(setup.getNumberSeparator(), rangeToScore.getNumberSeparator())) 
				{
					// A separator presence difference is resolved by setting the scoring number's
					// separator and field count from the endpoint and counting that field as
					// matched.
					if (this.hasNumberSeparator) 
					{
						rangeScore.getScoringNumber().setNumberSeparator(setup.getNumberSeparator());
						rangeScore.getScoringNumber().setNumFields(setup.getNumFields());
						rangeScore.setNumberMatched(true);
					}
					else 
					{
						rangeScore.getScoringNumber().setNumberSeparator(setup.getNumberSeparator());
						rangeScore.getScoringNumber().setNumFields(setup.getNumFields());
						rangeScore.setNumberMatched(true);
					}
				}
				else if ((presenceDiffs == 1)
						&& !StringUtilities.equalStrings(setup.getPrefixSeparator(), rangeToScore.getPrefixSeparator())) 
				{
					if (this.hasPrefixSeparator) 
					{
						rangeScore.getScoringNumber().setPrefixSeparator(setup.getPrefixSeparator());
						rangeScore.getScoringNumber().setNumFields(setup.getNumFields());
						rangeScore.setPrefixMatched(true);
					}
					else 
					{
						rangeScore.getScoringNumber().setPrefixSeparator(null);
						rangeScore.getScoringNumber().setNumFields(setup.getNumFields());
						rangeScore.setPrefixMatched(true);
					}
				}
				else if ((presenceDiffs == 1)
						&& !StringUtilities.equalStrings(setup.getSuffixSeparator(), rangeToScore.getSuffixSeparator())) 
				{
					if (this.hasSuffixSeparator) 
					{
						rangeScore.getScoringNumber().setSuffixSeparator(setup.getSuffixSeparator());
						rangeScore.getScoringNumber().setNumFields(setup.getNumFields());
						rangeScore.setSuffixMatched(true);
					}
					else 
					{
						rangeScore.getScoringNumber().setSuffixSeparator(null);
						rangeScore.getScoringNumber().setNumFields(setup.getNumFields());
						rangeScore.setSuffixMatched(true);
					}
				}
				else if ((presenceDiffs == 1) && ((prefixSame == 0) || (suffixSame == 0))) 
				{
					// the query lacks the range's prefix or suffix
					if (markFieldAbsent(rangeScore, rangeToScore, prefixSame == 0)) 
					{
						// Zeroing the equality flag keeps the absent field out of the tally below.
						if (rangeScore.isPrefixAbsentFromInputNumber()) 
						{
							prefixEq = 0;
						}
						if (rangeScore.isSuffixAbsentFromInputNumber()) 
						{
							suffixEq = 0;
						}
					}
					else 
					{
						rangeScore.setValid(false);
					}
				}
				else 
				{
					rangeScore.setValid(false);
				}
			}
			else 
			{
				rangeScore.setAddsSuffix(true);
				rangeScore.setAddedString(rangeToScore.getAddressSuffix());
				setQueryScore (rangeScore);
				if (presenceDiffs == 2) 
				{
					// With two presence differences, the added suffix counts as one matched
					// segment.
					numSegmentsMatch++;
				}
			}
		}
		else rangeScore.setValid(false);
		// The tally counts only fields the range has and whose values were equal.
		if ((numEq!=0) && (this.hasNumber)) 
		{
			rangeScore.setNumberMatched(true);
			++numSegmentsMatch;
		}
		if ((prefixEq!=0) && (this.hasPrefix)) 
		{
			rangeScore.setPrefixMatched(true);
			++numSegmentsMatch;
		}
		if ((suffixEq!=0) && (this.hasSuffix)) 
		{
			rangeScore.setSuffixMatched(true);
			++numSegmentsMatch;
		}
		if ((suffixNumEq!=0) && (this.hasSuffixNumber)) 
		{
			rangeScore.setSuffixNumberMatched(true);
			++numSegmentsMatch;
		}
		if ((trailerEq!=0) && (this.hasTrailer)) 
		{
			rangeScore.setTrailerMatched(true);
			numSegmentsMatch++;
		}
		// An invalid result reaching this point does not replace the stored query score, so
		// computeQueryDistance still sees the previous one. The early invalid return for several
		// differing values also leaves it in place.
		if (rangeScore.isValid()) 
		{
			setQueryScore (rangeScore);
		}
		rangeScore.setNumberFieldsMatched(numSegmentsMatch);
		return (rangeScore);
	}

    /** Returns the reference to this Object's lowEndpoint ParsedNumber Object.
    * @return	This Object's lowEndpoint ParsedNumber Object.
	*/
	public ParsedNumber getLowEndpoint() 
	{
		return this.lowEndpoint;
	}

    /** Returns the reference to this Object's highEndpoint ParsedNumber Object.
    * @return	This Object's highEndpoint ParsedNumber Object.
	*/
	public ParsedNumber getHighEndpoint() 
	{
		return this.highEndpoint;
	}

    /** Returns this Object's pointRange indicator.
    * @return	This Object's pointRange indicator.
    */
	public boolean isPointRange() 
	{
		return this.pointRange;
	}

    /** Return this Object's hasPrefix indicator
    * @return	This Object's hasPrefix indicator.
	*/
	public boolean isHasPrefix() 
	{
		return this.hasPrefix;
	}

    /** Return this Object's hasNumber indicator
    * @return	This Object's hasNumber indicator.
	*/
	public boolean isHasNumber() 
	{
		return this.hasNumber;
	}

    /** Return this Object's hasSuffix indicator
    * @return	This Object's hasSuffix indicator.
	*/
	public boolean isHasSuffix() 
	{
		return this.hasSuffix;
	}

    /** Return this Object's hasSuffixNumber indicator
    * @return	This Object's hasSuffixNumber indicator.
	*/
	public boolean isHasSuffixNumber() 
	{
		return this.hasSuffixNumber;
	}

    /** Return this Object's hasTrailer indicator
    * @return	This Object's hasTrailer indicator.
	*/
	public boolean isHasTrailer() {
		return this.hasTrailer;
	}

    /** Return this Object's varyingField indicator
    * @return	This Object's varyingField indicator.
	*/
	public int getVaryingField() {
		return this.varyingField;
	}

    /** Return this Object's varyingStringLow indicator
    * @return	This Object's varyingStringLow indicator.
	*/
	public String getVaryingStringLow() {
		return this.varyingStringLow;
	}

    /** Set this Object's varyingStringLow indicator to varyingStringLow
    * @param	varyingStringLow  A String object.
	*/
	public void setVaryingStringLow(String varyingStringLow) {
		this.varyingStringLow = varyingStringLow;
	}

    /** Return this Object's varyingStringHigh indicator
    * @return	This Object's varyingStringHigh indicator.
	*/
	public String getVaryingStringHigh() {
		return this.varyingStringHigh;
	}

    /** Set this Object's varyingStringHigh indicator to varyingStringHigh
    * @param	varyingStringHigh  A String object.
	*/
	public void setVaryingStringHigh(String varyingStringHigh) {
		this.varyingStringHigh = varyingStringHigh;
	}

    /** Return this Object's varyingNumLow indicator
    * @return	This Object's varyingNumLow indicator.
	*/
	public long getVaryingNumLow() {
		return this.varyingNumLow;
	}

    /** Set this Object's varyingNumLow indicator to varyingNumLow
    * @param	varyingNumLow  A long value.
	*/
	public void setVaryingNumLow (long varyingNumLow) {
		this.varyingNumLow = varyingNumLow;
	}

    /** Return this Object's varyingNumHigh indicator
    * @return	This Object's varyingNumHigh indicator.
	*/
	public long getVaryingNumHigh() {
		return this.varyingNumHigh;
	}

    /** Set this Object's varyingNumHigh indicator to varyingNumHigh
    * @param	varyingNumHigh  A long value.
	*/
	public void setVaryingNumHigh (long varyingNumHigh) {
		this.varyingNumHigh = varyingNumHigh;
	}

	/** Return this Object's mismatchedFractionalTrailers indicator
	* @return	This Object's mismatchedFractionalTrailers indicator.
	*/
	public boolean isMismatchedFractionalTrailers() {
		return this.mismatchedFractionalTrailers;
	}

    /** Set this Object's mismatchedFractionalTrailers indicator to mismatchedFractionalTrailers
	* @param	mismatchedFractionalTrailers  A boolean value.
	*/
	public void setMismatchedFractionalTrailers (boolean mismatchedFractionalTrailers) {
		this.mismatchedFractionalTrailers = mismatchedFractionalTrailers;
	}
  
    /** Return this Object's hyphenated indicator
    * @return	This Object's hyphenated indicator.
	*/
	public boolean isHyphenated() {
		return this.hyphenated;
	}

    /** Set this Object's hyphenated indicator to isHyphenated
    * @param	isHyphenated  The new hyphenated indicator.
	*/
	public void setIsHyphenated (boolean isHyphenated) {
		this.hyphenated = isHyphenated;
	}

	/** Computes the distance of a given query number from the nearer endpoint of this ParsedRange.
	* @param	rangeToScore  A candidate address to score
	* @return	The distance of this ParsedRange from rangeToScore
	*/
	public long computeQueryDistance (ParsedNumber rangeToScore)
	{
		// Both endpoints are considered, so the nearer one gives the distance.
		return (computeQueryDistance (rangeToScore, true, true));
	}

      /** Returns the distance of a given address from the selected endpoints of this range, using the current query score.
      *  @param	rangeToScore   Address to measure the distance to.
      *  @param	includeLow  Whether the distance from the low endpoint is considered
      *  @param	includeHigh  Whether the distance from the high endpoint is considered
	* @return	0 if the query score is in range, Long.MAX_VALUE if there is no valid query score or no distance,
	*		otherwise the absolute distance
	*/
	public long computeQueryDistance (ParsedNumber rangeToScore, boolean includeLow, boolean includeHigh)
	{
		// The distance depends on the score stored by the latest scoring call, not on rangeToScore
		// alone. Without a valid score it is Long.MAX_VALUE.
		if ((getQueryScore() == null) || (!getQueryScore().isValid())) return (Long.MAX_VALUE);
		if (getQueryScore().isInRange()) return (0);
		long low = 0;
		long high = 0;
		long adjHigh = 0;
		// A divisor of 1, so the numeric differences below are used as they are.
		int adjNum = 1;
		int field = getVaryingField();
		// adjHigh takes the difference for the last shared field that both numbers have, because
		// each later test overwrites the earlier one. String fields give a compareTo result and
		// number fields a subtraction, and a shared number of 0 counts as absent. For a shared
		// number 100 and a query of 104, adjHigh becomes -4, then 4 after the sign flip below.
		if ((this.addressPrefix != null) && (rangeToScore.getAddressPrefix() != null))
		{
			adjHigh = addressPrefix.compareTo (rangeToScore.getAddressPrefix());
		}
		if ((this.addressNumber != 0) && (rangeToScore.getAddressNumber() != 0))
		{
			adjHigh = this.addressNumber - rangeToScore.getAddressNumber();
		}
		if ((this.addressSuffix != null) && (rangeToScore.getAddressSuffix() != null))
		{
			adjHigh = addressSuffix.compareTo (rangeToScore.getAddressSuffix());
		}
		if ((this.suffixNumber != 0) && (rangeToScore.getSuffixNumber() != 0))
		{
			adjHigh = this.suffixNumber - rangeToScore.getSuffixNumber();
		}
		if ((this.addressTrailer != null) && (rangeToScore.getAddressTrailer () != null))
		{
			adjHigh = addressTrailer.compareTo (rangeToScore.getAddressTrailer());
		}
		switch (field)
		{
			// For string fields the distance is a String.compareTo result: the difference of the
			// first differing characters, or of the lengths when one string starts the other. "C"
			// against "A" gives 2. The query must have a non-null value in the varying field.
			case ParsedRange.VARYING_PREFIX:
				low = this.lowEndpoint.getAddressPrefix().compareTo (rangeToScore.getAddressPrefix());
				high = this.highEndpoint.getAddressPrefix().compareTo (rangeToScore.getAddressPrefix());
				break;
			case ParsedRange.VARYING_NUMBER:
				low = (lowEndpoint.getAddressNumber() - rangeToScore.getAddressNumber()) / adjNum;
				high = (highEndpoint.getAddressNumber() - rangeToScore.getAddressNumber()) / adjNum;
				// A zero high distance means the query number equals the high endpoint. An added
				// suffix then counts as its length, since "".compareTo(s) is minus the length of
				// s, and an added fractional trailer counts as 1.
				if (high == 0)
				{
					// at the high endpoint an added suffix or trailer decides the distance
					if (getQueryScore().isAddsSuffix ()) 
					{
						high = "".compareTo ((rangeToScore.getAddressSuffix()));
					}
					else if (getQueryScore().isAddsTrailer()) 
					{
						if (rangeToScore.isFractionalTrailer ())
						{
							high = 1;
						}
						else
						{
							high = "".compareTo((rangeToScore.getAddressTrailer()));
						}
					}
				}
				break;
			case ParsedRange.VARYING_SUFFIX:
				low = this.lowEndpoint.getAddressSuffix().compareTo (rangeToScore.getAddressSuffix());
				high = this.highEndpoint.getAddressSuffix().compareTo (rangeToScore.getAddressSuffix());
				break;
			case ParsedRange.VARYING_SUFFIX_NUMBER:
				low = (this.lowEndpoint.getSuffixNumber() - rangeToScore.getSuffixNumber()) / adjNum;
				high = (this.highEndpoint.getSuffixNumber() - rangeToScore.getSuffixNumber()) / adjNum;
				break;
			case ParsedRange.VARYING_TRAILER:
				low = this.lowEndpoint.getAddressTrailer().compareTo(rangeToScore.getAddressTrailer());
				high = this.highEndpoint.getAddressTrailer().compareTo(rangeToScore.getAddressTrailer());
				break;
			// Without a varying field, as in point ranges, the varying values stored in the score
			// are used. With none of those and no shared-field difference, the query counts as in
			// range.
			case 0:
				if (getQueryScore().isNumVaries())
				{
					low = (getQueryScore().getVaryNumLow() - getQueryScore().getVaryNum()) / adjNum;
					high = (getQueryScore().getVaryNumHigh() - getQueryScore().getVaryNum()) / adjNum;
				}
				else if (getQueryScore().isStringVaries())
				{
					low = getQueryScore().getVaryStringLow().compareTo(getQueryScore().getVaryString());
					high = getQueryScore().getVaryStringHigh().compareTo(getQueryScore().getVaryString());
				}
				else if (adjHigh == 0) 
				{
					return (0);
				}
				break;
			default:
				break;
		}
		if (low < 0) low *= -1;
		if (high < 0) high *= -1;
		if (adjHigh < 0) adjHigh *= -1;
		long dist = 0;
		// With neither endpoint included, dist stays 0 unless adjHigh is larger.
		if ((includeLow) && (includeHigh)) dist = Math.min(low, high);
		else if (includeLow) dist = low;
		else if (includeHigh) dist = high;
		// The result is the larger of the endpoint distance and the shared-field difference.
		if (adjHigh > dist)
		{
			dist = adjHigh;
		}
		// A computed 0 is reported as Long.MAX_VALUE. Only the in-range exit and the no-difference
		// exit above return 0.
		if (dist == 0) dist = Long.MAX_VALUE;
		return (dist);
	}

      /** Returns this Object's queryScore indicator
      * @return	This Object's queryScore indicator.
      */
	public ParsedRangeScore getQueryScore()
	{
		return this.queryScore;
	}

      /** Set this Object's queryScore to queryScore
      * @param	queryScore  A ParsedRangeScore Object
      */
	public void setQueryScore (ParsedRangeScore queryScore)
	{
		this.queryScore = queryScore;
	}

	/** If the query has one field fewer than the low endpoint, marks the prefix or suffix as absent from the query
	 *  and records the range's string for that field in the score.
	 * @param	YOUR_SCORE  The score to update.
	 * @param	rangeToScore	The query number.
	 * @param	isPrefix	If true the prefix is marked absent, otherwise the suffix.
	 * @return	true if the field was marked absent, false if the field counts do not allow it.
	 */
	private boolean markFieldAbsent (ParsedRangeScore YOUR_SCORE, ParsedNumber rangeToScore, boolean isPrefix) {
	  	// A low endpoint with three fields accepts a two-field query. Otherwise the score is left
	  	// unchanged.
	  	if ((rangeToScore.getNumFields() == (this.lowEndpoint.getNumFields() - 1))) 
	  	{
	  		// The shared value is empty when the field varies between the endpoints, so the low
	  		// endpoint's value is used instead.
	  		String extraString = ((isPrefix) ? this.addressPrefix : this.addressSuffix);
	  		if (StringUtilities.isEmpty(extraString)) 
	  		{
	  			extraString = ((isPrefix) ? lowEndpoint.getAddressPrefix () : 
	  				lowEndpoint.getAddressSuffix());
	  		}
	  		YOUR_SCORE.setAbsentStringForInputNumber (extraString);
	  		if (isPrefix) 
	  		{
	  			YOUR_SCORE.setPrefixAbsentFromInputNumber (true);
	  			YOUR_SCORE.setPrefixMatched (false);
	  		}
	  		else 
	  		{
	  			YOUR_SCORE.setSuffixAbsentFromInputNumber (true);
	  			YOUR_SCORE.setSuffixMatched (false);
	  		}
	  		return (true);
	  	}
	  	else return (false);
	} 
  }
