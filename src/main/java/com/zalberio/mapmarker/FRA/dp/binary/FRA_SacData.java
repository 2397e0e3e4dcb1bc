package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.FRA_MatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.dp.binary.SacData;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A data structure to hold SACs together with their geo names. The entries are
 * kept in buckets keyed by <code>sac / 10</code> so that they can be filtered
 * by the leading postcode digits or by the area names of an address.
 * <p>
 * This class is mutable; <code>addSac</code> and <code>addAll</code>
 * progressively build up the store.
 */
public class FRA_SacData extends SacData
{

    /**
     * Read once when the class is loaded and shared by every instance.
     */
    private static final double SAC_GEO_FILTER_THRESHHOLD = FRA_MatcherConstants
                    .getSacGeoFilterThreshold();

    private final Map<Integer, List<SacEntry>> m_buckets = new HashMap<Integer, List<SacEntry>>();

    /**
     * Add this sac to the contents of the sacData
     * 
     * @param sac
     *            the sac to add
     * @param geo
     *            the geo name of the sac
     */
    public void addSac(int sac, String geo)
    {
        //need to call the super so SAC list is updated
        super.addSac(sac);
                
        // Integer division drops the last digit: sac 123 goes into bucket 12. filterOnPostCode
        // looks up this same key from a two-digit postcode prefix.
        int key = sac / 10;
        List<SacEntry> bucket = m_buckets.get(key);
        if (bucket == null)
        {
            bucket = new ArrayList<SacEntry>(1);
            m_buckets.put(key, bucket);
        }
        // Duplicates are not checked, so adding the same sac twice stores two entries. The filters
        // collapse them into a set.
        bucket.add(new SacEntry(sac, geo));
    }
    
    /**
     * Merges the other store's buckets into this one, creating any missing buckets. A null
     * argument leaves this store unchanged.
     */
    public void addAll(FRA_SacData other)
    {
        if (other == null)
        {
            return;
        }
        
        for (Integer otherBucketKey : other.m_buckets.keySet())
        {
            List<SacEntry> otherBucketEntries = other.m_buckets.get(otherBucketKey);
            for (SacEntry otherSacEntry : otherBucketEntries)
            {
                List<SacEntry> myBucket = m_buckets.get(otherBucketKey);
                if (myBucket == null)
                {
                    myBucket = new ArrayList<SacEntry>(1);
                    m_buckets.put(otherBucketKey, myBucket);
                }
                // New entries are created so the two stores never share SacEntry objects.
                super.addSac(otherSacEntry.sac);
                myBucket.add(new SacEntry(otherSacEntry.sac, otherSacEntry.geo));
            }
        }
    }

    /**
     * Filter the sacs for the given address. If the first two characters of
     * the address's postcode parse as a number, the sacs of that bucket are
     * returned; otherwise the sacs whose geo names score well enough against
     * the address's area names.
     * 
     * @param addr
     *            the address with the postcode and area names to filter on
     * @return the filtered sacs.
     */
    public SacData filter(ScoringAddress addr)
    {
        String pc = addr.getPostCode1();
        int pcKey = -1;
        // Only postcodes longer than two characters are parsed. Null, shorter or non-numeric ones
        // leave -1 and take the geo path.
        if (pc != null && pc.length()>2)
        {
            try 
            {
                // For example, "12345" gives key 12. parseInt accepts a leading sign, so a prefix
                // such as "-1" gives a negative key, which also takes the geo path.
                pcKey = Integer.parseInt(pc.substring(0,2));
            } catch (NumberFormatException e) 
            {
            }
        }
        
        // A numeric prefix with no bucket gives an empty result. It does not fall back to the geo
        // filter.
        if (pcKey < 0)
        {
            return filterOnGeo(addr);
        }
        else 
        {
            return filterOnPostCode(pcKey);
        }
    }
    
    private SacData filterOnPostCode(int key)
    {
        // A set is used because the same sac may be stored more than once in a bucket.
        Set<Integer> sacs = new HashSet<Integer>();
        List<SacEntry> entries = m_buckets.get(key);

        if (entries != null)
        {
            for (SacEntry entry : entries)
            {
                sacs.add(entry.sac);
            }
        }

        return new SacData(sacs);
    }

    private SacData filterOnGeo(ScoringAddress addr)
    {
        Set<Integer> sacs = new HashSet<Integer>();

        boolean scoreAN1 = false;
        boolean scoreAN2 = false;
        // When area names 3 and 4 are both empty, nothing is scored and the result is empty.
        boolean scoreAN3 = !StringUtilities.isEmpty(addr.getAreaName3());
        boolean scoreAN4 = !StringUtilities.isEmpty(addr.getAreaName4());

            for (List<SacEntry> sacBucket : m_buckets.values())
            {
                for (SacEntry entry : sacBucket)
                {
                    // A sac already accepted through another entry is not scored again.
                    if (sacs.contains(entry.sac))
                    {
                        continue;
                    }

                    double an4score = -1;
                    double an3score = -1;
                    double an2score = -1;
                    double an1score = -1;

                    String geo = entry.geo;

                    // Evaluation order matters: area name 3 is scored before 4, and scoring stops
                    // at the first name that reaches the threshold.
                    if ((scoreAN3 && (an3score = addr.scoreAreaName3(geo)) >= SAC_GEO_FILTER_THRESHHOLD)
                                    || (scoreAN4 && (an4score = addr.scoreAreaName4(geo)) >= SAC_GEO_FILTER_THRESHHOLD)
                                    || (scoreAN1 && (an1score = addr.scoreAreaName1(geo)) >= SAC_GEO_FILTER_THRESHHOLD)
                                    || (scoreAN2 && (an2score = addr.scoreAreaName2(geo)) >= SAC_GEO_FILTER_THRESHHOLD))
                    {
                        sacs.add(entry.sac);
                        continue;
                    }

                }
            }

            return new SacData(sacs);        
        }
    
    /**
     * Geo names are matched by exact, case-sensitive equality. A null geo returns an empty
     * SacData.
     */
    public SacData filterExactGeo(String geo)
    {
        Set<Integer> sacs = new HashSet<Integer>();
        
        if ( geo != null)
        {
            for (List<SacEntry> sacBucket : m_buckets.values())
            {
                for (SacEntry entry : sacBucket)
                {
                    if (sacs.contains(entry.sac))
                    {
                        continue;
                    }
                        
                    String geoFromEntry = entry.geo;
                    if (geo.equals(geoFromEntry))
                    {
                        sacs.add(entry.sac);
                    }
                }
            }
        }        
        return new SacData(sacs);
    }

    
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer(256);
        String linesep = System.getProperty("line.separator");
        int count = 0;
        for (Integer key : m_buckets.keySet())
        {
            List<SacEntry> entries = m_buckets.get(key);
            count += entries.size();
            
            sb.append(String.format("bucket: %3d, sacs: %3d", key, entries.size()));
            for (SacEntry sacEntry : entries)
            {
                sb.append(",[");
                sb.append(sacEntry.sac);
                sb.append(":");
                sb.append(sacEntry.geo);
                sb.append("]");
            }
            sb.append(linesep);
            
        }
        // The total is known only after every bucket has been walked, so it is inserted at the
        // front last.
        sb.insert(0,"Total sacs: " + count + linesep);
        return sb.toString();
    }
        
    private class SacEntry
    {
        int sac;
        String geo;
        
        private SacEntry(int sac, String geo)
        {
            this.sac = sac;
            this.geo = geo;
        }        
    }
}
