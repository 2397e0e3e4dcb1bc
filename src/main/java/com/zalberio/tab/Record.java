/*
 * Holds one table row: attribute values keyed by lower-cased column name, an optional geometry, a
 * row id that is -1 when unset, and a deleted flag. setColumnValue checks each value against the
 * table definition before storing it, unless there is no definition or its TAB type is 3.
 * getColumnValue also lower-cases its argument, so lookups ignore case.
 */
package com.zalberio.tab;

import com.zalberio.dp.Attribute;
import com.zalberio.tab.geom.AbstractGeometry2;

import java.util.HashMap;

/**
 * Represents an object Tab style record, a set of attributes and a geometry.
 */
public class Record {

   private HashMap attributes = new HashMap(17);
   private AbstractGeometry2 geometry = null;
   private int rowId = -1;
   private TableDefinition metaData = null;
   private boolean deleted = false;

   public Record(TableDefinition metaData){
      this.metaData=metaData;
   }

   Record(int rowId, TableDefinition metaData){
      this.rowId=rowId;
      this.metaData=metaData;
   }

   /**
    * With no definition, setColumnValue skips every check; MITable.getMetaData reads rows through
    * records built this way.
    */
   Record(int rowId){
      this.rowId=rowId;
   }

   /**
    * Keeps the deleted flag and the definition, so a reused record stays marked deleted until
    * setDeleted(false).
    */
   public void clear(){
      this.attributes.clear();
      this.geometry=null;
      this.rowId=-1;
   }

   public int getRowId(){
      return rowId;
   }

   public void setRowId(int id){
      rowId=id;
   }

   public boolean isDeleted() {
      return deleted;
   }

   public void setDeleted(boolean isDeleted) {
      this.deleted = isDeleted;
   }

   public Attribute getColumnValue(String colName){
      return (Attribute)attributes.get(colName.toLowerCase());
   }

   public void setColumnValue(String colName,Attribute value) throws InvalidRecordException{
      validateColumnValue(colName,value);
      attributes.put(colName.toLowerCase(),value);
   }
   
   public AbstractGeometry2 getGeometry(){
	   // Every call with a geometry present calls notifyBlockWrite before returning it, even when
	   // the caller only reads.
	   if( geometry != null )
		   geometry.notifyBlockWrite();
      return geometry;
   }

   public void setGeometry(AbstractGeometry2 geometry){
      this.geometry=geometry;
   }

   public TableDefinition getMetaData(){
      return this.metaData;
   }

  // checks the column exists and, for type 0 columns, that the value fits the width
  private void validateColumnValue(String colName,Attribute value)
    throws InvalidRecordException{

     if( metaData != null && metaData.getTABType()!=3){
        ColumnDefinition columnMetaData = metaData.getColumnMetaData(colName);
        if(columnMetaData != null){
           // With precision {10}, an 11-character string is rejected and a 10-character one is
           // accepted.
           if(columnMetaData.getType() == ColumnDefinition.TYPE_CHAR && value.getString().length() > columnMetaData.getPrecision()[0]){
              throw new InvalidRecordException(colName,value,"column width exceeds " + columnMetaData.getPrecision()[0]);
           }
        }else
           throw new InvalidRecordException(colName,value,"Column doesn't exist in table.");
     }
  }


}
