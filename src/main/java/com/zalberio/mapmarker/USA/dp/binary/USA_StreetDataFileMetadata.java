/*
 * Extends the complex file metadata with a ZIP code table, which is serialized right after the
 * superclass fields.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.dp.fast.ZipCodeTable;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class USA_StreetDataFileMetadata extends MMJComplexDataFileMetadata {
  
  private ZipCodeTable    m_zipTable;

  public void setZipCodeTable(ZipCodeTable zipTable) {
        m_zipTable = zipTable;
    }
    
  public ZipCodeTable getZipCodeTable() {
        return m_zipTable;
    }

    public void write(DataOutput out) throws IOException {
    super.write(out);
  // m_zipTable must be set before write is called. read uses the same order so the fields line up.
  m_zipTable.write(out);
    }
    
    public void read(DataInput in) throws IOException {
    super.read(in);
  m_zipTable = new ZipCodeTable();
  m_zipTable.read(in);
    }

  public void shallowCopy(MMJDataFileMetadata source) {
    super.shallowCopy(source);
    // Shares the source's table object rather than building a new one. The cast throws
    // ClassCastException for any other metadata type.
    m_zipTable = ((USA_StreetDataFileMetadata)source).getZipCodeTable();
  }    
}
