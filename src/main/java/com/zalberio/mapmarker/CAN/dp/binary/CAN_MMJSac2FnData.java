package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The sac2fn table of a Canadian dictionary. It also tells the dictionary's
 * type: a user dictionary, or the type whose ordinal the data build wrote as
 * the vendor code of the street files (processing property vendorAndDataType;
 * STANDARD when it is 0 or unknown).
 */
public class CAN_MMJSac2FnData extends MMJSac2FnData
{
    private CAN_DataDictionary.DICTIONARY_TYPE m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.STANDARD;

    public CAN_MMJSac2FnData(String dir) throws FileNotFoundException, IOException
    {
        super(dir);
        if (forUserDictionary())
        {
            m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.USER_DICTIONARY;
            return;
        }
        String[] streetFiles = getStreetDataFileNames();
        if (streetFiles.length > 0)
        {
            MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
            DataInputStream in = new DataInputStream(new BufferedInputStream(
                    new FileInputStream(StringUtilities.appendToPath(dir, streetFiles[0], ".jdr"))));
            try
            {
                metadata.read(in);
            }
            finally
            {
                in.close();
            }
            int vendorCode = metadata.getVendorCode();
            if (vendorCode > 0 && vendorCode < CAN_DataDictionary.DICTIONARY_TYPE.values().length)
                m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.values()[vendorCode];
        }
    }

    public CAN_DataDictionary.DICTIONARY_TYPE getDictionaryType()
    {
        return m_dictionaryType;
    }

    /**
     * Made visible to CAN_DataDictionary.
     */
    protected boolean forUserDictionary()
    {
        return super.forUserDictionary();
    }
}
