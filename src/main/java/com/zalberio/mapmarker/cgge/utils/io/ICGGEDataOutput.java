package com.zalberio.mapmarker.cgge.utils.io;

import java.io.IOException;

/**
 * The output a cgge data item writes itself to.
 */
public interface ICGGEDataOutput {

	void writeInt(int value) throws IOException;
}
