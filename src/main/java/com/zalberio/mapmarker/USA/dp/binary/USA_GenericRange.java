/*
 * Range type for USA data whose createUnit override returns a USA_GenericUnit built with its own
 * new USA_CustomDataHandler, not this range's handler.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.ICustomDataHandler;

public class USA_GenericRange extends GenericRange {

	public USA_GenericRange(ICustomDataHandler handler) {
    super(handler);
	}

	protected GenericUnit createUnit() {
    return new USA_GenericUnit(new USA_CustomDataHandler());
	}
}
