/*
 * Puts parsings whose parsed main address is a single word that hasNumeric accepts behind the
 * others. It acts only when both splits' input addresses have a non-null main address, and ties
 * otherwise.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class DEU_DemoteMainAddressWithOnlyNumber implements Comparator<IAddressParsing> {
	
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {


		// This null check looks at the split's input address, while the test below reads the
		// parsed result.
		if (o1.getSplit().getAddress().getMainAddress()==null||o2.getSplit().getAddress().getMainAddress()==null) {
			return 0;
		}
		
		String mainAddr1 = o1.getParse()[0].getMainAddress();
		String mainAddr2 = o2.getParse()[0].getMainAddress();

		// a single-word main address containing a digit
		boolean b1Starts, b2Starts;

		// Example: "12b" is one word, and if hasNumeric accepts it the flag is true and the
		// parsing sorts later. "Hauptstraße 12" splits into two words, so its flag is false.
		b1Starts = StringUtilities.isEmpty(mainAddr1)? false :
                       			(mainAddr1.trim().split(" ").length == 1 ? StringUtilities.hasNumeric(mainAddr1) : false);

		b2Starts = StringUtilities.isEmpty(mainAddr2)? false 
				: (mainAddr2.trim().split(" ").length == 1? StringUtilities.hasNumeric(mainAddr2) : false);

		// Returning 1 moves o1 behind o2.
		if( b1Starts && !b2Starts ){
			return 1;
		}
		if( !b1Starts && b2Starts ){ 
			return -1;
		}
		
		return 0;

	}

}
