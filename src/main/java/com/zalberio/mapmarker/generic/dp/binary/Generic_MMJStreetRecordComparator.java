package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;
import java.util.HashMap;

/**
 * Generic implementation of a MMJStreetRecordComparator
 */
public class Generic_MMJStreetRecordComparator extends MMJStreetRecordComparator {

	// Instantiate a MMJRangeRecordComparator
	protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();

	/**
	 * Compares the supplied records for ordering and returns
	 * -1 if first record comes before second record relative to on their order number(SAC)
	 * 1 if first record comes after second record relative to on their order number(SAC)
	 * If the SACs are the same, the keys and then the street information decide the order.
	 *
	 * @see com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		// Both arguments must be MMJStreetRecord instances; any other type throws
		// ClassCastException.
		MMJStreetRecord rec1 = (MMJStreetRecord) o1;
		MMJStreetRecord rec2 = (MMJStreetRecord) o2;

		// If ranges exist, they must be sorted so that sub-matching can work
		// correctly for house numbers. This should never be a problem, but
		// a sanity check is good for circuit breaking.
		if ((rec1.getSegment().getRanges() != null) && (rec1.getSegment().rangesSorted() == false)) {
			// Comparing has a side effect: it sorts the segment's own range list in place. The
			// rangesSorted flag makes this happen once per segment rather than on every
			// comparison.
			Collections.sort(rec1.getSegment().getRanges(), rangeComparator);
			rec1.getSegment().setRangesSorted();
		}
		if ((rec2.getSegment().getRanges() != null) && (rec2.getSegment().rangesSorted() == false)) {
			Collections.sort(rec2.getSegment().getRanges(), rangeComparator);
			rec2.getSegment().setRangesSorted();
		}

		// Sort the streets by their order. If the orders are the same,
		// then the street data and geographical information has to be compared.
		if (rec1.getSac() == rec2.getSac()) {
			// Records with equal SAC are ordered by key. Only when the keys are also equal does
			// the street, postal, area and range chain decide.
			if (rec1.getKey().equals(rec2.getKey())) {
				return compareStreetInfo(rec1, rec2);
			}
			return (rec1.getKey()).compareTo(rec2.getKey());
		}
		// SACs are compared directly and mapped to -1 or 1, not subtracted, so large values cannot
		// overflow the result.
		if (rec1.getSac() < rec2.getSac()) {
			return -1;
		}
		return 1;
	}

	/**
	 * Compare the two records whose order is the same based upon their
	 * street information. This street information depends whether a range and
	 * geographical information exists, so it has to be evaluated in several
	 * steps.
	 */
	protected int compareStreetInfo(MMJStreetRecord rec1, MMJStreetRecord rec2) {
		// First compare the street information. If they're the same,
		// then compare based upon the postal code.
		String addr1 = buildStreetString(rec1.getAddress());
		String addr2 = buildStreetString(rec2.getAddress());
		// The street strings carry no separators of their own, so two addresses whose parts
		// concatenate to the same text compare equal here.
		if (addr1.equals(addr2)) {
			return comparePostalInfo(rec1, rec2);
		}
		return addr1.compareTo(addr2);
	}

	/**
	 * This method compares the postal data of the two records.
	 * Priority is given to records where the postal code on the left side
	 * is the same as the postal code in the right side. If there isn't
	 * a single postal code, it tries to compare the data based upon geographical
	 * data.
	 */
	protected int comparePostalInfo(MMJStreetRecord rec1, MMJStreetRecord rec2) {
		// If the left and right POS are the same, then the higher
		// order goes above one that doesn't have a same POS in the
		// left and right.
		if ((rec1.getSegment().getLeftPostalCode1() != null) && (rec1.getSegment().getRightPostalCode1() != null)
				&& rec1.getSegment().getLeftPostalCode1().equals(rec1.getSegment().getRightPostalCode1())) {
			// A record whose left and right postal codes match sorts after one whose codes differ
			// or are missing, because it returns 1 while the reverse case returns -1.
			if ((rec2.getSegment().getLeftPostalCode1() != null)
					&& (rec2.getSegment().getRightPostalCode1() != null)
					&& rec2.getSegment().getLeftPostalCode1().equals(rec2.getSegment().getRightPostalCode1())) {
				// When both records have a single postal code, different codes order by that code.
				// Equal codes fall through to the area names.
				if (rec1.getSegment().getLeftPostalCode1().equals(rec2.getSegment().getLeftPostalCode1())) {
					return compareGeoInfo(rec1, rec2);
				}
				return rec1.getSegment().getLeftPostalCode1().compareTo(rec2.getSegment().getLeftPostalCode1());
			}
			return 1;
		} else if ((rec2.getSegment().getLeftPostalCode1() != null)
				&& (rec2.getSegment().getRightPostalCode1() != null)
				&& rec2.getSegment().getLeftPostalCode1().equals(rec2.getSegment().getRightPostalCode1())) {
			return -1;
		}

		// Neither have the same left and right POS, so compare the
		// geographical information.
		return compareGeoInfo(rec1, rec2);
	}

