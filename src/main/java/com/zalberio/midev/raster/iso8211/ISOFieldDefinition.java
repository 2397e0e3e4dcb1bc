package com.zalberio.midev.raster.iso8211;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition of a field in the data descriptive record: its subfield labels ("RTY!RID", or
 * "*TSI" for a field whose subfields repeat) and their formats, such as "(A(3),I(2))",
 * "(3I(5))" or "(A,R(11))". A format without a width ends at a unit terminator.
 */
class ISOFieldDefinition
{
    /** One subfield format: type letter and width (0 for a variable width). */
    static final class Format
    {
        final char m_type;
        final int m_width;

        Format(char type, int width)
        {
            m_type = type;
            m_width = width;
        }
    }

    private final String m_tag;
    private final String[] m_labels;
    private final boolean m_repeating;
    private final List<Format> m_formats = new ArrayList<Format>();

    ISOFieldDefinition(String tag, String labels, String formats)
    {
        m_tag = tag;
        m_repeating = labels.startsWith("*");
        m_labels = labels.isEmpty() ? new String[0] : labels.split("!");
        parse(formats.trim(), m_formats);
    }

    String getTag()
    {
        return m_tag;
    }

    String[] getLabels()
    {
        return m_labels;
    }

    boolean isRepeating()
    {
        return m_repeating;
    }

    /**
     * @return the format of each label, the last format repeated when there are fewer formats
     */
    Format getFormat(int labelIndex)
    {
        if (m_formats.isEmpty())
        {
            return new Format('A', 0);
        }
        return m_formats.get(Math.min(labelIndex, m_formats.size() - 1));
    }

    /** Expands "(A(3),2I(5),(R(4)))" into a flat list of formats. */
    private static void parse(String formats, List<Format> result)
    {
        String s = formats;
        if (s.startsWith("(") && s.endsWith(")"))
        {
            s = s.substring(1, s.length() - 1);
        }
        for (String item : splitTopLevel(s))
        {
            item = item.trim();
            if (item.isEmpty())
            {
                continue;
            }
            int i = 0;
            while (i < item.length() && Character.isDigit(item.charAt(i)))
            {
                i++;
            }
            int repeat = i == 0 ? 1 : Integer.parseInt(item.substring(0, i));
            String unit = item.substring(i);
            for (int r = 0; r < repeat; r++)
            {
                if (unit.startsWith("("))
                {
                    parse(unit, result);
                }
                else
                {
                    int open = unit.indexOf('(');
                    int width = open < 0 ? 0 : Integer.parseInt(unit.substring(open + 1, unit.indexOf(')')).trim());
                    result.add(new Format(unit.charAt(0), width));
                }
            }
        }
    }

    private static List<String> splitTopLevel(String s)
    {
        List<String> items = new ArrayList<String>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '(')
            {
                depth++;
            }
            else if (c == ')')
            {
                depth--;
            }
            else if (c == ',' && depth == 0)
            {
                items.add(s.substring(start, i));
                start = i + 1;
            }
        }
        items.add(s.substring(start));
        return items;
    }
}
