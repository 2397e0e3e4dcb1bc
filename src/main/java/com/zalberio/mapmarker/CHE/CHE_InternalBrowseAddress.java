package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

import java.util.HashMap;

/**
 * Adds special handling for:
	+ Using pre_address and pre_main_address_common fields for pre address
	+ Reconstructing pre address into candidate pre address 
	+ Reconstructing original address into candidate orig. address 
	+ Support for SMS/MSS format of placename
 */
public class CHE_InternalBrowseAddress extends InternalBrowseAddress
{
	/**
	 * Constructs the object
	 * @param addr Address, the pre parsed address
	 */
	public CHE_InternalBrowseAddress(Address addr)
	{
		super(addr);
	}
	
	/**
	 * Copies relevant information from this object to be returned as a results.
	 * @param searchAddress Address, the pre parsed input address.
	 * @param cons IConstraints, the match constraints.
	 * @return CandidateAddress, the converted address.
	 */
	public CandidateAddress toCandidateAddress( Address searchAddress, IConstraints cons)
	{
        // The superclass fills the candidate first. The steps below overwrite the fields that CHE
        // data handles differently.
        CandidateAddress cand = super.toCandidateAddress(searchAddress,cons);
		cand.setPreAddress(getFormattedPreAddress(this));

        // Only the first segment supplies place name, area 3, area 4 and postcode.
        Segment segment = getSegmentAt(0);

        // First check if place name was specified in the search address and that it was MSS
        // ie that the address segments actually have place names in them
        // if this is the case, the place name from the segments likely takes precedence since the
        // user did not qualify the streets e.g. HAUPT STR 124 1111
        // could return as HAUPT STR, 1111 UTAH
        // or HAUPT STR, 1111 VIENNA
        if(!CHE_AddressUtils.isEmpty(searchAddress.getPlaceName()))
        {
            // search through all ranges and return the first
            // found place name, we can't be guaranteed that the first range
            // will have a place name in, some ranges will have place name and others wont
            // but they can still overlap each other
            String sideName = getFirstFoundPlaceNameFromSegment( segment , 0 );
            // Side 0 is searched first. Side 1 is used only if no range on side 0 has a place
            // name.
            if (CHE_AddressUtils.isEmpty(sideName))
            {
                sideName = getFirstFoundPlaceNameFromSegment( segment , 1 );
            }

            // If neither side has a place name, the candidate keeps the one set by the superclass.
            if(!CHE_AddressUtils.isEmpty(sideName))
            {
                cand.setPlaceName(sideName);
            }
        }

        // Area names and postcode are always taken from the left side, even when the place name
        // came from the right.
        String areaName4 = segment.getLeftAreaName4();
        cand.setAreaName3(segment.getLeftAreaName3());
        cand.setAreaName4(areaName4);
        cand.setPostCode1(segment.getLeftPostCode1());

        // country specific fields.
        cand.setGenericField1(null);    // Geo Code Level 
        cand.setGenericField3(null);    // Original/Verify address used when categorising 
        cand.setGenericField4(null);    // original address used in PreParsing/CHE_AddrFilter

        // Unlike the availability candidate, there is no null check here. An input address must be
        // present.
        Address addr = cons.getHandler().getInputAddress();
        String country = addr.getCountry(); 

        cand.setCountry(country); // use raw sent-in value
        
        // Runs last so the case conversion covers every field set above.
        CHE_AddressUtils.converttoCamelCase( cand );
				
		return cand;
	}

	/**
	 * Gets the formatted address string as reconstructed by reconstructAddress
	 * @return String containing the formatted address.
	 */
	protected String getFormattedStreetAddress() 
	{
		return reconstructAddress(this);
	}	

	/**
	  *	Used to check users input against what internal geocoding has actually resolved the address to.
	  * Used along with CoreHandler.getInputPreAddress 
	  */ 
	public StreetBasedIdentifier getStreetBasedIdentifier()
	{
        // Built once and cached. Segments added or changed afterwards are not reflected in the
        // identifier.
        if ( m_identifier == null )
		{
			StreetCandidateAddress streetCand = getStreetCandidateAddress();

			int count = getSegmentCount();
			Segment[] segs = new Segment[count];
			segs = new Segment[count];
			for ( int i = 0; i < count; ++i )
				segs[i] = getSegmentAt(i);

			m_identifier = new StreetBasedIdentifier(
							streetCand.getDictionaryNumber(),
							streetCand.getStreetOffset(),
							streetCand.getSegmentBlockOffset(),
							segs );
		}
		return m_identifier;
	}

