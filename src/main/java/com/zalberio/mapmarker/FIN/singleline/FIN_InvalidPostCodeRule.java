package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class FIN_InvalidPostCodeRule	 implements Comparator<IAddressParsing>{

    /**
     * A parsing with a valid postcode ranks ahead of one without.
     */
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasValidPC1 = hasValidPC(o1);
        boolean hasValidPC2 = hasValidPC(o2);
        
        if (hasValidPC1 && !hasValidPC2)
            return -1;
        if (!hasValidPC1 && hasValidPC2)
            return 1;
       
        
        return 0;
    }

    private boolean hasValidPC(IAddressParsing parsing) {
    	
    	// Only the first parse is inspected, so getParse() must hold at least one element.
    	String pc = parsing.getParse()[0].getPostCode1();
    	//return true if the parse does not have a postcode
    	if (StringUtilities.isEmpty(pc))
    		return true;
    	//otherwise check to see if the has a similar pc in the split (assuming that it would be a 5-digit numeric)
    	String inputPost = parsing.getSplit().getAddress().getPostAddress();
    	// A postcode counts only if it is exactly 5 characters long and occurs in the split post
    	// address. For example, "80200" inside "80200 Kaupunki" passes. The check is a substring
    	// match, not a token match.
    	if (pc.length()==5 && inputPost.contains(pc))
    		return true;
    	
        return false;
    }
}
