package com.zalberio.mapmarker.cgge.utils.io;

import java.io.IOException;

/**
 * An item that writes itself to a cgge data output and reads itself back.
 */
public interface IDataItem {

	void read(ICGGEDataInput in) throws IOException;

	void write(ICGGEDataOutput out) throws IOException;
}
