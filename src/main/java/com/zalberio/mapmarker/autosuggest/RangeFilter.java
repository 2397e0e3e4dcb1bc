package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;

/**
 * Keeps the ranges of an address that hold the house number searched for (-1 for none).
 */
public class RangeFilter {

    private final int m_hnr;
    private boolean m_acceptOnlyHNRInRange = true;

    /**
     * The matched field, word and meta data name the search; only the number decides.
     */
    public RangeFilter(int matchedFieldType, String word, int hnr, AddressMetaData metaData) {
        m_hnr = hnr;
    }

    public int getHNR() {
        return m_hnr;
    }

    public void setAcceptonlyHNRInRange(boolean acceptOnlyInRange) {
        m_acceptOnlyHNRInRange = acceptOnlyInRange;
    }

    public boolean isAcceptOnlyHNRInRange() {
        return m_acceptOnlyHNRInRange;
    }

    /**
     * True when there is no house number or the range holds it.
     */
    public boolean acceptRange(SimpleRange range) {
        return m_hnr < 0 || range.containsNumber(m_hnr);
    }
}
