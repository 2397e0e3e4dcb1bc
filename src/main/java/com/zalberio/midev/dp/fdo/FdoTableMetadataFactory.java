package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.dp.fdo.jni.ColumnInfo;
import com.zalberio.midev.dp.fdo.jni.FeatureCursor;
import com.zalberio.midev.dp.mapcatalog.Entry;
import com.zalberio.midev.dp.mapcatalog.PredominantFeatureType;
import com.zalberio.midev.dp.mapcatalog.SpatialFormat;
import com.zalberio.midev.dp.mapcatalog.StyleType;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.style.mapbasic.MapBasicStyleConvertor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Factory for obtaining FdoTableMetatdata from an FdoTable
 *
 */
final class FdoTableMetadataFactory
{

   // static methods only
   private FdoTableMetadataFactory()
   {
      // empty
   }

   /**
    * Use column and map catalog information to create FdoTableMetatdata
    * 
    * @param columnInfoList
    *            array of column information
    * @param mapCatalogCursor
    *            a reference to the map catalog cursor - can be null if map catalog info is not available
    * @return a FdoTableMetadata instance
    */
   public static FdoTableMetadata create(final String tableName, final ColumnInfo[] columnInfoList, final FeatureCursor mapCatalogCursor)
   {

      SpatialInfo si = null;
      IStyle defaultStyle = null;
      Map<String, Envelope> envelopes = new HashMap<String, Envelope>(1);
      Map<String, Envelope> views = new HashMap<String, Envelope>(1);
      Map<String, IGeometryAttributeDefinition> geometryColumns = new HashMap<String, IGeometryAttributeDefinition>(1);
      List<IAttributeDefinition> primaryKeyColumns = new ArrayList<IAttributeDefinition>(1);
      Map<String, GeometryType> predominantGeometryTypes = new HashMap<String, GeometryType>(1);

      String styleColumn = null;

      // Only the first catalog row is read. With no cursor or an empty one, the style,
      // SpatialInfo, envelopes, views and predominant types all stay null or empty.
      if (mapCatalogCursor != null && mapCatalogCursor.readNext())
      {

         Entry mapCatalogEntry = createMapCatalogEntry(mapCatalogCursor);

         // table SpatialInfo
         si = mapCatalogEntry.getSpatialInfo();
         // table default Style
         defaultStyle = mapCatalogEntry.getDefaultStyle();
         // table style column
         styleColumn = mapCatalogEntry.getRenditionColumn();

         // table bounding Envelope
         if (mapCatalogEntry.getExtents() != null)
            envelopes.put(mapCatalogEntry.getSpatialColumn(), mapCatalogEntry.getExtents());
         // table view Envelope
         if (mapCatalogEntry.getDefaultView() != null)
            views.put(mapCatalogEntry.getSpatialColumn(), mapCatalogEntry.getDefaultView());

         // table  predominant GeometryType
         if (mapCatalogEntry.getFeatureType() != null)
            switch (mapCatalogEntry.getFeatureType())
            {
            // Lines and areas map to multi-part types so that single and multi-part geometries
            // both fit. Any other feature type adds no entry.
            case POINTS:
               predominantGeometryTypes.put(mapCatalogEntry.getSpatialColumn(), GeometryType.POINT);
               break;
            case LINES:
               predominantGeometryTypes.put(mapCatalogEntry.getSpatialColumn(), GeometryType.MULTI_CURVE);
               break;
            case AREAS:
               predominantGeometryTypes.put(mapCatalogEntry.getSpatialColumn(), GeometryType.MULTI_POLYGON);
               break;
            default:
               break;
            }
      }

      // create AttributeDefinitionCollection with table Style
      AttributeDefinitionCollection attributeDefinitions = convert(si, columnInfoList, defaultStyle, styleColumn, geometryColumns, envelopes,
            primaryKeyColumns);

      PrimaryKeyMetadata primaryKeyMetadata;
      // No ID column means the table has no key rather than an empty explicit key.
      if (primaryKeyColumns.isEmpty())
         primaryKeyMetadata = PrimaryKeyMetadata.NONE;
      else
         primaryKeyMetadata = PrimaryKeyMetadata.create(KeyType.EXPLICIT, primaryKeyColumns);

      // Filter language capabilities depend on the geometry columns and key metadata, so both must
      // be complete first.
      return new FdoTableMetadata(tableName, FdoFilterFactory.createLanguageCapabilities(geometryColumns, primaryKeyMetadata), attributeDefinitions,
            envelopes, views, primaryKeyMetadata, predominantGeometryTypes);
   }

