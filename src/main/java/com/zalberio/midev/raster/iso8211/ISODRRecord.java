package com.zalberio.midev.raster.iso8211;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A data record of an ISO 8211 file: its fields by tag.
 */
public class ISODRRecord
{
    private final Map<String, ISOField> m_fields = new LinkedHashMap<String, ISOField>();

    void addField(ISOField field)
    {
        m_fields.put(field.getTag(), field);
    }

    /**
     * @throws IllegalArgumentException when the record has no such field
     */
    public ISOField getField(String tag)
    {
        ISOField field = m_fields.get(tag);
        if (field == null)
        {
            throw new IllegalArgumentException("No field " + tag + " in the record");
        }
        return field;
    }
}
