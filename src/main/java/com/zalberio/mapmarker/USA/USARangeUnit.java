package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.USA.dp.binary.USA_ExtendedRangeInfo;
import com.zalberio.mapmarker.USA.dp.binary.USA_RangeInfoEncoder;
import com.zalberio.mapmarker.USA.dp.fast.CharacterArrayUtilities;
import com.zalberio.mapmarker.USA.dp.fast.RangeUnitInfo;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRangeScore;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This class is a USA specific place in a Parsed Range for storing additional
 * USA postal information
 */
public class USARangeUnit extends RangeUnit {
	/**
	 * Each Zip+4 is held either as a string or as a short; the matching m_bNumeric flag picks
	 * which one is used.
	 */
	private String m_lowZip4, m_highZip4;

	private short m_numericLowZip4, m_numericHighZip4;

	private boolean m_bNumericLowZip4, m_bNumericHighZip4;

	private USA_ExtendedRangeInfo m_extendedInfo;

	private ParsedNumber m_alteredInputNumber;

	private boolean m_bRemoveFalsePMB;

	private short m_carrierRoute;

	//======================================= Enhanced USA Dataset methods

	private RangeUnitInfo m_info;

	/**
	 * These flags record which values have already been taken from m_info.
	 */
	private boolean m_bLowConverted, m_bHighConverted, m_bPlaceConverted,
			m_bLowZip4Converted, m_bHighZip4Converted;

	/**
	 * Default Constructor
	 */
	public USARangeUnit() {
		this.init();
	}

	/**
	 * Constructor that takes in basic low, high, and type
	 * 
	 * @param low
	 *            address number
	 * @param high
	 *            address number
	 * @param type
	 *            (odd, even, both)
	 */
	public USARangeUnit(String low, String high, String type) {
		super(low, high, type);
		this.init();
	}

	/**
	 * Constructor that takes in RangeUnitInfo data structure used by the DP
	 * package
	 * 
	 * @param info
	 *            contains all the USA data for a range unit
	 */
	public USARangeUnit(RangeUnitInfo info) {
		// This constructor skips init, so m_extendedInfo stays null. The getters that fall back to
		// it are reached only when m_info is null.
		this.m_info = info;
	}

	/**
	 * initialization method for constructors
	 */
	private void init() {
		this.m_extendedInfo = new USA_ExtendedRangeInfo();
	}

	/**
	 * @see RangeUnit#setLowUnit(String)
	 */
	public void setLowUnit(char low) {
		this.setLowUnit(String.valueOf(low));
	}

	/**
	 * @see RangeUnit#setHighUnit(String)
	 */
	public void setHighUnit(char high) {
		this.setHighUnit(String.valueOf(high));
	}

	/**
	 * @see RangeUnit#getParsedLowUnit()
	 */
	@Override
	public ParsedNumber getParsedLowUnit() {
		// The flag is set before converting, so the conversion from m_info runs at most once, even
		// when m_info is null. Later reads return the value stored in the super class.
		if (!m_bLowConverted) {
			m_bLowConverted = true;
			if (m_info != null) {
				super
						.setParsedLowUnit(m_info.getLowUnitInfo()
								.toParsedNumber());
			}
		}
		return super.getParsedLowUnit();
	}

	/**
	 * @see RangeUnit#getLowUnit()
	 */
	public String getLowUnit() {
		ParsedNumber num = this.getParsedLowUnit();
		if (num != null) {
			return num.getCombinedAddressNumber();
		}
		return null;
	}

	/**
	 * @see RangeUnit#getParsedHighUnit()
	 */
	@Override
	public ParsedNumber getParsedHighUnit() {
		if (!m_bHighConverted) {
			m_bHighConverted = true;
			if (m_info != null) {
				super
						.setParsedHighUnit(m_info.getHighUnitInfo()
								.toParsedNumber());
			}
		}
		return super.getParsedHighUnit();
	}

	/**
	 * @see RangeUnit#getHighUnit()
	 */
	public String getHighUnit() {
		ParsedNumber num = this.getParsedHighUnit();
		if (num != null) {
			return num.getCombinedAddressNumber();
		}
		return null;
	}

	/**
	 * @see RangeUnit#getUnitType()
	 */
	@Override
	public String getUnitType() {
		if (m_info != null) {
			return m_info.getUnitType();
		}
		return super.getUnitType();
	}

