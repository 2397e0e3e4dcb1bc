package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;

/**
 * What a search asked for: the words and the search bounds (null for none).
 */
public class SearchRequest {

    private final String m_text;
    private final Rectangle m_searchBounds;

    public SearchRequest(String text, Rectangle searchBounds) {
        m_text = text;
        m_searchBounds = searchBounds;
    }

    public String getText() {
        return m_text;
    }

    public Rectangle getSearchBounds() {
        return m_searchBounds;
    }
}
