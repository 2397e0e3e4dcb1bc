package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.StringDataItem;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTree;

/**
 * Maps a word to the standard form that the dictionary was built with (STREET to ST), through
 * the alternative-word tree stored in the dictionary.
 */
public class TokenStandardiser {

    private final RadixTree<StringDataItem> m_altTokenTree;

    public TokenStandardiser(RadixTree<StringDataItem> altTokenTree) {
        m_altTokenTree = altTokenTree;
    }

    /**
     * @return the standard form, or the word itself when it has none
     */
    public String standardise(String token) {
        StringDataItem std = m_altTokenTree.find(token);
        return std == null ? token : std.getValue();
    }
}
