package com.zalberio.mapmarker.CAN.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

/**
 * A street of the Canadian intermediate streets file. Its Canadian fields are
 * kept in the typed slots that CAN_IntermediateStreetDataFileFormatHandler and
 * its subclasses assign.
 */
public class CAN_IntermediateStreetDataItem extends IntermediateStreetDataItem
{
	public CAN_IntermediateStreetDataItem()
	{
	}
}
