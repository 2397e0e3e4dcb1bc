/*
 * Orders address parsings by the inherited fields-parsed comparison first. When that ties, it
 * compares how many words the first parsed address holds across its street, area, post code and
 * number fields, and the parsing with more words sorts first. numberOfWords adds up a count for
 * each field from isConsidered, which trims the text and splits it on runs of spaces. The
 * "input_street_commonterm" entry of the additional fields map also counts, but only when that map
 * is present.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;

import java.util.Comparator;
import java.util.Map;

public class DEUAllFieldsRule extends NumberOfFieldsParsedRule
                              implements Comparator<IAddressParsing>
 
{
    /**
     * A negative result puts o1 first, and any non-zero result from the superclass decides the
     * order on its own.
     */
    @Override
    public int compare (IAddressParsing o1, IAddressParsing o2)
    {
        int val = super.compare(o1, o2);

        if (val != 0)
        {
            return val;
        }

        int x1 = numberOfWords(o1);
        int x2 = numberOfWords(o2);

        // Example: 5 words against 3 returns -1, so the parsing with more words sorts ahead.
        if (x1 > x2)
        {
            return -1;
        }
        else
        {
            if (x1 < x2)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    }
    
    /**
     * Only getParse()[0] is examined, so the parse array needs at least one element.
     */
    private byte numberOfWords(IAddressParsing parsing)
    {
        byte number = 0;
        Address[] address = parsing.getParse();
        number += isConsidered(address[0].getMainAddress(), true);
        number += isConsidered(address[0].getPreAddress(), true);
        number += isConsidered(address[0].getPostAddress(), true);
        number += isConsidered(address[0].getAreaName4(), true);
        number += isConsidered(address[0].getAreaName3(), true);
        number += isConsidered(address[0].getAreaName2(), true);
        number += isConsidered(address[0].getAreaName1(), true);
        number += isConsidered(address[0].getPostCode1(), true);
        number += isConsidered(address[0].getPostDirectional(), true);
        number += isConsidered(address[0].getPostThoroughfareType(), true);
        number += isConsidered(address[0].getAddressNumber(), true);
        Map<String, String> additionalFields = address[0].getAdditionalFields();
        if(verifyNull(additionalFields))
    	{
        	// A missing key gives null from Map.get, and isConsidered counts null as zero.
        	number += isConsidered(additionalFields.get("input_street_commonterm"), true);
    	}
        return number;
    }
    private boolean verifyNull(String elementString)
	{
		return elementString != null;
	}
	private boolean verifyNull(Map elementString)
	{
		return elementString != null;
	}
     private byte isConsidered(String string, boolean considerSplit)
    {
        byte returnNumber = 0;

        if (verifyNull(string))
        {
            if (considerSplit)
            {
                String trimmed = string.trim();
                // The isEmpty check is needed because splitting an empty string still gives one
                // element. Example: "  Alte  Landstraße " trims to "Alte  Landstraße" and splits
                // on " +" into 2 words, while an all-space value counts 0.
                returnNumber = trimmed.isEmpty() ? 0 : (byte) trimmed.split(" +").length;
            }
            else
            {
                // With considerSplit false, any non-null value, even an empty one, counts as one.
                // Every call in this class passes true.
                returnNumber = 1;
            }
        }

        return returnNumber;
    }
    
    
}
