package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * When the main portion of an address has 2 or more tokens and no '&amp;&amp;' token,
 * it must not contain more than one SAINT.
 *
 * eg "Saint Pierre de canne" is acceptable.
 * eg "Saint Pierre Saint Eloi" is not.
 *
 */
public class FRA_StreetLineWithMultiSaintsFilter implements IAddressSplitFilter
{
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
      final FRA_SplitHelper toks = ((FRA_AddressSplit)split).getHelper();
      
      int sz = toks.getMainCount();
      
      // Fewer than two tokens cannot hold two saints, and a main portion with an && token is
      // accepted whatever its saints.
      if((sz < 2) || toks.mainContainsTag(FRA_SplitHelper.TAG_AMPERSAND)) {
          return true;
      }
      
      
      int stIdx = toks.mainIndexOfSaint(0);
      
      // Searches again one past the first saint. Eg "Saint Pierre Saint Eloi" finds 0, then 2, and
      // is rejected.
      return (stIdx < 0) || (toks.mainIndexOfSaint(stIdx+1) < 0);
    } 

}
