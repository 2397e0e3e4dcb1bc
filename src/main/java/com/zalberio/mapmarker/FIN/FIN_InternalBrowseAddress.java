/*
 * Turns a Finnish browse result into a candidate address and gives it a street identity for
 * grouping. toCandidateAddress takes the area names and postcode from the left side of the first
 * segment, proper-cases the street, rebuilds the pre-address and clears the generic and additional
 * fields. getFormattedStreetAddress builds the street text, either from the stored name in generic
 * field 4 or by joining the address parts. The cached StreetBasedIdentifier makes equal keys for
 * results that share a dictionary, street offset, block offset and segment range offsets.
 * getFormattedPreAddress and noNulls are static helpers that can be used by other address types.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;

public class FIN_InternalBrowseAddress extends InternalBrowseAddress {

    /**
     * Built on the first call to getStreetBasedIdentifier and reused after that, so later changes
     * to the segments do not reach it.
     */
    private StreetBasedIdentifier m_identifier = null;
    
    /**
     * Keys into the additional fields map that hold the shared text placed before the main name
     * (pre.main) and after the street type (post.st_type).
     */
    public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main";
    public static final String POST_STREET_TYPE_COMMON = "address.common.post.st_type";
    
	public FIN_InternalBrowseAddress(Address inputAddress) {
		super(inputAddress);
	}

    @Override
    public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) {
    	// Only the left side of segment 0 supplies the areas and postcode, so the browse address
    	// must have at least one segment.
    	CandidateAddress cand = super.toCandidateAddress(inputAddress, constraints);
    	Segment segment = this.getSegmentAt(0);
    	cand.setAreaName1(segment.getLeftAreaName1());
        cand.setAreaName2(segment.getLeftAreaName2());
        cand.setAreaName3(segment.getLeftAreaName3());
        cand.setAreaName4(segment.getLeftAreaName4());
        cand.setPostCode1(segment.getLeftPostCode1());

    	cand.setFormattedStreetAddress(StringUtilities.toProperCase(cand.getFormattedStreetAddress()));
    	// The pre-address is built by FIN_InternalCandidateAddress from this browse address, not
    	// by the static helper in this class.
    	cand.setPreAddress(FIN_InternalCandidateAddress.getFormattedPreAddress(this));
    	
        // The additional fields and generic fields 1 to 4 are set to null after the street and
        // pre-address have been worked out, because both of those read them.
        cand.setAdditionalFields(null);
        cand.setGenericField1(null);
        cand.setGenericField2(null);
        cand.setGenericField3(null);
        cand.setGenericField4(null);    	
    	
    	return cand;
    }
        
    
    /**
     * Copies every segment reference into an array so that the identifier can compare their ranges
     * later. Needs a street candidate address to be present.
     */
    public StreetBasedIdentifier getStreetBasedIdentifier() {
        if (m_identifier == null) {
            final StreetCandidateAddress streetCand = getStreetCandidateAddress();
            final int segmentCount = getSegmentCount();
            Segment[] segments = new Segment[segmentCount];
            segments = new Segment[segmentCount];
            for (int index = 0; index < segmentCount; index++) {
                segments[index] = getSegmentAt(index);
            }

            m_identifier = new StreetBasedIdentifier(streetCand.getDictionaryNumber(), streetCand.getStreetOffset(), streetCand.getSegmentBlockOffset(), segments);
        }
        return m_identifier;
    }

    public int getDictionaryNumber() {
        return getStreetCandidateAddress().getDictionaryNumber();
    }

    /**
     * Value key for a browsed street. Two keys are equal only when the dictionary number, street
     * offset and block segment offset match, the segment counts match, and for each segment the
     * range offsets on side 0 and side 1 match in the same order.
     */
    public static class StreetBasedIdentifier {
        private int m_dictNum;
        private long m_streetOffset;
        private long m_blockSegmentOffset;
        private Segment[] m_segments;

        private StreetBasedIdentifier(int dictNum, long streetOffset, long blockSegmentOffset, Segment[] segments) {
            this.m_dictNum = dictNum;
            this.m_streetOffset = streetOffset;
            this.m_blockSegmentOffset = blockSegmentOffset;
            this.m_segments = segments;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StreetBasedIdentifier that = (StreetBasedIdentifier) o;

            if (this.m_dictNum != that.m_dictNum) return false;
            if (this.m_streetOffset != that.m_streetOffset) return false;
            if (this.m_blockSegmentOffset != that.m_blockSegmentOffset) return false;
            // The lengths are checked first so that the loop below can index both arrays safely.
            if (this.m_segments.length != that.m_segments.length) return false;

            // compare the ranges of both sides of every segment
            for (int index = 0; index < this.m_segments.length; index++) {
                Segment thisSegment = this.m_segments[index];
                Segment thatSegment = that.m_segments[index];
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
         * Ranges are compared only by their offset, position by position; any other range data is
         * ignored.
         */
        private boolean isRangesEquavilent(Segment thisSegment, Segment thatSegment, int side) {
            if (thisSegment.getRangeCount(side) != thatSegment.getRangeCount(side)) return false;
            final int rangeCount = thisSegment.getRangeCount(side);
            for (int index = 0; index < rangeCount; index++) {
                Range thisRange = thisSegment.getRangeAt(index, side);
                Range thatRange = thatSegment.getRangeAt(index, side);
                if (thisRange.getRangeOffset() != thatRange.getRangeOffset()) return false;
            }
            return true;
        }

        @Override
        public int hashCode()
        {
            // Uses the same fields as equals, so equal keys give equal hashes. Each long is folded
            // by XOR-ing its high half into its low half; for example, offset 0x1_00000002 gives 2
            // ^ 1 = 3. The parts are then summed, and overflow just wraps around.
            int result = 27 * this.m_dictNum;
            result += (int) (this.m_streetOffset ^ (this.m_streetOffset >>> 32));
            result += (int) (this.m_blockSegmentOffset ^ (this.m_blockSegmentOffset >>> 32));
            for (int index = 0; index < this.m_segments.length; index++) {
                result += calculateRangesHashCode(m_segments[index], 0);
                result += calculateRangesHashCode(m_segments[index], 1);
            }
            return result;
        }

        /**
         * Sums the folded range offsets of one side, in the same way as the street offset is
         * folded in hashCode; a side with no ranges adds 0.
         */
        private int calculateRangesHashCode(Segment segment, int side) {
            int result = 0;
            final int rangeCount = segment.getRangeCount(side);
            for (int index = 0; index < rangeCount; index++) {
                Range range = segment.getRangeAt(index, side);
                long offset = range.getRangeOffset();
                result += (int) (offset ^ (offset >>> 32));
            }
            return result;
        }
    }
    
	
	/**
	 * Joins the post-street-type text, the pre-address and the pre-main text in that order, with
	 * one space after any part that does not already end in a space, then trims the result. For
	 * example, "", "Iso" and "kylä" give "Iso kylä". The additional fields map must not be null.
	 */
	public static String getFormattedPreAddress(Address cand) {
		StringBuffer buff = new StringBuffer();
		
		String tmp = noNulls((String)cand.getAdditionalFields().get(POST_STREET_TYPE_COMMON));
		if(tmp.length() > 0) {
			buff.append(tmp);
			if(!tmp.endsWith(" ")) buff.append(" ");
		}
		tmp = noNulls(cand.getPreAddress());
		if(tmp.length() > 0) {
			buff.append(tmp);
			if(!tmp.endsWith(" ")) buff.append(" ");
		}		
		tmp = noNulls((String)cand.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON));
		if(tmp.length() > 0) {
			buff.append(tmp);
		}		
		
		return buff.toString().trim();
	}
	
	protected static String noNulls(String in) {
		return (in == null ? "" : in);
	}

    /**
     * When generic field 4 holds a street name, that name is used and the post thoroughfare type
     * is joined onto it. Otherwise the street is built from the pre-address, pre-main text, main
     * name, post type and post address. A space goes after each part unless the text so far ends
     * in '-', so a hyphenated prefix runs straight into the next word.
     */
    @Override
	protected String getFormattedStreetAddress()
	{
    	HashMap fields = getAdditionalFields();
		
    		StringBuffer buf = new StringBuffer(100);
    		
    		String properStreet = getGenericField4();
    		
    		if(properStreet == null || properStreet.length() == 0) {
    			
    			// build the street from pre address, pre street, main and post street parts
    			String addrStart = (String)fields.get("address.start");
            	addrStart = (addrStart == null ? " " : addrStart);
            	String postStrTypeCommon = (String)fields.get(POST_STREET_TYPE_COMMON);
            	postStrTypeCommon = (postStrTypeCommon == null ? " " : postStrTypeCommon);
    			
            	String preAddress = getPreAddress();
            	if(preAddress != null && preAddress.length() != 0) {
            		buf.append(preAddress);
            		// The buffer is non-empty here because preAddress was just appended, so charAt
            		// cannot go out of range.
            		if(buf.charAt(buf.length()-1) != '-') buf.append(' ');
            	}
            	
            	String preMainAddrCommon = (String)fields.get(PRE_MAIN_ADDRESS_COMMON);
            	if(preMainAddrCommon != null && preMainAddrCommon.length() != 0) {
            		buf.append(preMainAddrCommon);
            		if(buf.charAt(buf.length()-1) != '-') buf.append(' ');
            	}
            	
            	String newMainAddress = getMainAddress();

            	if(newMainAddress != null && newMainAddress.length() != 0) {
            		// The main name and the post type are joined with no space between them, so
            		// for example "Manner" and "tie" become "Mannertie".
            		buf.append(newMainAddress);
            	}
            	
            	// append post thoroughfare type part
            	String postTT = getPostThoroughfareType();
            	if(postTT != null && postTT.length() != 0) {
            		buf.append(postTT);
            	}
            	// The length check stops charAt from failing when no part has been added yet.
            	if(buf.length() > 0 && buf.charAt(buf.length()-1) != '-') buf.append(' ');
            	
            	String postAddr = getPostAddress();
            	if(postAddr != null && postAddr.length() != 0) {
            		buf.append(postAddr);
                	if(buf.charAt(buf.length()-1) != '-') buf.append(' ');
            	}
            	
    		} else {
    			String postTT = getPostThoroughfareType();
            	if(postTT != null && postTT.length() != 0) {
            		// make the default thoroughfare NAME uppercase to compare its post part to uppercase of the postTT
                    // we will make the formatting street name of the candidate as "proper case"
                    String properStreetNoExChar = FIN_AddressTerm.replaceExtendedChars(properStreet).toUpperCase();
            		// Searches for the last match of the type in an uppercase copy of the name
            		// with extended characters replaced, so the match ignores case and accents.
            		int index = properStreetNoExChar.lastIndexOf(postTT.toUpperCase());
            		if(index > 0) {
            			char c = properStreet.charAt(index-1);
            			// For example, "Mannerheimin tie" with type "tie" finds index 13, and
            			// because index 12 is a space, it is dropped to give "Mannerheimintie". If
            			// the type is found at index 0 or not at all, the name is kept as it is.
            			if(c == ' ') {
            				buf.append(properStreet.substring(0, index-1)).append(properStreet.substring(index));
            			} else {
            				buf.append(properStreet.substring(0, index)).append(properStreet.substring(index));
            			}
            		} else {
            			buf.append(properStreet);
            		}
            	} else {
            		buf.append(properStreet);
            	}
    			// This branch returns without trimming, unlike the assembled form below.
    			return StringUtilities.toProperCase(buf.toString());
    		}
            
    		return StringUtilities.toProperCase(buf.toString().trim());

	}
}
