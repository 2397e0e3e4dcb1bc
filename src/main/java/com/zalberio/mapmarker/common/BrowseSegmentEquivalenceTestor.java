package com.zalberio.mapmarker.common;

/**
 * The BrowseSegmentEquivalenceTestor is a class which determines whether two
 * Segment(s) represent the same street, within the scope of a browse operation.
 * 
 */
public class BrowseSegmentEquivalenceTestor
{
	/**
	 * Determines whether two Segments represent the same street.
	 * 
	 * @param s1 Segment #1
	 * @param s2 Segment #2
	 * @return true if both Segments represent the same street, false otherwise.
	 */
	public boolean equivalent(Segment s1, Segment s2)
	{
	    // Only the six left and six right area-name and postal-code fields are compared; street
	    // name, ranges and geometry play no part. Left is compared only with left, so the same
	    // street stored with its sides swapped does not match.
	    if(!equalStrings(s1.getLeftAreaName1(), s2.getLeftAreaName1())) return false;
	    if(!equalStrings(s1.getLeftAreaName2(), s2.getLeftAreaName2())) return false;
	    if(!equalStrings(s1.getLeftAreaName3(), s2.getLeftAreaName3())) return false;
	    if(!equalStrings(s1.getLeftAreaName4(), s2.getLeftAreaName4())) return false;
	    if(!equalStrings(s1.getLeftPostCode1(), s2.getLeftPostCode1())) return false;
	    if(!equalStrings(s1.getLeftPostCode2(), s2.getLeftPostCode2())) return false;
	    if(!equalStrings(s1.getRightAreaName1(), s2.getRightAreaName1())) return false;
	    if(!equalStrings(s1.getRightAreaName2(), s2.getRightAreaName2())) return false;
	    if(!equalStrings(s1.getRightAreaName3(), s2.getRightAreaName3())) return false;
	    if(!equalStrings(s1.getRightAreaName4(), s2.getRightAreaName4())) return false;
	    if(!equalStrings(s1.getRightPostCode1(), s2.getRightPostCode1())) return false;
	    if(!equalStrings(s1.getRightPostCode2(), s2.getRightPostCode2())) return false;
	    return true;
	}
	
	/**
	 * Determines whether two strings are equal, taking into account null values.
	 * 
	 * @param s1 String #1
	 * @param s2 String #2
	 * @return true if both strings are null or pass String.equals(String),
	 * false otherwise.
	 */
	protected boolean equalStrings(String s1, String s2)
	{
		// Two nulls match, null never matches a non-null value such as an empty string, and the
		// comparison is case-sensitive.
		if((s1 == null) && (s2 == null)) return true;
		if((s1 == null) || (s2 == null)) return false;
		return s1.equals(s2);
	}
}
