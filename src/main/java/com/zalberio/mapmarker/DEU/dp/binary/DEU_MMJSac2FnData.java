package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_MMJSac2FnData;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The sac2fn table of a German dictionary; like the Swiss one, it tells whether the dictionary
 * holds address point (AP) data, whose street files keep coordinates scaled by 10^6.
 */
public class DEU_MMJSac2FnData extends CHE_MMJSac2FnData {

    public DEU_MMJSac2FnData(String dir) throws FileNotFoundException, IOException {
        super(dir);
    }

    /**
     * Made visible to DEU_DataDictionary.
     */
    protected boolean forUserDictionary() {
        return super.forUserDictionary();
    }
}