	/**
	 * Compare the geographical information to determine an order for the two records.
	 */
	protected int compareGeoInfo(MMJStreetRecord rec1, MMJStreetRecord rec2) {
		// Create a comparison based upon the geographical information.
		String areaStr1 = rec1.getSegment().getLeftAreaName1();
		String areaStr2 = rec2.getSegment().getLeftAreaName1();
		String areaStr3 = rec1.getSegment().getLeftAreaName2();
		String areaStr4 = rec2.getSegment().getLeftAreaName2();
		String areaStr5 = rec1.getSegment().getLeftAreaName3();
		String areaStr6 = rec2.getSegment().getLeftAreaName3();
		String areaStr7 = rec1.getSegment().getLeftAreaName4();
		String areaStr8 = rec2.getSegment().getLeftAreaName4();
		// Only the left-side area names are used, and nulls become "". The names are joined
		// without a separator, so "North" + "Side" and "NorthSide" + null both give "NorthSide"
		// and compare equal.
		areaStr1 = (areaStr1 == null ? "" : areaStr1) + (areaStr3 == null ? "" : areaStr3)
				+ (areaStr5 == null ? "" : areaStr5) + (areaStr7 == null ? "" : areaStr7);
		areaStr2 = (areaStr2 == null ? "" : areaStr2) + (areaStr4 == null ? "" : areaStr4)
				+ (areaStr6 == null ? "" : areaStr6) + (areaStr8 == null ? "" : areaStr8);
		if (areaStr1.equals(areaStr2)) {
			return compareRangeInfo(rec1, rec2);
		}
		return areaStr1.compareTo(areaStr2);
	}

	/**
	 * Compare the range information of the records to determine their ordering.
	 */
	protected int compareRangeInfo(MMJStreetRecord rec1, MMJStreetRecord rec2) {
		// Priority is given to records with ranges.
		if (rec1.getSegment().getRanges() != null) {
			if (rec2.getSegment().getRanges() != null) {
				// When both records have ranges, the lowest house number decides the order.
				ParsedNumber num1 = rec1.getSegment().getLowestHouse();
				ParsedNumber num2 = rec2.getSegment().getLowestHouse();
				return num1.compareTo(num2);
			}
			// A record with ranges sorts after one without.
			return 1;
		} else if (rec2.getSegment().getRanges() != null) {
			return -1;
		}
		// Neither record has ranges, so they tie. The two records count as equal for this
		// comparator.
		return 0;
	}

	/**
	 * Compiles the different elements of the address into a single string
	 * that can be used for the street information itself.
	 */
	protected String buildStreetString(Address streetAddr) {
		// A null address yields null, not an empty string.
		if (streetAddr == null) {
			return null;
		}

		// Add the address portions
		HashMap addFields = streetAddr.getAdditionalFields();
		String temp;
		StringBuffer buff = new StringBuffer();

		// The parts are appended in this fixed order, and a null part adds nothing. Separators
		// appear only where the additional fields supply them.
		temp = streetAddr.getPreThoroughfareType();
		buff.append((temp == null ? "" : temp));
		temp = (String) addFields.get("pre.addr.common");
		buff.append((temp == null ? "" : temp));
		temp = streetAddr.getPreAddress();
		buff.append((temp == null ? "" : temp));
		temp = (String) addFields.get("address.common.pre.main");
		buff.append((temp == null ? "" : temp));
		temp = streetAddr.getMainAddress();
		buff.append((temp == null ? "" : temp));
		temp = (String) addFields.get("post.main.separator");
		buff.append((temp == null ? "" : temp));
		temp = (String) addFields.get("post.addr.common");
		buff.append((temp == null ? "" : temp));
		temp = streetAddr.getPostAddress();
		buff.append((temp == null ? "" : temp));
		temp = streetAddr.getPostThoroughfareType();
		buff.append((temp == null ? "" : temp));
		temp = (String) addFields.get("post.thoroughfaretype.separator");
		buff.append((temp == null ? "" : temp));
		temp = streetAddr.getGenericField3();
		buff.append((temp == null ? "" : temp));

		return buff.toString();
	}
}
