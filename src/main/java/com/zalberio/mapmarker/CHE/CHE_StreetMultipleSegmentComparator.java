/*
 * Orders Swiss internal candidates by street offset, then by postcode, area name 3, place name and
 * house-number scores, then house-range closeness, area name 4 and place name, with numeric
 * postcode as the last tie-breaker. Within a street, lower scores sort first. Both arguments must
 * be CHE_InternalCandidateAddress or the casts throw.
 */
package com.zalberio.mapmarker.CHE;

import java.util.Comparator;

public class CHE_StreetMultipleSegmentComparator implements Comparator
{
    public int compare( Object o1, 
            Object o2 )
    {
        CHE_InternalCandidateAddress candidate1 = (CHE_InternalCandidateAddress)o1;
        CHE_InternalCandidateAddress candidate2 = (CHE_InternalCandidateAddress)o2;
    
        
        // Candidates from different streets never interleave: offsets sort ascending. For example,
        // offsets 40 and 12 give 28 > 0, so the first candidate sorts after the second.
        long streetDiff = candidate1.getStreetOffset() - candidate2.getStreetOffset();
        if ( streetDiff > 0 )
            return 1;
        else if ( streetDiff < 0 )
            return -1;
        
        // Each score step puts the lower score first. Postcode scores of 0.9 and 1.0 differ by
        // -0.1, so the 0.9 candidate comes first.
        double postcodeDiff = candidate1.getPostCode1Score() - candidate2.getPostCode1Score();
        if ( postcodeDiff > 0 )
            return 1;
        else if ( postcodeDiff < 0 )
            return -1;
    
        double an3Diff = candidate1.getAreaName3Score() - candidate2.getAreaName3Score();
        if ( an3Diff > 0 )
            return 1;
        else if ( an3Diff < 0 )
            return -1;

        double placeDiff = candidate1.getPlaceNameScore() - candidate2.getPlaceNameScore();
        if ( placeDiff > 0 )
            return 1;
        else if ( placeDiff < 0 )
            return -1;

        // compare house number scores
        double hnrScoreDiff = candidate1.getAddressNumberScore() - candidate2.getAddressNumberScore();
        
        if ( hnrScoreDiff > 0 )
            return 1;
        else if ( hnrScoreDiff < 0 )
            return -1;
        
        // Closest range sort.......
        if ( candidate1.hasClosestRange() && candidate2.hasClosestRange() )
        {
            // When both candidates have a closest range, the larger adjusted offset sorts first,
            // the reverse of the ascending order used elsewhere.
            long hnrOffsetDiff = candidate1.getAdjustedOffset() - candidate2.getAdjustedOffset();
            if ( hnrOffsetDiff > 0 )
                return -1;
            else if ( hnrOffsetDiff < 0 )
                return 1;
        }
        else
        {
            // When only one candidate has a closest range, that candidate sorts after the other.
            if ( candidate1.hasClosestRange() )
                return 1;
            else if ( candidate2.hasClosestRange() )
                return -1;
        }
        
          
        double an4Diff = candidate1.getAreaName4Score() - candidate2.getAreaName4Score();
        if ( an4Diff > 0 )
            return 1;
        else if ( an4Diff < 0 )
            return -1;

        
        // Area name 4, and then place name, are compared as strings, with null before any non-null
        // value.
        int an4StrDiff = sortString( candidate1.getAreaName4(),candidate2.getAreaName4() );
        if ( an4StrDiff > 0 )
            return 1;
        else if ( an4StrDiff < 0 )
            return -1;
        
        // equal place names are ordered by numeric postcode
        int placeStrDiff = sortString( candidate1.getPlaceName(),candidate2.getPlaceName() );
        if ( placeStrDiff == 0 )
        {
            // Equal place names fall back to numeric postcode order, so "999" sorts before "1000",
            // where plain string order would reverse them. Both postcodes must parse as integers
            // here.
            double swissPostcodeDiff = Integer.parseInt( candidate1.getPostCode1() ) - Integer.parseInt( candidate2.getPostCode1() );
            if ( swissPostcodeDiff > 0 )
                return 1;
            else if ( swissPostcodeDiff < 0 )
                return -1;
        }
        return placeStrDiff;
    }

    /**
     * Null-aware compareTo: two nulls are equal, a null sorts before a non-null value, and
     * otherwise ordinary case-sensitive String order applies.
     */
    private int sortString( String placename1, String placename2 )
    {        
        if ( placename1 == null && placename2 == null )
            return 0;
        if ( placename1 != null && placename2 == null )
            return 1;
        if ( placename1 == null && placename2 != null )
            return -1;
        
        return placename1.compareTo( placename2 );
    }

}
