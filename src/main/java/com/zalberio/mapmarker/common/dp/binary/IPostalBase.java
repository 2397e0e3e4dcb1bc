/*
 * Comparable postal base key with the same stream read and write contract and a newInstance
 * factory.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface IPostalBase extends Comparable {

    public void read(DataInput inputStream) throws IOException;

    public void write(DataOutput outputStream) throws IOException;

    public IPostalBase newInstance();

	public int hashCode();
}
