package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a numeric address range. Comprised of a from and to address, an
 * indication of odd or even, and a list of range units. Note that the number
 * of addresses in Range is not explicitly represented, but is computed from
 * range number information.
 */
public class Range {
	private ParsedNumber parsedFrom;

	private ParsedNumber parsedTo;

	private String placeName;

	private int rangeDirection;

	private int oddEven;

	/** The house numbers of the range one by one, when the range lists them (else null) */
	private IIntermediateDataRecord[] intermediateRecordArray;

	/** Value used in offset calculation from the closer of the two endpoints */
	private long rangeOffset;

	/** Index of the matching Range Unit within the list of Range Units */
	private int matchingRangeUnit;

	/**
	 * Index of the closest Range Unit to query number within the list of Range
	 * Units
	 */
	private int closestRangeUnit;

	/** Whether the low/high parsed range has been computed */
	private boolean lowHighComputed;

	/** Low and high endpoints of the range */
	private ParsedRange parsedRange;

	/**
	 * Adds scoring attributes to ParsedRange
	 */
	private ParsedRangeScore parsedRangeScore;

	/**
	 * Matched address number, after swapped prefix and optional trailer handled
	 */
	private ParsedNumber matchedRangeNumber = null;

	/**
	 * Step between addresses in the range: 2 for odd or even ranges, else 1
	 */
	private int divisionFactor;

	private List rangeUnits;

	public final static int RANGE_DIRECTION_ASCENDING = 0;

	public final static int RANGE_DIRECTION_DESCENDING = 1;

	public final static int RANGE_DIRECTION_UNKNOWN = 2;

	public static final int ODDEVEN_ODD = 0x1;

	public static final int ODDEVEN_EVEN = 0x2;

	public static final int ODDEVEN_BOTH = 0x0;

	/**
	 * Ordinal position of the range in a set
	 */
	private int rangeNumber;

	/**
	 * Create an empty range.
	 */
	public Range() {
		rangeDirection = RANGE_DIRECTION_UNKNOWN;
		divisionFactor = 1;
		matchingRangeUnit = -1;
		closestRangeUnit = -1;
	}

	/**
	 * Create a range with the given from and to values.
	 * 
	 * @param from
	 *            from address
	 * @param to
	 *            to address
	 */
	public Range(String from, String to) {
		this();

		if (to != null) {
			setTo(to);
			parsedTo = new ParsedNumber(to);
		}

		if (from != null) {
			setFrom(from);
			parsedFrom = new ParsedNumber(from);
		}

		// set direction immediately during construction
		computeAddressDirection();

		// set Low and High for the range
		computeLowHighNumber();
	}

	/**
	 * Create a copy of the given range.
	 * 
	 * @param rn
	 *            the range to copy
	 */
	public Range(Range rn) {
		// This does not run this(). With a null argument, direction and both unit indexes stay 0,
		// so hasMatchingRangeUnit() returns true.
		copy(rn);
	}

	/**
	 * Computes number of addressesInRange, taking odd/even setting into
	 * account.
	 * 
	 * @return number of addresses in range
	 */
	public long computeAddressesInRange() {
		if (getParsedTo() == null || getParsedFrom() == null)
			return 0;
		if (rangeDirection == RANGE_DIRECTION_UNKNOWN) {
			computeAddressDirection();
		}

		if (!lowHighComputed) {
			computeLowHighNumber();
		}

		int varyField;
		// A point range always holds exactly one address, whatever divisionFactor is.
		if (getParsedRange().isPointRange())
			return 1;
		varyField = getParsedRange().getVaryingField();

		// 1 = prefix, 2 = number, 3 = suffix, 4 = suffix number, 5 = trailer
		if (varyField == 1) {
			// The count uses String.compareTo, which gives the gap between the first differing
			// characters (or the length difference). For example, high "C" and low "A" give 2, so
			// 2/1+1 = 3 addresses, or 2/2+1 = 2 when odd/even.
			return ((getParsedRange().getVaryingStringHigh().compareTo(
					getParsedRange().getVaryingStringLow()) / divisionFactor) + 1);
		} else if (varyField == 2) {
			// Inclusive count of numbers stepping by divisionFactor. For example, low 100, high
			// 120, odd/even gives 20/2+1 = 11 addresses.
			return (getParsedRange().getVaryingNumHigh()
					- getParsedRange().getVaryingNumLow())
					/ divisionFactor + 1;
		} else if (varyField == 3) {
			return ((getParsedRange().getVaryingStringHigh().compareTo(
					getParsedRange().getVaryingStringLow()) / divisionFactor) + 1);
		} else if (varyField == 4) {
			return (getParsedRange().getVaryingNumHigh()
					- getParsedRange().getVaryingNumLow())
					/ divisionFactor + 1;
		} else if (varyField == 5) {
			return ((getParsedRange().getVaryingStringHigh().compareTo(
					getParsedRange().getVaryingStringLow()) / divisionFactor) + 1);
		} else {
			// Any other varying-field code is counted as a single address.
			return 1;
		}

	}

