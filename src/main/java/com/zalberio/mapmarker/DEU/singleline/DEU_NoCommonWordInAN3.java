/*
 * Puts parsings whose first parsed address has an AN3 value accepted by
 * DEU_AddressTerm.isCommonWord after those whose AN3 is null or not common, and ties otherwise.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Demotes parsings whose AN3 is a common word.
 */
public class DEU_NoCommonWordInAN3 implements Comparator<IAddressParsing> {

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) 
    {
        // Despite their hasNumeric names, these flags hold the common-word result.
        boolean hasNumeric1 = hasCommonWordInAN3(o1);
        boolean hasNumeric2 = hasCommonWordInAN3(o2);
		
        // Returning 1 moves o1 behind o2.
        if( hasNumeric1 && !hasNumeric2 ){
        	return 1;
        }
        if( !hasNumeric1 && hasNumeric2 ){
        	return -1;
        }
		return 0;
    }
    
    private boolean hasCommonWordInAN3(IAddressParsing parsing){
		Address[] parseResult = parsing.getParse();
		// An empty parse array counts as having no common word instead of failing on index 0.
		if(parseResult.length>0)
		{
			String an3 = parseResult[0].getAreaName3();
			return an3 != null && DEU_AddressTerm.isCommonWord(an3);
		}
		
		return false;
	}
}
