package com.zalberio.tab.geom;

/**
 * UnsupportedGeometryException is a runtime exception type that occurrs
 * when a geometry type that is not supported is read or written.
 */
public class UnsupportedGeometryException extends java.lang.RuntimeException
{
  // the file name related to this TAB file
  private String file=null;

  // the geometry type of the unsupported geometry
  private int type=0;

  // the offset of the unsupported geometry
  private int offset=0;
  /**
   * Feature row id; stays 0 when the short constructor is used.
   */
  private int rowId=0;

  /**
   * The message joins the file name, row id, type and offset, so all four show up in a stack
   * trace.
   */
  UnsupportedGeometryException(String filename,int row_id, int type, int offset)
  {
	super(filename + " (Row ID: " + row_id + " Type: " + type +
					"  Offset: " + offset + ")");
    this.file=filename;
	this.rowId=row_id;
    this.type=type;
    this.offset=offset;
  }

  /**
   * Only the type is known here: file stays null, row id and offset stay 0, and the message is
   * null because no message is passed to the superclass.
   */
  UnsupportedGeometryException(int type )
  {
    this.type=type;
  }

  /** Gets a String value of the file name associated with this exception.
    * This method
    * returns the name of the file associated with this exception or null
    * if the file name is not known.
    * @return a String representing the file name.
  */
  public String getFile()
  {
    return file;
  }

  /** Gets an integer value of the row id associated with this exception.
    * This method
    * returns the feature's row id that is unsupported or is unknown. 
    * @return an int representing the feature row id.
  */
  public int getRowId()
  {
    return rowId;
  }

  /** Gets an integer value of the feature type that is not supported.
    * This method
    * returns the feature type that is not supported or is unknown. 
    * @return an int representing the feature type.
  */
  public int getType()
  {
    return type;
  }

  /** Gets an integer value of the offset of the unsupported geometry.
    * This method
    * returns the offset of the MAP file geometry that is not supported.
    * @return an int representing the offset of the unsupported data.
  */
  public int getOffset()
  {
    return offset;
  }
}