   private static Entry createMapCatalogEntry(FeatureCursor cursor)
   {

      SpatialFormat spatialFormat = null;
      PredominantFeatureType predominantFeatureType = null;
      String tableName = null;
      String ownerName = null;
      String spatialColumn = null;
      SpatialInfo si = null;
      IStyle defaultStyle = null;
      StyleType renditionType = StyleType.NONE;
      String renditionColumn = null;
      Double DB_X_LL = null;
      Double DB_Y_LL = null;
      Double DB_X_UR = null;
      Double DB_Y_UR = null;
      Double VIEW_X_LL = null;
      Double VIEW_Y_LL = null;
      Double VIEW_X_UR = null;
      Double VIEW_Y_UR = null;

      // Every catalog column is optional. A field is read only when its column exists and its
      // value is not null; otherwise it keeps its default.
      Set<String> columnNames = new HashSet<String>(Arrays.asList(cursor.getColumnNames()));

      if (columnNames.contains("TABLENAME") && !cursor.isNull("TABLENAME"))
      {
         tableName = cursor.getString("TABLENAME");
      }
      if (columnNames.contains("OWNERNAME") && !cursor.isNull("OWNERNAME"))
      {
         ownerName = cursor.getString("OWNERNAME");
      }
      if (columnNames.contains("SPATIALTYPE") && !cursor.isNull("SPATIALTYPE"))
      {
         double spatialType = cursor.getDouble("SPATIALTYPE");
         int formatID = (int) spatialType;
         // SPATIALTYPE packs two codes into one number. The integer part is the format ID and the
         // first decimal digit is the feature type, so 13.25 gives format 13 and feature type 2.
         // Later digits are ignored.
         int featureTypeID = (int) (spatialType * 10) % 10;

         spatialFormat = SpatialFormat.valueOfFormatID(formatID);
         predominantFeatureType = PredominantFeatureType.valueOf(featureTypeID);
      }
      if (columnNames.contains("SPATIALCOLUMN") && !cursor.isNull("SPATIALCOLUMN"))
      {
         spatialColumn = cursor.getString("SPATIALCOLUMN");
      }
      if (columnNames.contains("DB_X_LL") && !cursor.isNull("DB_X_LL"))
      {
         DB_X_LL = cursor.getDouble("DB_X_LL");
      }
      if (columnNames.contains("DB_Y_LL") && !cursor.isNull("DB_Y_LL"))
      {
         DB_Y_LL = cursor.getDouble("DB_Y_LL");
      }
      if (columnNames.contains("DB_X_UR") && !cursor.isNull("DB_X_UR"))
      {
         DB_X_UR = cursor.getDouble("DB_X_UR");
      }
      if (columnNames.contains("DB_Y_UR") && !cursor.isNull("DB_Y_UR"))
      {
         DB_Y_UR = cursor.getDouble("DB_Y_UR");
      }
      if (columnNames.contains("VIEW_X_LL") && !cursor.isNull("VIEW_X_LL"))
      {
         VIEW_X_LL = cursor.getDouble("VIEW_X_LL");
      }
      if (columnNames.contains("VIEW_Y_LL") && !cursor.isNull("VIEW_Y_LL"))
      {
         VIEW_Y_LL = cursor.getDouble("VIEW_Y_LL");
      }
      if (columnNames.contains("VIEW_X_UR") && !cursor.isNull("VIEW_X_UR"))
      {
         VIEW_X_UR = cursor.getDouble("VIEW_X_UR");
      }
      if (columnNames.contains("VIEW_Y_UR") && !cursor.isNull("VIEW_Y_UR"))
      {
         VIEW_Y_UR = cursor.getDouble("VIEW_Y_UR");
      }
      if (columnNames.contains("COORDINATESYSTEM") && !cursor.isNull("COORDINATESYSTEM"))
      {
         String csysString = cursor.getString("COORDINATESYSTEM");
         // An empty string is treated like a missing value, leaving si null.
         if (!csysString.isEmpty())
         {
            // The check ignores case, so the MapBasic parser always gets a clause that begins with
            // the CoordSys keyword, whether or not the catalog stored it.
            if (!csysString.toLowerCase().startsWith("coordsys"))
               csysString = "CoordSys " + csysString;
            CoordSys csys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSysFromMapBasic(csysString);
            si = new SpatialInfo(csys);
         }
      }
      if (columnNames.contains("SYMBOL") && !cursor.isNull("SYMBOL"))
      {
         String symbolString = cursor.getString("SYMBOL");
         // An empty symbol string leaves the default style null.
         if (!symbolString.isEmpty())
         {
            defaultStyle = MapBasicStyleConvertor.getStyle(symbolString);
         }

      }

      if (columnNames.contains("RENDITIONTYPE") && !cursor.isNull("RENDITIONTYPE"))
      {
         String renditionTypeString = cursor.getString("RENDITIONTYPE");
         if (!renditionTypeString.isEmpty())
            renditionType = StyleType.valueOf(Integer.parseInt(renditionTypeString));
      }
      if (columnNames.contains("RENDITIONCOLUMN") && !cursor.isNull("RENDITIONCOLUMN"))
      {
         renditionColumn = cursor.getString("RENDITIONCOLUMN");
      }

      // The Entry is built only after every field is read. Extents and default view each take four
      // nullable coordinates.
      Entry result = new Entry(spatialFormat, predominantFeatureType, tableName, ownerName, spatialColumn, si);
      result.setDefaultStyle(defaultStyle);
      result.setRenditionColumn(renditionType, renditionColumn);
      result.setExtents(DB_X_LL, DB_Y_LL, DB_X_UR, DB_Y_UR);
      result.setDefaultView(VIEW_X_LL, VIEW_Y_LL, VIEW_X_UR, VIEW_Y_UR);

      return result;
   }

