/*
 * Command-line tool that converts one FIN post-info index file into a new file by calling the
 * inherited MultiValueIndexFileConvertor.convert. The three factory methods tell the parent which
 * types to use: StandardPostInfoIndexKey keys, FIN_PostInfoIndexValue values and a
 * FIN_PostInfoIndexFile as the index file type.
 */
package com.zalberio.mapmarker.FIN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

public class FIN_PostInfoIndexFileConvertor extends MultiValueIndexFileConvertor
{
    public FIN_PostInfoIndexFileConvertor(String originalIndexFileName, String newIndexFileName)
    {
        super(originalIndexFileName, newIndexFileName);
    }

    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new StandardPostInfoIndexKey();
    }

    protected MapMarkerIndexValue getIndexValueType()
    {
        return new FIN_PostInfoIndexValue();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType()
    {
        return new FIN_PostInfoIndexFile();
    }

    public static final void main(String[] args)
    {
        // Exactly two arguments are needed, the original and the new index file names; any other
        // count prints usage and exits with status 1.
        if (args.length != 2)
        {
            System.err.println("StandardPostInfoIndexFileConvertor <original index> <new index>.");
            System.exit(1);
        }

        FIN_PostInfoIndexFileConvertor convertor = new FIN_PostInfoIndexFileConvertor(args[0], args[1]);
        try
        {
            convertor.convert();
        }
        catch (DataCreationException DCEx)
        {
            // A DataCreationException from convert is reported with its message and stack trace on
            // standard error, and the process exits with status 1. On success main simply returns.
            System.err.println("ERROR: Unable to convert index file.");
            System.err.println(DCEx.getMessage());
            DCEx.printStackTrace(System.err);
            System.exit(1);
        }

    }
}
