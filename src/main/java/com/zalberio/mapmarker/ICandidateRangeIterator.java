/*
 * Walks a sequence of CandidateRange values, where hasNext tells whether next has one.
 */
package com.zalberio.mapmarker;

public interface ICandidateRangeIterator
{

    boolean hasNext();

    CandidateRange next();
}
