/*
 * Prefers a parsing whose parsed post code sits at the start or end of its split's input post
 * address over one whose post code does not. It ties when either input post address is empty or
 * either post code is null.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * 
 * Address in the format Street - City - Postcode is considered
 * more likely to be the right address candidate than Street - Postcode - City.
 * 
 */
public class DEU_DemoteAddressWithPCInBetween2Words  implements Comparator<IAddressParsing>{

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		String o1_PA = o1.getSplit().getAddress().getPostAddress();
		String o2_PA = o2.getSplit().getAddress().getPostAddress();
		
		if (StringUtilities.isEmpty( o1_PA ) || StringUtilities.isEmpty( o2_PA )
			){
			return 0;
		}
		
		String o1_PC = o1.getParse()[0].getPostCode1();
		String o2_PC = o2.getParse()[0].getPostCode1();
		boolean considerO1 = false;
		boolean considerO2 = false;
		
		// If either post code is null, both flags stay false and the result is 0, even when the
		// other post code sits at an edge.
		if(o1_PC != null && o2_PC != null){
			// Example: "Berlin 10115" ends with "10115", so it is considered, while in "Mitte
			// 10115 Berlin" the post code sits at neither edge.
			if( o1_PA.startsWith(o1_PC) ||  o1_PA.endsWith(o1_PC)){
				considerO1 = true;
			}
			if( o2_PA.startsWith(o2_PC) ||  o2_PA.endsWith(o2_PC)){
				considerO2 = true;
			}
		}
		
		
		if(considerO1 && !considerO2){
			return -1;
		}
		if(!considerO1 && considerO2){
			return 1;
		}
		

		return 0;
	}
	

}
