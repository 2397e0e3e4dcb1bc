package com.zalberio.midev.texttable;

import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.util.Log;

import java.util.Map;

/**
 * Tells whether a table holds text labels: a key, a geometry placing the label, the label text,
 * its size and orientation, and its horizontal and vertical alignment.
 */
public final class TextTableUtil
{
    /**
     * The roles of the columns of a text table.
     */
    public enum TextTableColumn
    {
        FEAT_ID,
        GEOMETRY,
        LABEL_TEXT,
        SIZE,
        ORIENTATION,
        H_ALIGN,
        V_ALIGN
    }

    private TextTableUtil()
    {
    }

    /**
     * @param metadata the table's metadata.
     * @param mapping the column name of each role.
     * @param log where a mismatch is reported at debug level.
     * @return true if every role of the mapping names a column of the table, the geometry role a
     * geometry column.
     */
    public static boolean matchesTextTableSchema(final ITableMetadata metadata, final Map<TextTableColumn, String> mapping,
                                                 final Log log)
    {
        for (final TextTableColumn column : TextTableColumn.values())
        {
            final String name = mapping.get(column);
            final IAttributeDefinition definition = name == null ? null : metadata.getAttributeDefinitions().get(name);
            if (definition == null)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Not a text table: no column for " + column);
                }
                return false;
            }
            if (column == TextTableColumn.GEOMETRY && definition.getDataType() != AttributeType.FEATURE_GEOMETRY)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Not a text table: " + name + " is not a geometry column");
                }
                return false;
            }
        }
        return true;
    }
}