   /**
    * Converts an array of column info to an AttributeDefinitionCollection
    * 
    * @param si
    *            the SpatialInfo of the table
    * @param columnInfoList
    *            the column info array
    * @param defaultStyle
    *            the table's default style instance - this value is used to create the geoemetry attribute definition
    * @param styleColumn
    *            the name of the table's style column - this value is also used to create the geoemetry attribute definition
    * @param geometryColumns
    *            a Map to hold references to the table's geometry attribute definitions
    * @param envelopes
    *            a Map to hold references to the table's envelopes
    * @param primaryKeyColumns
    *            a List to hold table's primary key columns
    * @return an AttributeDefinitionCollection
    */
   private static AttributeDefinitionCollection convert(SpatialInfo si, ColumnInfo[] columnInfoList, IStyle defaultStyle, String styleColumn,
         Map<String, IGeometryAttributeDefinition> geometryColumns, Map<String, Envelope> envelopes, List<IAttributeDefinition> primaryKeyColumns)
   {
      List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>();
      if (columnInfoList != null)
         for (ColumnInfo column : columnInfoList)
         {
            // Null column entries are skipped and add no attribute.
            if (column != null)
            {
               // create IAttributeDefinition instances from the column info
               IAttributeDefinition def = createAttributeDefinition(si, column, defaultStyle, styleColumn, geometryColumns, envelopes);
               // add the attribute to the result list
               result.add(def);

               // Key columns keep table column order, which becomes the component order of
               // composite keys.
               if (column.isID())
                  primaryKeyColumns.add(def);
            }
         }
      return new AttributeDefinitionCollection(result);
   }

