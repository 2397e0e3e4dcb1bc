package com.zalberio.midev.raster.iso8211;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a data record, split into its subfields by the field's definition. A field whose
 * labels repeat holds the labels again and again up to its end.
 */
public class ISOField
{
    private final String m_tag;
    private final long m_dataOffset;
    private final List<ISOSubField> m_subFields = new ArrayList<ISOSubField>();

    ISOField(String tag, ISOFieldDefinition definition, byte[] record, int start, int length, long dataOffset)
    {
        m_tag = tag;
        m_dataOffset = dataOffset;
        if (definition == null || definition.getLabels().length == 0)
        {
            return;
        }
        String[] labels = definition.getLabels();
        int position = start;
        int end = start + length;
        do
        {
            for (int i = 0; i < labels.length && position < end; i++)
            {
                ISOFieldDefinition.Format format = definition.getFormat(i);
                int width;
                int next;
                if (format.m_width > 0)
                {
                    // binary widths are given in bits
                    width = format.m_type == 'B' ? format.m_width / 8 : format.m_width;
                    width = Math.min(width, end - position);
                    next = position + width;
                }
                else
                {
                    int terminator = position;
                    while (terminator < end && record[terminator] != ISOFile.UNIT_TERMINATOR)
                    {
                        terminator++;
                    }
                    width = terminator - position;
                    next = Math.min(terminator + 1, end);
                }
                byte[] value = new byte[width];
                System.arraycopy(record, position, value, 0, width);
                m_subFields.add(new ISOSubField(name(labels[i]), value));
                position = next;
            }
        }
        while (definition.isRepeating() && position < end);
    }

    public String getTag()
    {
        return m_tag;
    }

    /**
     * @return the position of the field's data in the file
     */
    public long getDataOffset()
    {
        return m_dataOffset;
    }

    /**
     * @return the first subfield of the name
     * @throws IllegalArgumentException when there is none
     */
    public ISOSubField getSubField(String name)
    {
        return getSubField(name, 0);
    }

    /**
     * @return the subfield of the name at the given repetition (0 the first)
     * @throws IllegalArgumentException when there is none
     */
    public ISOSubField getSubField(String name, int index)
    {
        List<ISOSubField> list = getSubFieldList(name);
        if (index >= list.size())
        {
            throw new IllegalArgumentException("No subfield " + name + "[" + index + "] in field " + m_tag);
        }
        return list.get(index);
    }

    /**
     * @return every repetition of the subfield of the name; a leading '*' is ignored
     */
    public List<ISOSubField> getSubFieldList(String name)
    {
        String wanted = name(name);
        List<ISOSubField> list = new ArrayList<ISOSubField>();
        for (ISOSubField subField : m_subFields)
        {
            if (subField.getName().equals(wanted))
            {
                list.add(subField);
            }
        }
        return list;
    }

    private static String name(String label)
    {
        return label.startsWith("*") ? label.substring(1) : label;
    }
}
