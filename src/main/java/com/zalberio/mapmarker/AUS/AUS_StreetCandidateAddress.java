package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * Street candidate for Australia. A street from the GNAF dictionary carries the GNAF street
 * information with which its output address is rebuilt as GNAF writes it. The streets of
 * AUS_DataDictionary are not from GNAF.
 */
public class AUS_StreetCandidateAddress extends StreetCandidateAddress {

    private boolean m_bFromGNAFData;
    private GNAFStreetInfo m_gnafStreetInfo;

    public AUS_StreetCandidateAddress() {
    }

    public AUS_StreetCandidateAddress(Address address) {
        super(address);
        if (address instanceof AUS_StreetCandidateAddress) {
            m_bFromGNAFData = ((AUS_StreetCandidateAddress) address).m_bFromGNAFData;
            m_gnafStreetInfo = ((AUS_StreetCandidateAddress) address).m_gnafStreetInfo;
        }
    }

    public boolean getFromGNAFData() {
        return m_bFromGNAFData;
    }

    /**
     * @return a copy of this street whose street name, type, directional and generic field 2 are
     * rebuilt from the GNAF street information
     */
    public AUS_StreetCandidateAddress createGNAFOutputAddress() {
        AUS_StreetCandidateAddress output = new AUS_StreetCandidateAddress(this);
        if (m_gnafStreetInfo != null) {
            Address gnaf = AUS_AddressUtils.reconstructAddress(this, m_gnafStreetInfo);
            output.setMainAddress(gnaf.getMainAddress());
            output.setPostThoroughfareType(gnaf.getPostThoroughfareType());
            output.setPostDirectional(gnaf.getPostDirectional());
            output.setGenericField2(gnaf.getGenericField2());
            output.getAdditionalFields().putAll(gnaf.getAdditionalFields());
        }
        return output;
    }
}
