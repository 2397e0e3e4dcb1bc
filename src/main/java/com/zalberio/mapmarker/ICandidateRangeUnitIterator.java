/*
 * Walks a sequence of CandidateRangeUnit values, where hasNext tells whether next has one.
 */
package com.zalberio.mapmarker;

public interface ICandidateRangeUnitIterator
{

    boolean hasNext();

    CandidateRangeUnit next();
}