	/**
	  *	Used to check users input against what internal geocoding has actually resolved the address to.
	  * Used along with CoreHandler.getInputPreAddress 
	  */ 
	public int getDictionaryNumber()
	{
		StreetCandidateAddress streetCand = getStreetCandidateAddress();
		return streetCand.getDictionaryNumber();		
	}
	
	/**
     * Get the first found place name from a specified side
     */
    private String getFirstFoundPlaceNameFromSegment(Segment segment,int side)
    {
        // Only sides 0 and 1 exist. Any other side, no ranges, or no named range gives null.
        if(side==0 || side==1)
        {
            int rangeCount = segment.getRangeCount(side);
            if(rangeCount>0)
            {
                for(int r=0;r<rangeCount;r++)
                {
                    Range range = segment.getRangeAt(r,side);
                    if(range!=null)
                    {
                        if(!CHE_AddressUtils.isEmpty(range.getPlaceName()))
                        {
                            return range.getPlaceName();
                        }
                    }
                }
            }
        }
        return null;
    } 
	
	//private variables	
	private StreetBasedIdentifier m_identifier = null;

	/**
	  *	Helper class used to check users input against what internal geocoding has actually resolved the address to.
	  * Used along with CoreHandler.getInputPreAddress 
	  */ 
	public static class StreetBasedIdentifier
	{
		/**
		 * Constructor
		 * @param dictNum int
		 * @param strOffset long
		 * @param blockSegmentOffset long
		 * @param segs Segment[]
		 */
		private StreetBasedIdentifier( int dictNum,
							   long strOffset,
							   long blockSegmentOffset,
							   Segment[] segs )
		{
			m_dictNum = dictNum;
			m_streetOffset = strOffset;
			m_blockSegmentOffset = blockSegmentOffset;
			m_segments = segs;
		}
		
		private int m_dictNum;
		private long m_streetOffset;
		private long m_blockSegmentOffset;
		private Segment[] m_segments;

		/**
		 * Compares this street based identifier with a other
		 * @param o Object, the other street based to compare too
		 */ 
        public boolean equals(Object o)
        {
			// Two identifiers are equal when the dictionary number, both offsets, the segment
			// count and every range offset match per side. Segment order matters.
			if ( this == o ) return true;
			if (o == null || getClass() != o.getClass()) return false;
			
			StreetBasedIdentifier that = (StreetBasedIdentifier)o;
			
			if ( m_dictNum != that.m_dictNum ) return false;
			if ( m_streetOffset != that.m_streetOffset ) return false;
			if ( m_blockSegmentOffset != that.m_blockSegmentOffset ) return false;

			if ( m_segments.length != that.m_segments.length )
			{
				return false;
			}
			else
			{
			 	for ( int i = 0; i < m_segments.length; ++i )
				{
					Segment thisSeg = m_segments[i];
					Segment thatSeg = that.m_segments[i];
					
					if ( !isRangesEquavilent(thisSeg, thatSeg, 0) )
						return false;
					if ( !isRangesEquavilent(thisSeg, thatSeg, 1) )
						return false;
				}
			}

			return true;
        }
        
        private boolean isRangesEquavilent(Segment thisSeg, Segment thatSeg, int side)
		{
			// Differing range counts on a side make the segments unequal before any offsets are
			// compared.
			if ( thisSeg.getRangeCount(side) != thatSeg.getRangeCount(side) )
				return false;

	 		int rangeCount = thisSeg.getRangeCount(side);
			for ( int j = 0; j < rangeCount; ++j )
			{
				Range thisRange = thisSeg.getRangeAt(j, side);
				Range thatRange = thatSeg.getRangeAt(j, side);

				// compare range offsets.. if same we can assume its the same range.. saves getting address for two
				if ( thisRange.getRangeOffset() != thatRange.getRangeOffset() )
					return false;
			}
			return true;		
        }
        
		/**
		 * Gets the hashCode for the street based identifier
		 * @return int the created hash code
		 */ 
		public int hashCode()
		{
			int result;
			// Uses only fields that equals also checks, so equal identifiers always hash equally.
			result = 27 * m_dictNum;
			// Folds the high 32 bits of the long into the low 32. For example, 0x0000000100000002
			// becomes 1 ^ 2 = 3.
			result += (int)(m_streetOffset ^ (m_streetOffset >>> 32));
			result += (int)(m_blockSegmentOffset ^ (m_blockSegmentOffset >>> 32));
			
		 	for ( int i = 0; i < m_segments.length; ++i )
			{
				result += calculateRangesHashCode(m_segments[i], 0);				
				result += calculateRangesHashCode(m_segments[i], 1);				
			}
			return result;
		}
		
