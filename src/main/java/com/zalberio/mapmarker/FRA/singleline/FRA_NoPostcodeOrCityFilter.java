package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Rejects splits whose last line holds neither a post code nor a word that could be a city.
 */
public class FRA_NoPostcodeOrCityFilter implements IAddressSplitFilter
{
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
      final FRA_SplitHelper helper = ((FRA_AddressSplit) split).getHelper();
      return helper.postContainsTag(FRA_SplitHelper.TAG_POSTCODE) || helper.postContainsTag(FRA_SplitHelper.TAG_WORD);
    }
}
