/*
 * Drops a split whose trimmed main address is a single space-free token that
 * StringUtilities.hasNumeric flags. Main addresses of several words are left alone.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

public class OnlyNumericValueInMainAddress
    implements IAddressSplitFilter
{

    public boolean accept(IAddressSplit addressSplit, IConstraints constraints)
    {
	    boolean result = true;
	    String mainAddress = addressSplit.getAddress().getMainAddress();
	    if (!StringUtilities.isEmpty(mainAddress))
	    {
		    // Trimming stops a leading space from adding an empty first token, so " 17 " counts as
		    // one token.
		    mainAddress = mainAddress.trim();
		    String tokens[] = mainAddress.split(" ");
		    // "Hauptstr 17" has two tokens, so it is kept whatever digits it holds.
		    if (tokens.length == 1 && StringUtilities.hasNumeric(tokens[0]))
			    result = false;
	    }
	    return result;
    }
}
