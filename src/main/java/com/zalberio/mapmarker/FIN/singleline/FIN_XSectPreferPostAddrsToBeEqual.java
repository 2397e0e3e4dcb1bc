/*
 * Applies only when both parsings have at least two parses. It prefers the parsing whose first two
 * parses have the same post address, ignoring case. Two empty post addresses count as equal.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FIN_XSectPreferPostAddrsToBeEqual implements Comparator<IAddressParsing>{
	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		if (ap1.getParse().length>=2&&ap2.getParse().length>=2){
			boolean bAP1PostAddrsEqual =false;
			boolean bAP2PostAddrsEqual=false;
			
			// The null check keeps equalsIgnoreCase from being called on a null first post
			// address, and a null first post address makes the flag false.
			if ((StringUtilities.isEmpty(ap1.getParse()[0].getPostAddress())&&StringUtilities.isEmpty(ap1.getParse()[1].getPostAddress())))
				bAP1PostAddrsEqual=true;
			else
				bAP1PostAddrsEqual=(ap1.getParse()[0].getPostAddress()!=null&&ap1.getParse()[0].getPostAddress().equalsIgnoreCase(ap1.getParse()[1].getPostAddress()));
			
			if ((StringUtilities.isEmpty(ap2.getParse()[0].getPostAddress())&&StringUtilities.isEmpty(ap2.getParse()[1].getPostAddress())))
				bAP2PostAddrsEqual=true;
			else
				bAP2PostAddrsEqual=(ap2.getParse()[0].getPostAddress()!=null&&ap2.getParse()[0].getPostAddress().equalsIgnoreCase(ap2.getParse()[1].getPostAddress()));
			
			
			
			if (bAP1PostAddrsEqual&&!bAP2PostAddrsEqual)
				return -1;
			if (bAP2PostAddrsEqual&&!bAP1PostAddrsEqual)
				return 1;
			
			return 0;
		}
		// Either parsing has fewer than two parses, so the post addresses are not compared.
		return 0; 
	}

}
