package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * 
 * A comparator for prioritizing address parsings based on the number
 * of street fields holding useful information.<br/>
 * For example, a result with a main address and address number
 * would be considered better than one with just a main address.
 * 
 */
public class DEUNumberOfStreetAddressRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// A higher count returns -1, so that parsing sorts first; for example, counts of 2 and 1
		// give -1.
		int o1fldCnt = count(o1);
		int o2fldCnt = count(o2);
		
		// reversed from o1 - o2 because we want o2 - o1
		return -(o1fldCnt < o2fldCnt ? -1 : ( 
				o1fldCnt == o2fldCnt ? 0 : 1 ));
	}
	
	/**
	 * Counts the non-empty street fields of the first parse, so the result is 0 to 7; post codes
	 * and area names are not counted.
	 */
	private int count(IAddressParsing parsing) {
		int result = 0;

		Address parse = parsing.getParse()[0];
		
		if( !StringUtilities.isEmpty( parse.getPreAddress() ) ) {
			result++;
		}
		if( !StringUtilities.isEmpty( parse.getMainAddress() ) ) {
			result++;
		}
		if( !StringUtilities.isEmpty( parse.getPreThoroughfareType() ) ) {
			result++;
		}
		if( !StringUtilities.isEmpty( parse.getPostThoroughfareType() ) ) {
			result++;
		}
		if( !StringUtilities.isEmpty( parse.getPreDirectional() ) ) {
			result++;
		}
		if( !StringUtilities.isEmpty( parse.getPostDirectional() ) ) {
			result++;
		}
		if( !StringUtilities.isEmpty( parse.getAddressNumber() ) ) {
			result++;
		}
		
		return result;
	}

}
