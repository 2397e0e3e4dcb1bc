package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.TAIntermediateFileHandler;

import java.io.FileNotFoundException;

/**
 * The intermediate house number table (.dbf) of a DEU street build, read as soon as it is made.
 */
public class DEU_TAIntermediateFileHandler extends TAIntermediateFileHandler implements IIntermediateDataFileFormatHandler
{
    public DEU_TAIntermediateFileHandler(String dbfFilePath) throws FileNotFoundException, DataSourceException
    {
        super(dbfFilePath);
        open();
    }
}
