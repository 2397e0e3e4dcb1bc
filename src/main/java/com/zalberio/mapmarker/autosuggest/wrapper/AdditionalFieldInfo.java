package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Names the fields of a dictionary's records, so that a candidate can carry them as additional
 * fields keyed by name.
 */
public class AdditionalFieldInfo
{
    private final AddressMetaData m_metaData;

    public AdditionalFieldInfo(AddressMetaData metaData)
    {
        m_metaData = metaData;
    }

    public AddressMetaData getMetaData()
    {
        return m_metaData;
    }

    /**
     * @return the preferred value of each field of the address by field name
     */
    public Map<String, String> getAdditionalFields(SimpleAddress address)
    {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (Map.Entry<Integer, List<String>> e : address.getFields().entrySet())
        {
            if (!e.getValue().isEmpty())
            {
                fields.put(AddressMetaData.getFieldName(e.getKey()), e.getValue().get(0));
            }
        }
        return fields;
    }

    public Map<String, String> getAdditionalFields(Map<Integer, String> values)
    {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (Map.Entry<Integer, String> e : values.entrySet())
        {
            fields.put(AddressMetaData.getFieldName(e.getKey()), e.getValue());
        }
        return fields;
    }
}
