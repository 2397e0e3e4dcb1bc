package com.zalberio.tab;

import com.zalberio.dp.Attribute;
import com.zalberio.tab.geom.Geometry;
import com.zalberio.tab.geom.RasterGeometry;

import java.io.File;
import java.io.IOException;

/**
 * Represents a set of records pertaining to a raster table.
 */
public class RasterRecordSet implements RecordCursor {

   /**
    * Null until nextRecord runs, and also serves as the has-next flag.
    */
   private RasterGeometry rasterGeometry = null;
   private MITable table = null;

   RasterRecordSet(MITable table) {
      this.table = table;
   }

   /**
    * Holds no resource of its own. The table is not disposed here.
    */
   public void dispose()
         throws TABException, IOException, IllegalAccessException 
   {

   }

   /**
    * Not implemented for rasters.
    * @param colName the column name.
    * @return always null.
    */
   public Attribute getColumnValue(String colName) {
      return null;
   }

   /**
    * Gets the geometry of the raster if we've got one.
    * @return the raster geometry or null if we haven't retrieved it yet.
    */
   public Geometry getGeometry() {
      return rasterGeometry;
   }

   /**
    * Rasters only have one record, so if we've not got the geometry, we can
    * return "hasNext".
    * @return true if the raster record has not been read yet.
    */
   public boolean hasNext() {
      // A raster has exactly one record, so the cursor ends once the geometry has been read.
      return rasterGeometry == null;
   }

   /**
    * Directly obtains the singular raster record.
    * @throws IOException if a problem occurs reading the meta data.
    * @throws TABException if there are no more records.
    */
   public void nextRecord()
         throws IOException, TABException, IllegalAccessException {
      if (hasNext()) {
         TabHeader metaData = (TabHeader)table.getMetaData();
         // The raster file name from the header is resolved against the table directory.
         rasterGeometry = new RasterGeometry(new File(table.getDirectory(),
               metaData.getRasterFile()), metaData.getRasterScreenPoints(), metaData.getRasterMapPoints());
      }
      else
         throw new TABException("No more records available.");
   }

   public int getRowId() {
      // Always 0, the row id of the single raster record.
      return 0;
   }

}
