package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Rejects splits that leave a post code in the street line while the last line has none.
 */
public class FRA_PostcodeInStreetLineOnlyFilter implements IAddressSplitFilter
{
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
      final FRA_SplitHelper helper = ((FRA_AddressSplit) split).getHelper();
      return !(helper.mainContainsTag(FRA_SplitHelper.TAG_POSTCODE) && !helper.postContainsTag(FRA_SplitHelper.TAG_POSTCODE));
    }
}
