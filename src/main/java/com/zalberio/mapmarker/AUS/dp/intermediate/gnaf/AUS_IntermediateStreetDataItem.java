package com.zalberio.mapmarker.AUS.dp.intermediate.gnaf;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

/**
 * A street of the Australian intermediate streets file. Its GNAF fields are kept in the typed
 * slots that AUS_GNAFIntermediateStreetFileConstants assigns.
 */
public class AUS_IntermediateStreetDataItem extends IntermediateStreetDataItem
{
	public AUS_IntermediateStreetDataItem()
	{
	}
}
