package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

/**
 * The USA post info index, searched in its file: USA postal keys, post info offsets as values.
 */
public class USA_ReadOnlyPostInfoIndex extends MapMarkerSimpleReadOnlyIndexFile
{
	protected MapMarkerIndexKey getIndexKeyType()
	{
		return new PostInfoIndexKey(new USA_PostalBase());
	}

	protected MapMarkerIndexValue getIndexValueType()
	{
		return new StandardPostInfoIndexValue();
	}
}
