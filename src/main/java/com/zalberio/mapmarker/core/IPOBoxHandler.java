package com.zalberio.mapmarker.core;

/**
 * A handler that knows whether the input held both a street address and a PO box.
 */
public interface IPOBoxHandler
{

    /**
     * @return true when the parsed input has both a street address and a PO box
     */
    boolean isDualAddress();
}
