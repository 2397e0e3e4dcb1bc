package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

/**
 * Orders street records by sac, then key, then street string, postcode, left area names and lowest
 * house number.
 */
public class FIN_MMJStreetRecordComparator extends MMJStreetRecordComparator {

	protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();

	@Override
	public int compare(Object o1, Object o2) {
		MMJStreetRecord record1 = (MMJStreetRecord) o1;
		MMJStreetRecord record2 = (MMJStreetRecord) o2;

		// Sort the ranges according to their lowest value if necessary.
		if (record1.getSegment().getRanges() != null) {
			// Sorts a segment's ranges in place the first time the segment is compared. The flag
			// then lets later comparisons skip the sort.
			if (!record1.getSegment().rangesSorted()) {
				Collections.sort(record1.getSegment().getRanges(), rangeComparator);
				record1.getSegment().setRangesSorted();
			}
		}
		if (record2.getSegment().getRanges() != null) {
			if (!record2.getSegment().rangesSorted()) {
				Collections.sort(record2.getSegment().getRanges(), rangeComparator);
				record2.getSegment().setRangesSorted();
			}
		}

		// Start by checking the sac.
		if (record1.getSac() == record2.getSac()) {
			// The Sac is equal now check the key (which is the street name).
			if (((Object) record1.getKey()).equals(record2.getKey())) {
				// The key is the same, now check the street info.
				return compareStreetInfo(record1, record2);
			} else {
				// Equality is checked with equals first, and compareTo only gives the order when
				// the keys differ.
				return record1.getKey().compareTo(record2.getKey());
			}
		} else if (record1.getSac() < record2.getSac()) {
			return -1;
		} else {
			return 1;
		}
	}

	// Compares the street records by their street strings, then by postal info.
		
	protected int compareStreetInfo(MMJStreetRecord record1, MMJStreetRecord record2) {

		   // The street string includes the post thoroughfare type, so streets
		   // with and without a street type stay distinct.
		   
		   String addressString1 = buildStreetString(record1.getAddress());
		   String addressString2 = buildStreetString(record2.getAddress());
		   if (addressString1.equals(addressString2)) { // compare careful; this address string does not include the area names
			   // The streets are the same, but these could be on totally different cities, carry on comparing...
			   return comparePostalInfo(record1, record2);
		   } else {
			   return addressString1.compareTo(addressString2);
		   }
	}


	/**
	 * Joins the parts without separators, with nulls as empty. So "A"+"BC" and "AB"+"C" give the
	 * same street string.
	 */
	protected String buildStreetString(Address address) {
	   if (address == null) return null;
	
	   StringBuffer buffer = new StringBuffer();
	   buffer.append(address.getPreAddress() == null ? "" : address.getPreAddress());
	   buffer.append(address.getMainAddress() == null ? "" : address.getMainAddress());
	   buffer.append(address.getPostAddress() == null ? "" : address.getPostAddress());
	   buffer.append(address.getPostThoroughfareType() == null ? "" : address.getPostThoroughfareType());
	   return buffer.toString();
	}

	/**
	 * A segment has a single postcode when left and right postcode 1 are both set and equal. Two
	 * such segments compare by that postcode. One such segment sorts after one without, and if
	 * neither has one the area names decide.
	 */
	protected int comparePostalInfo(MMJStreetRecord record1, MMJStreetRecord record2) {

		// Compare postalinfo...(1st try left single postcode)
		// Streets with a single postcode are ordered after the others.
		//
		if (record1.getSegment().getLeftPostalCode1() != null && record1.getSegment().getRightPostalCode1() != null && record1.getSegment().getLeftPostalCode1().equals(record1.getSegment().getRightPostalCode1())) {

			if (record2.getSegment().getLeftPostalCode1() != null && record2.getSegment().getRightPostalCode1() != null && record2.getSegment().getLeftPostalCode1().equals(record2.getSegment().getRightPostalCode1())) {
				// Both at least have a single postcodes.
				if (record1.getSegment().getLeftPostalCode1().equals(record2.getSegment().getLeftPostalCode1())) {
					// Going to compare the geoinfo.
					return compareGeoInfo(record1, record2);
				}
				else {
					return record1.getSegment().getLeftPostalCode1().compareTo(record2.getSegment().getLeftPostalCode1());
				}
			}
			else {
				return 1;
			}

		}
		else if (record2.getSegment().getLeftPostalCode1() != null && record2.getSegment().getRightPostalCode1() != null && record2.getSegment().getLeftPostalCode1().equals(record2.getSegment().getRightPostalCode1())) {
			return -1;
		}
		else {
			return compareGeoInfo(record1, record2);
		}
	}

	/**
	 * Only the left area names 1 to 4 are used, joined without separators, with nulls as empty.
	 */
	protected int compareGeoInfo(MMJStreetRecord record1, MMJStreetRecord record2) {
		// Build up strings from these records and compare them.
		String rec1AreaName1 = record1.getSegment().getLeftAreaName1();
		String rec2AreaName1 = record2.getSegment().getLeftAreaName1();
		String rec1AreaName2 = record1.getSegment().getLeftAreaName2();
		String rec2AreaName2 = record2.getSegment().getLeftAreaName2();
		String rec1AreaName3 = record1.getSegment().getLeftAreaName3();
		String rec2AreaName3 = record2.getSegment().getLeftAreaName3();
		String rec1AreaName4 = record1.getSegment().getLeftAreaName4();
		String rec2AreaName4 = record2.getSegment().getLeftAreaName4();
		String rec1GeoString = (rec1AreaName1 == null ? "":rec1AreaName1) + (rec1AreaName2 == null ? "":rec1AreaName2) +
			(rec1AreaName3 == null ? "":rec1AreaName3) + (rec1AreaName4 == null ? "":rec1AreaName4);
		String rec2GeoString = (rec2AreaName1 == null ? "":rec2AreaName1) + (rec2AreaName2 == null ? "":rec2AreaName2) +
			(rec2AreaName3 == null ? "":rec2AreaName3) + (rec2AreaName4 == null ? "":rec2AreaName4);

		if (rec1GeoString.equals(rec2GeoString)) {
			// still equal, now need to check the range numbers.
			return compareRangeInfo(record1, record2);
		}
		else {
			return rec1GeoString.compareTo(rec2GeoString);
		}
	}

	/**
	 * Records without ranges sort first, and two without ranges compare equal. Two with ranges are
	 * ordered by lowest house number.
	 */
	protected int compareRangeInfo(MMJStreetRecord record1, MMJStreetRecord record2) {
		// Note that all other items in the record have been checked up to this point.
		if (record1.getSegment().getRanges() != null) {
			// record1 has range info, is record2 the same?
			if (record2.getSegment().getRanges() != null) {
				// record2 has range info, which are first?
				ParsedNumber lowestHouse1 = record1.getSegment().getLowestHouse();
				ParsedNumber lowestHouse2 = record2.getSegment().getLowestHouse();
				return lowestHouse1.compareTo(lowestHouse2);
			}
			else {
				// Move this on down the list.
				return 1;
			}
		}
		else {
			// record1 has no range records...
			if (record2.getSegment().getRanges() != null) {
				// Move this to the top of the list.
				return -1;
			}
			else {
				// Both have no houselist, same value.
				return 0;
			}
		}
	}
}
