package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.NumberRange;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class AddressUtil {

	public static final String RANGE_DELIMS = " -_/\\";

	

	/**
	 * This will attempt to combine addresses where possible. For example, if there are several addresses with identical house
	 * numbers and street name etc, then these will be combined into a single address record with multiple ranges specified. 
	 * The passed list is sorted in place, using SimpleStreetAddress::compareTo(Object o), and the combined addresses are
	 * returned in a new list.
	 * @param addrs A list of SimpleStreetAddress objects.
	 * @return the combined list, or the passed list itself if it holds fewer than two addresses.
	 */
	public static List<SimpleStreetAddress> combineAddresses(List<SimpleStreetAddress> addrs) {
		// A null list, or one with fewer than two entries, is returned as is and is not sorted.
		final int size = (addrs == null) ? 0 : addrs.size();			
		if (size < 2) {
			return addrs;
		}

		// The loop below only merges neighbours, so it relies on this sort putting records with
		// equal address fields next to each other.
		Collections.sort(addrs);

		SimpleStreetAddress curAddr, lastAddr;
		final List<SimpleStreetAddress> newList = new ArrayList<SimpleStreetAddress>(addrs.size());
		lastAddr = addrs.get(0);
		newList.add(lastAddr);

		for (int i = 1; i < size; i++) {
			curAddr = addrs.get(i);
			// Merging changes the kept record, which is also an element of the passed list, so
			// those objects gain the ranges and bounds of the records folded into them.
			if (lastAddr.hasSameAddressFields(curAddr)) {
				lastAddr.addRange(curAddr.getRanges());
				combineBounds(lastAddr, curAddr);
			} else {
				newList.add(curAddr);
				lastAddr = curAddr;
			}
		}

		return newList;
	}

	private static void combineBounds(SimpleStreetAddress addr1, SimpleStreetAddress addr2) {
		addr1.setBounds(GeomUtil.getExpandedRectangle(addr1.getBounds(), addr2.getBounds()));
	}

	/**
	 * This will do a numeric only translation of the passed address string.
	 */
	public static int getNumericAddressNumber(String num) {
		return getNumericPrefix(num);
	}

    /**
	 * This will determine the numeric integer prefix of the passed text.
	 */
	public static int getNumericPrefix(String text) {
		// Returns -1 when the text is null, empty or does not start with a digit; "12A" gives 12
		// and "A12" gives -1.
		char c;
		int digit, len = (text == null) ? 0 : text.length(), num = -1;

		if (len > 0) {
			int i = 0;
			c = text.charAt(i++);
			digit = Character.digit(c, 10);
			if (digit > -1) {
				num = digit;
				
				while (i < len) {
					c = text.charAt(i++);
					digit = Character.digit(c, 10);
					if (digit > -1) {
						num *= 10;
						num += digit;
					} else {
						break;
					}
				}
			}
		}

		return num;
	}
	
	public static NumberRange convertToNumericRange(SimpleRange range) {
		final String fromStr = range.getFrom();
		final String toStr = range.getTo();
		final int from = MMUtils.isEmpty(fromStr) ? -1 : getNumericAddressNumber(fromStr);
		final int to = MMUtils.isEmpty(toStr) ? -1 : getNumericAddressNumber(toStr);
		// Both ends numeric gives an ordered range, for example "20" and "10" give 10..20. Only a
		// numeric from gives a single-number range. A missing or non-numeric from gives null even
		// when to is numeric.
		return (from > -1 && to > -1) ? getNumberRange(from, to) : ((from > -1) ? getNumberRange(from, from) : null);
	}
	
	private static NumberRange getNumberRange(int from, int to) {
		int temp;
		// Swap so the NumberRange always holds from <= to.
		if (from > to) {
			temp = from;
			from = to;
			to = temp;
		}
		return new NumberRange(from, to);
	}	

	/**
	 * Builds an extended HNR given the delimited string and a matched second number against the strings second number.
	 */
	public static String buildExtendedHouseNumber(String input, String house) {
		if (house == null) {
			return null;
		}
		
		// Delimiters come back as tokens, so the original separator character is kept in the
		// result.
		final StringTokenizer st = new StringTokenizer(input, RANGE_DELIMS, true);
		String token, sep, second;
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			
			if (StringUtilities.equalStrings(token, house) && st.hasMoreTokens()) {
				sep = st.nextToken();
				
				if (st.hasMoreTokens()) {
					second = st.nextToken();
					
					if (StringUtilities.isNumeric(house) && StringUtilities.isNumeric(second)) {
						StringBuilder sb = new StringBuilder(house);
						sb.append(sep);
						sb.append(second);
						return sb.toString();
					}
				}				
			}
		}
		
		return null;
	}
	
	/**
	 * Determines the offset of the given house number from the given house number range noting that if hnr lies within the range, 
	 * an offset of zero is returned. If the range's from HNR is not defined, then -1 is returned.
	 */
	public static int getHNROffset(SimpleRange range, int hnr) {
		// Range ends may be in either order. For range 10..20, hnr 15 gives 0 and hnr 25 gives 5.
		// With only a from value, the result is the distance to from.
		int offset = -1;
		final String fromStr = range.getFrom();
		final String toStr = range.getTo();

		if (fromStr != null && !MMUtils.isEmpty(toStr)) {
			final int from = getNumericAddressNumber(fromStr);
			final int to = getNumericAddressNumber(toStr);
			if (hnr >= from && hnr <= to || hnr <= from && hnr >= to) {
				offset = 0;
			} else {
				offset = Math.min(Math.abs(from - hnr), Math.abs(to - hnr));
			}
		} else if (fromStr != null) {
			offset = Math.abs(getNumericAddressNumber(fromStr) - hnr);
		}
		
		return offset;
	}
	
	/**
	 * If the passed in extendedHNR is not null and also delimited then get the 
	 * numeric prefix of its second part.
	 * 
	 * @param extendedHNR - the extended hnr in the format abc-xyz
	 * @return the numeric prefix of xyz, or -1 if there is no numeric second part
	 */
	public static int getSecondNumberFromExtendedHnr(String extendedHNR) {
		
			if (extendedHNR != null) {
				// Delimiters are dropped here: "12-14" gives 14, a plain "12" gives -1 and "12-B"
				// gives -1.
				final StringTokenizer st = new StringTokenizer(extendedHNR, RANGE_DELIMS, false);
				if (st.hasMoreTokens()) {
					st.nextToken();
				}
				if (st.hasMoreTokens()) {
					final String second = st.nextToken();
					return getNumericAddressNumber(second);
				}
			}
		return -1;
	}

	/**
	 * 
	 * @param hnr - entire HNR
	 * @return true if it seems to be an extended HNR
	 */
	public static boolean isExtendedHnr(String hnr) {
		return AddressUtil.getSecondNumberFromExtendedHnr(hnr) > -1;
	}
	
	/**
	 * Returns true if the passed inputHnr lies within the given range and 
	 * within a sensible offset value.
	 */
	public static boolean possibleExtendedHNRMatch(SimpleRange range, String inputHnr) {
		final int second = getSecondNumberFromExtendedHnr(inputHnr);
		if (second > -1) {
			final int offset = getHNROffset(range, second); 
			// The second number must lie within 50 of the range; for range 10..20, "12-70" gives
			// offset 50 and is accepted.
			return offset > -1 && offset <= MAX_RANGE_OFFSET_ALLOWED;
		} else {
			return false;
		}
	}
	
	private static final int MAX_RANGE_OFFSET_ALLOWED = 50;   
	
	/**
	 * Determines if a match has been found where the range From and To values exactly match that of the 
	 * extended HNR's From and To HNR values (where the range From matches either the From or To of the 
	 * extended HNR and the range To matches the opposite).
	 */
	public static boolean possibleExtendedHNRExactMatch(SimpleRange range, String extendedHNR) {
		final String fromStr = range.getFrom();
		final String toStr = range.getTo();
		String fromHNR = null;
		String toHNR = null;

		boolean extendedMatch = false;
		
		if (extendedHNR != null) {
			final StringTokenizer st = new StringTokenizer(extendedHNR, RANGE_DELIMS, false);
			if (st.hasMoreTokens()) {
				fromHNR = st.nextToken();
				if (st.hasMoreTokens()) {
					toHNR = st.nextToken();
				}
			}
		}
		
		// The parts are compared ignoring case and in either order, so "14-12" matches a range of
		// 12 to 14. With a single-part HNR, toHNR is null and no comparison succeeds.
		if (!StringUtilities.isEmpty(fromStr) && !StringUtilities.isEmpty(toStr)) {
			//If both the To and From either match or opposite match, then we have a good extended hnr match
			if (fromStr.equalsIgnoreCase(fromHNR) && toStr.equalsIgnoreCase(toHNR) ||
				fromStr.equalsIgnoreCase(toHNR) && toStr.equalsIgnoreCase(fromHNR)) {
				return true;
			}		
		}

		return extendedMatch;
	}
}
