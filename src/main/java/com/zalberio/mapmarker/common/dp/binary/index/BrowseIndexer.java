/*
 * Runs from the command line to convert a temporary browse index into the final multi-level browse
 * index. The conversion itself is the inherited MultiValueIndexFileConvertor.convert, and this
 * class supplies the browse-specific file, metadata and key types through its three factory
 * methods.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

/**
 * Converts a temporary browse index file into the final multi-level browse index file.
 */
public class BrowseIndexer extends MultiValueIndexFileConvertor {
    public BrowseIndexer(String inputIndexFile, String outputIndexFile) {
        super(inputIndexFile, outputIndexFile);
    }

    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new MapMarkerStreetBrowseMultiLevelIndexFile();
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerMultiLevelIndexFileMetadata(3);
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new MapMarkerBrowseMultiLevelIndexKey();
    }

    /**
     * Main entry.
     */
    public static final void main( String[] args ) {
        // Exactly two arguments are required, input path then output path; any other count prints
        // usage and exits with status 1.
        if (args.length != 2) {
            System.err.println("Usage BroweIndexer <temp_browse_index> <final_bowse_index>");
            System.exit(1);
        }

        BrowseIndexer indexer = new BrowseIndexer(args[0], args[1]);
        try {
            // A DataCreationException is reported with its message and stack trace, then the
            // process exits with status 1. Other exceptions are not caught here.
            indexer.convert();
        }
        catch(DataCreationException e) {
            System.err.println("Unable to convert index file.");
            System.err.println(e.getMessage());
            e.printStackTrace(System.err);
            System.exit(1);
        }
    }
}
