package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc;

import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle.Oracle_DataSource;
import com.zalberio.mapmarker.cgge.dp.builder.reader.text.CSV_DataDestination;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.tab.NativeDataProvider;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.table.Table;
import com.zalberio.midev.tabledepot.TableDepot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import oracle.sql.STRUCT;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloneUtils {

  static final Logger logger = LoggerFactory.getLogger(CloneUtils.class);

  /** A TAB table's geometry (Obj) and style (MI_Style) columns hold no plain value; the others are cloned. */
  private static boolean isCloned(IAttributeDefinition cmd) {
    return cmd.getDataType() != AttributeType.FEATURE_GEOMETRY && cmd.getDataType() != AttributeType.STYLE;
  }

  private static void cloneTabToSQLHelper(IDataSourceTable miTable,
      PreparedStatement ps) throws SQLException, IOException,
      IllegalAccessException {
    ITableMetadata md = miTable.getMetadata();

    int counter = 0;

    try {
      String tableName = miTable.getDefinition().getName();

      TableDepot tableDepot = new TableDepot();
      ITable table = new Table(miTable);
      tableDepot.add(tableName, table);
      String query = "select * from " + tableName;
      // perform a query that results in a record set
      ICursor record = tableDepot.search(query);

      while (record.hasNext()) {

        IFeature feature = record.next();
        AttributeDefinitionCollection cols = md.getAttributeDefinitions();

        for (int i = 0, p = 0; i < cols.size(); i++) {

          IAttributeDefinition cmd = cols.get(i);
          if (!isCloned(cmd))
            continue;
          p++;

          // Parameter p counts the cloned attributes up to i, so ps has to come from
          // prepareInsertStatementFromTabFile for a table with the same attribute order.
          switch (cmd.getDataType()) {
            case CHAR:
              ps.setString(p, feature.getString(i));
              break;
            case DOUBLE:
              // Matches sqlTableDdlFromTabFile: a DOUBLE with no decimals and width under 8 is
              // bound as int, e.g. width 6 gives int; otherwise it is parsed from its string form,
              // e.g. width 10 with 2 decimals.
              if (cmd.getDecimals() == 0 && cmd.getWidth() < 8)
                ps.setInt(p, feature.getInt(i));
              else
                ps.setBigDecimal(p, new BigDecimal(feature.getString(i)));
              break;
            case FLOAT:
              ps.setFloat(p, feature.getFloat(i));
              break;
            case INTEGER:
              ps.setInt(p, feature.getInt(i));
              break;
            case SHORT_INTEGER:
              ps.setShort(p, feature.getShort(i));
              break;
            default:
              ps.setString(p, feature.getString(i));

          }

        }
        ps.addBatch();
        counter++;
        // Every 1000 rows the batch is sent and committed; this relies on the connection having
        // auto-commit off, as cloneTabToSQL sets it.
        if (counter % 1000 == 0) {
          ps.executeBatch();
          ps.getConnection().commit();
          ps.clearParameters();
        }
      }
      record.dispose();
    } catch (ArrayIndexOutOfBoundsException e) {
      // Logs how many rows were already added to the batch before the failure, then rethrows.
      logger.debug(e.getMessage());
      logger.debug("counter: " + counter);
      throw e;
    } finally {
      // Sends rows left after the last full batch, e.g. 2345 rows leave 345 here; with exactly
      // 2000 or 0 rows nothing is pending. Being in finally, it also runs when the loop ends by an
      // exception.
      if (counter % 1000 != 0) {
        ps.executeBatch();
        ps.getConnection().commit();
      }
    }
  }

  /** create a generic insert statement to create database rows from a mapinfo
   * .tab file
   * @param miTable the mapinfo table input
   * @return the insert statement to enable adding rows to a jdbc table
   * @throws IOException
   */
  public static String prepareInsertStatementFromTabFile(
      IDataSourceTable miTable) throws IOException {


    StringBuilder sb = new StringBuilder("insert into "
        + miTable.getDefinition().getName() + " (");

    AttributeDefinitionCollection md = miTable.getMetadata()
        .getAttributeDefinitions();

    for (int j = 0; j < md.size(); j++) {
      if (isCloned(md.get(j)))
        sb.append(md.get(j).getName() + ",");
    }

    // Removes the trailing comma, e.g. columns A and B give "insert into T (A,B) values (?,?)".
    sb.setLength(sb.length() - 1);

    sb.append(") values (");

    for (int j = 0; j < md.size(); j++) {
      if (isCloned(md.get(j)))
        sb.append("?,");
    }
    sb.setLength(sb.length() - 1);
    sb.append(")");

    return sb.toString();
  }

  /**
   * synchronize a mapinfo internal table with a sql table, potentially
   * overwriting any existing sql data.
   *
   * @param tabPath the location on disk of the .tab files to clone into sql
   * @param tabName the name (minus .tab extension) of the .tab file to clone
   * @param url the jdbc url (see mapmarker/cgge/dp/builder/reader/jdbc/
   * package summary for connect urls for supported databases)
   * @param connProperties a properties object containing the database user
   * name and password
   * @throws ClassNotFoundException
   * @throws IllegalAccessException
   * @throws FileNotFoundException
   * @throws IOException
   * @throws SQLException
   */
  public static void cloneTabToSQL(String tabPath, String tabName, String url,
      Properties connProperties) throws ClassNotFoundException,
      IllegalAccessException, FileNotFoundException, IOException, SQLException {

    // Accepts tabName (used as a regex), optionally with _ and a number, then .MAP in any case, e.g.
    // "roads.map" and "roads_2.MAP" for tabName "roads", but not "roadsides.map".
    File[] files = new File(tabPath).listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File file, String name) {
        logger.debug("name: " + name);
        if (name.matches(tabName + "(_[0-9]+)?\\.[^.]*")) {
          return name.toUpperCase().endsWith(".MAP");
        }
        return false;

      }
    });

    // Only reports; with no files the connection is still opened and closed and nothing is
    // written.
    if (files.length == 0) {
      System.out.printf("no files found: %s, %s\n", tabPath, tabName);
    }

    Connection conn = null;
    PreparedStatement ps = null;
    try {

      conn = DriverManager.getConnection(url, connProperties);

      // Commits happen per 1000-row batch in cloneTabToSQLHelper, not per row.
      conn.setAutoCommit(false);

      for (int i = 0; i < files.length; i++) {
        String filename = files[i].getName();
        NativeDataProvider.getInstance();
        // Drops the four-character ".MAP" suffix so openTable gets the base name.
        String tabFileName = filename.substring(0, filename.length() - 4);
        IDataSourceTable miTable = NativeDataProvider
            .getInstance().openTable(new File(tabPath, tabFileName));

        // Only the first file drops and recreates the table and prepares the insert; later files
        // reuse ps, so they must share the first file's columns and table name.
        if (i == 0) {

          String ddl = sqlTableDdlFromTabFile(miTable);

          Statement stmt = null;
          try {
            stmt = conn.createStatement();
            stmt.execute("drop table if exists "
                + miTable.getDefinition().getName());
            stmt.execute(ddl);

            String sql = prepareInsertStatementFromTabFile(miTable);
            ps = conn.prepareStatement(sql);
          } finally {
            if (stmt != null)
              stmt.close();
          }
        }

        cloneTabToSQLHelper(miTable, ps);

        miTable.close();
      }

    } finally {
      if (ps != null)
        ps.close();

      if (conn != null)
        conn.close();
    }
  }

  /**
   * synchronize an external database table with another external database
   * table, replacing any potentially existing sql data
   *
   * @param sourceUrl the jdbc url (see mapmarker/cgge/dp/builder/reader/jdbc/
   * package summary for connect urls for supported databases)
   * @param sourceConnProperties a properties object containing the database
   * user name and password for the source database
   * @param destUrl the jdbc url (see mapmarker/cgge/dp/builder/reader/jdbc/
   * package summary for connect urls for supported databases)
   * @param destConnProperties a properties object containing the database
   * user name and password for the dest database
   * @throws SQLException
   */
  public static void cloneSqlToSql(String sourceUrl,
      Properties sourceConnProperties, String schemaName, String tableName,
      String destUrl, Properties destConnProperties) throws SQLException {

    // Only the URL text is compared; different URLs reaching the same table are not detected.
    if (sourceUrl.equals(destUrl)) {
      System.err.println("cowardly refusing to copy SQL data onto itself.");
      return;
    }

    Connection sourceConn = null;
    PreparedStatement ps = null;
    Connection destConn = null;
    Statement stmt = null;
    Statement sourceStmt = null;

    try {
      sourceConn = DriverManager.getConnection(sourceUrl,
          sourceConnProperties);

      String ddl = sqlTableDdlFromJdbc(sourceConn, schemaName, tableName);
      logger.debug(ddl);

      Map<String, Integer> colInfo = new TreeMap<String, Integer>();

      int counter = 0;

      destConn = DriverManager.getConnection(destUrl, destConnProperties);
      destConn.setAutoCommit(false);

      // The table is created only if absent, then emptied below, so existing destination rows are
      // replaced and its existing column layout is kept.
      stmt = destConn.createStatement();
      stmt.execute(ddl);
      destConn.commit();

      try {
        // Truncate may be unsupported or refused; delete from gives the same empty table.
        stmt.execute("truncate table " + tableName);
      } catch (SQLException e) {
        // truncate failed, so try delete from
        stmt.execute("delete from " + tableName);
      }

      // read the column layout of the destination table
      ps = destConn.prepareStatement("select * from " + tableName
          + " limit 1");
      ResultSet rs = ps.executeQuery();

      ResultSetMetaData rsmd = rs.getMetaData();

      for (int i = 1; i <= rsmd.getColumnCount(); i++) {
        colInfo.put(rsmd.getColumnName(i), rsmd.getColumnType(i));
      }

      rs.close();

      StringBuilder sb = new StringBuilder();

      sb.append("insert into " + tableName + " (");

      // Column names come from a TreeMap, so the insert lists them in sorted order rather than
      // table order, and each value is later fetched from the source by name.
      for (String colName : colInfo.keySet()) {
        sb.append(colName + ", ");
      }

      sb.setLength(sb.length() - 2);

      sb.append(") values (");
      for (String colName : colInfo.keySet()) {
        sb.append("?,");
      }

      sb.setLength(sb.length() - 1);
      sb.append(")");

      String sql = sb.toString();
      logger.debug(sql);
      ps.close();
      ps = destConn.prepareStatement(sql);

      sourceStmt = sourceConn.createStatement();
      if (schemaName != null && !schemaName.trim().isEmpty())
        rs = sourceStmt.executeQuery(
            "select * from " + schemaName + "." + tableName);
      else
        rs = sourceStmt.executeQuery(
            "select * from " + tableName);
      destConn.setAutoCommit(false);

      while (rs.next()) {

        // This list has the same sorted order as the insert column list, so position colno matches
        // parameter colno + 1.
        List<String> keys = new ArrayList<String>(colInfo.keySet());

        for (int colno = 0; colno < colInfo.size(); colno++) {

          int dataType = colInfo.get(keys.get(colno));
          // A source geometry column is read as STRUCT whatever text type the destination has.
          int sourceType = rs.getMetaData().getColumnType(rs.findColumn(keys.get(colno)));
          switch (sourceType == Types.STRUCT ? sourceType : dataType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.NVARCHAR:
            case Types.NCHAR:
              String s = rs.getString(keys.get(colno));
              if (rs.wasNull()) {
                // A null is written with the destination column's type.
                ps.setNull(colno + 1, dataType);
              } else {
                ps.setString(colno + 1, s);
              }
              break;

            case Types.INTEGER:
              int i = rs.getInt(keys.get(colno));
              if (rs.wasNull()) {
                ps.setNull(colno + 1, dataType);
              } else {
                ps.setInt(colno + 1, i);
              }
              break;

            case Types.SMALLINT:
              short sm = rs.getShort(keys.get(colno));
              if (rs.wasNull()) {
                ps.setNull(colno + 1, dataType);
              } else {
                ps.setShort(colno + 1, sm);
              }
              break;

            case Types.NUMERIC:
            case Types.DECIMAL:
              BigDecimal bd = rs.getBigDecimal(keys.get(colno));
              if (rs.wasNull()) {
                ps.setNull(colno + 1, dataType);
              } else {
                ps.setBigDecimal(colno + 1, bd);
              }
              break;

            case Types.DATE:
              Date date = rs.getDate(keys.get(colno));
              if (rs.wasNull()) {
                ps.setNull(colno + 1, dataType);
              } else {
                ps.setDate(colno + 1, date);
              }
              break;

            case Types.TIME:
              Time time = rs.getTime(keys.get(colno));
              if (rs.wasNull()) {
                ps.setNull(colno + 1, dataType);
              } else {
                ps.setTime(colno + 1, time);
              }
              break;

            case Types.TIMESTAMP:
              Timestamp ts = rs.getTimestamp(keys.get(colno));
              if (rs.wasNull()) {
                ps.setNull(colno + 1, dataType);
              } else {
                ps.setTimestamp(colno + 1, ts);
              }
              break;

            // Read as an Oracle STRUCT and written as WKT text, matching the text column the DDL
            // gives STRUCT.
            case Types.STRUCT:

              STRUCT st = (STRUCT) rs.getObject(keys.get(colno));
              if (rs.wasNull()) {
                ps.setNull(colno + 1, dataType);
              } else {
                ps.setString(colno + 1, Oracle_DataSource.getWKT(st));
              }
              break;

            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
              double dbl = rs.getDouble(keys.get(colno));
              if (rs.wasNull()) {
                ps.setNull(colno + 1, dataType);
              } else {
                ps.setDouble(colno + 1, dbl);
              }
              break;

            // Columns of any other type are always inserted as null.
            default:
              logger.debug("unhandled column: " + keys.get(colno));
              logger.debug("unhandled type: " + dataType);
              ps.setNull(colno + 1, dataType);
              break;
          }
        }

        ps.addBatch();
        counter++;
        // Same batching as the tab clone: send and commit every 1000 rows, then flush the
        // remainder after the loop.
        if (counter % 1000 == 0) {
          ps.executeBatch();
          destConn.commit();
          ps.clearParameters();
        }
      }

      // flush the last partial batch
      if (counter % 1000 != 0) {
        ps.executeBatch();
        destConn.commit();
      }

      rs.close();

    } catch (SQLException e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (ps != null)
        ps.close();

      if (stmt != null)
        stmt.close();

      if (destConn != null)
        destConn.close();

      if (sourceStmt != null)
        sourceStmt.close();

      if (sourceConn != null)
        sourceConn.close();
    }
  }

  /** create create table ddl from a mapinfo .tab file
   *
   * @param miTable the mapinfo table input
   * @return a table creation statement (ddl) suitable for feeding to a jdbc
   * table
   * @throws IOException
   */
  public static String sqlTableDdlFromTabFile(IDataSourceTable miTable)
      throws IOException {

    // "if not exists" leaves an existing table as it is; cloneTabToSQL drops it first.
    StringBuilder sb = new StringBuilder("create table if not exists "
        + miTable.getDefinition().getName() + " (\n");

    AttributeDefinitionCollection md = miTable.getMetadata()
        .getAttributeDefinitions();

    for (int i = 0; i < md.size(); i++) {
      IAttributeDefinition cmd = md.get(i);
      if (!isCloned(cmd))
        continue;
      sb.append("  " + cmd.getName() + " ");
      switch (cmd.getDataType()) {
        case BOOLEAN:
          sb.append("char(1)");
          break;
        case CHAR:
        case STRING:
          sb.append("varchar(" + cmd.getWidth() + ")");
          break;
        case DOUBLE:
          // Width 6 with 0 decimals gives int, width 12 with 0 decimals gives numeric(12), width
          // 10 with 3 decimals gives decimal(7,3); the insert helper binds the int case with
          // setInt to match.
          if (cmd.getDecimals() == 0 && cmd.getWidth() < 8)
            sb.append("int");
          else if (cmd.getDecimals() == 0)
            sb.append("numeric(" + cmd.getWidth() + ")");
          else
            sb.append("decimal(" + (cmd.getWidth() - cmd.getDecimals()) + ","
                + cmd.getDecimals() + ")");
          break;
        case FLOAT:
          sb.append("float");
          break;
        case INTEGER:
          sb.append("int");
          break;
        case SHORT_INTEGER:
          sb.append("int");
          break;
        case DATE:
          sb.append("timestamp");
          break;
        // Types not listed get a column name with no type.
        default:
          break;
      }
      sb.append(",\n");
    }
    // Removes the trailing ",\n" of the last column.
    sb.setLength(sb.length() - 2);
    sb.append(")");

    return sb.toString();
  }

  public static String sqlTableDdlFromJdbc(Connection conn, String schemaName,
      String tableName) throws SQLException {

    // Oracle goes straight to the result-set metadata path instead of information_schema.
    if ("Oracle".equals(conn.getMetaData().getDatabaseProductName()))
      return sqlTableDdlFromJdbcLegacy(conn, schemaName, tableName);

    PreparedStatement ps = null;
    ResultSet rs = null;
    String sql = null;
    try {

      if (schemaName != null && !schemaName.trim().isEmpty()) {
        ps = conn
            .prepareStatement("select * from information_schema.columns where table_schema=? and table_name=?");
        ps.setString(1, schemaName);
        ps.setString(2, tableName);
      } else {
        ps = conn
            .prepareStatement("select * from information_schema.columns where table_name=?");
        ps.setString(1, tableName);
      }

      StringBuilder sb = new StringBuilder("create table if not exists "
          + tableName + " (");

      rs = ps.executeQuery();

      while (rs.next()) {
        sb.append("  " + rs.getString("COLUMN_NAME") + " ");
        switch (rs.getInt("DATA_TYPE")) {
          case Types.NVARCHAR:
          case Types.VARCHAR:
            sb.append("varchar(" + rs.getInt("CHARACTER_MAXIMUM_LENGTH") + ")");
            break;
          case Types.INTEGER:
            sb.append("int");
            break;
          case Types.NUMERIC:
            if (rs.getInt("NUMERIC_SCALE") > 0)
              sb.append("decimal(" + rs.getInt("NUMERIC_PRECISION") + ","
                  + rs.getInt("NUMERIC_SCALE") + ")");
            else
              sb.append("decimal(" + rs.getInt("NUMERIC_PRECISION") + ")");
            break;
          case Types.DECIMAL:
            if (rs.getInt("NUMERIC_SCALE") > 0)
              sb.append("decimal(" + rs.getInt("NUMERIC_PRECISION") + ","
                  + rs.getInt("NUMERIC_SCALE") + ")");
            else
              sb.append("decimal(" + rs.getInt("NUMERIC_PRECISION") + ")");
            break;
          case Types.DATE:
            sb.append("date");
            break;
          case Types.TIME:
            sb.append("time");
            break;
          case Types.SMALLINT:
            sb.append("int");
            break;
          case Types.TIMESTAMP:
            sb.append("timestamp");
            break;
          case Types.FLOAT:
            sb.append("float");
            break;
          case Types.STRUCT:
            sb.append("text");
            break;
          default:
            logger.debug("unhandled type: " + rs.getInt("DATA_TYPE"));
        }

        // NULLABLE 0 means the column does not allow nulls.
        if (rs.getInt("NULLABLE") == 0) {
          sb.append(" not null");
        }

        String columnDefault = rs.getString("COLUMN_DEFAULT");
        // wasNull refers to the COLUMN_DEFAULT read just above; no default clause is added when it
        // is null.
        if (!rs.wasNull()) {
          // character column defaults are quoted
          switch (rs.getInt("DATA_TYPE")) {
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
              // A default of abc becomes default 'abc'; other types keep the text unquoted.
              sb.append(" default '" + columnDefault + "'");
              break;
            default:
              sb.append(" default " + columnDefault);
              break;
          }
        }

        sb.append(",\n");
      }
      sb.setLength(sb.length() - 2);
      sb.append(")");

      sql = sb.toString();

    } catch (SQLException e) {
      logger.debug("sql exception: " + e.getMessage());
      sql = sqlTableDdlFromJdbcLegacy(conn, schemaName, tableName);
    } finally {
      if (rs != null)
        rs.close();
      if (ps != null)
        ps.close();
    }

    return sql;
  }

  /**
   * Builds the DDL from the metadata of a one-row query rather than from catalog tables, so it
   * works without information_schema.
   */
  public static String sqlTableDdlFromJdbcLegacy(Connection conn,
      String schemaName, String tableName) throws SQLException {
    Statement stmt = null;
    ResultSet rs = null;
    String sql = null;

    try {
      stmt = conn.createStatement();

      logger.debug("db: " + conn.getMetaData().getDatabaseProductName());
      // Oracle doesn't have a limit clause
      String query = null;

      if (schemaName != null && !schemaName.trim().isEmpty()) {
        query = "select * from " + schemaName + "." + tableName;
      } else {
        query = "select * from " + tableName;
      }

      // Oracle limits to one row with rownum instead of limit.
      if ("Oracle".equals(conn.getMetaData().getDatabaseProductName())) {
        query += " where rownum < 2";
      } else {
        query += " limit 1";
      }

      logger.debug("query: '" + query + "'");

      rs = stmt.executeQuery(query);

      ResultSetMetaData rsmd = rs.getMetaData();

      StringBuilder sb = new StringBuilder("create table if not exists "
          + tableName + " (\n");

      for (int i = 1; i <= rsmd.getColumnCount(); i++) {

        switch (rsmd.getColumnType(i)) {
          case Types.CHAR:
          case Types.NCHAR:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            sb.append("char(" + rsmd.getPrecision(i) + ")");
            break;
          case Types.VARCHAR:
          case Types.NVARCHAR:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            sb.append("varchar(" + rsmd.getPrecision(i) + ")");
            break;
          case Types.INTEGER:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            sb.append("int");
            break;
          case Types.NUMERIC:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            // Scale 2 with precision 10 gives numeric(10,2); precision 10 alone gives numeric(10);
            // with neither reported the column becomes int.
            if (rsmd.getScale(i) > 0)
              sb.append("numeric(" + rsmd.getPrecision(i) + ","
                  + rsmd.getScale(i) + ")");
            else if (rsmd.getPrecision(i) > 0)
              sb.append("numeric(" + rsmd.getPrecision(i) + ")");
            else
              sb.append("int");
            break;
          case Types.DECIMAL:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            if (rsmd.getScale(i) > 0)
              sb.append("decimal(" + rsmd.getPrecision(i) + ","
                  + rsmd.getScale(i) + ")");
            else
              sb.append("decimal(" + rsmd.getPrecision(i) + ")");
            break;
          case Types.DATE:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            sb.append("date");
            break;
          case Types.TIME:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            sb.append("time");
            break;
          case Types.SMALLINT:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            sb.append("int");
            break;
          case Types.TIMESTAMP:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            sb.append("timestamp");
            break;
          case Types.FLOAT:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            sb.append("float");
            break;
          case Types.STRUCT:
            sb.append("  " + rsmd.getColumnName(i) + " ");
            sb.append("text");
            break;
          default:
            logger.debug("unhandled column: " + rsmd.getColumnName(i) + " "
                + rsmd.getColumnTypeName(i) + " " + rsmd.getColumnType(i));
            // Skips the unsupported column: nothing is added for it, so the DDL reads as if this
            // column were absent.
            continue;
        }
        sb.append(",\n");
      }
      sb.setLength(sb.length() - 2);
      sb.append(")");

      sql = sb.toString();
    } finally {
      if (rs != null)
        rs.close();

      if (stmt != null)
        stmt.close();
    }
    return sql;
  }

  /**
   * @param dest an instance of CSV_DataDestination that is ready for writing
   * @throws IOException
   * @throws IllegalAccessException
   */
  private static void cloneTabToCsvHelper(IDataSourceTable miTable,
      CSV_DataDestination dest) throws IOException, IllegalAccessException {

    AttributeDefinitionCollection md = miTable.getMetadata()
        .getAttributeDefinitions();

    // Values are keyed by column name, and the map is reused and cleared for each row.
    Map<String, String> data = new TreeMap<String, String>();

    String tableName = miTable.getDefinition().getName();

    TableDepot tableDepot = new TableDepot();
    ITable table = new Table(miTable);
    tableDepot.add(tableName, table);
    String query = "select * from " + tableName;
    // perform a query that results in a record set
    ICursor recordSet = tableDepot.search(query);

    // A null cursor writes no rows.
    if (recordSet != null) {

      IFeature record = null;

      while (recordSet.hasNext()) {

        record = recordSet.next();
        data.clear();

        for (int i = 0; i < md.size(); i++) {

          IAttributeDefinition cmd = md.get(i);
          if (!isCloned(cmd))
            continue;
          String value = record.getString(i);
          data.put(cmd.getName(), value);
        }

        dest.writeData(data);
      }

      recordSet.dispose();
    }
  }

  /** clone a tab or set of tabs to a comma-separated values file
   *
   * @param tabPath the directory holding the tab or tabs to dump
   * @param tabName the name of the tab files to dump, each optionally followed by _ and a number
   * @param csvFile the name of the csv file, written into a "csv" directory
   * below tabPath, in the form "filename.txt", or "filename.txt.gz" to gzip
   * output
   * @throws ClassNotFoundException
   * @throws IllegalAccessException
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void cloneTabToCSV(String tabPath, String tabName,
      String csvFile) throws ClassNotFoundException, IllegalAccessException,
      FileNotFoundException, IOException {

    File[] files = new File(tabPath).listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File file, String name) {
        logger.debug("name: " + name);
        // Same file selection as cloneTabToSQL.
        if (name.matches(tabName + "(_[0-9]+)?\\.[^.]*")) {
          return name.toUpperCase().endsWith(".MAP");
        }
        return false;

      }
    });

    if (files.length == 0) {
      System.out.printf("no files found: %s, %s\n", tabPath, tabName);
      // Returns before the csv directory or file is created.
      return;
    }

    OutputStream os = null;
    Writer w = null;
    PrintWriter pw = null;
    CSV_DataDestination dest = null;

    try {
      // Output goes to a "csv" directory below tabPath, created if needed.
      File path = new File(new File(tabPath), "csv");
      path.mkdirs();

      os = new FileOutputStream(new File(path, csvFile));
      // A ".gz" name gzips the output; the text is UTF-8 either way.
      if (csvFile.endsWith(".gz"))
        w = new OutputStreamWriter(new GZIPOutputStream(os),
            Charset.forName("UTF-8"));
      else
        w = new OutputStreamWriter(os, Charset.forName("UTF-8"));

      pw = new PrintWriter(w);

      dest = new CSV_DataDestination(pw);

      for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {

        String filename = files[fileIndex].getName();
        IDataSourceTable miTable = NativeDataProvider.getInstance()
            .openTable(
                new File(tabPath, filename.substring(0, filename.length() - 4)));

        // The header comes from the first table only, so later files are expected to have the same
        // column names.
        if (fileIndex == 0) {
          // write the header from the first table's columns
          AttributeDefinitionCollection md = miTable.getMetadata()
              .getAttributeDefinitions();
          List<String> colNames = new ArrayList<String>();

          for (int colIndex = 0; colIndex < md.size(); colIndex++) {
            if (isCloned(md.get(colIndex)))
              colNames.add(md.get(colIndex).getName());
          }
          dest.writeHeader(colNames.toArray(new String[colNames.size()]));
        }

        cloneTabToCsvHelper(miTable, dest);

        miTable.close();
      }
    } finally {

      // dest is closed before the PrintWriter it writes to.
      if (dest != null)
        dest.close();

      if (pw != null)
        pw.close();

    }
  }

  /**
   * Dump SQL data to a comma-separated values file
   *
   * @param sourceUrl the jdbc url (see mapmarker/cgge/dp/builder/reader/jdbc/
   * package summary for connect urls for supported databases)
   * @param sourceConnProperties a properties object containing the database
   * user name and password for the source database
   * @param tableName the name of the source table or view
   * @param csvFile the name of the file to clone the data to. postfix ".gz"
   * to have file gzipped
   * @throws Exception
   */
  public static void cloneSQLToCSV(String sourceUrl,
      Properties sourceConnProperties, String schemaName, String tableName,
      String csvFile) throws Exception {

    Connection conn = null;
    ResultSet rs = null;

    OutputStream os = null;
    Writer w = null;
    PrintWriter pw = null;
    CSV_DataDestination dest = null;
    try {

      // Unlike cloneTabToCSV, csvFile is used as the path as given, with no "csv" directory.
      os = new FileOutputStream(csvFile);
      if (csvFile.endsWith(".gz"))
        w = new OutputStreamWriter(new GZIPOutputStream(os),
            Charset.forName("UTF-8"));
      else
        w = new OutputStreamWriter(os, Charset.forName("UTF-8"));

      pw = new PrintWriter(w);

      dest = new CSV_DataDestination(pw);

      conn = DriverManager.getConnection(sourceUrl, sourceConnProperties);

      if (schemaName != null && !schemaName.trim().isEmpty())
        rs = conn.createStatement().executeQuery(
            "select * from " + schemaName + "." + tableName);
      else
        rs = conn.createStatement().executeQuery("select * from " + tableName);

      // The header is written in sorted column-name order; rows are keyed by name in a TreeMap,
      // matching that order.
      Map<String, Integer> colInfo = new TreeMap<String, Integer>();

      ResultSetMetaData rsmd = rs.getMetaData();

      for (int i = 1; i <= rsmd.getColumnCount(); i++) {
        colInfo.put(rsmd.getColumnName(i), rsmd.getColumnType(i));
      }

      dest.writeHeader(colInfo.keySet().toArray(new String[0]));

      Map<String, String> data = new TreeMap<String, String>();

      while (rs.next()) {
        data.clear();

        for (int i = 1; i <= rsmd.getColumnCount(); i++) {

          // Every column is written as its string form, whatever its SQL type.
          data.put(rsmd.getColumnName(i), rs.getString(i));
        }

        dest.writeData(data);
      }

    } finally {

      if (dest != null)
        dest.close();

      if (pw != null) {
        // Flushes buffered text before the writer and the streams below it are closed.
        pw.flush();
        pw.close();
      }

      if (rs != null)
        rs.close();

      if (conn != null)
        conn.close();
    }
  }
}