	/**
	 * Compute offset for query number within range, taking odd/even into
	 * account.
	 * 
	 * @return offset of query number in range, -1 if it cannot be computed
	 * @param qn
	 *            is query number
	 */
	public long computeOffsetInRange(ParsedNumber qn) {
		if (qn == null)
			return -1;
		if (getParsedTo() == null || getParsedFrom() == null)
			return -1;

		if (rangeDirection == RANGE_DIRECTION_UNKNOWN) {
			computeAddressDirection();
		}

		if (!lowHighComputed) {
			computeLowHighNumber();
		}

		int varyField;
		if (getParsedRange().isPointRange())
			return 0;
		varyField = getParsedRange().getVaryingField();

		if (varyField == 1) {
			String val = qn.getAddressPrefix();
			// Descending ranges measure the offset from the high endpoint and all others from the
			// low one, so offset 0 is the "from" end of the range.
			if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
				return Math.abs((val.compareTo(getParsedRange()
						.getVaryingStringHigh()) / divisionFactor));
			} else {
				return Math.abs((getParsedRange().getVaryingStringLow()
						.compareTo(val) / divisionFactor));
			}

		} else if (varyField == 2) {
			long val = qn.getAddressNumber();

			if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
				return Math.abs((getParsedRange().getVaryingNumHigh()) - val)
						/ divisionFactor;
			} else {
				// For example, low 100, factor 2, query 106 gives offset 3. Abs means a query
				// below the low endpoint still gives a positive offset.
				return Math.abs(val - (getParsedRange().getVaryingNumLow()))
						/ divisionFactor;
			}

		} else if (varyField == 3) {
			String val = qn.getAddressSuffix();
			if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
				return Math.abs((val.compareTo(getParsedRange()
						.getVaryingStringHigh()) / divisionFactor));
			} else {
				return Math.abs((getParsedRange().getVaryingStringLow()
						.compareTo(val) / divisionFactor));
			}

		} else if (varyField == 4) {
			long val = qn.getSuffixNumber();

			if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
				return Math.abs((getParsedRange().getVaryingNumHigh()) - val)
						/ divisionFactor;
			} else {
				return Math.abs(val - (getParsedRange().getVaryingNumLow()))
						/ divisionFactor;
			}

		} else if (varyField == 5) {
			String val = qn.getAddressTrailer();

			if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
				return Math.abs((val.compareTo(getParsedRange()
						.getVaryingStringHigh()) / divisionFactor));
			} else {
				return Math.abs((getParsedRange().getVaryingStringLow()
						.compareTo(val) / divisionFactor));
			}
		}
		// An unrecognized varying field yields offset 0, the same as a point range.
		return 0;
	} // computeOffsetInRange

	/**
	 * Scores the query number against this range and returns the number of
	 * fields matched, or 0 if the range does not contain the query number.
	 * The score and the matched range number are kept for later use.
	 * 
	 * @param qn
	 *            query number
	 */
	public int isNumberInRange(ParsedNumber qn) {
		if ((qn == null) || qn.isEmpty())
			return 0;
		if ((getParsedTo() == null) || (getParsedFrom() == null))
			return 0;

		if (rangeDirection == RANGE_DIRECTION_UNKNOWN) {
			computeAddressDirection();
		}

		if (!lowHighComputed) {
			computeLowHighNumber();
		}

		// Scoring runs before matchedRangeNumber is built, so an out-of-range query still stores
		// its score and leaves matchedRangeNumber built from qn.
		ParsedRangeScore prs = getParsedRange().scoreQueryNumber(qn);
		// never get here if qn==null
		if ((qn == null) || qn.isEmpty()) {
			return 0;
		}
		// All edits below apply to matchedRangeNumber. The separator checks further down still
		// read the values on qn.
		matchedRangeNumber = new ParsedNumber(qn);

		if (prs.isInRange() == false) {
			setParsedRangeScore(prs);
			return 0;
		}

		// move a swapped prefix/suffix into its other position
		if (prs.isCheckSwappedPrefix()) {
			if (matchedRangeNumber.getAddressPrefix() != null) {
				matchedRangeNumber
						.setAddressSuffix(matchedRangeNumber.getAddressPrefix());
				matchedRangeNumber.setAddressPrefix(null);
			} else {
				matchedRangeNumber
						.setAddressPrefix(matchedRangeNumber.getAddressSuffix());
				matchedRangeNumber.setAddressSuffix(null);
			}
		}
		// clear the prefix when it did not match
		if (!prs.isCheckSwappedPrefix()) {
			if (!prs.isPrefixMatched())
				matchedRangeNumber.setAddressPrefix(null);
		}
		// clear the suffix when it did not match
		if (!prs.isCheckSwappedPrefix() & !prs.isSuffixMatched()) {
			matchedRangeNumber.setAddressSuffix(null);
		}

		// clear the trailer when it did not match, unless it is a trailing
		// fraction
		if (!prs.isTrailerMatched()) {
			// A trailing fraction survives only when the varying number's high value is above the
			// query's. It is then written with a space separator.
			if (prs.isHasTrailingFraction()
					&& (prs.getVaryNumHigh() > prs.getVaryNum())) {
				matchedRangeNumber.setTrailerSeparator(" ");
			} else {
				matchedRangeNumber.setAddressTrailer(null);
			}
		}

		// This handles a plain query number against a hyphenated range. The else-if below rebuilds
		// the number entirely when a hyphenated query meets a plain range.
		if (!qn.isHyphenatedNumber() && prs.isNumberMatched()
				&& parsedRange.isHyphenated()) {
			ParsedNumber.computeHyphenatedNumber(matchedRangeNumber, qn,
					parsedRange.getLowEndpoint(), parsedRange.getHighEndpoint());
		}
		// query number is hyphenated but the range is not
		else if (prs.isNumberMatched() && qn.isHyphenatedNumber()
				&& prs.isSuffixNumberMatched() && !parsedRange.isHyphenated()) {

			matchedRangeNumber = new ParsedNumber(
					ParsedNumber.computeUnhyphenatedNumber(qn, parsedRange
							.getLowEndpoint(), parsedRange.getHighEndpoint()));
		} else {

			// drop number parts that did not match
			if (prs.isNumberMatched() == false) {
				matchedRangeNumber.setAddressNumberExists(false);
			}
			if (prs.isSuffixNumberMatched() == false) {
				matchedRangeNumber.setSuffixNumberExists(false);
			}

			// Only the first applicable separator adjustment in this chain is applied. Each one
			// aligns a single separator with the range's high endpoint.
			if (prs.isSuffixNumberMatched() && prs.isNumberMatched()) {
				matchedRangeNumber.setNumberSeparator(parsedRange
						.getHighEndpoint().getNumberSeparator());
			} else if (!qn.getSuffixSeparator().equals("")
					&& parsedRange.getHighEndpoint().getSuffixSeparator()
							.equals("")) {
				matchedRangeNumber.setSuffixSeparator("");
			} else if (qn.getSuffixSeparator().equals("")
					&& !parsedRange.getHighEndpoint().getSuffixSeparator()
							.equals("")) {
				matchedRangeNumber.setSuffixSeparator(parsedRange
						.getHighEndpoint().getSuffixSeparator());
			} else if (!qn.getNumberSeparator().equals("")
					&& parsedRange.getHighEndpoint().getNumberSeparator()
							.equals("")) {
				matchedRangeNumber.setNumberSeparator("");
			} else if ((qn.getNumberSeparator().equals(""))
					&& !parsedRange.getHighEndpoint().getNumberSeparator()
							.equals("")) {
				matchedRangeNumber.setNumberSeparator(parsedRange
						.getHighEndpoint().getNumberSeparator());
			}

			else if (qn.getPrefixSeparator().equals("")
					&& !parsedRange.getHighEndpoint().getPrefixSeparator()
							.equals("")) {
				matchedRangeNumber.setPrefixSeparator(parsedRange
						.getHighEndpoint().getPrefixSeparator());
			} else if ((!qn.getPrefixSeparator().equals(""))
					&& parsedRange.getHighEndpoint().getPrefixSeparator()
							.equals("")) {
				matchedRangeNumber.setPrefixSeparator("");
			}

		} // end else
		// These derived flags are recomputed after the edits above, because the edits can change
		// the number's shape.
		matchedRangeNumber.setHyphenatedNumber();
		matchedRangeNumber.setPureNumeric();
		prs.setScoringNumber(matchedRangeNumber);
		setParsedRangeScore(prs);
		return prs.getNumberFieldsMatched();

	} // isNumberInRange

	/**
	 * Get the closest address number.
	 * 
	 * @param addressNumber
	 *            the address number
	 * @return the closest address number
	 */
	public ParsedNumber getClosestAddressNumber(ParsedNumber addressNumber) {
		if (addressNumber == null)
			return new ParsedNumber((String) null);
		long fromDif = 0;
		long toDif = 0;

		ParsedNumber pnFrom = getParsedFrom();
		ParsedNumber pnTo = getParsedTo();
		// When from equals to, divisionFactor is reset to 1 on the field itself. The change
		// persists for later counts and offsets.
		if (pnFrom.equals(pnTo)) {
			divisionFactor = 1;
		}
		fromDif = pnFrom.computeDifference(addressNumber, divisionFactor);
		toDif = pnTo.computeDifference(addressNumber, divisionFactor);
		// On a tie the "from" endpoint is returned.
		if (fromDif > toDif)
			return new ParsedNumber(pnTo);
		return new ParsedNumber(pnFrom);
	}

	public long computeOffsetFromRange(ParsedNumber queryNum) {
		ParsedNumber pnFrom = getParsedFrom();
		ParsedNumber pnTo = getParsedTo();
		long fromDif, toDif;
		if ((pnFrom == null) || (pnTo == null)) {
			// Missing endpoints give the largest possible offset. The value is also stored in
			// rangeOffset.
			rangeOffset = Long.MAX_VALUE;
			return rangeOffset;
		}

		if ((divisionFactor != 1) && (pnFrom.equals(pnTo))) {
			divisionFactor = 1;
		}
		fromDif = pnFrom.computeDifference(queryNum, divisionFactor);
		toDif = pnTo.computeDifference(queryNum, divisionFactor);
		// On a tie the "to" difference is used. The smaller of the two distances is kept.
		if (fromDif < toDif) {
			rangeOffset = fromDif;
		} else {
			rangeOffset = toDif;
		}
		return getRangeOffset();
	}

	/**
	 * Determines the address range direction from its parsed from and parsed
	 * to, comparing prefix, number, suffix, suffix number and trailer in turn.
	 * The first field that differs decides the direction; if none does, the
	 * direction is unknown.
	 */
	protected void computeAddressDirection() {
		ParsedNumber pTo = getParsedTo();
		ParsedNumber pFrom = getParsedFrom();

		if ((pTo == null) || (pFrom == null)) {
			rangeDirection = RANGE_DIRECTION_UNKNOWN;
			return;
		}
		// Identical endpoints count as ascending, not unknown.
		if (pTo.equals(pFrom)) {
			rangeDirection = RANGE_DIRECTION_ASCENDING;
			return;
		}

		String pre, fre;
		// set direction by prefix
		pre = pTo.getAddressPrefix();
		fre = pFrom.getAddressPrefix();
		if ((pre != null) && (fre != null)) {
			if (!pre.equals(fre)) {
				if (fre.compareTo(pre) < 0) {
					rangeDirection = RANGE_DIRECTION_ASCENDING;
				} else {
					rangeDirection = RANGE_DIRECTION_DESCENDING;
				}
				return;
			}
		}

		// set direction by number
		long pFnum, pTnum;
		pTnum = pTo.getAddressNumber();
		pFnum = pFrom.getAddressNumber();
		if (pTo.getAddressNumberExists() && pFrom.getAddressNumberExists()) {
			if (pTnum != pFnum) {
				if (pTnum > pFnum) {
					rangeDirection = RANGE_DIRECTION_ASCENDING;
				} else {
					rangeDirection = RANGE_DIRECTION_DESCENDING;
				}
				return;
			}
		}

		// set direction by suffix
		pre = pTo.getAddressSuffix();
		fre = pFrom.getAddressSuffix();
		if ((pre != null) && (fre != null)) {
			if (!pre.equals(fre)) {
				if (fre.compareTo(pre) < 0) {
					rangeDirection = RANGE_DIRECTION_ASCENDING;
				} else {
					rangeDirection = RANGE_DIRECTION_DESCENDING;
				}
				return;
			}
		}

		// set direction by suffixNumber
		pTnum = pTo.getSuffixNumber();
		pFnum = pFrom.getSuffixNumber();
		if (pTo.getSuffixNumberExists() && pFrom.getSuffixNumberExists()) {
			if (pTnum != pFnum) {
				if (pTnum > pFnum) {
					rangeDirection = RANGE_DIRECTION_ASCENDING;
				} else {
					rangeDirection = RANGE_DIRECTION_DESCENDING;
				}
				return;
			}
		}

		// set direction by trailer
		pre = pTo.getAddressTrailer();
		fre = pFrom.getAddressTrailer();
		if ((pre != null) && (fre != null)) {
			if (!pre.equals(fre)) {
				if (fre.compareTo(pre) < 0) {
					rangeDirection = RANGE_DIRECTION_ASCENDING;
				} else {
					rangeDirection = RANGE_DIRECTION_DESCENDING;
				}
				return;
			}
		}
		// Reached only when every field present on both sides is equal.
		rangeDirection = RANGE_DIRECTION_UNKNOWN;

	} // computeAddressDirection

	protected void computeLowHighNumber() {
		// The flag is set before the null check, so a range missing an endpoint is not retried.
		// Its parsedRange keeps whatever value it had.
		lowHighComputed = true;

		if ((getParsedTo() == null) || (getParsedFrom() == null))
			return;

		// This depends on rangeDirection already being set. Unknown direction is treated as
		// ascending, with "from" as the low endpoint.
		if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
			setParsedRange(new ParsedRange(getParsedTo(), getParsedFrom()));
		} else // ascending or UNKNOWN
		{
			setParsedRange(new ParsedRange(getParsedFrom(), getParsedTo()));
		}

	} // computeLowHighNumber

	/**
	 * Copies all properties from the 'otherRange' into the current range. Any
	 * existing values get over written.
	 * 
	 * @param otherRange
	 *            Other range whose properties are to be copied. This parameter
	 *            may be null, in which case nothing is copied.
	 */
	public void copy(Range otherRange) {
		if (otherRange != null) {

			setFrom(otherRange.getParsedFrom());

			setTo(otherRange.getParsedTo());

			setRangeDirection(otherRange.getRangeDirection());

			setOddEven(otherRange.getOddEven());

			setIntermediateRecordArray(otherRange.getIntermediateRecordArray());

			// This parsedRange is replaced by computeLowHighNumber below whenever both endpoints
			// are present.
			parsedRange = (otherRange.getParsedRange());

			setParsedRangeScore(otherRange.getParsedRangeScore());

			matchedRangeNumber = otherRange.getMatchedRangeNumber();

			// Direction is recomputed from the copied endpoints, overriding the direction copied
			// above.
			computeAddressDirection();
			computeLowHighNumber();

			this.rangeOffset = otherRange.rangeOffset;
			matchingRangeUnit = otherRange.matchingRangeUnit;
			closestRangeUnit = otherRange.closestRangeUnit;

			this.placeName = otherRange.placeName;
			// Units are appended to any list this range already holds. Each appended unit is built
			// with the RangeUnit constructor from the source's unit.
			if (otherRange.rangeUnits != null) {
				int nRU = otherRange.getRangeUnitCount();
				for (int i = 0; i < nRU; i++) {
					addRangeUnit(new RangeUnit(otherRange.getRangeUnitAt(i)));
				}

			} else {
				rangeUnits = null;
			}
		}
	}

	/**
	 * Finds the matching range unit from the list of range units by calling
	 * each RangeUnit's isUnitInRange method, and stores the index of the best
	 * match. The stored index is left unchanged when no range unit matches.
	 * 
	 * @param unitNumber
	 *            Unit value (ParsedNumber)
	 * @param unitType
	 *            Unit type, may be null
	 */
	public void findMatchingRangeUnit(ParsedNumber unitNumber, String unitType) {
		int nRUs;
		int indexNewRU;
		int indexBestMatchRU;
		RangeUnit newRU;
		RangeUnit bestMatchRU;
		// The ranking among matching units is as follows. A unit that adds no suffix beats one
		// that adds a suffix. Then the unit with fewer units wins. Then an exact type match wins.
		// On a full tie the earlier unit is kept.
		indexBestMatchRU = -1;
		bestMatchRU = null;
		nRUs = getRangeUnitCount();

		if (nRUs <= 0)
			return;
		if (unitNumber == null)
			return;
		for (int i = 0; i < nRUs; i++) {
			newRU = getRangeUnitAt(i);
			if (newRU.isUnitInRange(unitNumber, parsedRangeScore)) {
				// if in range preserve matched type
				if ((unitType != null) && newRU.getUnitType().equals(unitType)) {
					// This marks the RangeUnit itself, so the flag stays set on that unit after
					// this call.
					newRU.setTypeMatched();
				}
				indexNewRU = i;
				if (bestMatchRU == null) {
					bestMatchRU = newRU;
					indexBestMatchRU = indexNewRU;
				} else {
					if (bestMatchRU.getParsedRangeScore().isAddsSuffix()
							&& (newRU.getParsedRangeScore()).isAddsSuffix() == false) {
						// promote non suffix RU
						bestMatchRU = newRU;
						indexBestMatchRU = indexNewRU;
					} else if ((bestMatchRU.getParsedRangeScore())
							.isAddsSuffix() == (newRU.getParsedRangeScore())
							.isAddsSuffix()) {
						if ((bestMatchRU.getNumberOfUnits() > newRU
								.getNumberOfUnits())) {
							// promote single unit range
							bestMatchRU = newRU;
							indexBestMatchRU = indexNewRU;
						} else {
							if (bestMatchRU.getTypeMatched() == false) {
								// promote exact type match
								if (newRU.getTypeMatched()) {
									bestMatchRU = newRU;
									indexBestMatchRU = indexNewRU;
								}
							}
							;
						}
					}
				}
			}
		}// for

		if (indexBestMatchRU >= 0) {
			matchingRangeUnit = indexBestMatchRU;
		}
	}

	public void findClosestRangeUnit(ScoringAddress scAddr) {
		long rangeUnitOffset;
		ParsedNumber queryVal;
		int indexClosestRU;
		RangeUnit currentRU;
		int nRUs;

		// The range-unit offset is computed against the score from the last isNumberInRange call.
		queryVal = scAddr.getParsedUnitValue();
		if ((queryVal == null) || queryVal.isEmpty())
			return;
		nRUs = getRangeUnitCount();
		if (nRUs == 0)
			return;

		rangeUnitOffset = Long.MAX_VALUE;

		for (int i = 0; i < nRUs; i++) {
			currentRU = getRangeUnitAt(i);
			long currentOffset = currentRU.computeOffsetFromRangeUnit(queryVal,
					scAddr, getParsedRangeScore());
			// The unit with the smallest offset is recorded, and on a tie the last such unit wins.
			// A unit with no distance (Long.MAX_VALUE) is never recorded.
			if (currentOffset != Long.MAX_VALUE && currentOffset <= rangeUnitOffset) {
				rangeUnitOffset = currentOffset;
				indexClosestRU = i;
				closestRangeUnit = indexClosestRU;
			}
		}
	} // findClosestRangeUnit

	/**
	 * Sets the to address of the range from the specified string.
	 * 
	 * @param to
	 *            the range end
	 * @see #getParsedTo
	 */
	public void setTo(String to) {
		parsedTo = new ParsedNumber(to);
	}

	/**
	 * Sets the to address component of the range.
	 * 
	 * @param to
	 *            the parsed number
	 * @see #getParsedTo
	 */
	public void setTo(ParsedNumber to) {
		parsedTo = to;
	}

	/**
	 * Returns the to address portion of the range.
	 * 
	 * @see #getParsedFrom
	 */
	public ParsedNumber getParsedTo() {
		return parsedTo;
	}

	/**
	 * Sets the from address of the range from the string.
	 * 
	 * @param from
	 *            from address of the range
	 * @see #getParsedFrom
	 */
	public void setFrom(String from) {
		parsedFrom = new ParsedNumber(from);
	}

	/**
	 * Sets the from address component of the range.
	 * 
	 * @param from
	 *            the parsed number
	 */
	public void setFrom(ParsedNumber from) {
		parsedFrom = from;
	}

	/**
	 * Returns the from address portion of the range.
	 * 
	 * @see #getParsedTo
	 */
	public ParsedNumber getParsedFrom() {
		return parsedFrom;
	}

	/**
	 * Sets the place name for the range.
	 * 
	 * @param placeName
	 *            the place name to associate with this range
	 */
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	/**
	 * Returns the place this range is associated with.
	 * 
	 * @return the place this range is associated with
	 */
	public String getPlaceName() {
		return placeName;
	}

	/**
	 * Sets the range direction.
	 * 
	 * @param direction
	 *            the range direction
	 * @see #RANGE_DIRECTION_UNKNOWN
	 * @see #RANGE_DIRECTION_ASCENDING
	 * @see #RANGE_DIRECTION_DESCENDING
	 */
	public void setRangeDirection(int direction) {
		rangeDirection = direction;
	}

	/**
	 * Returns the range direction. Values are documented under
	 * setRangeDirection.
	 * 
	 * @return the range direction
	 */
	public int getRangeDirection() {
		return rangeDirection;
	}

	/**
	 * Sets the odd/even spec for this range. Also sets divisionFactor, which
	 * is 2 for odd or even ranges and 1 otherwise.
	 * 
	 * @param oddeven
	 *            sets odd/even spec for this range
	 * @see #ODDEVEN_BOTH
	 * @see #ODDEVEN_EVEN
	 * @see #ODDEVEN_ODD
	 */
	public void setOddEven(int oddeven) {
		oddEven = oddeven;
		// Any value other than ODDEVEN_ODD or ODDEVEN_EVEN, including ODDEVEN_BOTH, gives a step
		// of 1.
		if ((oddeven == ODDEVEN_ODD) || (oddeven == ODDEVEN_EVEN)) {
			divisionFactor = 2;
		} else {
			divisionFactor = 1;
		}

	}

	/**
	 * Returns the odd/even spec for this range.
	 * 
	 * @see #ODDEVEN_BOTH
	 * @see #ODDEVEN_EVEN
	 * @see #ODDEVEN_ODD
	 */
	public int getOddEven() {
		return oddEven;
	}

	/**
	 * Convenience method returning the number of fields matched by the query
	 * score of the parsed range.
	 * 
	 * @return number of fields matched
	 */
	public int getNumberFieldsMatched() {
		if (parsedRange == null)
			return 0;
		// This reads the score held by parsedRange, not the parsedRangeScore field.
		if (parsedRange.getQueryScore() == null)
			return 0;
		return parsedRange.getQueryScore().getNumberFieldsMatched();
	}

	public ParsedNumber getMatchedRangeNumber() {
		// The empty number is created on first use, so this getter never returns null.
		if (matchedRangeNumber == null)
			matchedRangeNumber = new ParsedNumber("");
		return matchedRangeNumber;
	}

	public void setMatchedRangeNumber(ParsedNumber rn) {
		matchedRangeNumber = rn;
	}

	public void setRangeOffset(long rangeOffset) {
		this.rangeOffset = rangeOffset;
	}

	public long getRangeOffset() {
		return rangeOffset;
	}

	public void addRangeUnit(RangeUnit rangeUnit) {
		if (rangeUnits == null)
			rangeUnits = new ArrayList();
		rangeUnits.add(rangeUnit);
	}

	public int getRangeUnitCount() {
		if (rangeUnits == null)
			return 0;
		return rangeUnits.size();
	}

	public RangeUnit getRangeUnitAt(int index) {
		if (rangeUnits != null)
			return (RangeUnit) rangeUnits.get(index);
		else
			return null;
	}

	public List getRangeUnits() {
		return rangeUnits;
	}

	public int getMatchingRangeUnit() {
		return matchingRangeUnit;
	}

	public void setMatchingRangeUnit(int unit) {
		matchingRangeUnit = unit;
	}

	public int getClosestRangeUnit() {
		return closestRangeUnit;
	}

	public void setClosestRangeUnit(int unit) {
		closestRangeUnit = unit;
	}

	public boolean hasMatchingRangeUnit() {
		if (matchingRangeUnit >= 0)
			return true;
		return false;
	}

	public boolean hasClosestRangeUnit() {
		if (closestRangeUnit >= 0)
			return true;
		return false;
	}

	/*
	 * Returns a range unit value for use with an out-of-range query: the
	 * given unit number's value if a range unit matches, else the closest
	 * range unit's low or high unit value.
	 * 
	 * @param unitNumber The unit number for which the closest unit value is
	 * needed
	 * 
	 * @return range unit value, or null if there is no matching or closest
	 * range unit
	 */
	public String getUnitValue(ParsedNumber unitNumber) {
		RangeUnit ru;
		if (hasMatchingRangeUnit()) {
			// A matching unit returns the query's own unit value, not a value from the unit.
			return unitNumber.getCombinedAddressNumber();
		}
		if (hasClosestRangeUnit()) {
			ru = getRangeUnitAt(getClosestRangeUnit());
			// A query below the closest unit's low value returns that low value. Otherwise it
			// returns the unit's high value.
			if (unitNumber.compareTo(new ParsedNumber(ru.getLowUnit())) < 0) {
				return ru.getLowUnit();
			}
			return ru.getHighUnit();
		}
		return null;
	}

	public String getUnitType() {
		RangeUnit ru;
		if (hasMatchingRangeUnit()) {
			ru = getRangeUnitAt(getMatchingRangeUnit());
			if (ru != null) {
				return ru.getUnitType();
			} else
				return null;
		}
		if (hasClosestRangeUnit()) {
			ru = getRangeUnitAt(getClosestRangeUnit());
			return ru.getUnitType();
		}
		return null;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("Range:\n");
		// Both endpoints must be non-null here. This also counts the addresses, which may compute
		// direction and low/high.
		buf.append("\tFrom=" + getParsedFrom().getCombinedAddressNumber()
				+ ", To=" + getParsedTo().getCombinedAddressNumber() + "\n");
		buf.append("\tPlaceName: " + getPlaceName() + "\n");
		buf.append("\tRangeDirection=" + rangeDirection + "\n");
		buf.append("\tAddresses in range=" + computeAddressesInRange() + "\n");

		if (getParsedRangeScore() != null) {
			buf.append("\tNumberFields matched="
					+ getParsedRangeScore().getNumberFieldsMatched() + "\n");
			buf.append("\t\tprefix string matched="
					+ getParsedRangeScore().isPrefixMatched() + "\n");
			buf.append("\t\tnumber matched="
					+ getParsedRangeScore().isNumberMatched() + "\n");
			buf.append("\t\tsuffix string matched="
					+ getParsedRangeScore().isSuffixMatched() + "\n");
			buf.append("\t\tsuffix number matched="
					+ getParsedRangeScore().isSuffixNumberMatched() + "\n");
			buf.append("\t\ttrailer string matched="
					+ getParsedRangeScore().isTrailerMatched() + "\n");
		}

		if (matchedRangeNumber != null) {
			buf.append("\tMatchedNumber="
					+ matchedRangeNumber.getCombinedAddressNumber() + "\n");
		}

		if (matchingRangeUnit != -1) {
			buf.append("\tMatched Unit Number: " + matchingRangeUnit);
		}

		if (closestRangeUnit != -1) {
			buf.append("\tClosest Unit Number: " + closestRangeUnit);
		}

		int nRangeUnits = getRangeUnitCount();

		for (int i = 0; i < nRangeUnits; i++) {
			buf.append(getRangeUnitAt(i).toString());
		}

		return buf.toString();
	}

	public CandidateRange toCandidateRange(ParsedNumber normalizedAddress,
			int leftRightIndicator) {
		return toCandidateRange(normalizedAddress, leftRightIndicator, null,
				null);
	}

	public CandidateRange toCandidateRange(ParsedNumber normalizedAddress,
			int leftRightIndicator, ParsedNumber normalizedMultiunitAddress) {
		return toCandidateRange(normalizedAddress, leftRightIndicator,
				normalizedMultiunitAddress, null);
	}

	/**
	 * Converts the range to a CandidateRange object which will be used for
	 * result sorting.
	 * 
	 * @param normalizedAddress
	 *            the normalized address used to compute the offset
	 * @param normalizedMultiunitAddress
	 *            the normalized multiunit address used to compute the offset of
	 *            multiunits within the range
	 * @param rsp
	 *            the constraints used for this query, may be null
	 */
	public CandidateRange toCandidateRange(ParsedNumber normalizedAddress,
			int leftRightIndicator, ParsedNumber normalizedMultiunitAddress,
			IConstraints rsp) {

		CandidateRange cr;
		cr = new CandidateRange();

		if (!lowHighComputed) {
			computeLowHighNumber();
		}

		cr.setLowAddress(getLowNumber().getCombinedAddressNumber());
		cr.setHighAddress(getHighNumber().getCombinedAddressNumber());
		cr.setOddEvenIndicator(getOddEven());
		cr.setLeftRightIndicator(leftRightIndicator);
		cr.setPlaceName(getPlaceName());
		// This call also stores the score and the matched range number on this range.
		if (isNumberInRange(normalizedAddress) > 0) {
			cr.setOffset(0);
		} else {
			// normalized address empty implies best guess requested
			if (normalizedAddress == null || normalizedAddress.isEmpty()) {
				// Best-guess ranges get offsets just above Long.MIN_VALUE, ordered by low address
				// number. For example, low 100 gives Long.MIN_VALUE + 100.
				cr.setOffset(Long.MIN_VALUE
						+ parsedRange.getLowEndpoint().getAddressNumber());
			} else {
				cr.setOffset(computeOffsetFromRange(normalizedAddress));
			}
		}
		cr.setNumberOfAddresses(computeAddressesInRange());

		int nRUs = getRangeUnitCount();
		int rangeUnitReturnCount = nRUs;
		if (rsp != null) {
			// The constraint limit is stored on the candidate. Here it only decides between adding
			// no units (0) and adding all nRUs.
			rangeUnitReturnCount = rsp.getMaxRangeUnits();
		}
		cr.setNumberOfReturnableRangeUnits(rangeUnitReturnCount);

		if (rangeUnitReturnCount != 0) {
			for (int i = 0; i < nRUs; i++) {
				cr.addRangeUnit(getRangeUnitAt(i).toCandidateRangeUnit(
						normalizedMultiunitAddress));
			}
		}

		return cr;
	} // toCandidateRange

	protected ParsedNumber getLowNumber() {
		if (!lowHighComputed) {
			computeLowHighNumber();
		}

		if (parsedRange == null)
			return null;
		return parsedRange.getLowEndpoint();
	}

	protected ParsedNumber getHighNumber() {
		if (!lowHighComputed) {
			computeLowHighNumber();
		}
		if (parsedRange == null)
			return null;
		return parsedRange.getHighEndpoint();
	}

	protected int getDivisionFactor() {
		return divisionFactor;
	}

	// access methods for two ParsedRangeScore flags

	public boolean getPrefixSuffixSwapped() {
		if (getParsedRangeScore() == null)
			return false;
		return getParsedRangeScore().isCheckSwappedPrefix();
	}

	public boolean getLetterAdded() {
		if (getParsedRangeScore() == null)
			return false;
		return getParsedRangeScore().isAddsSuffix()
				|| getParsedRangeScore().isAddsTrailer();
	}

	public ParsedRange getParsedRange() {
		if (!lowHighComputed) {
			computeLowHighNumber();
		}
		return parsedRange;
	}

	public void setParsedRange(ParsedRange parsedRange) {
		this.parsedRange = parsedRange;
	}

	public ParsedRangeScore getParsedRangeScore() {
		return parsedRangeScore;
	}

	public void setParsedRangeScore(ParsedRangeScore parsedRangeScore) {
		this.parsedRangeScore = parsedRangeScore;
	}

	/**
	 * @param rangeNumber
	 *            The rangeNumber to set.
	 */
	public void setRangeNumber(int rangeNumber) {
		this.rangeNumber = rangeNumber;
	}

	/**
	 * @return Returns the rangeNumber.
	 */
	public int getRangeNumber() {
		return rangeNumber;
	}

	public IIntermediateDataRecord[] getIntermediateRecordArray() {
		return intermediateRecordArray;
	}

	public void setIntermediateRecordArray(IIntermediateDataRecord[] records) {
		this.intermediateRecordArray = records;
	}
}
