package com.zalberio.mapmarker.common;

import java.util.Comparator;

/**
 * Compares InternalCandidateAddress by their segment offset, then by their own ordering.
 * 
 */
public class DuplicateCandidateComparator implements Comparator
{
	public DuplicateCandidateComparator() {}
	/**
	 * Compares the provided objects by segment offset; candidates with the same
	 * offset are compared by their own ordering.
	 * @param o1 candidate address 1.
	 * @param o2 candidate address2.
	 * @return 0 if they are duplicates, otherwise a negative value if candidate1 should come first and a positive value if candidate2 should come first.
	 */
	public int compare(Object o1, Object o2)
	{
		// Duplicates are tested first, so they compare as 0 even where compareTo alone would not.
		if (equals(o1, o2)) {
			return 0;
		}
		
		InternalCandidateAddress candidate1;
		InternalCandidateAddress candidate2;
		
		candidate1 = (InternalCandidateAddress) o1;
		candidate2 = (InternalCandidateAddress) o2;
		
		if (candidate1.getSegmentOffset() == candidate2.getSegmentOffset()) {
			// Candidates with the same offset fall back to the candidate's own ordering.
			return candidate1.compareTo(o2);
		}
		// Lower segment offsets sort first.
		return (candidate1.getSegmentOffset() < candidate2.getSegmentOffset() ? -1 : 1);
	}
	//
	//  this comparator is never used for equality
	//
	public boolean equals(Object o) { return false; }

	//
	//  is this candidate a logical duplicate of another one.
	// two candidates are a dup if their segment offset and address match.
	//
	protected boolean equals(Object o1, Object o2)
	{
		InternalCandidateAddress candidate1 = (InternalCandidateAddress) o1;
		InternalCandidateAddress candidate2 = (InternalCandidateAddress) o2;
		
		// Both arguments must be InternalCandidateAddress, else ClassCastException. A duplicate
		// needs equal offsets and equals() returning true.
		if(candidate1.getSegmentOffset() == candidate2.getSegmentOffset()) {
			return candidate1.equals((InternalCandidateAddress) o2);
		}
		
		return false;
	}
}
