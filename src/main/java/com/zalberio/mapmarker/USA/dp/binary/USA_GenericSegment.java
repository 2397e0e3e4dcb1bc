/*
 * Segment type for USA data; createRange returns a USA_GenericRange with a newly built
 * USA_CustomDataHandler rather than the handler given to this segment's constructor.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.ICustomDataHandler;

public class USA_GenericSegment extends GenericSegment {
	
	public USA_GenericSegment() {
		super();
	}
	
	public USA_GenericSegment(ICustomDataHandler handler) {
		super(handler);
	}

	protected GenericRange createRange() {
		return new USA_GenericRange(new USA_CustomDataHandler());
	}
}
