/*
 * Reads the records of a geometry DAT table (dat2) and supplies extra columns from a joined DAT
 * table (dat1) via dat1's index. The record count and deletion flags come from dat2. At
 * construction each requested column is mapped either to dat2 or to dat1. A dat1 column's value is
 * found by reading the join value in dat2, querying the index for it, and reading the first
 * matching dat1 record. The last join value and its record are cached across calls to skip
 * repeated index queries.
 */
package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.dp.tab.ind.INDReader;
import com.zalberio.midev.dp.tab.ind.IndexInfo;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.io.IOUtilities;

import java.io.File;
import java.io.IOException;

/**
 * A consolidated reader for a DAT table and a DAT/IND joined table.
 *
 * SDK internal use only. Clients should use IDataSourceTable instead.
 *
 */
public final class JoinDATReader implements DATReader {

  private final SimpleDATReader m_dat1;
  private final INDReader m_ind1;
  private final SimpleDATReader m_dat2;
  private final IAttributeDefinition[] m_columnInfos;
  /**
   * Example: column 3 of dat2 is stored as 0x80000003, and masking with 0x7FFFFFFF recovers 3;
   * dat1 columns are stored as their plain index.
   */
  private final int[] m_columnMapping; // Maps columns to a column index; the high bit marks columns of dat2.
  private int m_columnJoin1 = -1;
  private int m_columnJoin2 = -1;
  private final IAttributeValue m_prevJoinAttr;
  private int m_prevRecord;

  public JoinDATReader(
      SimpleDATReader dat1,
      File ind1,
      IndexInfo indexInfo1,
      SimpleDATReader dat2,
      String columnJoin,
      IAttributeDefinition[] columnInfos) {
    m_dat1 = dat1;
    m_ind1 = new INDReader(ind1, indexInfo1);
    m_dat2 = dat2;
    m_columnInfos = columnInfos;
    m_prevJoinAttr = new AllType();

    m_columnMapping = new int[m_columnInfos.length];

    DATTableInfo ti1 = m_dat1.getTableInfo();
    DATTableInfo ti2 = m_dat2.getTableInfo();

    // dat1 is checked first, so a name present in both tables reads from dat1; a name in neither
    // throws IllegalStateException.
    for (int i = 0; i < m_columnInfos.length; ++i) {
      String name = m_columnInfos[i].getName();
      int columnIndex = ti1.getColumnIndex(name);
      if (columnIndex != -1) {
        m_columnMapping[i] = columnIndex;
      } else {
        columnIndex = ti2.getColumnIndex(name);
        if (columnIndex == -1) {
          throw new IllegalStateException();
        } else {
          // Set high bit if columnType found in dat2
          m_columnMapping[i] = 0x80000000 | columnIndex;
        }
      }
    }

    // The join column is resolved by the same name in each table.
    m_columnJoin1 = ti1.getColumnIndex(columnJoin);
    m_columnJoin2 = ti2.getColumnIndex(columnJoin);
  }

  public INDReader getJoinTableINDReader() {
    return m_ind1;
  }

  public DATReader getJoinTableDATReader() {
    return m_dat1;
  }

  public int getJoinTableJoinIndex() {
    return m_columnJoin1;
  }

  public SimpleDATReader getGeoTableDATReader() {
    return m_dat2;
  }

  public int getGeoTableJoinIndex() {
    return m_columnJoin2;
  }

  @Override
  public void close() {
    // All three are closed with silentClose.
    IOUtilities.silentClose(m_dat1);
    IOUtilities.silentClose(m_dat2);
    IOUtilities.silentClose(m_ind1);
  }

  @Override
  public int getRecordCount() {
    return m_dat2.getRecordCount();
  }

  @Override
  public boolean isDeleted(final int iRecord) throws IOException {
    return m_dat2.isDeleted(iRecord);
  }

  @Override
  public IAttributeValue getValue(final int iRecord, final int iColumn, IAttributeValue attr)
      throws IOException {

    if (attr == null) {
      attr = new AllType();
    }

    int column = m_columnMapping[iColumn];

    if ((column & 0x80000000) == 0x80000000) { // Check MSB
      m_dat2.getValue(iRecord, column & 0x7FFFFFFF, attr);
    } else {

      // The caller's holder is first filled with the dat2 join value, used for the lookup, then
      // overwritten with the dat1 value.
      m_dat2.getValue(iRecord, m_columnJoin2, attr);

      int[] ids;
      int record;
      // When consecutive calls carry the same join value, such as several rows with one region
      // code, the cached dat1 record is reused without an index query; the cache is shared by all
      // columns.
      if (attr.equals(m_prevJoinAttr)) {
        record = m_prevRecord;
      } else {
        ids = m_ind1.queryByAttribute(attr, m_dat1.getTableInfo().getColumnInfo(m_columnJoin1));
        if (ids.length > 0) {
          // Only the first index match is used when several dat1 rows share the join value.
          record = ids[0];
          m_prevRecord = record;
          m_prevJoinAttr.setValue(attr, false);
        } else {
          // With no match, the cache is cleared and attr is returned as null.
          m_prevJoinAttr.setNull();
          attr.setNull();
          return attr;
        }
      }

      // The high bit is clear here, so column is a plain dat1 column index.
      m_dat1.getValue(record, column, attr);
    }
    return attr;
  }

  /**
   * True when the column is read from the joined dat1 table rather than from dat2.
   */
  public boolean isInJoinTable(final int iColumn) {
    int column = m_columnMapping[iColumn];
    return ((column & 0x80000000) != 0x80000000); // Check MSB
  }
}
