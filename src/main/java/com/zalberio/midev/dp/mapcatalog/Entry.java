/*
 * Holds one map catalog row. The table's identity and spatial info are fixed at construction,
 * while the style, the rendition column and two envelopes are set later. Both envelopes go through
 * createEnvelope, which needs the spatial info given at construction, so an entry built with null
 * spatial info never has extents or a default view.
 */
package com.zalberio.midev.dp.mapcatalog;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.style.IStyle;

/**
 * One row of a map catalog: the spatial description of a database table.
 */
public final class Entry
{
   private final SpatialFormat m_spatialFormat;
   private final PredominantFeatureType m_featureType;
   private final String m_tableName;
   private final String m_ownerName;
   private final String m_spatialColumn;
   private final SpatialInfo m_spatialInfo;
   private IStyle m_defaultStyle;
   /**
    * Starts as NONE, so getRenditionColumn returns null until setRenditionColumn is called with
    * another type.
    */
   private StyleType m_renditionType = StyleType.NONE;
   private String m_renditionColumn;
   private Envelope m_extents;
   private Envelope m_defaultView;

   public Entry(SpatialFormat spatialFormat, PredominantFeatureType featureType, String tableName, String ownerName,
         String spatialColumn, SpatialInfo spatialInfo)
   {
      m_spatialFormat = spatialFormat;
      m_featureType = featureType;
      m_tableName = tableName;
      m_ownerName = ownerName;
      m_spatialColumn = spatialColumn;
      m_spatialInfo = spatialInfo;
   }

   public SpatialFormat getSpatialFormat()
   {
      return m_spatialFormat;
   }

   public PredominantFeatureType getFeatureType()
   {
      return m_featureType;
   }

   public String getTableName()
   {
      return m_tableName;
   }

   public String getOwnerName()
   {
      return m_ownerName;
   }

   public String getSpatialColumn()
   {
      return m_spatialColumn;
   }

   public SpatialInfo getSpatialInfo()
   {
      return m_spatialInfo;
   }

   public IStyle getDefaultStyle()
   {
      return m_defaultStyle;
   }

   public void setDefaultStyle(IStyle defaultStyle)
   {
      m_defaultStyle = defaultStyle;
   }

   /**
    * @return the style column, or null when the rows carry no style.
    */
   public String getRenditionColumn()
   {
      // The column is kept even under NONE but hidden here; for example, setRenditionColumn(NONE,
      // "STYLE") still makes this return null.
      return m_renditionType == StyleType.NONE ? null : m_renditionColumn;
   }

   public StyleType getRenditionType()
   {
      return m_renditionType;
   }

   public void setRenditionColumn(StyleType renditionType, String renditionColumn)
   {
      m_renditionType = renditionType;
      m_renditionColumn = renditionColumn;
   }

   /**
    * @return the bounds of the table, or null when the catalog gives none.
    */
   public Envelope getExtents()
   {
      return m_extents;
   }

   /**
    * Sets the bounds; left null unless all four coordinates are given.
    */
   public void setExtents(Double xmin, Double ymin, Double xmax, Double ymax)
   {
      m_extents = createEnvelope(xmin, ymin, xmax, ymax);
   }

   public Envelope getDefaultView()
   {
      return m_defaultView;
   }

   public void setDefaultView(Double xmin, Double ymin, Double xmax, Double ymax)
   {
      // As with the extents, a call with any null coordinate replaces an earlier view with null
      // rather than keeping it.
      m_defaultView = createEnvelope(xmin, ymin, xmax, ymax);
   }

   private Envelope createEnvelope(Double xmin, Double ymin, Double xmax, Double ymax)
   {
      // The envelope is tied to m_spatialInfo, so none is built without it; for example, (0.0,
      // 0.0, 10.0, null) gives null. The coordinates are passed on in their given order, with no
      // check that min is below max.
      if (xmin == null || ymin == null || xmax == null || ymax == null || m_spatialInfo == null)
      {
         return null;
      }
      return new Envelope(xmin, ymin, xmax, ymax, m_spatialInfo);
   }
}
