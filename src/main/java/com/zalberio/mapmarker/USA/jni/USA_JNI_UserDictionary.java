/*
 * Adds USA-specific user dictionary properties on top of the base setup. init runs the base init,
 * sends the lastLine and postInfo output to the caller's output path, and drops dataSetPath.
 * setColumnProps adds census-block and ZIP+4 column mappings after the base mappings. Both methods
 * change the shared Properties object returned by getUDProperties.
 */
package com.zalberio.mapmarker.USA.jni;

import com.zalberio.mapmarker.jni.JNI_UserDictionary;

import java.util.Properties;

/**
 * This class sets the USA Native Library specific User Dictionary properties.
 */
public class USA_JNI_UserDictionary extends JNI_UserDictionary
{
  /**
   * Column indexes passed to getColumnString, one left/right pair for census blocks and one for
   * ZIP+4.
   */
  private static final int CENSUS_LEFT = 31;
  private static final int CENSUS_RIGHT = 32;
  private static final int ZIP4_LEFT = 33;
  private static final int ZIP4_RIGHT = 34;

  public USA_JNI_UserDictionary()
  {
    super("USA");
  }

  public void init(String dataSetName, String dataSetTable, String outputFilePath, String outputType, int pointsRestriction, int expirationPeriod, String[] password)
  {
    super.init(dataSetName, dataSetTable, outputFilePath, outputType, pointsRestriction, expirationPeriod, password);

    Properties UDProperties = getUDProperties();
    UDProperties.setProperty("lastLine_outputFilePath", outputFilePath);
    
    UDProperties.setProperty("postInfo_outputFilePath", outputFilePath);
    UDProperties.setProperty("postInfo_outputFile", "postinfo");
    
    // This removal runs after super.init, so any dataSetPath the base set is gone when init
    // returns.
    UDProperties.remove("dataSetPath");
  }

  protected void setColumnProps()
  {
    super.setColumnProps();

    Properties UDProperties = getUDProperties();
    UDProperties.setProperty("street_leftCensusBlock", getColumnString(CENSUS_LEFT));
    UDProperties.setProperty("street_rightCensusBlock", getColumnString(CENSUS_RIGHT));

    // Low and high ZIP+4 on each side read the same column, so left low and left high both get
    // column 33's string.
    UDProperties.setProperty("street_leftLowZipPlus4", getColumnString(ZIP4_LEFT));
    UDProperties.setProperty("street_leftHighZipPlus4", getColumnString(ZIP4_LEFT));
    UDProperties.setProperty("street_rightLowZipPlus4", getColumnString(ZIP4_RIGHT));
    UDProperties.setProperty("street_rightHighZipPlus4", getColumnString(ZIP4_RIGHT));
  }
}
