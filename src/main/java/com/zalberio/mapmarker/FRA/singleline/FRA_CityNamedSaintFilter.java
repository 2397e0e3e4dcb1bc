package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Rejects splits whose last line ends in a saint word: the name of the saint was cut off.
 */
public class FRA_CityNamedSaintFilter implements IAddressSplitFilter
{
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
      final FRA_SplitHelper helper = ((FRA_AddressSplit) split).getHelper();
      return !(helper.getPostCount() > 0 && helper.postTokenIsSaint(helper.getPostCount() - 1));
    }
}
