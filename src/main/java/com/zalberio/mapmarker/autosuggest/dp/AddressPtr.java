package com.zalberio.mapmarker.autosuggest.dp;

import java.util.ArrayList;
import java.util.List;

/**
 * Points from a word to addresses of one area: the area ID, the address IDs, and a hash of the
 * house numbers of those addresses (one bit per block of ten numbers, modulo 64) that lets a
 * house-number search skip pointers quickly.
 */
public class AddressPtr {

    private final int m_areaID;
    private final List<Integer> m_addressIDs = new ArrayList<Integer>();
    private long m_addrNumHash;

    public AddressPtr(int areaID) {
        m_areaID = areaID;
    }

    public int getAreaID() {
        return m_areaID;
    }

    public void addAddressID(int addressID) {
        if (!m_addressIDs.contains(addressID)) {
            m_addressIDs.add(addressID);
        }
    }

    public int getFirstAddressID() {
        return m_addressIDs.get(0);
    }

    public List<Integer> getAddressIDs() {
        return m_addressIDs;
    }

    public long getAddressNumberHash() {
        return m_addrNumHash;
    }

    public void addAddressNumberHash(long hash) {
        m_addrNumHash |= hash;
    }

    public static long getAddressNumberBit(int hnr) {
        return 1L << ((hnr / 10) % 64);
    }

    /**
     * Adds the numbers of a range to the hash; a range of 640 numbers or more sets every bit.
     */
    public void addAddressNumbers(int from, int to) {
        if (to - from >= 640) {
            m_addrNumHash = -1L;
            return;
        }
        for (int n = from - from % 10; n <= to; n += 10) {
            m_addrNumHash |= getAddressNumberBit(n);
        }
    }
}