		private int calculateRangesHashCode(Segment seg, int side)
		{
			int sync = 0;
	 		int rangeCount = seg.getRangeCount(side);
			for ( int j = 0; j < rangeCount; ++j )
			{
				Range r = seg.getRangeAt(j, side);
				long offset = r.getRangeOffset();
				// Uses the same long-to-int fold as hashCode.
				sync += (int)(offset ^ (offset >>> 32));
			}
			
			return sync;
		}			
			
	}

    /** 
     * Reconstruct's solution's pre address
     * field uses 
     * a) pre-directional
     * b) pre-addr-common
     * c) pre-address
     * d) pre-main-address-common
     */ 
    public static String getFormattedPreAddress(Address addr)
    {
        // Order: pre-directional, pre_addr_common, pre address, then pre_main_address_common. Each
        // part is followed by a space unless it ends in '-', so "A-" then "B" gives "A-B".
        HashMap h = addr.getAdditionalFields();
        StringBuffer buf = new StringBuffer(100);
        
        String s;
        
        if ( (s = addr.getPreDirectional()) != null ) { buf.append(s); buf.append(' '); }
        if ( (s = (String)h.get("pre_addr_common")) != null )
        {
            buf.append(s);
            if ( buf.length() > 0 && buf.charAt(buf.length()-1) != '-' )
            {
                buf.append(' ');
            }
        }      
        if ( addr.getPreAddress() != null )
        {
            buf.append((s = addr.getPreAddress()));
            if ( buf.length() > 0 && buf.charAt(buf.length()-1) != '-' )
            {
                buf.append(' ');
            }
        }
        
       
        // An empty pre_main_address_common is skipped rather than appended.
        if ( (s = (String)h.get("pre_main_address_common")) != null && s.length() != 0 )
        {
            buf.append(s);
            if ( buf.charAt(buf.length()-1) != '-' )
            {
                buf.append(' ');
            }
        }
        
        
        // Trim drops the trailing separator space.
        return buf.toString().trim();
    }
    
    /** 
        Public accessor when accessing class directly. 
    */
    public static String reconstructAddress(InternalBrowseAddress cand)
	{

		// If generic field 4 is set, it is returned as is and no reconstruction happens.
		String original_address = cand.getGenericField4(); 

		if ( original_address != null )
		{
			return original_address;
		}	
		else
		{
			StringBuffer buff = new StringBuffer();
			// Parts are appended in this order: main address, pre address, thoroughfare types,
			// then address number.
			String tmp = noNulls(CHE_InternalCandidateAddress.reconstructMainAddress(cand));

			if ( tmp.length() > 0 )
				buff.append(tmp);
			
			tmp = noNulls(getFormattedPreAddress(cand));
			if ( tmp.length() > 0 )
			{
				buff.append(tmp);
				if ( !tmp.endsWith(" ") )
					buff.append(' ');
			}
			
			tmp = noNulls(cand.getPreThoroughfareType());
    
			if ( tmp.length() > 0 )
				 buff.append(tmp + " ");
				
			tmp = noNulls(cand.getPostThoroughfareType());

			if ( tmp.length() > 0 )
				buff.append(tmp + " ");
				
			
			tmp = noNulls(cand.getAddressNumber());
			if ( tmp.length() > 0 )
			{
				// The address number always gets a leading space, even when the previous part
				// already ended in one.
				buff.append(' ');
				buff.append(tmp);
			}

			return buff.toString();
		}
	}
	
	/**
	 * Helper method
	 * @param in String
	 * @return String
	 */
	protected static String noNulls(String in)
	{
		return in == null ? "" : in;
	}

    /**
     * getAreaName2
     *
     * @return String
     */

    public String getAreaName2()
    {
        // Falls back to the first segment only when the superclass has no value. The left side is
        // preferred, and the right side is used only when the left is null.
        String areaName2 = super.getAreaName2();
        if(areaName2 == null)
        {
            Segment seg = getSegmentAt( 0 ); // get first segment
            if ( seg != null )
            {
                String left = seg.getLeftAreaName2();
                if( left != null )
                {
                    areaName2 = left;
                }
                else
                {
                    areaName2 = seg.getRightAreaName2();
                }
            }
        }
        return areaName2;
    }

    /**
     * getAreaName1
     *
     * @return String
     */

    public String getAreaName1()
    {
        // Same fallback as getAreaName2, applied to area name 1.
        String areaName1 = super.getAreaName1();
        if(areaName1 == null)
        {
            Segment seg = getSegmentAt( 0 ); // get first segment
            if ( seg != null )
            {
                String left = seg.getLeftAreaName1();
                if( left != null )
                {
                    areaName1 = left;
                }
                else
                {
                    areaName1 = seg.getRightAreaName1();
                }
            }
        }
        return areaName1;
    }
}
