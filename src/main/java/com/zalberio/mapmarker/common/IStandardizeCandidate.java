/*
 * Declares one method that gives the candidate its input address.
 */
package com.zalberio.mapmarker.common;

public interface IStandardizeCandidate
{

    void setInputAddress(Address inputAddress);
}
