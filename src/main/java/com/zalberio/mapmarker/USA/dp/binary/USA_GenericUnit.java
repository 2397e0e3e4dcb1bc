/*
 * USA unit type that adds nothing to GenericUnit beyond passing the given handler to it.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.ICustomDataHandler;

public class USA_GenericUnit extends GenericUnit {
	
	public USA_GenericUnit(ICustomDataHandler handler) {
		super(handler);
	}
	
}