	/**
	 * Returns the odd/even for the unit
	 * 
	 * @return the odd/even flag, 0 for both
	 */
	public int getOddEven() {
		if (m_info != null) {
			return m_info.getOddEven();
		}
		// Assume 0 (Both) is the default.
		return 0;
	}

	/**
	 * @see RangeUnit#setPlaceName(String)
	 */
	@Override
	public void setPlaceName(String name) {
		super.setPlaceName(name);
		// Marking the name converted keeps a later getPlaceName from replacing it with the name
		// from m_info.
		m_bPlaceConverted = true;
	}

	/**
	 * @see RangeUnit#getPlaceName()
	 */
	@Override
	public String getPlaceName() {
		if (!m_bPlaceConverted) {
			m_bPlaceConverted = true;
			if (m_info != null) {
				if (m_info.getPlaceName() != null) {
					super.setPlaceName(String.valueOf(m_info.getPlaceName()));
				}
			}
		}
		return super.getPlaceName();
	}

	/**
	 * Set the Low Zip+4
	 * 
	 * @param low
	 *            Zip+4
	 */
	public void setLowZip4(String low) {
		this.m_lowZip4 = low;
		// Setting a Zip+4 directly marks it converted, so m_info never overrides it afterwards.
		this.m_bNumericLowZip4 = false;
		m_bLowZip4Converted = true;
	}

	/**
	 * Set the Low Zip+4
	 * 
	 * @param low
	 *            Zip+4
	 */
	public void setLowZip4(short low) {
		this.m_numericLowZip4 = low;
		this.m_bNumericLowZip4 = true;
		m_bLowZip4Converted = true;
	}

	/*
	 * Converts the Low Zip4 from an RangeUnitInfo Object to the String or Short
	 * version
	 */
	private void convertLowZip4() {
		m_bLowZip4Converted = true;
		if (m_info == null) {
			return;
		}

		// A numeric zero counts as no Zip+4: the numeric flag stays false, so getLowZip4 returns
		// m_lowZip4, which is null unless set, rather than "0000".
		if (!m_info.getLowZip4Info().isStr()) {
			this.m_numericLowZip4 = (short) m_info.getLowZip4Info().getNumber();
			if (this.m_numericLowZip4 != 0) {
				this.m_bNumericLowZip4 = true;
			}
		} else {
			// Convert with leading zeros removed.
			if (CharacterArrayUtilities.isNumericNoLeadingZeros(m_info
					.getLowZip4Info().getStr())) {
				this.m_numericLowZip4 = (short) CharacterArrayUtilities
						.charArrayToInt(m_info.getLowZip4Info().getStr());
				if (this.m_numericLowZip4 != 0) {
					this.m_bNumericLowZip4 = true;
				}
			} else {
				// Keep the Zip+4 as a string
				if (m_info.getLowZip4Info().getStr() != null) {
					this.m_lowZip4 = String.valueOf(m_info.getLowZip4Info()
							.getStr());
				}
				this.m_bNumericLowZip4 = false;
			}
		}
	}

	/*
	 * Converts the High Zip4 from an RangeUnitInfo Object to the String or
	 * Short version
	 */
	private void convertHighZip4() {
		if (m_info == null) {
			return;
		}
		m_bHighZip4Converted = true;
		if (!m_info.getHighZip4Info().isStr()) {
			this.m_numericHighZip4 = (short) m_info.getHighZip4Info()
					.getNumber();
			if (this.m_numericHighZip4 != 0) {
				this.m_bNumericHighZip4 = true;
			}
		} else {
			// Convert with leading zeros removed.
			if (CharacterArrayUtilities.isNumericNoLeadingZeros(m_info
					.getHighZip4Info().getStr())) {
				this.m_numericHighZip4 = (short) CharacterArrayUtilities
						.charArrayToInt(m_info.getHighZip4Info().getStr());
				if (this.m_numericHighZip4 != 0) {
					this.m_bNumericHighZip4 = true;
				}
			} else {
				// Keep the Zip+4 as a string
				if (m_info.getHighZip4Info().getStr() != null) {
					this.m_highZip4 = String.valueOf(m_info.getHighZip4Info()
							.getStr());
				}
				this.m_bNumericHighZip4 = false;
			}
		}
	}

	/**
	 * Get the Low Zip+4
	 * 
	 * @return Low Zip+4
	 */
	public String getLowZip4() {
		if (!m_bLowZip4Converted) {
			this.convertLowZip4();
		}
		if (this.m_bNumericLowZip4) {
			// Values up to 999 are padded to four digits, so 42 gives "0042" and 1234 gives
			// "1234".
			if (this.m_numericLowZip4 > 999) {
				return Integer.toString(this.m_numericLowZip4);
			}
			return StringUtilities.intToLeadingZeroString(4,
					this.m_numericLowZip4);
		}
		return this.m_lowZip4;
	}

