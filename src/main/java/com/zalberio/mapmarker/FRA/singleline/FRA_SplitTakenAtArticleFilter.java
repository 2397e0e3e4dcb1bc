package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * An address-split filter that rejects splits taken right after an article: the
 * main portion (or, for a reverse split, the post portion) must not end in an article.
 *
 * eg "25 Av de l Europe Arras 62000" should not be split right after "de"
 *
 */
public class FRA_SplitTakenAtArticleFilter implements IAddressSplitFilter
{
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
      final FRA_SplitHelper toks = ((FRA_AddressSplit)split).getHelper();

      // For a reverse split the post tokens come first, so the token just before the split is the
      // last post token. Otherwise it is the last main token.
      return split.isFromReverseSplit() ? !toks.postEndsInTag(FRA_SplitHelper.TAG_ARTICLE) : !toks.mainEndsInTag(FRA_SplitHelper.TAG_ARTICLE);
    }

    
}
