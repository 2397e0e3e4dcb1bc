package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

/**
 * Converts a temporary index file into its final form.
 */
public interface IFileInnerIndexConvertor {

    void convert(String directory, String indexFileName, String dataFileName) throws IOException, IndexAccessException;

    void cleanUp() throws IOException;
}
