/*
 * Prefers a parsing whose first parse has a main address and a pre-address but an empty generic
 * field 1. The result is 0 when both parsings match or neither does.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FIN_PreferPreAddrOverGenFld1WhenMainPresent implements Comparator<IAddressParsing>{

	 public int compare(IAddressParsing ap1, IAddressParsing ap2) {
	        // The main address checked here comes from the parse result, not from the split input
	        // that several other rules examine.
	        boolean bAp1PreAddrNoGnFld1=(!StringUtilities.isEmpty(ap1.getParse()[0].getMainAddress())&&StringUtilities.isEmpty(ap1.getParse()[0].getGenericField1())&&!StringUtilities.isEmpty(ap1.getParse()[0].getPreAddress()));
	        boolean bAp2PreAddrNoGnFld1=(!StringUtilities.isEmpty(ap2.getParse()[0].getMainAddress())&&StringUtilities.isEmpty(ap2.getParse()[0].getGenericField1())&&!StringUtilities.isEmpty(ap2.getParse()[0].getPreAddress()));
	        
	        if (bAp1PreAddrNoGnFld1&&(!bAp2PreAddrNoGnFld1))
	        	return -1;
	        if (bAp2PreAddrNoGnFld1&&(!bAp1PreAddrNoGnFld1))
	        	return 1;
	        
	        return 0;
	 }
}
