/*
 * Binds MMJSacData to post2sac.mmj and looks up the sacs by postal base; lookups match bases
 * through the keys that load stored, which are the records' own base objects.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.IOException;

/**
 * The sacs of each postal base, from post2sac.mmj.
 */
public class MMJPost2SacData extends MMJSacData
{
    public static final String POST2SAC_FILE_NAME = "post2sac.mmj";

    public MMJPost2SacData(MMJPost2SacRecord factory, SacMetadata metadata, String dictionaryPath)
        throws IOException, MMJEDataCorruptedException
    {
        super(factory, metadata, dictionaryPath, POST2SAC_FILE_NAME);
    }

    public SacData getSacForPostalBase(IPostalBase base)
    {
        return getSacs(base);
    }
}
