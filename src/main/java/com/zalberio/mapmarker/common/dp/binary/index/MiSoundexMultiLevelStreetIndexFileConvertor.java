/*
 * Command-line converter that rewrites a single-level street index file as a multi-level one. It
 * supplies the key, value, file and metadata types that the inherited convert() works with.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

/**
 * Converts a non multi-level based street file to the multi-level based street file.
 */
public class MiSoundexMultiLevelStreetIndexFileConvertor extends SingleValueIndexFileConvertor {

    public MiSoundexMultiLevelStreetIndexFileConvertor(String oFn, String nFn) {
        super(oFn, nFn);
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new MapMarkerStreetMultiLevelIndexKey();
    }

    protected MapMarkerIndexValue getIndexValueType() {
        return new MiSoundexStreetDataIndexValue();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new MapMarkerStreetMultiLevelIndexFile();
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        // The 3 is passed straight to the multi-level metadata constructor.
        return new MapMarkerMultiLevelIndexFileMetadata(3);
    }

    /**
     * Expects exactly two arguments, the original and the new index file names; any other count
     * prints usage and exits with status 1.
     */
    public static final void main (String[] args) {
        if (args.length != 2) {
            System.err.println(
                "MiSoundexMultiLevelStreetIndexFileConvertor <original index> <new index>.");
            System.exit(1);
        }

        SingleValueIndexFileConvertor converter =
            new MiSoundexMultiLevelStreetIndexFileConvertor(args[0], args[1]);
        // A DataCreationException from convert() is reported with its message and stack trace, and
        // the process then exits with status 1.
        try {
            converter.convert();
        } catch (DataCreationException e) {
            System.err.println("ERROR: Unable to convert street file.");
            System.err.println(e.getMessage());
            e.printStackTrace(System.err);
            System.exit(1);
        }
    }

}
