package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The sac2fn table of a Swiss dictionary. It also tells whether the dictionary holds address
 * point (AP) data: CHE_AbstractDataProvider writes AP street files with coordinates scaled by
 * 10^6 and standard street files with 10^5.
 */
public class CHE_MMJSac2FnData extends MMJSac2FnData {

    private boolean m_isAPDictionary;

    public CHE_MMJSac2FnData(String dir) throws FileNotFoundException, IOException {
        super(dir);
        String[] streetFiles = getStreetDataFileNames();
        if (streetFiles.length > 0) {
            MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
            DataInputStream in = new DataInputStream(new BufferedInputStream(
                    new FileInputStream(StringUtilities.appendToPath(dir, streetFiles[0], ".jdr"))));
            try {
                metadata.read(in);
            } finally {
                in.close();
            }
            m_isAPDictionary = metadata.getXPow10() == 6;
        }
    }

    public boolean isAPDictionary() {
        return m_isAPDictionary;
    }

    /**
     * Made visible to CHE_DataDictionary.
     */
    protected boolean forUserDictionary() {
        return super.forUserDictionary();
    }
}
