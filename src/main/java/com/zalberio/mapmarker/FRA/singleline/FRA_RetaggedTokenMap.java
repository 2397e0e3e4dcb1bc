package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.BitSet;

/**
 * The tokens of the whole input that are re-tagged as a saint (SAINT, STE, ST- ...), by their
 * index in the input, so that each split can ask for them in its own part.
 */
public class FRA_RetaggedTokenMap
{
    private final BitSet m_saints = new BitSet();

    public FRA_RetaggedTokenMap(TaggedTokenList tokens)
    {
        if (tokens == null)
            return;
        for (int i = 0; i < tokens.size(); i++)
        {
            String value = tokens.get(i).getValue();
            int hyphen = value.indexOf('-');
            if (FRA_SingleLineComparatorUtils.tokenIsNonStandardizedSaint(hyphen > 0 ? value.substring(0, hyphen) : value))
                m_saints.set(i);
        }
    }

    public boolean isSaint(int idx)
    {
        return idx >= 0 && m_saints.get(idx);
    }

    /** The first saint from start to end (both included), or -1. */
    public int findSaint(int start, int end)
    {
        int idx = m_saints.nextSetBit(Math.max(start, 0));
        return (idx >= 0 && idx <= end) ? idx : -1;
    }
}
