package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.ICustomDataHandler;
import com.zalberio.mapmarker.common.dp.binary.IDataItem;

/**
 * This class implements the {@link ICustomDataHandler} interface.
 * It creates the USA custom data items for the supported type bytes.
 */
public class USA_CustomDataHandler implements ICustomDataHandler
{
	/**
	 * The byte corresponding to USA Compressed String custom data.
	 */
	public static final byte USA_CUSTOM_TYPE_COMPRESSED_STRING  = 0;

	/**
	 * The byte corresponding to USA Compressed Segment custom data.
	 */
	public static final byte USA_CUSTOM_TYPE_COMPRESSED_SEGMENT = 1;

	/**
	 * Constructs a new USA_CustomDataHandler.
	 */
	public USA_CustomDataHandler() { }

	/**
	 * Returns an instance of the custom data associated with the specified type.
	 *
	 * @param type The data type associated with the custom data.
	 * @return Custom data instance.
	 */
    public IDataItem getCustomDataInstance(byte type)
	{
		// An unknown type returns null, so callers must check for it. A segment built here starts
		// with factors of 1 until setPow10 is called.
		if(type == USA_CUSTOM_TYPE_COMPRESSED_STRING)
			return new USA_CompressedString();
		else if(type == USA_CUSTOM_TYPE_COMPRESSED_SEGMENT)
			return new USA_CompressedSegment();
		else
			return null;
	}

	/**
	 * Returns the number of custom types stored in the custom data.
	 *
	 * @return The number custom types in the custom data.
	 */
	public byte getNumberOfSupportedTypes()
	{
		// This count must match the type codes 0 and 1 accepted above.
		return 2;// STRING, SEGMENT
	}
}
