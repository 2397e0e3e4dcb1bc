package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysOracleFactory;
import com.zalberio.midev.geometry.DirectPosition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Used to construct a DataSource record from a JDBC Data Source Record Objects.
 * Much of the functionality in this implementation of INamedFieldDataSourceRecord
 * is not as directly associated to the JDBC data source pair as the JDBCData source and should be
 * factored out and reused elsewhere.
 */

public abstract class JDBCDataSourceRecord implements INamedFieldDataSourceRecord
{

         ////
         //// public constants
         ////

         /** used ot obtain the name of the geometry column in the record set */
         public static final String KEY_GEOM = "geomColumn";

         ////
         //// instance data
         ////

         /** Current resultset access point. */
         private ResultSet m_rs;

         /** Datasource property set, from the XML document accompanying build request */
         private Properties m_properties;

         ////
         //// public methods
         ////

         /**
          * Constructor that will be the same for any subclass.
          * @param dataSourceRecordObject
          */
         public JDBCDataSourceRecord(JDBCDataSourceRecordObjects dataSourceRecordObject)
         {
             // Getters read whatever row this result set is on when they are called.
             m_rs = dataSourceRecordObject.getResultSet();
             m_properties = dataSourceRecordObject.getProperties();
         }

         protected ResultSet getResultSet()
         {
             return m_rs;
         }

         protected Properties getProperties()
         {
             return m_properties;
         }

         /*
         ////
         //// INamedFieldDataSourceRecord implementations
         ////
         */

         /**
          * Determines if the record has a field with logical name fieldName
          * i.e. whether abstract configuration contains a field whose key
          * is given by fieldName, and whose value is a non-null, non-"NONE" string.
          */
         public boolean hasField(String fldKey)
         {
             if (fldKey == null)
                 return false;

             String fldValue = getFieldName(fldKey);
             // "NONE" is matched case-sensitively, so a key mapped to "none" counts as present.
             return fldValue != null && !"NONE".equals(fldValue);
         }

         /**
          * Provides the name of the field in the underlying data source which is used for the
          * field's logical name code fldKey
          * @param fldKey - the logical name of the field (generally defined in the data source access module)
          * @return name of the field in the underlying datasource. null is return if fldKey not found.
          */
         public String getFieldName(String fldKey)
         {
             if (fldKey == null)
                 return null;

             // Maps a logical key to a column name through the datasource properties. An unknown
             // key gives null.
             return m_properties.getProperty(fldKey);
         }

         public String getFieldStringValue( String fldName ) throws DataSourceException
         {
             try
             {
                 // fldName is a column label, not a logical key; resolve it with getFieldName
                 // first. Each getter wraps errors with its own code (string 7, int 5, double 3,
                 // boolean 0, short 6, float 4) plus the column name.
                 return m_rs.getString(fldName);
             }
             catch (SQLException SQLEx)
             {
                 throw new DataSourceException(7,
                     fldName, SQLEx);
             }
         }

         public int getFieldIntValue( String fldName ) throws DataSourceException
         {
             try
             {
                 // JDBC returns 0 for SQL NULL here and in the other numeric getters, and false
                 // for boolean, so null and zero cannot be told apart.
                 return m_rs.getInt(fldName);
             }
             catch (SQLException SQLEx)
             {
                 throw new DataSourceException(5,
                     fldName, SQLEx);
             }
         }

         public double getFieldDoubleValue( String fldName ) throws DataSourceException
         {
             try
             {
                 return m_rs.getDouble(fldName);
             }
             catch (SQLException SQLEx)
             {
                 throw new DataSourceException(3,
                     fldName, SQLEx);
             }
         }

         public boolean getFieldBooleanValue( String fldName ) throws DataSourceException
         {
             try
             {
                 return m_rs.getBoolean(fldName);
             }
             catch (SQLException SQLEx)
             {
                 throw new DataSourceException(0,
                     fldName, SQLEx);
             }
         }

         public short getFieldShortValue( String fldName ) throws DataSourceException
         {
             try
             {
                 return m_rs.getShort(fldName);
             }
             catch (SQLException SQLEx)
             {
                 throw new DataSourceException(6,
                     fldName, SQLEx);
             }
         }

         public float getFieldFloatValue( String fldName ) throws DataSourceException
         {
             try
             {
                 return m_rs.getFloat(fldName);
             }
             catch (SQLException SQLEx)
             {
                 throw new DataSourceException(4,
                     fldName, SQLEx);
             }
         }

         public abstract ArrayList<DirectPosition> getRecordPoints() throws DataSourceException;

         public abstract DirectPosition getRecordPoint() throws DataSourceException;

         protected DirectPosition createPoint(int SRID, double x, double y)
         {
             // The SRID is resolved through the Oracle coordinate system factory, then the point
             // is transformed to WGS84.
             CoordSys coordsys = CoordSysOracleFactory.getOracleCoordSysFactory().getCoordSys(SRID);
             return CoordConvertor.transformPointToWGS84(coordsys, new DirectPosition(x, y));
         }


         }
