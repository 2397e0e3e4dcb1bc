package com.zalberio.mapmarker.USA.dp.binary;

/**
 * Reconstructs a ZLZ4 record from the specified data file. It has
 * threadsafe and non-threadsafe implementations.
 * 
 */
public interface IZip4CentroidRecordFetcher
{
	/**
	 * Returns the ZLZ4 record for the specified instance.
	 * 
	 * @param inputDataFileBase
	 *            the base name of the data file holding a sequence of centroid
	 *            records each with length and zip four association
	 *            information
	 * @param instanceDataOriginInDataFile
	 *            the byte origin of the instance within the input data file
	 * @param zip4
	 *            the zip four value used to find a matching zip four block
	 * @param retrieveKey
	 *            the type of the key, point, long-lat
	 * @return the ZLZ4 record
	 */
	public USA_Zip4DataRecord getZip4DataRecord(String inputDataFileBase,
			long instanceDataOriginInDataFile, String zip4, byte retrieveKey);

	/**
	 * Close all resources held by this instance.
	 */
	public void close();
}
