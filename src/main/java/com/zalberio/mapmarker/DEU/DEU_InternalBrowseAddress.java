package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;

/**
 * DEU_InternalBrowseAddress class
 * represents database addresses for DEU
 */
public class DEU_InternalBrowseAddress extends InternalBrowseAddress
{
    /**
     * These are keys into the additional fields map.
     */
    public	static	final	String	PRE_MAIN_ADDRESS_COMMON				= "address.common.pre.main";
    public	static	final	String	POST_STREET_TYPE_COMMON	            = "address.common.post.st_type";
    public	static	final	String	PRE_SEPARATOR_CHAR		            = "PRE_SEP";
    public	static	final	String	POST_SEPARATOR_CHAR		            = "POST_SEP";

    private	StreetBasedIdentifier   m_identifier						= null;
    /**
     * 
     * @param addr a user.Address implementation that this Address will delegate to
     */
    public DEU_InternalBrowseAddress(Address addr)
    {
        super(addr);
    }
    /**
     * Provides country-specific implementation for DEU.
     * <p>
     * Takes the area names and postcode from the first segment and
     * clears the pre-address and generic fields.
     * </p>
     * 
     * @param parsed the parsed input address
     * 
     * @param constraints the constraints the user supplied when they 
     * 		geocoded
     * @return the candidate address
     * @see CandidateAddress#getPreAddress()
     */
    public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints)
    {
        CandidateAddress    cand = super.toCandidateAddress(parsed, constraints);
        // Only the left side of the first segment is used, so at least one segment must exist.
        Segment             segment = getSegmentAt(0);
        
        //  Resetting few DEU specific fields
        cand.setAreaName1(segment.getLeftAreaName1());
        cand.setAreaName2(segment.getLeftAreaName2());
        cand.setAreaName3(segment.getLeftAreaName3());
        cand.setAreaName4(segment.getLeftAreaName4());
        // If the postcode or town set here is null, the formatted location address below contains
        // the text "null".
        cand.setPostCode1(segment.getLeftPostCode1());

        //	Clear the pre-address
        cand.setPreAddress   (null);

        //	Formatted location address is postcode followed by town
        cand.setFormattedLocationAddress (cand.getPostCode1() + " " + cand.getAreaName3());

        //	Clear the generic fields
        cand.setGenericField1(null);
        cand.setGenericField2(null);
        cand.setGenericField3(null);

        cand.setGenericField4 (null);

        return cand;
    }
    /**
     * @return true is candidate address is AP candidate
     */
    public boolean isAPCandidate()
    {
        // This cast requires the street candidate to be a DEU_StreetCandidateAddress.
        return (((DEU_StreetCandidateAddress)getStreetCandidateAddress ()).isAPCandidate ());
    }

    /**
     * Returns a street address with the pre-address field and 
     * <br> post-type field added.
     */
    public static String getFormattedPreAddress (Address cand)
    {
        //	Construct the byline
        StringBuffer	buff			= new StringBuffer();
        // The parts are written in this order: post street type, pre-address, pre-main. Each
        // non-empty part is followed by one space unless it already ends in one. For example, "X",
        // "Y", "Z" gives "X Y Z". getAdditionalFields must not return null here.
        String			tmp				= noNulls (((String)cand.getAdditionalFields().get(POST_STREET_TYPE_COMMON)));

        if (tmp.length () > 0) 
        {
            buff.append (tmp);
            if (!tmp.endsWith(" "))
            {
                buff.append(" ");
            }
        }

        tmp = noNulls (cand.getPreAddress ());

        if (tmp.length () > 0) 
        {
            buff.append (tmp);
            if (!tmp.endsWith(" "))
            {
                buff.append(" ");
            }
        }

        tmp = noNulls (((String)cand.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON)));

        if (tmp.length () > 0) 
        {
            buff.append (tmp);
        }

        // trim removes the space after the last part written.
        return (buff.toString().trim());
    }

    /**
     * Converts null to an empty string
     * 
     * @param in the string to check
     * 
     * @return the string itself, or "" (the empty string) if it is null
     */
    protected static String noNulls (String in)
    {
        return in == null ? "" : in;
    }

    /**
     * Returns a StreetBasedIdentifier based on 
     * <br> this InternalBrowseAddress, built lazily from the street 
     * <br> candidate and all segments.
     * 
     * @return the StreetBasedIdentifier 
     */
    public StreetBasedIdentifier getStreetBasedIdentifier()
    {
        // The identifier is built once and cached. Segments changed later are not reflected in it.
        if (m_identifier == null)
        {
            StreetCandidateAddress  streetCand = getStreetCandidateAddress ();
            Segment[]               segments;
            int                     segmentCount = getSegmentCount ();

            segments = new Segment[segmentCount];
            for (int index = 0; index < segmentCount; index++)
            {
                segments[index] = getSegmentAt (index);
            }

            m_identifier = new StreetBasedIdentifier(streetCand.getDictionaryNumber (), streetCand.getStreetOffset (), streetCand.getSegmentBlockOffset (), segments);

        }

        return m_identifier;
    }

    /**
     * Returns the dictionary number of the street candidate
     * 
     * @return int
     */
    public int getDictionaryNumber()
    {
        return getStreetCandidateAddress ().getDictionaryNumber ();
    }

    /**
     *  Identifies a DEU street by its dictionary number, street offset,
     *  segment block offset and the range offsets of all its segments.
     */

    public static class StreetBasedIdentifier
    {
        private	int			m_dictNum;
        private	long		m_streetOffset;
        private	long		m_blockSegmentOffset;
        private	Segment[]	m_segments;

        /**
         * @param dictNum an int
         *  
         * @param streetOffset a long
         *  
         * @param blockSegmentOffset a long
         *  
         * @param segments an array of Segments
         *  
         * @see Segment
         */
        private StreetBasedIdentifier(int dictNum, long streetOffset, long blockSegmentOffset, Segment[] segments)
        {
            m_dictNum 			 = dictNum;
            m_streetOffset		 = streetOffset;
            m_blockSegmentOffset = blockSegmentOffset;
            m_segments			 = segments;
        }

        /**
         * @param o the object to compare with
         * 
         * @see StreetBasedIdentifier
         */
        public boolean equals (Object o)
        {
            if (this == o)
            {
                return true;
            }
            if ((o == null) || (getClass () != o.getClass ()))
            {
                return false;
            }

            StreetBasedIdentifier   that = (StreetBasedIdentifier)o;
            // Two identifiers are equal only if the dictionary number, both offsets, and every
            // range offset on both sides of every segment all match.
            if ((m_dictNum != that.m_dictNum) || (m_streetOffset != that.m_streetOffset) || (m_blockSegmentOffset != that.m_blockSegmentOffset))
            {
                return false;
            }

            if (m_segments.length != that.m_segments.length)
            {
                return false;
            }

            // Segments are compared by position, so the same segments in a different order are
            // unequal.
            for (int index = 0; index < m_segments.length; index++)
            {
                Segment thisSegment = m_segments[index];
                Segment thatSegment = that.m_segments[index];

                //	compare both sides of the segment (0 and 1)
                if (!isRangesEquavilent(thisSegment, thatSegment, 0))
                {
                    return false;
                }
                if (!isRangesEquavilent(thisSegment, thatSegment, 1))
                {
                    return false;
                }
            }

            return true;
        }

        /**
         * @param thisSegment 
         * 
         * @param thatSegment 
         * 
         * @param side an int
         *  
         * @see StreetBasedIdentifier
         */
        private boolean isRangesEquavilent(Segment thisSegment, Segment thatSegment, int side)
        {
            // Ranges are compared only by offset and in index order.
            if (thisSegment.getRangeCount (side) != thatSegment.getRangeCount (side))
            {
                return false;
            }

            int rangeCount = thisSegment.getRangeCount (side);

            for (int index = 0; index < rangeCount; index++)
            {
                Range   thisRange = thisSegment.getRangeAt (index, side);
                Range   thatRange = thatSegment.getRangeAt (index, side);

                if (thisRange.getRangeOffset () != thatRange.getRangeOffset ())
                {
                    return false;
                }
            }
            return true;
        }

        /**
         * @see StreetBasedIdentifier
         */
        public int hashCode()
        {
            // The fields used here are the same ones equals compares, which keeps hashCode
            // consistent with equals. Summing makes the hash independent of order, and overflow
            // just wraps. Each long is folded as high XOR low, so 0x100000002 gives 3.
            int	result = 27 * m_dictNum;
            result += (int)(m_streetOffset ^ (m_streetOffset >>> 32));
            result += (int)(m_blockSegmentOffset ^ (m_blockSegmentOffset >>> 32));

            for (int index = 0; index < m_segments.length; index++)
            {
                result += calculateRangesHashCode (m_segments[index], 0);
                result += calculateRangesHashCode (m_segments[index], 1);
            }

            return result;
        }

        /**
         * @param segment 
         * 
         * @param side an int
         *  
         * @see StreetBasedIdentifier
         */
        private int calculateRangesHashCode(Segment segment, int side)
        {
            int	result = 0;
            int	rangeCount = segment.getRangeCount (side);

            for (int index = 0; index < rangeCount; index++)
            {
                Range	range	= segment.getRangeAt (index, side);
                long	offset	= range.getRangeOffset ();

                result += (int)(offset ^ (offset >>> 32));
            }

            return result;
        }
    }
    /**
     * An address's representation in an unstructured format
     * <br> built from the parsed components (as much as possible)
     */
    protected String getFormattedStreetAddress()
    {
        StringBuffer str = new StringBuffer();
        String original_address = getGenericField4();
        // A non-empty generic field 4 takes precedence. Only that field is returned, proper-cased.
        if(original_address != null && original_address.length() != 0)
		{
			return StringUtilities.toProperCase(original_address);
		}
		
		HashMap			adFields	= getAdditionalFields ();
		
        //apply pre-thoroughfare type if any
        if(getPreThoroughfareType() != null)
		{
		    // A type with no proper name yields null and is left out.
		    String type = DEU_ThoroughfareTypes.lookupProperName(getPreThoroughfareType()); 
		    if(type != null)
		    {
		        type = StringUtilities.toProperCase(type);
		        str.append(type);		        
            }
        }

		//apply post separator if any
		if (adFields != null && !adFields.isEmpty())
		{
			String		 postSep = (String)adFields.get(POST_SEPARATOR_CHAR);
			
		    if (postSep != null && postSep.length() > 0)
		    {
		        str.append(postSep);
		    }
		}
		
		//apply PreAddress if any
		String		tempStr		= getPreAddress ();
		if(tempStr!= null)
		{
			str.append(tempStr);
	        // This handles preAddresses such as SICHELBERG-
            int len = tempStr.length();
            // The space is added only when the pre-address is non-empty and does not end in '-'. A
            // hyphenated prefix therefore joins the main address directly.
            if (len>0 && tempStr.charAt(len-1)!= '-')
            str.append(' ');
		}

		//apply MainAddress
		if(getMainAddress() != null)
		{
		    str.append(getMainAddress());
		}

		//apply pre separator if any
		boolean upperCasePostType = false;
		if (adFields != null && !adFields.isEmpty())
		{
			String preSep = (String)adFields.get(PRE_SEPARATOR_CHAR);
			
		    if (preSep != null && preSep.length() > 0)
		    {
		        // When a pre separator is present, the post type below starts with a capital
		        // letter.
		        upperCasePostType = true;
		        str.append(preSep);
		    }
		}

		//apply post-thoroughfare type if any
		if(getPostThoroughfareType() != null)
		{
		    String postType = DEU_ThoroughfareTypes.lookupProperName(getPostThoroughfareType());
		    if(upperCasePostType && postType != null)
		    {
		        // substring(0,1) requires postType to have at least one character.
		        str.append(postType.substring(0,1).toUpperCase());
		        str.append(postType.substring(1));
		    }
			else if(postType != null)
			{
		        str.append(postType);
			}
        }
		
		tempStr		= getPostAddress ();
		//apply postAddress if any
		if(getPostAddress() != null)
		{
			if(tempStr.length() > 0)
			{
			    if(str.length() > 0) 
			    {
			    	// A space goes before the post address only if something precedes it and the
			    	// post address does not already start with a space or '-'.
			    	if(tempStr.charAt(0) != ' ' && tempStr.charAt(0) != '-')
			    	{
			    		str.append(' ');
			    	}
			    }
			    
				str.append(tempStr);
			}
		}

		// The whole result is proper-cased, so the case of the individual parts above is not kept.
		return StringUtilities.toProperCase(str.toString());
    }
}
