package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the alternate types file (alt.mmj) of a French user dictionary: one alternate browse
 * type and one alternate search type, both 0, as AbstractDataDictionary reads them.
 */
public class FRA_MMJAltFileCreatorRunner
{
    public void createFile(String dictionaryPath) throws IOException
    {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(
                StringUtilities.appendToPath(dictionaryPath, AbstractDataDictionary.ALT_DATA_FILE_NAME)));
        try
        {
            out.writeInt(1);
            out.writeByte(0);
            out.writeInt(1);
            out.writeByte(0);
        }
        finally
        {
            out.close();
        }
    }
}
