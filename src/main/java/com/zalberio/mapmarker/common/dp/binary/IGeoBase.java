/*
 * Comparable geographic base key that reads and writes itself on Java data streams and creates
 * instances through newInstance.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface IGeoBase extends Comparable {

    public void read(DataInput inputStream) throws IOException;
    
    public void write(DataOutput outputStream) throws IOException;

    public IGeoBase newInstance();

    public String toString();
    
	public int hashCode();
}
