package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Rejects splits whose street line ends in CEDEX: CEDEX belongs to the last line.
 */
public class FRA_RejectMainEndingInCEDEXFilter implements IAddressSplitFilter
{
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
      final FRA_SplitHelper helper = ((FRA_AddressSplit) split).getHelper();
      return !(helper.getMainCount() > 0 && "CEDEX".equalsIgnoreCase(helper.mainValueAt(helper.getMainCount() - 1)));
    }
}
