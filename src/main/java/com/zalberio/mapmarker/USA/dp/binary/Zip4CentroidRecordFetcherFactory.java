package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.EngineThreadingModel;

/**
 * Factory for the Zip4 Centroid File Record Fetcher
 * 
 */
public class Zip4CentroidRecordFetcherFactory {

    /**
     * Makes an instance of a {@link IZip4CentroidRecordFetcher}
     * @param zip4FileName the name and path of the binary file to read.
     * @return an instance of a {@link IZip4CentroidRecordFetcher}
     */
    public static IZip4CentroidRecordFetcher makeZip4CentroidRecordFetcher(String zip4FileName) {
        IZip4CentroidRecordFetcher returnValue;
        // The threading model is checked on every call, so a change to it affects only fetchers
        // made afterwards.
        if (EngineThreadingModel.isThreadsafe()) {
            returnValue = new ThreadsafeZip4CentroidRecordFetcher(zip4FileName);
        } else {
            returnValue = new NonThreadsafeZip4CentroidRecordFetcher(zip4FileName);
        }
        return returnValue;
    }

}
