package com.zalberio.mapmarker.USA.dp.binary;

import java.io.IOException;

/**
 * Unique exception for cases where segment compression has failed.
 */
public class USA_SegmentCompressionException extends IOException {
	
    /**
     * Constructor for an empty message
     */
    public USA_SegmentCompressionException () {
    	// As an IOException, this passes through methods that declare only IOException, yet can
    	// still be caught on its own.
    	super();
    }
    /**
     * Constructor for a given set of params
     * @param message String exception message
     */
     public USA_SegmentCompressionException (String message) {
    	super(message);
    }
}
