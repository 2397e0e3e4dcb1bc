package com.pb.addressing.api;

/**
 * A candidate that reports its case, itself an ICandidateCase.
 */
public interface ICandidateCase
{
    /**
     * The Case for this Candidate.
     */
    public ICandidateCase getCase();
}
