/*
 * Prefers a parsing whose split post address has more than one token and whose first or last token
 * equals the first parse's postcode, ignoring case.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

public class FIN_PreferPostCodeAtEndOrStart implements Comparator<IAddressParsing>{

	 public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		 StringWithTokens toks1 = new StringWithTokens(ap1.getSplit().getAddress().getPostAddress());
		 StringWithTokens toks2 = new StringWithTokens(ap2.getSplit().getAddress().getPostAddress());
		 
		 // size() > 1 rules out a post address that is only the postcode. For example, "00100
		 // Helsinki" qualifies with postcode "00100", but a lone "00100" does not.
		 boolean bPrefap1 = !toks1.isEmpty()&&(toks1.size()>1)&&(toks1.getFirstToken().equalsIgnoreCase(ap1.getParse()[0].getPostCode1())||toks1.getLastToken().equalsIgnoreCase(ap1.getParse()[0].getPostCode1()));
		 boolean bPrefap2 = !toks2.isEmpty()&&(toks2.size()>1)&&(toks2.getFirstToken().equalsIgnoreCase(ap2.getParse()[0].getPostCode1())||toks2.getLastToken().equalsIgnoreCase(ap2.getParse()[0].getPostCode1()));
		 
		 if (bPrefap1&&!bPrefap2)
			 return -1;
		 if (bPrefap2&&!bPrefap1)
			 return 1;
		 
		 return 0;
	 }
}
