/*
 * Reads a zip table: an unsigned 16-bit entry count, then one byte whose value times 1000 becomes
 * the starting text code, then that many unsigned 16-bit zip codes.
 */
package com.zalberio.mapmarker.USA.dp.DBQ.readers;

import com.zalberio.mapmarker.USA.dp.DBQ.DBQZipTable;

import java.io.DataInput;
import java.io.IOException;

public class DBQZipTableReader {
  public static DBQZipTable read(DataInput is) throws IOException {
    int zipTableLength = is.readUnsignedShort();
    int[] zipCodes = new int[zipTableLength];
    int startFirstZipTextCode = is.readUnsignedByte();
    for (int i = 0; i < zipTableLength; i++) {
      zipCodes[i] = is.readUnsignedShort();
    }
    return new DBQZipTable(startFirstZipTextCode * 1000, zipCodes);
  }
}
