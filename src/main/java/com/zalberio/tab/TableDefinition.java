package com.zalberio.tab;

import com.zalberio.coordsys.CoordSys;

import java.util.Iterator;
import java.util.Map;

/**
 * Inteface for the header of a .tab file.
 */
public interface TableDefinition {

  /** Table type is simple tab file. */
  int TAB_TYPE_SIMPLE = 1;

  /** Table type is view. */
  int TAB_TYPE_VIEW = 2;

  /** Table type is seamed tab. */
  int TAB_TYPE_SEAMED = 3;

  /** Table type is raster tab. */
  int TAB_TYPE_RASTER = 4;

  /** Table type is grid. */
  int TAB_TYPE_GRID = 5;

  /** Table type is linked. */
  int TAB_TYPE_LINKED = 6;

  /** Database type is unknown. */
  int DB_TYPE_UNKNOWN = 0x00;

  /**
   * Database type is native. TabHeader starts with DB_TYPE_UNKNOWN until this or another value is
   * set.
   */
  int DB_TYPE_NATIVE = 0x01;

  /**
   * Database type is DBF.
   */
  int DB_TYPE_DBF = 0x02;

  /**
   * Returns the number of columns.
   * @return the number of columns.
   */
  int getColumnCount();

  /**
   * Get the tab type.
   * @return the tab type.
   */
  int getTABType();

  /**
   * Get the db type.
   * @return the dbtype.
   */
  int getDBType();

  /**
   * Get the coordinate system.
   * @return the coordinate system.
   */
  CoordSys getCoordSys();

  /**
   * Returns the definition for the column with the supplied column name.
   * 
   * @param colName The name of the column for which to return the definition.
   * @return the definition for the column with the supplied column name.
   */
  ColumnDefinition getColumnMetaData(final String colName);

  /**
   * Returns the definition for the column with the supplied index.
   * @param colIndex The index of the column to return.
   * @return the definition for the column with the supplied index.
   */
  ColumnDefinition getColumnMetaData(final int colIndex);

  /**
   * Adds a column to the table definition.
   * @param column The definition for the column to be defined.
   */
  void addColumn(final ColumnDefinition column) throws TABException;

  /**
   * Removes a column from the table definition.
   * @param colName The name of the column to be removed.
   * @throws TABException if the column cannot be removed.
   */
  void removeColumn(final String colName) throws TABException;

  /**
   * Updates the definition of an existing column.
   * @param colName The name of the column to be updated.
   * @param column A definition for the updated column.
   * @throws TABException if the column cannot be updated.
   */
  void updateColumn(final String colName, final ColumnDefinition column) throws TABException;

  /**
   * Test to see if the table contains a named column.
   * @param colName The name of the column to test.
   */
  boolean containsColumn(final String colName);

  /**
   * Returns all column metadata as an Iterator.
   * 
   * @return all column metadata as an Iterator.
   */
  Iterator getColumnMetaDatas();

  /** Returns the file version number. */
  int getVersion();

  /**
   * Returns the char set for this header.
   * 
   * @return the char set for this header.
   */
  TabCharSet getCharSet();

  /**
   * Add a piece of metadata to the table.
   * @param key metadata key
   * @param value metadata value
   */
  void addMetaData(final String key, final String value);

  /**
   * Add a set of metadata to the table.
   * @param meta map of metadata keys and values.
   */
  void addMetaDatas(final Map meta);

  /**
   * Get a piece of metadata by key.
   * @param key the metadata key.
   * @return the metadata value with the supplied key.
   */
  String getMetaData(final String key);

  /**
   * Get the set of metadata keys.
   * @return the set of metadata keys.
   */
  Iterator getMetaDataKeys();

  /**
   * Returns true if the table is flagged read only.
   */
  boolean isReadOnly();

  /**
   * Sets the read only flag.
   * @param flag true to set to read only, false for read and write.
   * @throws TABException if the flag cannot be set.
   */
  void setReadOnly(final boolean flag) throws TABException;
}
