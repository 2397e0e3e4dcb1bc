package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ScoringAddress;

/**
 * Scoring address for Australia: also carries the level value of the parsed input, which the
 * candidates compare with the level of the GNAF range units.
 */
public class AUS_ScoringAddress extends ScoringAddress {

    private ParsedNumber m_levelValue;

    public AUS_ScoringAddress(Address address) {
        super(address);
        if (address instanceof AUS_ParsedAddress) {
            m_levelValue = ((AUS_ParsedAddress) address).getLevelValue();
        }
    }

    public ParsedNumber getLevelValue() {
        return m_levelValue;
    }
}
