/*
 * Loads three tables of fixed-width strings from a little-endian file into one
 * FrequentDataFileStrings, one table for each type id.
 */
package com.zalberio.mapmarker.USA.dp.DBQ.readers;

import com.zalberio.mapmarker.USA.dp.DBQ.io.DBQLittleEndianRandomAccessFile;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;

import java.io.IOException;

/**
 * This class reads DBQ Frequent Strings.
 */

public class DBQFrequentStringReader {
  /**
   * Reads the three tables back to back and registers them under ids 0, 1 and 2 in that order, so
   * the stream must hold the tables in the same order.
   */
  public static FrequentDataFileStrings read(DBQLittleEndianRandomAccessFile file) throws IOException {
    FrequentDataFileStrings retVal = new FrequentDataFileStrings(new int[] { 0, 1, 2 } );
    retVal.addTypeStrings(0, readStringTable(file) );
    retVal.addTypeStrings(1, readStringTable(file) );
    retVal.addTypeStrings(2, readStringTable(file) );
    return retVal;
  }

  private static String[] readStringTable(DBQLittleEndianRandomAccessFile file) throws IOException {
    String[] retVal = null;
    // Each table starts with two unsigned 16-bit values: the string count, then the width of every
    // string. A count of 0 yields an empty array and reads no string data.
    int numStrings   = file.readUnsignedShort();
    int stringLength = file.readUnsignedShort();
    retVal = new String[numStrings];
    for (int i=0; i<numStrings; i++) {
      retVal[i] = file.readFullString(stringLength);
    }
    return retVal;
  }

}
