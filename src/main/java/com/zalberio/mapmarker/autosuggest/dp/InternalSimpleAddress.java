package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.SimpleAddress;

/**
 * An address record as the dictionary stores it, numbered by its position in the dictionary.
 */
public class InternalSimpleAddress extends SimpleAddress {

    private int m_addressID = -1;

    public int getAddressID() {
        return m_addressID;
    }

    public void setAddressID(int addressID) {
        m_addressID = addressID;
    }
}
