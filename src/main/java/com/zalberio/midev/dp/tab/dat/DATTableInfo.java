/*
 * Holds a DAT table's column definitions and finds columns by name regardless of case. The
 * constructor rejects unsupported column types before storing anything. It then builds a
 * lowercased name-to-index map, and a null array is treated as a table with no columns.
 */
package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK internal use only. Clients should use IDataSourceTable instead.
 *
 */
public final class DATTableInfo {

  private final IAttributeDefinition[] m_columns;
  private final Map<String, Integer> m_indexMap;

  public DATTableInfo(final IAttributeDefinition[] columns) {

    validateColumnTypes(columns);

    m_columns = (columns == null) ? new IAttributeDefinition[0] : columns;

    m_indexMap = new HashMap<String, Integer>(m_columns.length);
    for (int n = 0; n < m_columns.length; ++n) {
      // Lowercasing makes the lookup case-insensitive. If two names differ only by case, the later
      // index wins: "Name" at 0 and "NAME" at 3 both resolve to 3.
      m_indexMap.put(m_columns[n].getName().toLowerCase(), n);
    }
  }

  private static void validateColumnTypes(final IAttributeDefinition[] columnTypes)
      throws IllegalArgumentException {

    // A null array passes validation so that the constructor can substitute an empty column array.
    if (columnTypes == null) {
      return;
    }

    for (int i = 0; i < columnTypes.length; ++i) {
      switch (columnTypes[i].getDataType()) {
        case BOOLEAN:
        case BYTE:
        case SHORT_INTEGER:
        case INTEGER:
        case DOUBLE:
        case STRING:
        case DATE:
        case DATE_TIME:
        case TIME:
        case DBASE_DECIMAL :
        case LONG_INTEGER:
          break;
        default:
          // The message gives the zero-based position of the first column whose type is not in the
          // list above.
          throw new IllegalArgumentException("Column (" + i + ")" + " type not supported.");
      }
    }
  }

  public IAttributeDefinition getColumnInfo(int i) {
    return m_columns[i];
  }

  public int getColumnCount() {
    return m_columns.length;
  }

  public String getColumnName(int i) {
    return m_columns[i].getName();
  }

  public int getColumnIndex(String name) {
    Integer result = m_indexMap.get(name.toLowerCase());
    // An unknown name yields -1; JoinDATReader relies on this to tell which table holds a column.
    if (result == null) {
      return -1;
    }
    return result.intValue();
  }

  public AttributeType getColumnType(int i) {
    return m_columns[i].getDataType();
  }
}
