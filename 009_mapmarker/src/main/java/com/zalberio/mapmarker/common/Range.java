/*
 * Models a house-number interpolation range between a from and a to address, with odd/even
 * stepping and optional sub-unit ranges. Direction comes from comparing the to and from numbers
 * field by field (prefix, number, suffix, suffix number, trailer), and the first field that
 * differs decides it. The low and high ends are then taken from that direction. Counting, offset
 * and membership checks walk the same field order against low and high. Match results are kept in
 * flags and a trimmed matched number, which copy, toString and toCandidateRange read back. Range
 * units sit in a Vector and are searched for a matching or a closest unit, whose index then drives
 * getUnitValue and getUnitType.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodeConstraints;

import java.util.Vector;

/**
 * Class for representing an address number interpolation range.
 * Includes from/to addresses, odd/even designation, direction type
 * and optional range units.
 */

public class Range {
	/**
	 * Combined address strings for each end; while either is null, the counting, offset and
	 * membership methods return early with 0 or -1.
	 */
	private String toAddress;
	private String fromAddress;
	/**
	 * One of the RANGE_DIRECTION_* values; UNKNOWN makes the computing methods derive it again
	 * before use.
	 */
	private int rangeDirection;
	/**
	 * Holds an ODDEVEN_* value and is set through setOddEven, which also keeps m_divisionFactor in
	 * step with it.
	 */
	private int oddEven;
	private ParsedNumber fromNumber;
	private ParsedNumber toNumber;
	/**
	 * These reference the same objects as fromNumber and toNumber, not copies, ordered by
	 * direction.
	 */
	protected ParsedNumber m_lowNumber;
	protected ParsedNumber m_highNumber;
	/**
	 * Step between consecutive addresses: 2 for odd-only or even-only ranges, 1 otherwise, so
	 * field differences divided by it give address counts.
	 */
	protected int m_divisionFactor;

	/**
	 * Created on the first addRangeUnit; null means the range has no units.
	 */
	private Vector rangeUnits;
	protected long offset;
	/**
	 * Indexes into rangeUnits found by the two search methods; -1 means nothing was found.
	 */
	protected int matchingRangeUnit;
	protected int closestRangeUnit;

	public static final int RANGE_DIRECTION_ASCENDING = 0;
	public static final int RANGE_DIRECTION_DESCENDING = 1;
	public static final int RANGE_DIRECTION_UNKNOWN = 2;

	public static final int ODDEVEN_ODD = 1;
	public static final int ODDEVEN_EVEN = 2;
	public static final int ODDEVEN_BOTH = 0;

	/**
	 * Copy of the last number tested by isNumberInRange, with the fields that did not match
	 * cleared.
	 */
	protected ParsedNumber m_matchedAddressNumber;
	/**
	 * Count of fields, 0 to 5, that fell inside the range on the last isNumberInRange call.
	 */
	private int numberFieldsMatched;

	protected boolean m_prefixStringMatched;
	protected boolean m_numberMatched;
	protected boolean m_suffixStringMatched;
	protected boolean m_suffixNumberMatched;
	protected boolean m_trailerStringMatched;
	/**
	 * Set once computeLowHighNumber has run; toCandidateRange checks it before reading the low and
	 * high numbers.
	 */
	private boolean lowHighComputed;

	/**
	 * Leaves both ends null, so the range computes nothing until setFrom and setTo are called;
	 * oddEven stays 0, which is ODDEVEN_BOTH.
	 */
	public Range() {
		m_prefixStringMatched = false;
		m_numberMatched = false;
		m_suffixStringMatched = false;
		m_suffixNumberMatched = false;
		m_trailerStringMatched = false;
		numberFieldsMatched = 0;
		m_matchedAddressNumber = null;
		fromNumber = null;
		toNumber = null;
		rangeDirection = RANGE_DIRECTION_UNKNOWN;
		m_divisionFactor = 1;
		m_lowNumber = null;
		m_highNumber = null;
		toNumber = null;
		fromNumber = null;
		rangeUnits = null;
		offset = 0;
		matchingRangeUnit = -1;
		closestRangeUnit = -1;
		lowHighComputed = false;
	}


