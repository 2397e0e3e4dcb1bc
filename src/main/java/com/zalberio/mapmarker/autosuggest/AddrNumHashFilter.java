package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;

/**
 * Lets through the address pointers whose house-number hash may hold the number; a number of
 * -1 (none) lets all through.
 */
public class AddrNumHashFilter {

    private final int m_addrNum;

    public AddrNumHashFilter(int addrNum) {
        m_addrNum = addrNum;
    }

    public boolean allowAddressPtr(AddressPtr addrPtr) {
        return m_addrNum < 0 || (addrPtr.getAddressNumberHash() & AddressPtr.getAddressNumberBit(m_addrNum)) != 0;
    }
}
