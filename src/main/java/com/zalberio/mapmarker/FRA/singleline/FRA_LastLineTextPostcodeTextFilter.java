package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Rejects splits whose last line has its post code between two words (VALBRUNE 91999 ORGE):
 * a French last line starts or ends with its post code.
 */
public class FRA_LastLineTextPostcodeTextFilter implements IAddressSplitFilter
{
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
      final FRA_SplitHelper helper = ((FRA_AddressSplit) split).getHelper();
      final int idx = helper.postIndexOfTag(FRA_SplitHelper.TAG_POSTCODE);
      return !(idx > 0 && idx < helper.getPostCount() - 1
          && helper.postEqualsTag(idx - 1, FRA_SplitHelper.TAG_WORD)
          && helper.postEqualsTag(idx + 1, FRA_SplitHelper.TAG_WORD));
    }
}