	/**
	 * Creates a range from its from and to address numbers.
	 * @param from range from address number
	 * @param to range to address number
	 */
	public Range(String from, String to) {
		m_divisionFactor = 1;
		if (to != null) {
			setTo(to);
			toNumber = new ParsedNumber(to);
		}
		if (from != null) {
			setFrom(from);
			fromNumber = new ParsedNumber(from);
		}
		// Direction must be computed before low/high, because computeLowHighNumber reads
		// rangeDirection; if either argument is null the direction stays UNKNOWN and one end stays
		// null.
		computeAddressDirection();
		computeLowHighNumber();
		rangeUnits = null;
		offset = 0;
		matchingRangeUnit = -1;
		closestRangeUnit = -1;
	}


	/**
	 * copy derives direction and low/high again from the copied strings, but the matched number is
	 * the same object as in r.
	 */
	public Range(Range r) {
		copy(r);
	}

	/**
	 * Compute number of addresses in range. <BR>
	 * Assumes: <br>
	 *   Range has at least one street address, defined by from and to fields <br>
	 *   If range has only one street address, then the high and low numbers are the same. <br>
	 *
	 * @return number of addresses from range<BR>
	 * 0 if to or from is not set <BR>
	 * 1 if low and high are the same address <BR>
	 */
	public long computeAddressesInRange() {
		// The first field that differs between low and high decides the count, as that difference
		// divided by the step plus one; for example low 100, high 110 on an even range gives 10 /
		// 2 + 1 = 6.
		if (toAddress == null || fromAddress == null)
			return 0;

		// compute number of addresses in range
		long range = 0;
		// Direction and low/high are filled in lazily here, so a range built through setters still
		// works after setFrom and setTo.
		if (rangeDirection == RANGE_DIRECTION_UNKNOWN)
			computeAddressDirection();
		if (m_lowNumber == null || m_highNumber == null)
			computeLowHighNumber();

		//prefix
		String num1 = m_lowNumber.getAddressPrefix();
		String num2 = m_highNumber.getAddressPrefix();
		if (num1.length() > 0 && num2.length() > 0 && !num1.equals(num2)) {
			// String.compareTo gives the difference of the first differing characters, so prefixes
			// "A" and "C" on a both-sides range give 2 / 1 + 1 = 3.
			range = num2.compareTo(num1) / m_divisionFactor + 1;
			return range;
		}

		//Number
		if (m_highNumber.getAddressNumberExists() && m_lowNumber.getAddressNumberExists()) {
			if (m_lowNumber.getAddressNumber() != m_highNumber.getAddressNumber()) {
				range = (m_highNumber.getAddressNumber() - m_lowNumber.getAddressNumber()) / m_divisionFactor + 1;
				return range;
			}
		}

		//Suffix
		String suf1 = m_lowNumber.getAddressSuffix();
		String suf2 = m_highNumber.getAddressSuffix();
		if (suf1.length() > 0 && suf2.length() > 0 && !suf1.equals(suf2)) {
			range = suf2.compareTo(suf1) / m_divisionFactor + 1;
			return range;
		}

		//suffix number
		if (m_highNumber.getSuffixNumberExists() && m_lowNumber.getSuffixNumberExists()){
			if (m_lowNumber.getSuffixNumber() != m_highNumber.getSuffixNumber()) {
				range = (m_highNumber.getSuffixNumber() - m_lowNumber.getSuffixNumber()) / m_divisionFactor + 1;
				return range;
			}
		}

		//Trailer
		String trail1 = m_lowNumber.getAddressTrailer();
		String trail2 = m_highNumber.getAddressTrailer();
		if (trail1.length() > 0 && trail2.length() > 0 && !trail1.equals(trail2)) {
			range = trail2.compareTo(trail1) / m_divisionFactor + 1;
			return range;
		}

		// Every field is equal or empty on one side, so low and high are the same single address.
		return 1;
	}


