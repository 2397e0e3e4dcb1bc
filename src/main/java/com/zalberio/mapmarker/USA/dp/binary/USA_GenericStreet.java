/*
 * Street type for USA data whose createSegment override builds each USA_GenericSegment with a new
 * USA_CustomDataHandler. The no-argument constructor passes a null handler, and getSegmentCount
 * only delegates to the superclass.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.ICustomDataHandler;

public class USA_GenericStreet extends GenericStreet {
	
	USA_GenericStreet() {
		this(null);
	}
	
	USA_GenericStreet(ICustomDataHandler handler) {
		super(handler);
	}

  protected int getSegmentCount() {
    return super.getSegmentCount();
  }

	protected GenericSegment createSegment() {
		return new USA_GenericSegment(new USA_CustomDataHandler());
	}
}
