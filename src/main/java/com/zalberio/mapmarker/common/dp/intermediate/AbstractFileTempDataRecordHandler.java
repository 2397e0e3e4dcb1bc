package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.File;
import java.io.IOException;

/**
 * Abstract base class which ensures the creation of a single temporary file.
 * This temporary file is opened when open() is called, and closed and deleted
 * when close() is called. These calls are implemented by this base class and
 * must be called by the overriding open and close methods in subclasses which
 * implement the ITempDataRecordHandler interface.
 *
 */
public abstract class AbstractFileTempDataRecordHandler implements ITempDataRecordHandler {
                         
    private String directory;

    private File tempFile;

    private RandomAccessDataStream dataFile;

    /**
     * Constructor
     * @param directory the directory in which to put temporary files
     */
    public AbstractFileTempDataRecordHandler(String directory) {
        this.directory = directory;
    }

    /**
     * Create and open the temporary file.
     * @throws DataSourceException if there is a problem creating the file
     */
    public void open() throws DataSourceException {
        // create temp file
        try {
            // A null suffix gives a ".tmp" suffix. Each call gets a unique "tmp…" name, so several
            // handlers can share one directory. An IOException from a missing or unwritable
            // directory is wrapped below.
            tempFile = File.createTempFile("tmp", null, new File(directory));
            dataFile = new RandomAccessDataStream(tempFile);
        } catch (IOException e) {
            throw new DataSourceException("Unable to create file in: " + directory, e);
        }
    }

    /**
     * Close and delete the temporary file.
     * @throws DataSourceException if there is a problem closing the temporary file
     */
    public void close() throws DataSourceException {
        // Both fields are null only when open() never ran or failed before creating the file. This
        // case is logged instead of thrown, so close() on an unopened handler does not raise an
        // exception.
        if (dataFile == null && tempFile == null) {
            DataCreationLogger.getLogger().logInternalError("AbstractFileTempDataRecordHandler never opened");
        } else {
            try {
                if (dataFile != null) {
                    dataFile.close();
                }
                // The delete result is ignored, so a file that cannot be deleted stays in the
                // directory without any error.
                tempFile.delete();
            } catch (IOException e) {
                throw new DataSourceException("Unable to close", e);
            }    
        }
    }
    
    /**
     * Get the open RandomAccessDataStream which wraps the temporary file.
     *
     * @return the open RandomAccessDataStream
     */
    protected RandomAccessDataStream getDataFile() {
        // Returns null until open() has succeeded.
        return dataFile;
    }  
}