   /**
    * Converts column info to an IAttributeDefinition (possibly IGeoemtryAttributeDefinition) instance.
    * 
    * @param si
    *            the SpatialInfo of the table
    * @param column
    *            the column info object to convert
    * @param defaultStyle
    *            the table's default style instance - this value is used to create the geoemetry attribute definition
    * @param styleColumn
    *            the name of the table's style column - this value is also used to create the geoemetry attribute definition
    * @param geometryColumns
    *            a Map to hold references to the table's geometry attribute definitions
    * @param envelopes
    *            a Map to hold references to the table's envelopes
    * @return an IAttributeDefinition instance
    */
   private static IAttributeDefinition createAttributeDefinition(SpatialInfo si, ColumnInfo column, IStyle defaultStyle, String styleColumn,
         Map<String, IGeometryAttributeDefinition> geometryColumns, Map<String, Envelope> envelopes)
   {
      IAttributeDefinition result;
      // if this is the style column return the style attribute definition
      if (column.getName().equals(styleColumn))
      {
         return AttributeDefinitionFactory.createStyleAttributeDefinition(styleColumn);
      }

      // parse the column info data type
      AttributeType type = parseDataType(column.getName(), column.getType());
      // create the corresponding attribute definition
      switch (type)
      {
      case FEATURE_GEOMETRY:
         // si is a parameter, so assigning it here affects only this call. Each geometry column
         // without a catalog coordinate system derives its own from its WKT, and the next column
         // starts from null again.
         if (si == null)
            try
            {
               // created SpatialInfo from wkt
               CoordSys csys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSysFromWKT(column.getSrsWKT());
               si = new SpatialInfo(csys);
               // Column bounds are used only when the catalog gave no coordinate system. They are
               // stored under the column name, replacing any catalog extent kept under the same
               // spatial column name.
               if (column.getBounds() != null)
                  envelopes.put(column.getName(), new Envelope(column.getBounds().getMinX(), column.getBounds().getMinY(), column.getBounds().getMaxX(),
                        column.getBounds().getMaxY(), si));
            }
            catch (ParseException e)
            {
               // The checked ParseException is rethrown unchecked, so a bad WKT aborts building
               // the whole metadata.
               throw new RuntimeException(e);
            }

         result = AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(column.getName(), si, column.isNullable(), column.isReadonly(),
               defaultStyle, styleColumn);

         geometryColumns.put(column.getName(), (IGeometryAttributeDefinition) result);
         break;
      default:
         // Unique, width and decimals matter only for non-geometry columns.
         result = AttributeDefinitionFactory.createAttributeDefinition(column.getName(), parseDataType(column.getName(), column.getType()),
               column.isNullable(), column.isUnique(), column.getWidth(), column.getDecimals(), column.isReadonly(), null);
         break;
      }

      return result;
   }

   /**
    * Returns the AttributeType corresponding the given column. Throws an exception if the column data type is not supported.
    * 
    * @param dataType
    *            the column's data type
    * @return the AttributeType
    */
   private static AttributeType parseDataType(String columnName, int dataType)
   {
      AttributeType result;
      // Type codes 0 to 12 map in order to the attribute types below. Code 11 is recognised but
      // rejected, and any other code throws IllegalArgumentException.
      switch (dataType)
      {
      case 0:
         result = AttributeType.BOOLEAN;
         break;
      case 1:
         result = AttributeType.BYTE;
         break;
      case 2:
         result = AttributeType.DATE_TIME;
         break;
      case 3:
         result = AttributeType.DBASE_DECIMAL;
         break;
      case 4:
         result = AttributeType.DOUBLE;
         break;
      case 5:
         result = AttributeType.SHORT_INTEGER;
         break;
      case 6:
         result = AttributeType.INTEGER;
         break;
      case 7:
         result = AttributeType.LONG_INTEGER;
         break;
      case 8:
         result = AttributeType.FLOAT;
         break;
      case 9:
         result = AttributeType.STRING;
         break;
      case 10:
         result = AttributeType.BINARY;
         break;
      case 11:
         throw new UnsupportedOperationException("Unsupported data type for column (" + columnName + "): " + dataType);
      case 12:
         result = AttributeType.FEATURE_GEOMETRY;
         break;
      default:
         throw new IllegalArgumentException("Unknown data type for column (" + columnName + "): " + dataType);
      }
      return result;
   }
}