	/**
	 * Set the High Zip+4
	 * 
	 * @param high
	 *            Zip+4
	 */
	public void setHighZip4(String high) {
		this.m_highZip4 = high;
		this.m_bNumericHighZip4 = false;
		m_bHighZip4Converted = true;
	}

	/**
	 * Set the High Zip+4
	 * 
	 * @param high
	 *            Zip+4
	 */
	public void setHighZip4(short high) {
		this.m_numericHighZip4 = high;
		this.m_bNumericHighZip4 = true;
		m_bHighZip4Converted = true;
	}

	/**
	 * Get the High Zip+4
	 * 
	 * @return High Zip+4
	 */
	public String getHighZip4() {
		if (!m_bHighZip4Converted) {
			this.convertHighZip4();
		}
		if (this.m_bNumericHighZip4) {
			if (this.m_numericHighZip4 > 999) {
				return Integer.toString(this.m_numericHighZip4);
			}
			return StringUtilities.intToLeadingZeroString(4,
					this.m_numericHighZip4);
		}
		return this.m_highZip4;
	}

	/**
	 * Set extended information for the low/high place (pass by object overload)
	 * 
	 * @param info
	 *            low/high place information
	 */
	public void setExtendedInfo(USA_ExtendedRangeInfo info) {
		// A null argument is ignored and the previous info is kept.
		if (info != null) {
			this.m_extendedInfo = info;
		}
	}

	/**
	 * Set extended information for the low/high place (pass by number overload)
	 * 
	 * @param info
	 *            low/high place information
	 */
	public void setExtendedInfo(byte info) {
		// Replaces any earlier info with the decoded byte.
		this.m_extendedInfo = USA_RangeInfoEncoder.decode(info);
	}

	/**
	 * Get the record type
	 * 
	 * @return the record type
	 */
	public char getRecordType() {
		if (m_info != null) {
			return m_info.getCASSInfo().getRecordType();
		}
		return this.m_extendedInfo.getRecordType();
	}

	/**
	 * Get the alternate base flag as a boolean
	 * 
	 * @return the alternate base flag
	 */
	public boolean getAltBase() {
		if (m_info != null) {
			return m_info.getCASSInfo().getAltBase();
		}
		return this.m_extendedInfo.getAltBase();
	}

	/**
	 * Get the LACS flag as a boolean
	 * 
	 * @return True for Lacs
	 */
	public boolean getLACS() {
		// Without m_info, LACS is always false.
		if (m_info != null) {
			return m_info.getCASSInfo().getLACS();
		}
		return false;
	}

	/**
	 * Set the Carrier Route to store
	 * 
	 * @param cart
	 *            Carrier Route
	 */
	public void setCarrierRoute(short cart) {
		this.m_carrierRoute = cart;
	}

	/**
	 * Get the Carrier Route
	 * 
	 * @return Carrier Route
	 */
	public short getCarrierRoute() {
		// m_info takes precedence; a value from setCarrierRoute is returned only when m_info is
		// null.
		if (m_info != null) {
			return (short) m_info.getCASSInfo().getCarrierRoute();
		}
		return this.m_carrierRoute;
	}

	/*
	 * This method will add the offset to the Low Zip4 and return the result.
	 * This is a private helper function only to be accessed by getZip4
	 */
	private String addOffsetToLowZip4(long offset) {
		// The offset is added only when the Zip+4 parses as one plain number; for example 0100
		// plus 3 gives "0103".
		ParsedNumber zip4 = new ParsedNumber(this.getLowZip4());
		if (zip4.getNumFields() == 1 && zip4.getAddressNumberExists()) {
			long sum = zip4.getAddressNumber();
			sum += offset;
			if (sum > 999) {
				return Integer.toString((int) sum);
			} else {
				return StringUtilities.intToLeadingZeroString(4, (int) sum);
			}
		} else {
			// The Zip4 is not a plain number. Just use it as is.
			return this.getLowZip4();
		}
	}

