package com.zalberio.mapmarker.generic.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataFileConstants;

/**
 * Shared blob slot numbers for generic intermediate street data files.
 */
public interface Generic_IntermediateDataFileConstants extends IntermediateDataFileConstants
{
	/**
	 * Blob index number in a data item where additional fields from a street data item are stored.
	 */
	int STREET_BLOB_ADDITIONAL_FIELDS = 0;

}
