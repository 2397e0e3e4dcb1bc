package com.zalberio.mapmarker.cgge.utils.io;

import java.io.IOException;

/**
 * The input a cgge data item reads itself from.
 */
public interface ICGGEDataInput {

	int readInt() throws IOException;
}
