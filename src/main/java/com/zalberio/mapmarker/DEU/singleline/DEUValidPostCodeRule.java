/*
 * Puts first the parsings whose parsed post code is five characters long and also appears in the
 * split's input post address; all other pairs tie.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class DEUValidPostCodeRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) 
    {
        boolean hasValidPC1 = hasValidPC(o1);
        boolean hasValidPC2 = hasValidPC(o2);
        
        if( hasValidPC1 && !hasValidPC2 ){
        	return -1;
        }
        if( !hasValidPC1 && hasValidPC2 ){
        	return 1;
        }
		return 0;
        
    }
    
    private boolean hasValidPC(IAddressParsing parsing){
		String pc = parsing.getParse()[0].getPostCode1();
		if(pc==null || StringUtilities.isEmpty(pc))
		{
			return false;
		}
		
		String inputPost = parsing.getSplit().getAddress().getPostAddress(); 
			
		
		// Example: post code "80331" with input post "80331 München" passes. contains is a
		// substring test, so the post code may appear anywhere in that text.
		if ( (pc.length()) == 5 && inputPost.contains(pc))
			return true;
		return false;
	}
}
