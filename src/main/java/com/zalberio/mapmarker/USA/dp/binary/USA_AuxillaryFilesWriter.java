/*
 * Writes the USA last-line data file (.jdr) and its index file (.tdx) from records supplied by a
 * subclass's data handler. writeLastLineFile opens and prepares the handler and creates both files
 * under lastLine_outputFilePath. It writes metadata with a frequent-strings table to the start of
 * the data file. Then for each record it builds an item with m_builder, appends the item to the
 * data file, and appends the record's key with that item's offset to the index. Subclasses provide
 * the handler through getLastLineDataHandler and must set m_builder before writing. Every failure
 * surfaces as USA_DataCreationException, tagged with the data file, the index or the record.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Properties;

public abstract class USA_AuxillaryFilesWriter {
  /**
   * Never assigned in this class; if it is still unset when the first record arrives, a
   * NullPointerException is thrown.
   */
  protected USA_AuxillaryDataItemBuilder m_builder;

  abstract protected IDataHandler getLastLineDataHandler();

  private RandomAccessFile makeLastLineIndexFile(Properties configProperties) throws DataCreationException {
    try {
      // The path is built from the configured output directory, a fixed base name and the
      // extension; mode rw creates the file if it is absent.
      String indexFileName = StringUtilities.appendToPath(configProperties.getProperty("lastLine_outputFilePath"), "lastline", ".tdx");
      return new RandomAccessFile(indexFileName, "rw");
    } catch (IOException e) {
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX,e);
    }
  }

  private RandomAccessFile makeLastLineDataFile(Properties configProperties) throws DataCreationException {
    try {
      String dataFileName = StringUtilities.appendToPath(configProperties.getProperty("lastLine_outputFilePath"), "lastline", ".jdr");
      return new RandomAccessFile(dataFileName, "rw");
    } catch (IOException e) {
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE,e);
    }
  }

  /**
   * An overridable hook; the default supplies an empty mask table.
   */
  protected DataFileMasks getLastLineDataFileMasks() {
    return new DataFileMasks();
  }

  private MMJComplexDataFileMetadata getLastLineMetadata() {
    MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
    metadata.setCountry("USA");
    metadata.setDataFileMasks(getLastLineDataFileMasks());
    metadata.setVersion(new MiVersion((byte) 4, (byte) 0, (byte) 0));
    return metadata;
  }

  /**
   * The key is trimmed so that padding in the source does not change which index entry matches.
   */
  private MapMarkerIndexKey getLastLineKey(ILastLineRecord lastLineRecord) {
    return new MiStringIndexKey(lastLineRecord.getLastLineKey().trim());
  }

  private void writeLastLineData(LastLineDataItem lastLineDataItem, MMJDataFileMetadata metadata,
                                 MapMarkerIndexKey indexKey,
                                 RandomAccessFile dataFile, DataOutput indexFile)
    throws DataCreationException {
    long dataOffset;
    try {
      // The offset is taken before the write, so the index entry points at the start of this item.
      dataOffset = dataFile.getFilePointer();
      lastLineDataItem.write(dataFile, metadata);
    } catch (IOException e) {
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE,e);
    } catch (MMJEDataCorruptedException e) {
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD,e);
    }

    // An index entry is written only after its data item was written without error.
    MapMarkerIndexValue indexValue = new MapMarkerIndexSingleValue(dataOffset);
    try {
      indexKey.write(indexFile);
      indexValue.write(indexFile);
    } catch (IOException e) {
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX,e);
    }
  }

  public void writeLastLineFile(Properties configProperties) throws DataCreationException {
    IDataHandler lastLineDataHandler = getLastLineDataHandler();
    try {
      lastLineDataHandler.open(configProperties);
    } catch (DataSourceException e) {
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE, e);
    }
    // Prepare runs after open and before the frequent strings or any records are requested.
    lastLineDataHandler.prepare();
    long numberLastLinesWritten = 0;

    RandomAccessFile dataFile = makeLastLineDataFile(configProperties);
    RandomAccessFile indexFile = makeLastLineIndexFile(configProperties);
    MMJComplexDataFileMetadata metadata = getLastLineMetadata();

    // The frequent strings must be set before the metadata is written and before any item is
    // built, since the builder resolves state indices against them.
    metadata.setFrequentStrings(lastLineDataHandler.getFrequentDataFileStrings(65535));
    try {
      // The metadata occupies the head of the data file, so the first record's offset falls just
      // after it.
      metadata.write(dataFile);
    } catch (IOException e) {
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE,e);
    }
    boolean none=true;
    ILastLineRecord record = null;
    while ((record = (ILastLineRecord)lastLineDataHandler.getNextDataRecord()) != null) {
      none=false;
      numberLastLinesWritten++;
      // Progress is logged every 100 records; the carriage return lets each status line overwrite
      // the previous one.
      if (numberLastLinesWritten % 100 == 0)
        DataCreationLogger.getLogger().logStatusNoLF("Processed " + numberLastLinesWritten + " lastline records.\r");

      LastLineDataItem lastLineDataItem = m_builder.buildLastLineDataItem(record, metadata);
      MapMarkerIndexKey indexKey = getLastLineKey(record);
      writeLastLineData(lastLineDataItem, metadata, indexKey, dataFile, indexFile);
    }
    DataCreationLogger.getLogger().logStatus("Processed " + numberLastLinesWritten + " lastline records.\n\n");
    // With no records, a placeholder entry with offset -1 is written so that the index file is not
    // empty.
    if (none) {
      DataCreationLogger.getLogger().logInternalError("No lastline data written.  Adding fake entry to lastline index file.\n\n");
      try {
        indexFile.writeUTF("fake last line key");
        indexFile.writeLong(-1L);
      } catch (IOException e) {
        throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX,e);
      }
    }
    // Files are closed in order: data, then index, then handler. A failure while closing one skips
    // the closes after it.
    try {
      dataFile.close();
    } catch (IOException e) {
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE,e);
    }
    try {
      indexFile.close();
    } catch (IOException e) {
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX,e);
    }
    try {
      lastLineDataHandler.close();
    } catch (DataSourceException e) {
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE, e);
    }
  }
}
