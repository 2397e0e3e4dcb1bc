package com.zalberio.mapmarker.IND.address;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;

import java.util.ArrayList;
import java.util.List;

/**
 * India parsed address: the parse with what the India parsers found about the input: whether it
 * names a street type, a POI, a street after a POI, and the words of its probable POIs.
 */
public class IND_ParsedAddress extends ParsedAddress
{
    private boolean m_streetTypePresent = true;
    private boolean m_POITypePresent;
    private boolean m_streetPresent;
    private final List<AddressWord[]> m_probableParsedPOIs = new ArrayList<AddressWord[]>();

    public IND_ParsedAddress(String country, String language)
    {
        super(country, language);
    }

    public void setStreetTypePresent(boolean streetTypePresent)
    {
        m_streetTypePresent = streetTypePresent;
    }

    public void setPOITypePresent(boolean POITypePresent)
    {
        m_POITypePresent = POITypePresent;
    }

    public void setStreetPresent(boolean streetPresent)
    {
        m_streetPresent = streetPresent;
    }

    /** The POI names split into place name words by the parser. */
    public void setProbableParsedPOIs(List<String> probablePOIs, ICGGEParser parser)
    {
        m_probableParsedPOIs.clear();
        for (String poi : probablePOIs)
        {
            m_probableParsedPOIs.add(parser.splitIntoWeightedWords(poi, FieldType.PLACE_NAME_FIELD_TYPE));
        }
    }
}
