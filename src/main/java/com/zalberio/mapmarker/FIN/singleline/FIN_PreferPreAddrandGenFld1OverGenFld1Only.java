/*
 * Ranks a parsing first when its first parse has both a non-empty pre-address and a non-empty
 * generic field 1.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FIN_PreferPreAddrandGenFld1OverGenFld1Only implements Comparator<IAddressParsing>{

	/**
	  * Prefer a parse containing both pre-address and gen1 over one containing only gen1.
	 */
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		
		boolean bAP1HasPreAndGenFld1 = (!StringUtilities.isEmpty(ap1.getParse()[0].getPreAddress())&&(!StringUtilities.isEmpty(ap1.getParse()[0].getGenericField1())));
		boolean bAP2HasPreAndGenFld1 = (!StringUtilities.isEmpty(ap2.getParse()[0].getPreAddress())&&(!StringUtilities.isEmpty(ap2.getParse()[0].getGenericField1())));
		
		 // A parse with neither field set loses to a qualifying parse in the same way as a parse
		 // with only generic field 1.
		 if (bAP1HasPreAndGenFld1&&!bAP2HasPreAndGenFld1)
			 return -1;
		 if (bAP2HasPreAndGenFld1&&!bAP1HasPreAndGenFld1)
			 return 1;
		return 0;
	}
}