	/**
	 * Returns how many steps the number lies from the from end of the range, using the first field
	 * in which low and high differ. It returns -1 for a null number or an unset range, and 0 when
	 * no field differs.
	 */
	public long computeOffsetInRange(ParsedNumber number) {
		if (number == null)
			return -1;
		if (toAddress == null || fromAddress == null)
			return -1;

		// compute offset of the number within the range
		long range = 0;
		if (rangeDirection == RANGE_DIRECTION_UNKNOWN)
			computeAddressDirection();
		if (m_lowNumber == null || m_highNumber == null)
			computeLowHighNumber();

		//prefix
		String prefix = number.getAddressPrefix();
		String num1 = m_lowNumber.getAddressPrefix();
		String num2 = m_highNumber.getAddressPrefix();
		if (num1 != null && num2 != null && num1.length() > 0 && num2.length() > 0 && !num1.equals(num2)) {
			// For a descending range the high number is the from end, and for an ascending one the
			// low number is; either way the distance is counted from the from end.
			if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
				range = Math.abs(prefix.compareTo(num2) / m_divisionFactor);
			} else {
				range = Math.abs(num1.compareTo(prefix) / m_divisionFactor);
			}
			return range;
		}

		//Number
		if (m_highNumber.getAddressNumberExists() && m_lowNumber.getAddressNumberExists()) {
			if (m_lowNumber.getAddressNumber() != m_highNumber.getAddressNumber()) {
				if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
					range = Math.abs(m_highNumber.getAddressNumber() - number.getAddressNumber()) / m_divisionFactor;
				} else {
					// Example: ascending 100 to 120 on an even range, number 106: |106 - 100| / 2
					// = 3.
					range = Math.abs(number.getAddressNumber() - m_lowNumber.getAddressNumber()) / m_divisionFactor;
				}
				return range;
			}
		}

		//Suffix
		String suf1 = m_lowNumber.getAddressSuffix();
		String suf2 = m_highNumber.getAddressSuffix();
		String suffix = number.getAddressSuffix();
		if (suf1 != null && suf2 != null && suf1.length() > 0 && suf2.length() > 0 && !suf1.equals(suf2)) {
			if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
				range = Math.abs(suffix.compareTo(suf2) / m_divisionFactor);
			} else {
				range = Math.abs(suf1.compareTo(suffix) / m_divisionFactor);
			}
			return range;
		}

		//suffix number
		if (m_highNumber.getSuffixNumberExists() && m_lowNumber.getSuffixNumberExists()){
			if (m_lowNumber.getSuffixNumber() != m_highNumber.getSuffixNumber()) {
				if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
					range = Math.abs(m_highNumber.getSuffixNumber() - number.getSuffixNumber()) / m_divisionFactor;
				} else {
					range = Math.abs(number.getSuffixNumber() - m_lowNumber.getSuffixNumber()) / m_divisionFactor;
				}
				return range;
			}
		}

		//Trailer
		String trail1 = m_lowNumber.getAddressTrailer();
		String trail2 = m_highNumber.getAddressTrailer();
		String trailer = number.getAddressTrailer();
		if (trail1 != null && trail2 != null && trail1.length() > 0 && trail2.length() > 0 && !trail1.equals(trail2)) {
			if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
				range = Math.abs(trailer.compareTo(trail2) / m_divisionFactor);
			} else {
				range = Math.abs(trail1.compareTo(trailer) / m_divisionFactor);
			}
			return range;
		}
		return 0;
	}


	/**
	 * Determines whether the number is in range.
	 *
	 * Return 0 if the number is not in the range <BR>
	 * Return the count of address fields (prefix, number, suffix, suffix number, trailer) within range otherwise.
	 */
	public int isNumberInRange(ParsedNumber number) {
		// The count and the five match flags are reset here, so each call reports only its own
		// results.
		numberFieldsMatched = 0;
		m_prefixStringMatched = false;
		m_numberMatched = false;
		m_suffixStringMatched = false;
		m_suffixNumberMatched = false;
		m_trailerStringMatched = false;
		if (number == null)
			return 0;
		if (toAddress == null || fromAddress == null)
			return 0;

		if (rangeDirection == RANGE_DIRECTION_UNKNOWN)
			computeAddressDirection();
		if (m_lowNumber == null || m_highNumber == null)
			computeLowHighNumber();

		//prefix
		String num1 = m_lowNumber.getAddressPrefix();
		String num2 = m_highNumber.getAddressPrefix();
		if (num1.length() > 0 && num2.length() > 0) {
			// Equal low and high strings require an exact match; otherwise the number's field must
			// sort lexicographically between low and high inclusive.
			if (num1.equals(num2) && number.getAddressPrefix().toString().equals(num1)) {
				m_prefixStringMatched = true;
				numberFieldsMatched++;
			} else if (num1.compareTo(number.getAddressPrefix().toString()) <= 0 && num2.compareTo(number.getAddressPrefix().toString()) >= 0) {
				m_prefixStringMatched = true;
				numberFieldsMatched++;
			}
		}

		//Number
		if (number.getAddressNumberExists() && m_lowNumber.getAddressNumberExists() && m_highNumber.getAddressNumberExists()) {
			// Example: range 100 to 198, number 150: 100 <= 150 <= 198, so the number field
			// matches and the count rises by one.
			if (m_lowNumber.getAddressNumber() <= (number.getAddressNumber()) && (number.getAddressNumber()) <= m_highNumber.getAddressNumber()) {
				m_numberMatched = true;
				numberFieldsMatched++;
			}
		}

		//suffix
		String suf1 = m_lowNumber.getAddressSuffix();
		String suf2 = m_highNumber.getAddressSuffix();
		if (suf1.length() > 0 && suf2.length() > 0) {
			if (suf1.equals(suf2) && number.getAddressSuffix().toString().equals(suf1)) {
				m_suffixStringMatched = true;
				numberFieldsMatched++;
			} else if (suf1.compareTo(number.getAddressSuffix().toString()) <= 0 && suf2.compareTo(number.getAddressSuffix().toString()) >= 0) {
				m_suffixStringMatched = true;
				numberFieldsMatched++;
			}
		}

		//suffix number
		if (number.getSuffixNumberExists() && m_lowNumber.getSuffixNumberExists() && m_highNumber.getSuffixNumberExists()) {
			if ( m_lowNumber.getSuffixNumber() <= (number.getSuffixNumber()) && (number.getSuffixNumber()) <= m_highNumber.getSuffixNumber()) {
				m_suffixNumberMatched = true;
				numberFieldsMatched++;
			}
		}

		//Trailer
		String trail1 = m_lowNumber.getAddressTrailer();
		String trail2 = m_highNumber.getAddressTrailer();
		if (trail1.length() > 0 && trail2.length() > 0) {
			if (trail1.equals(trail2) && number.getAddressTrailer().toString().equals(trail1)) {
				m_trailerStringMatched = true;
				numberFieldsMatched++;
			} else if (trail1.compareTo(number.getAddressTrailer().toString()) <= 0 && trail2.compareTo(number.getAddressTrailer().toString()) >= 0) {
				m_trailerStringMatched = true;
				numberFieldsMatched++;
			}
		}

		// keep only the address fields that matched in the matched number
		if (number == null || number.getCombinedAddressNumber().length() == 0)
			return 0;

		// A copy is trimmed so that m_matchedAddressNumber keeps only the fields that fell inside
		// the range; the caller's number is not changed.
		m_matchedAddressNumber = new ParsedNumber(number);
		if (!getPrefixStringMatched())
			m_matchedAddressNumber.setAddressPrefix(null);
		if (!getNumberMatched())
			m_matchedAddressNumber.setAddressNumberExists(false);
		if (!getSuffixStringMatched())
			m_matchedAddressNumber.setAddressSuffix(null);
		if (!getSuffixNumberMatched())
			m_matchedAddressNumber.setSuffixNumberExists(false);
		if (!getTrailerStringMatched())
			m_matchedAddressNumber.setAddressTrailer(null);

		return numberFieldsMatched;
	}


	/** get the address of the closest edge of a range to the address in the range unit */
	public ParsedNumber getClosestAddressNumber(ParsedNumber address) {
		// A null address yields a ParsedNumber built from a null string; otherwise both fromNumber
		// and toNumber must be set.
		if (address == null)
			return new ParsedNumber( (String)null);
		// both of the edges have the same relationship to even or odd addresses
		int roundFactor;
		if (getOddEven() != Range.ODDEVEN_BOTH)
			roundFactor = 2;
		else
			roundFactor = 1;
		// Distances are measured in steps of 2 for odd or even ranges and 1 otherwise, and the
		// nearer edge is returned as a new copy.
		long fromDif = fromNumber.computeDifference(address, roundFactor);
		long toDif = toNumber.computeDifference(address, roundFactor);
		if (fromDif == toDif)
			return new ParsedNumber(fromNumber); // prefer from value for tie
		if (fromDif < toDif)
			return new ParsedNumber(fromNumber);
		else
			return new ParsedNumber(toNumber);
	}


	/**
	 * Stores the smaller of the distances to the from and to edges in offset and returns it; on a
	 * tie the to distance is used, which is the same value.
	 */
	long computeOffsetFromNumber(ParsedNumber address) {
		long fromOffset = fromNumber.computeDifference(address, m_divisionFactor);
		long toOffset = toNumber.computeDifference(address, m_divisionFactor);
		if (fromOffset < toOffset)
			offset = fromOffset;
		else
			offset = toOffset;
		return getRangeOffset();
	}


	/**
	 * Sets ASCENDING when the to number is greater than the from number in the first field where
	 * they differ, DESCENDING when it is smaller, and UNKNOWN when no field differs. Identical
	 * strings count as ascending.
	 */
	protected void computeAddressDirection() {
		if (toAddress == null || fromAddress == null) {
			rangeDirection = RANGE_DIRECTION_UNKNOWN;
			return;
		}

		if (toAddress.equals(fromAddress)) {
			rangeDirection = RANGE_DIRECTION_ASCENDING;
			return;
		}

		//prefix
		String num1 = toNumber.getAddressPrefix();
		String num2 = fromNumber.getAddressPrefix();
		// Only null is excluded here, so an empty prefix against a non-empty one decides the
		// direction; from "" and to "A" gives ascending.
		if (num1 != null && num2 != null && !num1.equals(num2)) {
			if (num2.compareTo(num1) < 0)
				rangeDirection = RANGE_DIRECTION_ASCENDING;
			else
				rangeDirection = RANGE_DIRECTION_DESCENDING;
			return;
		}

		//Number
		long first = toNumber.getAddressNumber();
		long last = fromNumber.getAddressNumber();
		if (toNumber.getAddressNumberExists() && fromNumber.getAddressNumberExists()) {
			if (first != last) {
				if (first > last)
					rangeDirection = RANGE_DIRECTION_ASCENDING;
				else
					rangeDirection = RANGE_DIRECTION_DESCENDING;
				return;
			}
		}

		//Suffix
		String suf1 = toNumber.getAddressSuffix();
		String suf2 = fromNumber.getAddressSuffix();
		if (suf1 != null && suf2 != null && !suf1.equals(suf2)) {
			if (suf2.compareTo(suf1) < 0)
				rangeDirection = RANGE_DIRECTION_ASCENDING;
			else
				rangeDirection = RANGE_DIRECTION_DESCENDING;
			return;
		}

		//suffix number
		long suf_num1 = toNumber.getSuffixNumber();
		long suf_num2 = fromNumber.getSuffixNumber();
		if (toNumber.getSuffixNumberExists() && fromNumber.getSuffixNumberExists()) {
			if (suf_num1 != suf_num2) {
				if (suf_num1 > suf_num2)
					rangeDirection = RANGE_DIRECTION_ASCENDING;
				else
					rangeDirection = RANGE_DIRECTION_DESCENDING;
				return;
			}
		}

		//trailer
		String tr1 = toNumber.getAddressTrailer();
		String tr2 = fromNumber.getAddressTrailer();
		if (tr1 != null && tr2 != null && !tr1.equals(tr2)) {
			if (tr2.compareTo(tr1) < 0)
				rangeDirection = RANGE_DIRECTION_ASCENDING;
			else
				rangeDirection = RANGE_DIRECTION_DESCENDING;
			return;
		}
		// The strings differ but no parsed field does, for example when fields are missing on one
		// side.
		rangeDirection = RANGE_DIRECTION_UNKNOWN;
		return;
	}


	/**
	 * Assigns the range's low and high numbers from its from and to
	 * numbers according to the range direction.
	 */
	protected void computeLowHighNumber() {
		lowHighComputed = true;
		// UNKNOWN falls into the else branch, so from is treated as the low end.
		if (rangeDirection == RANGE_DIRECTION_DESCENDING) {
			m_lowNumber = toNumber;
			m_highNumber = fromNumber;
		} else {
			m_lowNumber = fromNumber;
			m_highNumber = toNumber;
        }
	}


	/**
	 * The copied direction is replaced at the computeAddressDirection call below, so direction
	 * always follows the copied from/to strings. setOddEven runs first, so m_divisionFactor
	 * matches r's odd/even value.
	 */
	public void copy(Range r) {
		if (r == null) return;
		setFrom(r.getFrom());
		setTo(r.getTo());
		setRangeDirection(r.getRangeDirection());
		setOddEven(r.getOddEven());
		setNumberFieldsMatched(r.getNumberFieldsMatched());
		m_matchedAddressNumber = r.getMatchedRangeNumber();
		m_numberMatched = r.getNumberMatched();
		m_prefixStringMatched = r.getPrefixStringMatched();
		m_suffixNumberMatched = r.getSuffixNumberMatched();
		m_suffixStringMatched = r.getSuffixStringMatched();
		m_trailerStringMatched = r.getTrailerStringMatched();
		computeAddressDirection();
		computeLowHighNumber();
		offset = r.offset;
		matchingRangeUnit = r.matchingRangeUnit;
		closestRangeUnit = r.closestRangeUnit;
		if (r.rangeUnits != null) {
			int count = r.getRangeUnitCount();
			int i;
			for (i = 0; i < count; i++) {
				// Units are copied through the RangeUnit copy constructor and appended, so units
				// already on this range stay ahead of them.
				addRangeUnit(new RangeUnit(r.getRangeUnitAt(i)));
			}
		} else {
			rangeUnits = null;
		}
	}


	/**
	 * Among the units that contain unitValue, the one with fewer addresses wins; when a candidate
	 * does not have fewer, a type match lets it replace a best that has none. Example: units 0
	 * with 10 addresses and 1 with 4 both contain the value, so index 1 is chosen. If none
	 * contains it, matchingRangeUnit keeps its previous value.
	 */
	public void findMatchingRangeUnit(String unitValue, String unitType) {
		RangeUnit candidate;
		RangeUnit bestCandidate;
		int count = getRangeUnitCount();
		if (count <= 0)	return;
		if (unitValue == null) return;
		bestCandidate = null;
		for (int i = 0; i < count; i++) {
			candidate = getRangeUnitAt(i);
			if (candidate.isUnitInRange(unitValue)) {
				if (unitType != null && candidate.getUnitType().equals(unitType)) {
					// This marks the unit itself, so the flag persists on it after the search.
					candidate.setTypeMatched();
				}
				if (bestCandidate == null) {
					bestCandidate = candidate;
					matchingRangeUnit = i;
				} else if (bestCandidate.getNumberOfUnits() > candidate.getNumberOfUnits()) {
					bestCandidate = candidate;
					matchingRangeUnit = i;
				} else if (!bestCandidate.getTypeMatched() && candidate.getTypeMatched()) {
					bestCandidate = candidate;
					matchingRangeUnit = i;
				}
			}
		}
	}


	/**
	 * Keeps the index of the smallest offset; the strict less-than keeps the earliest unit on
	 * ties, and an empty value or unit list leaves closestRangeUnit unchanged.
	 */
	public void findClosestRangeUnit(String unitValue) {
            if (unitValue == null || unitValue.length() == 0) return;
		int count = getRangeUnitCount();
		if (count == 0)	return;
		long lowestOffset = Long.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			long unitOffset = getRangeUnitAt(i).computeOffsetFromRangeUnit(unitValue);
			if (unitOffset < lowestOffset) {
				lowestOffset = unitOffset;
				closestRangeUnit = i;
			}
		}
		return;
	}


	/**
	 * setTo and setFrom do not recompute direction or low/high; the computing methods only do that
	 * lazily when the direction is UNKNOWN or an end is null.
	 */
	public void setTo(String to) {
        this.toAddress = to;
        this.toNumber = new ParsedNumber(to);
	}


	/**
	 * Stores the given object itself and needs it non-null, since the combined string is read from
	 * it.
	 */
	public void setTo(ParsedNumber to) {
        this.toNumber  = to;
        this.toAddress = toNumber.getCombinedAddressNumber();
	}


	/**
	 * get the to street number address from the range record
     * @return Combined to address
	 */
	public String getTo() {
		return toAddress;
	}


	public void setFrom(String from) {
        this.fromAddress = from;
        this.fromNumber  = new ParsedNumber(from);
	}


	public void setFrom(ParsedNumber from) {
        this.fromNumber  = from;
        this.fromAddress = fromNumber.getCombinedAddressNumber();
	}


	/**
	 * get the from street number address from the range record
     * This string is null if the range did not contain an address
	 */
	public String getFrom() {
		return fromAddress;
	}


	/**
	 * computeAddressDirection overwrites this value, as copy does.
	 */
	public void setRangeDirection(int dir) {
		rangeDirection = dir;
	}


	public int getRangeDirection() {
		return rangeDirection;
	}


	/** Sets the odd/even indicator; odd or even ranges step addresses by two,
        any other value steps them by one.
	*/
	public void setOddEven(int oddEven) {
		this.oddEven = oddEven;
		if (oddEven == ODDEVEN_ODD || oddEven == ODDEVEN_EVEN) m_divisionFactor = 2;
		else m_divisionFactor = 1;
	}


	/**
     @return the odd/even indicator of the range.
	*/
	public int getOddEven() {
		return oddEven;
	}


	public boolean getPrefixStringMatched() {
		return m_prefixStringMatched;
	}


	public boolean getNumberMatched() {
		return m_numberMatched;
	}


	public boolean getSuffixStringMatched() {
		return m_suffixStringMatched;
	}


	public boolean getSuffixNumberMatched() {
		return m_suffixNumberMatched;
	}


	public boolean getTrailerStringMatched() {
		return m_trailerStringMatched;
	}


	public int getNumberFieldsMatched() {
		return numberFieldsMatched;
	}


	public void setNumberFieldsMatched(int n) {
		this.numberFieldsMatched = n;
	}


	public ParsedNumber getMatchedRangeNumber() {
		return m_matchedAddressNumber;
	}


	public long getRangeOffset() {
		return offset;
	}


	/**
	 * Units are kept in insertion order, and their positions are the indexes used by the match and
	 * closest searches.
	 */
	public void addRangeUnit(RangeUnit unit) {
		if (rangeUnits == null) rangeUnits = new Vector();
		rangeUnits.addElement(unit);
	}


	public int getRangeUnitCount() {
		if (rangeUnits == null) return 0;
		else return rangeUnits.size();
	}


	/**
	 * Returns null when the range has no units; otherwise an out-of-range index throws from the
	 * Vector.
	 */
	public RangeUnit getRangeUnitAt(int i) {
		if (rangeUnits != null) return (RangeUnit)rangeUnits.elementAt(i);
		else return (RangeUnit)null;
	}


	public Vector getRangeUnits() {
		return rangeUnits;
	}


	public int getMatchingRangeUnit() {
		return matchingRangeUnit;
	}


	public int getClosestRangeUnit() {
		return closestRangeUnit;
	}


	/**
	 * True only after findMatchingRangeUnit found a unit, or a copied range carried one.
	 */
	public boolean hasMatchingRangeUnit() {
		if (matchingRangeUnit >= 0) return true;
		else return false;
	}


	public boolean hasClosestRangeUnit() {
		if (closestRangeUnit >= 0) return true;
		else return false;
	}


	/**
	 * A matching unit means the number itself is a valid unit, so its combined form is returned.
	 * Otherwise the nearest edge of the closest unit is chosen: its low unit when the number sorts
	 * below it, else its high unit. Neither found gives "".
	 */
	public String getUnitValue(ParsedNumber number) {
		RangeUnit closestUnit;
		if (hasMatchingRangeUnit()) {
			return number.getCombinedAddressNumber();
		}
		if (hasClosestRangeUnit()) {
			closestUnit = getRangeUnitAt(getClosestRangeUnit());
			if (number.compare(new ParsedNumber(closestUnit.getLowUnit())) < 0)
				return closestUnit.getLowUnit();
			else
				return closestUnit.getHighUnit();
		}
		else return "";
	}


	/**
	 * Like getUnitValue, a matching unit is preferred to a closest one, and "" comes back when
	 * neither exists.
	 */
	public String getUnitType() {
		if (hasMatchingRangeUnit()) {
			return getRangeUnitAt(getMatchingRangeUnit()).getUnitType();
		}
		if (hasClosestRangeUnit()) {
			return getRangeUnitAt(getClosestRangeUnit()).getUnitType();
		}
		else return "";
	}


	public String toString() {
		StringBuffer buffer = new StringBuffer();
		int i,j;

		buffer.append("Range:\n");
		buffer.append("\tFrom=" + getFrom() + ", To=" + getTo() + "\n");
		buffer.append("\tRangeDirection=" + rangeDirection +  "\n");
		// computeAddressesInRange may compute the direction and low/high as a side effect, so
		// printing can change an unset direction.
		buffer.append("\tAddresses in range=" + computeAddressesInRange() + "\n");

		buffer.append("\tNumberFields matched=" + numberFieldsMatched + "\n");
		buffer.append("\t\tprefix string matched=" + m_prefixStringMatched + "\n");
		buffer.append("\t\tnumber matched=" + m_numberMatched + "\n");
		buffer.append("\t\tsuffix string matched=" + m_suffixStringMatched + "\n");
		buffer.append("\t\tsuffix number matched=" + m_suffixNumberMatched + "\n");
		buffer.append("\t\ttrailer string matched=" + m_trailerStringMatched + "\n");
		if (m_matchedAddressNumber != null)
			buffer.append("\tMatchedNumber=" + m_matchedAddressNumber.getCombinedAddressNumber() + "\n");

		j = getRangeUnitCount();
		for (i = 0; i < j; i++) {
			buffer.append(getRangeUnitAt(i).toString());
		}
		return buffer.toString();
	}


	/**
	 * get a range in candidate range format
	 */
	public CandidateRange toCandidateRange(ParsedNumber number, int leftRightIndicator) {
            // Both shorter overloads pass null for the geographic code and the constraints.
            return toCandidateRange(number, leftRightIndicator, null, null);
	}

	public CandidateRange toCandidateRange(ParsedNumber number, int leftRightIndicator, String geogCode) {
            return toCandidateRange(number, leftRightIndicator, geogCode, null);
	}


	/**
	 * Builds the candidate from low/high, odd/even, side and offset. The offset is 0 when any
	 * field of the number is in range, a very negative sentinel when there is no number, and
	 * otherwise the distance to the nearer edge.
	 */
	public CandidateRange toCandidateRange(ParsedNumber number, int leftRightIndicator, String geogCode, GeocodeConstraints constraints) {
		CandidateRange candidate = new CandidateRange();

		if (!lowHighComputed) computeLowHighNumber();
		candidate.setLowAddress(getLowNumber().getCombinedAddressNumber());
		candidate.setHighAddress(getHighNumber().getCombinedAddressNumber());
		candidate.setOddEvenIndicator(getOddEven());
		candidate.setLeftRightIndicator(leftRightIndicator);
		// isNumberInRange also resets and refreshes this range's match flags and matched number.
		if (isNumberInRange(number) > 0)
			candidate.setOffset(0L);
		else if (number == null || number.getCombinedAddressNumber().length() == 0)
			candidate.setOffset(Long.MIN_VALUE + m_lowNumber.getAddressNumber());
		else
			candidate.setOffset(computeOffsetFromNumber(number));
		candidate.setNumberOfAddresses(computeAddressesInRange());
		int i, count = getRangeUnitCount();
		int rangeUnitsCount = count;
		if (constraints != null) {
			// A maxRangeUnits constraint overrides the returnable count; a value that does not
			// parse leaves it at the real unit count.
			String constraint = (String)constraints.get("maxRangeUnits");
			if (constraint != null && constraint.length() > 0) {
				try {
					rangeUnitsCount = Integer.parseInt(constraint);
				} catch (NumberFormatException e) { // ignore invalid value silently
                }
			}
		}
		candidate.setNumberOfReturnableRangeUnits(rangeUnitsCount);
		// A limit of zero returns the candidate with no units; any other limit is only recorded,
		// and the loop adds every unit.
		if (rangeUnitsCount == 0) return candidate;
		for (i = 0; i < count; i++) candidate.addRangeUnit(getRangeUnitAt(i).toCandidateRangeUnit(geogCode));
		return candidate;
	}


    /**
     * Returns the object shared with fromNumber or toNumber, not a copy.
     */
    protected ParsedNumber getLowNumber() {
        return m_lowNumber;
    }

    protected ParsedNumber getHighNumber() {
        return m_highNumber;
    }
}