	/**
	 * Picks the Zip+4 for an address and returns null when either bound is missing. Interpolation
	 * happens only when the unit span equals the Zip+4 span; for example, low unit 1 with Zip+4
	 * 0100 to 0109, and an offset of 3 for the address, gives 0103.
	 */
	public String getZip4(ParsedNumber address) {
		String res = null;
		if (this.getLowZip4() != null && this.getHighZip4() != null) {
			if (this.getLowZip4().equals(this.getHighZip4())) {
				// If the Zip4's are the same, simply use that one.
				res = this.getLowZip4();
			} else {
				if (this.getParsedLowUnit().equals(this.getParsedHighUnit())) {
					res = this.getLowZip4();
				} else {
					long numUnits = this.getParsedLowUnit()
							.computeDifference(this.getParsedHighUnit(), 1);
					long numZip4 = new ParsedNumber(this.getLowZip4())
							.computeDifference(new ParsedNumber(this
									.getHighZip4()), 1);
					// Unequal spans give no one-to-one mapping of units to Zip+4 values.
					if (numUnits != numZip4) {
						// Simply use the low get Zip4 alone
						res = this.getLowZip4();
					} else {
						// Ok, does the low/high fall in the address in
						// question
						if (this.isUnitInRange(address, null)) {
							// Now just determine the difference between the
							// addresses and use the offset
							res = this.addOffsetToLowZip4(this.getParsedLowUnit().computeDifference(address, 1));
						} else {
							// Well, does the low address have lower number than
							// the address in question
							if (this.getParsedLowUnit().compareTo(address) < 0) {
								// use the high (since the unit in question lies above
								// the range)
								res = this.getHighZip4();
							} else {
								// Use the low, since the unit in question lies below the range
								res = this.getLowZip4();
							}
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * @see RangeUnit#toCandidateRangeUnit(ParsedNumber)
	 */
	@Override
	public CandidateRangeUnit toCandidateRangeUnit(ParsedNumber address) {
		// Do super class work to fill out most of CandidateRangeUnit
		CandidateRangeUnit candidate = super.toCandidateRangeUnit(address);

		// Get the approximate zip4
		String fourDigit = this.getZip4(address);
		if (fourDigit != null) {
			candidate.setPostalCode2(fourDigit);
		}

		// Set the low and high zip4 if they differ
		String lowZip4 = this.getLowZip4();
		String highZip4 = this.getHighZip4();
		// LOW ZIP4 and HIGH ZIP4 are added only when both exist and differ.
		if (lowZip4 != null && highZip4 != null && !lowZip4.equals(highZip4)) {
			if (lowZip4 != null) {
				candidate.setAdditionalField("LOW ZIP4", lowZip4);
			}
			if (highZip4 != null) {
				candidate.setAdditionalField("HIGH ZIP4", highZip4);
			}
		}

		// Get the recordType
		char recordType = this.getRecordType();
		// '\0' means no record type, so no field is added.
		if (recordType != '\0') {
			candidate.setAdditionalField("REC_TYPE", String
					.valueOf(recordType));
		}

		// Get the altBase value
		if (this.getAltBase()) {
			candidate.setAdditionalField("ALT_BASE", "ALT");
		}

		// Is the input using LACS
		if (this.getLACS()) {
			candidate.setAdditionalField("LACS", "L");
		}

		// Get the carrier route
		candidate.setAdditionalField("CARRIER_ROUTE",
				USA_RangeInfoEncoder.decodeCarrierRoute(this
						.getCarrierRoute()));
		return candidate;
	}

	/**
	 * @see RangeUnit#isUnitInRange(ParsedNumber, ParsedRangeScore)
	 */
	public boolean isUnitInRange(ParsedNumber unit, boolean bContainsOnly,
			ParsedRangeScore score) {
		// for quick access
		ParsedNumber lowU = this.getParsedLowUnit();
		ParsedNumber highU = this.getParsedHighUnit();

		// If the range contains a unit type, check to make sure the unit type
		// flag odd/even matches the unit's flag
		if (this.getOddEven() != 0) {
			if (unit.isRangeOddEvenBoth() != this.getOddEven()) {
				return false;
			}
		}

		// if the low unit does not have a prefix, has a hyphen separator,
		// and the number exists, then strip out the hyphen from the low and
		// high units and treat them as pure numeric
		if ((lowU.getAddressPrefix() == null || lowU.getAddressPrefix().length() == 0) &&
				"-".equals(lowU.getPrefixSeparator()) && lowU.getAddressNumberExists()) {
			// A prefix-less hyphenated low bound is rewritten as pure numeric on both bounds, so
			// the pure numeric comparisons below apply. Low and high parsed units must exist here,
			// since both are dereferenced.
			lowU.setPrefixSeparator(null);
			lowU.setNumFields(1);
			lowU.setAddressNumberLeadingZeros(1);
			lowU.setPureNumeric();

			highU.setPrefixSeparator(null);
			highU.setNumFields(1);
			highU.setAddressNumberLeadingZeros(1);
			highU.setPureNumeric();
		}

		// With both sides pure numeric, the super class alone decides and no later rule is tried.
		if (unit.isPureNumeric() && lowU.isPureNumeric()) {
			// Use the more optimized method from the super class.
			if (super.isUnitInRange(unit, score)) {
				return true;
			}
			return false;
		}

		// The search unit is hyphenated but the low unit is pure numeric.
		// The hyphenated unit is resolved into a pure numeric to compare.
		if (unit.isHyphenatedNumber() && lowU != null && highU != null
				&& lowU.isPureNumeric()) { // if it is hyphenated then
			// compute
			long testAddress = ParsedNumber.computeUnhyphenatedNumber(unit,
					lowU, highU); // this assumes the unit number exists
			if (lowU.getAddressNumber() <= testAddress
					&& testAddress <= highU.getAddressNumber()) {
				return true;
			}
			return false;
		}

		// The search unit is pure numeric but the low unit is hyphenated.
		// The hyphenated low/high are resolved into pure numerics in order
		// to find a match.
		if (unit.isPureNumeric()
				&& lowU != null
				&& highU != null
				&& lowU.isHyphenatedNumber()) {
			// Both bounds are resolved against the same low/high pair, so they share one numeric
			// scale with the search unit.
			long testLow = ParsedNumber.computeUnhyphenatedNumber(lowU, lowU,
					highU); // this assumes the unit number exists
			long testHigh = ParsedNumber.computeUnhyphenatedNumber(highU, lowU,
					highU); // this assumes the unit number exists
			if (testLow <= unit.getAddressNumber()
					&& unit.getAddressNumber() <= testHigh) {
				return true;
			}
			return false;
		}

		// Hyphenated search unit against a pure numeric low unit
		if (unit.isHyphenatedNumber() && lowU != null && highU != null
				&& lowU.isPureNumeric()) { // if it is hyphenated then compute
			long testAddress = ParsedNumber.computeUnhyphenatedNumber(unit,
					lowU, highU); // this assumes the unit number exists
			if (lowU.getAddressNumber() <= testAddress
					&& testAddress <= highU.getAddressNumber()) {
				return true;
			}
			return false;
		}

		// A two field unit with a prefix never matches a pure numeric
		// low/high range.
		if (!unit.isPureNumeric() && unit.getNumFields() == 2
				&& unit.getAddressNumberExists()
				&& unit.getAddressPrefix() != null
				&& unit.getAddressPrefix().length() != 0 && lowU != null
				&& highU != null && lowU.isPureNumeric()
				&& highU.isPureNumeric()) {
			return false;
		}

		// A two field unit with a suffix matches a pure numeric low/high
		// range when its number is in range, unless only containment is
		// requested.
		if (!unit.isPureNumeric() && unit.getNumFields() == 2
				&& unit.getAddressNumberExists()
				&& unit.getAddressSuffix() != null
				&& unit.getAddressSuffix().length() != 0
				&& (lowU != null && highU != null && lowU.isPureNumeric()
						&& highU.isPureNumeric()
						&& lowU.getAddressNumber() <= unit.getAddressNumber() && unit
						.getAddressNumber() < highU.getAddressNumber())) {
			// The number must lie in [low, high), with the high bound excluded; for example unit
			// 12A in range 10 to 20 matches, but with bContainsOnly it returns false here instead
			// of falling through to the later rules.
			if (!bContainsOnly) {
				return true;
			} else {
				return false;
			}
		}

		// Differing field counts do not match when both or neither have a
		// number separator.
		if (unit.getNumFields() != lowU.getNumFields()
				&& (unit.getNumberSeparator() == null
						&& lowU.getNumberSeparator() == null || (unit
						.getNumberSeparator() != null && lowU
						.getNumberSeparator() != null))) {
			return false;
		}

		// When only one has a number separator, the field counts may differ
		// by at most one.
		if (unit.getNumFields() != lowU.getNumFields()
				&& ((unit.getNumberSeparator() != null) ^ (lowU
						.getNumberSeparator() != null))
				&& Math.abs(unit.getNumFields() - lowU.getNumFields()) != 1) {
			return false;
		}

		// Fall back to the super class
		return super.isUnitInRange(unit, score);
	}

	/** @see RangeUnit#computeOffsetFromRangeUnit(ParsedNumber, ScoringAddress, ParsedRangeScore) */
	@Override
	public long computeOffsetFromRangeUnit(ParsedNumber inputP,
			ScoringAddress info, ParsedRangeScore score) {
		// The super class scores and sets the offset first. The PMB rescoring below runs only when
		// a score is supplied and that first result is invalid.
		super.computeOffsetFromRangeUnit(inputP, info, score);

		// PMB logic Part II
		if (score != null && !this.getParsedRangeScore().isValid()) {
			String suffix;
			String prefix;

			// True when the generic fields hold "#" followed by a single letter
			boolean bstatement1 = (suffix = info.getGenericField3()) != null
					&& (prefix = info.getGenericField4()) != null
					&& suffix.length() == 1
					&& prefix.length() == 1 && suffix.charAt(0) == '#'
					&& Character.isLetter(prefix.charAt(0));

			if (bstatement1 || score.isAddsSuffix()) {
				// Append the added string or the letter as a suffix of the
				// input number and score it again
				ParsedNumber withSuffix = new ParsedNumber(inputP);
				boolean bstatement2 = true;
				// When both conditions hold, the added string wins over the single letter from the
				// generic fields.
				if (score.isAddsSuffix()) {
					withSuffix.setAddressSuffix(score.getAddedString());
				} else if (bstatement1) {
					// The letter is only applied to a pure numeric input
					if (!withSuffix.isPureNumeric()) {
						bstatement2 = false;
					}
					withSuffix.setAddressSuffix(info.getGenericField4());
				}

				if (bstatement2) {
					// The suffix adds a field, so the count is raised before the classification
					// calls, letting them see the suffixed number.
					withSuffix.setNumFields(withSuffix.getNumFields() + 1);
					withSuffix.setPureNumeric();
					withSuffix.setHyphenatedNumber();
					this.setParsedRangeScore(this.getParsedRange()
							.scoreQueryNumber(withSuffix));

					// The rescore replaces the stored score either way. Only a valid result
					// updates the offset, the stored scoring number and the altered input.
					if (this.getParsedRangeScore().isValid()) {
						this.setOffset(this.getParsedRange().computeQueryDistance(
								withSuffix));
						// store the scoring number back in the parse range
						this.getParsedRange().getQueryScore()
								.setScoringNumber(withSuffix);
						if (score.isAddsSuffix()) {
							// Rebuild the input number without the suffix
							m_alteredInputNumber = new ParsedNumber(score
									.getScoringNumber());
							m_alteredInputNumber.setAddressSuffix(null);
							// The altered input is the scoring number without its suffix, fixed at
							// two fields.
							m_alteredInputNumber.setNumFields(2);
						
							m_alteredInputNumber.setPureNumeric();
							m_alteredInputNumber.setHyphenatedNumber();
						} else if (bstatement1) {
							// Read through isRemoveFalsePMB.
							m_bRemoveFalsePMB = true;
						}
					}
				}
			}
		}
		// ============ End PMB part II

		return getOffset();
	}

	/**
	 * Returns the inputNumber that indicates if this input address number has
	 * been altered. This can happen when applying a suffix to the high/low
	 * range i.e. PMB logic
	 */
	public ParsedNumber getAlteredInputNumber() {
		return m_alteredInputNumber;
	}

	/**
	 * @see RangeUnit#toString()
	 */
	@Override
	public String toString() {
		// Each getter may trigger its lazy conversion from m_info.
		StringBuffer buf = new StringBuffer();
		buf.append("\n\tUSARangeUnit: \n"); //$NON-NLS-1$
		buf.append("\t\tLow Unit: " + getLowUnit() + "\n");
		buf.append("\t\tHigh Unit: " + getHighUnit() + "\n");
		buf.append("\t\tUnit Type: " + getUnitType() + "\n");
		buf.append("\t\tPlacename: " + getPlaceName() + "\n");
		buf.append("\t\tLow Zip+4: " + getLowZip4() + "\n");
		buf.append("\t\tHigh Zip+4: " + getHighZip4() + "\n");
		buf.append("\t\tRecord Type: " + getRecordType() + "\n");
		buf.append("\t\tAltBase: " + getAltBase() + "\n");
		buf
				.append("\t\tOffset from input Unit ID: " + getOffset() + "\n");
		return buf.toString();
	}

	public boolean isRemoveFalsePMB()
	{
		return m_bRemoveFalsePMB;
	}
}
