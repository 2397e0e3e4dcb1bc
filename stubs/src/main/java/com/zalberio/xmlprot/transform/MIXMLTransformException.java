/*
 * Stand-in for com.zalberio.xmlprot.transform.MIXMLTransformException of the older XML protocol
 * library (not available). Thrown when an XML document cannot be written.
 */
package com.zalberio.xmlprot.transform;

public class MIXMLTransformException extends Exception {

    public MIXMLTransformException(String message) {
        super(message);
    }

    public MIXMLTransformException(String message, Throwable cause) {
        super(message, cause);
    }
}
