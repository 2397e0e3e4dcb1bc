package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.dp.binary.USA_ExtendedRangeInfo;
import com.zalberio.mapmarker.USA.dp.binary.USA_RangeInfoEncoder;
import com.zalberio.mapmarker.USA.dp.fast.CharacterArrayUtilities;
import com.zalberio.mapmarker.USA.dp.fast.RangeInfo;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRangeScore;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/** USA specific range extension.
 * This provides some support constants and is responsible
 * for USA specific geocoding requirements.
 */
public class USARange extends Range
{
	/** Place name scorer */
	private static final StringScorer STRING_SCORER = new StringScorer(true, Locale.ENGLISH, null, true);

	/** numeric from house value */
	private long m_numericFromHouse;

	/** local storage of ZIP+4 for highest precision */
	private String m_lowZip4;

	/** is a numeric Zip+4 value used? */
	private boolean m_bNumericLowZip4;

	/** numeric values for Zip+4; will only be set if there is a valid value */
	private short m_numericLowZip4;

	/** local storage of ZIP+4 for highest precision */
	private String m_highZip4;

	/** is a numeric Zip+4 value used? */
	private boolean m_bNumericHighZip4;

	/** numeric values for Zip+4; will only be set if there is a valid value */
	private short m_numericHighZip4;

	/** extended information associated with a range */
	private USA_ExtendedRangeInfo m_extendedInfo;

	/** carrier route information associated with a range */
	private short m_carrierRoute;

	/** lastline information associated with a range */
	private GeoInfoRecord m_lastLineRecord;

	/** lastline record seek offset */
	private long m_lastLineOffset;

	/** urbanization information associated with a range */
	private GeoInfoRecord m_urbanizationRecord;

	/** urbanization record seek offset */
	private long m_urbanizationOffset;

	/** Is this a range that is on the left side of the street? */
	private boolean m_segmentSideLeft;

	/** house and Zip4 ranges of this range */
	private RangeHouseZip4Info m_houseZip4Info;
	/** Original RangeInfo record from original parsers */
    private RangeInfo m_info;

    /**
     * Flag indicating whether low and high house numbers have been converted from MI Pro format
     */
    private boolean m_bFromConverted;
    /**
     * The same first-use flags for the high house number, both Zip+4 values and the place name.
     * Once a flag is true, m_info is no longer read for that value.
     */
    private boolean m_bToConverted;
    private boolean m_bLowZip4Converted;
    private boolean m_bHighZip4Converted;
    private boolean m_bPlaceNameConverted;

    /** Does this range contain a possible suffix value out of the range? example
     * 100 S MECHANIC ST and we searched 100A S MECHANIC ST */
    private boolean m_bPossibleSuffixOutOfRange;

	/**
     * Constructor
     */
    public USARange()
    {
        init();
    }

    /**
     * Constructor
     * @param from a low address range<code>String</code>
     * @param to a high address range<code>String</code>
     */
    public USARange(String from, String to)
    {
        super(from, to);
        init();
        // Marked converted so the getters keep the strings passed here.
        m_bFromConverted = m_bToConverted = true;
    }

    /**
     * Constructor
     * @param range a <code>Range</code> object
     */
    public USARange(Range range)
    {
        super(range);
        copy(range);
    }

    /**
     * Constructor
     * @param info a <code>RangeInfo</code> object
     */
    public USARange(RangeInfo info)
    {
        // init() is not called here, so m_extendedInfo stays null until setExtendedInfo. Values
        // come from m_info while it is set.
        m_info = info;        
        if (m_info != null)
            setOddEven(m_info.getOddEven());
        this.setRangeDirection(0);
    }

    /**
     * Init this Range object from <i>range</i>
     * @param range a <code>Range</code> object
     */
    public void copy(Range range)
    {
        // Only a USARange carries these fields over; any other Range gets the defaults from
        // init().
        if (range instanceof USARange)
        {
            USARange raw = (USARange) range;
            m_numericFromHouse = raw.m_numericFromHouse;
            m_lowZip4 = raw.m_lowZip4;
            m_bNumericLowZip4 = raw.m_bNumericLowZip4;
            m_numericLowZip4 = raw.m_numericLowZip4;
            m_highZip4 = raw.m_highZip4;
            m_bNumericHighZip4 = raw.m_bNumericHighZip4;
            m_numericHighZip4 = raw.m_numericHighZip4;
            m_extendedInfo = raw.m_extendedInfo;
            m_carrierRoute = raw.m_carrierRoute;
            m_lastLineRecord = raw.m_lastLineRecord;
            m_lastLineOffset = raw.m_lastLineOffset;
            m_urbanizationRecord = raw.m_urbanizationRecord;
            m_urbanizationOffset = raw.m_urbanizationOffset;
            m_segmentSideLeft = raw.m_segmentSideLeft;
            setRangeDirection(raw.getRangeDirection());
            m_info = raw.m_info;
            m_bFromConverted = raw.m_bFromConverted;
            m_bToConverted = raw.m_bToConverted;
            m_bLowZip4Converted = raw.m_bLowZip4Converted;
            m_bHighZip4Converted = raw.m_bHighZip4Converted;
            m_bPlaceNameConverted = raw.m_bPlaceNameConverted;
        }
        else
        {
            init();
        }
    }

    /**
     * Init this object
     */
    private void init()
    {
        // A range counts as the left side unless setIsLeftRange says otherwise.
        m_segmentSideLeft = true;
        m_extendedInfo = new USA_ExtendedRangeInfo();
        setRangeDirection(0);
    }

    /**
     * Set the <code>long</code> low address number
     * @param from a low address number value
     */
    public void setFrom(long from) 
    {
        setFrom(new ParsedNumber(from));
        // Only this overload records the numeric from value; setFrom(String) leaves it unchanged.
        m_numericFromHouse = from;
        m_bFromConverted = true;
    }

    /**
     * Set the low address number
     * @param from a low address number value
     */
    public void setFrom(String from) 
    {
        setFrom(new ParsedNumber(from));
        m_bFromConverted = true;
    }
    
    /**
     * Get the low address number
     * @return the low address number
     */
    public ParsedNumber getParsedFrom()
    {
    	// The flag is set before m_info is read, so the conversion is tried only once. A value set
    	// through setFrom is never overwritten by m_info.
    	if (!m_bFromConverted)
    	{
    		m_bFromConverted = true;
    		if (m_info != null)
    			super.setFrom(m_info.getLowHouse().toParsedNumber());
    	}
    	return super.getParsedFrom();
    }
    
    /**
     * Get the high address value
     * @return the high address value
     */
    public ParsedNumber getParsedTo()
    {
    	// Same first-use rule as getParsedFrom, for the high house number.
    	if (!m_bToConverted)
    	{
    		m_bToConverted = true;
    		if (m_info != null)
    			super.setTo(m_info.getHighHouse().toParsedNumber());
    	}
    	return super.getParsedTo();
    }

    /**
     * This is the numeric from house value.
     */
    public long getNumericFromHouseValue() 
    {
        return m_numericFromHouse;
    }

    /**
     * Set the high address value
     * @param to a high address value
     */
    public void setTo(long to) 
    {
        setTo(new ParsedNumber(to));
        m_bToConverted = true;
    }

    /**
     * Set the high address value
     * @param to a high address value
     */
    public void setTo(String to) 
    {
        setTo(new ParsedNumber(to));
        m_bToConverted = true;
    }

    /**
     * Set the place name
     * @param placeName
     */
    public void setPlaceName(String placeName)
    {
        super.setPlaceName(placeName);
        m_bPlaceNameConverted = true;
    }

    /** checks for the presence of either numeric or string based zip4s */
    public boolean hasZip4s()
    {
        // With m_info, a numeric Zip+4 of 0 means none, while any string form counts as present.
        // Only the low end is checked.
        if (m_info != null)
        {
            if (!m_info.getLowZip4Info().isStr()   
                    && (m_info.getLowZip4Info().getNumber() == 0))
                return false;
            else
                return true;
        }
        if (m_bNumericLowZip4)
        {
            return true;
        }
        if (m_lowZip4 != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Converts the low Zip+4 of the original RangeInfo record on first use.
     * A numeric value of 0 means no numeric low Zip+4 is present.
     */
    private void convertLowZip4()
    {
        // The flag is set first so conversion runs at most once, even when m_info is null or the
        // value is absent.
        m_bLowZip4Converted = true;
        if (m_info == null)
            return;
        
        if (!m_info.getLowZip4Info().isStr())
        {
            // ZIP+4 values have at most four digits, so the cast to short keeps them intact (9999
            // is below 32767). A value of 0 leaves the flag false, so it reads as no Zip+4.
            m_numericLowZip4 = (short)m_info.getLowZip4Info().getNumber();
            if (m_numericLowZip4 != 0)
                m_bNumericLowZip4 = true;
        }
        else if (CharacterArrayUtilities.isNumericNoLeadingZeros(m_info.getLowZip4Info().getStr()))
        {
            // Only digit strings without leading zeros become numeric. For example, "1234" becomes
            // 1234, while "0123" stays a string so its leading zero survives.
            m_numericLowZip4 = 
            	  (short)CharacterArrayUtilities.charArrayToInt(m_info.getLowZip4Info().getStr());
            if (m_numericLowZip4 != 0)
                m_bNumericLowZip4 = true;
        }
        else
        {
            // Alphanumeric values are kept as text. A null string leaves m_lowZip4 null, so the
            // range has no low Zip+4.
            if (m_info.getLowZip4Info().getStr() != null)
                m_lowZip4 = String.valueOf(m_info.getLowZip4Info().getStr());
            m_bNumericLowZip4 = false;
        }       
    }
   
    /**
     * Converts the high Zip+4 of the original RangeInfo record on first use.
     * A numeric value of 0 means no numeric high Zip+4 is present.
     */
    private void convertHighZip4()
    {
        // Same rules as convertLowZip4, applied to the high end.
        m_bHighZip4Converted = true;
        if (m_info == null)
            return;
        
        if (!m_info.getHighZip4Info().isStr())
        {
            m_numericHighZip4 = (short)m_info.getHighZip4Info().getNumber();
            if (m_numericHighZip4 != 0)
                m_bNumericHighZip4 = true;
        }
        else if (CharacterArrayUtilities.isNumericNoLeadingZeros(m_info.getHighZip4Info().getStr()))
        {
            m_numericHighZip4 = 
            	(short)CharacterArrayUtilities.charArrayToInt(m_info.getHighZip4Info().getStr());
            if (m_numericHighZip4 != 0)
                m_bNumericHighZip4 = true;
        }
        else
        {
            if (m_info.getHighZip4Info().getStr() != null)
                m_highZip4 = String.valueOf(m_info.getHighZip4Info().getStr());
            m_bNumericHighZip4 = false;
        }                
    }
    
    public void setLowZip4(String zip4) 
    {
        // The numeric value is left as it was; only the flag marks the string as the value in use.
        m_lowZip4 = zip4;
        m_bNumericLowZip4 = false;
        m_bLowZip4Converted = true;
    }

    public void setLowZip4(short zip4) 
    {
        // Marked converted so a later getter never replaces this value from m_info.
        m_numericLowZip4 = zip4;
        m_lowZip4 = null;
        m_bNumericLowZip4 = true;
        m_bLowZip4Converted = true;
    }

    /**
     * Get the low zip four<p/>
     * If the low zip four is a number it will return a string
     * representation. If it's alpha it will return the alpha
     * value.
     * @return the low Zip+4 value as a string
     */
    public String getLowZip4()
    {
        if (!m_bLowZip4Converted)
            convertLowZip4();
        if (m_lowZip4 == null)
        {
            // Numbers above 999 are printed as is, and smaller ones are padded to four digits,
            // e.g. 42 gives "0042". The text is cached in m_lowZip4, so later calls return it
            // without reformatting.
            if (m_bNumericLowZip4)
                if(m_numericLowZip4 > 999)
                    m_lowZip4 = Integer.toString(m_numericLowZip4);
                else
                    m_lowZip4 = StringUtilities.intToLeadingZeroString(4, m_numericLowZip4); 
        }
        return m_lowZip4;
    }

    /**
     * Get the low zip four number<p/>
     * If the low zip four is a number it will return a numeric
     * value. If it's alpha it will return 0.
     * @return the low Zip+4 value
     */
    public short getNumericLowZip4()
    {
        // The short is only assigned for numeric values. For an alphanumeric Zip+4 it stays 0
        // unless a numeric value was set earlier.
        if (!m_bLowZip4Converted && (m_info !=null))
            convertLowZip4();        
        return m_numericLowZip4;
    }

    public void setHighZip4(String zip4)
    {
        m_highZip4 = zip4;
        m_bNumericHighZip4 = false;
        m_bHighZip4Converted = true;
    }

    public void setHighZip4(short zip4) 
    {
        m_numericHighZip4 = zip4;
        m_highZip4 = null;
        m_bNumericHighZip4 = true;
        m_bHighZip4Converted = true;
    }

    /**
     * Get the high zip four<p/>
     * If the high zip four is a number it will return a string
     * representation. If it's alpha it will return the alpha
     * value.
     * @return the high Zip+4 value as a string
     */
    public String getHighZip4()
    {
        if (!m_bHighZip4Converted)
            convertHighZip4();
        if (m_highZip4 == null)
        {
            // Same formatting and caching as getLowZip4: 7 gives "0007", 1234 stays "1234".
            if (m_bNumericHighZip4)
                if(m_numericHighZip4 > 999)
                    m_highZip4 = Integer.toString(m_numericHighZip4);
                else
                    m_highZip4 = StringUtilities.intToLeadingZeroString(4, m_numericHighZip4);
        }
        return m_highZip4;
    }

    /**
     * Set extended information associated with this range
     * @param extendedInfo USA_ExtendedRangeInfo instance
     */
    public void setExtendedInfo(USA_ExtendedRangeInfo extendedInfo)
    {
        // A null argument is ignored and the current extended info is kept. The odd/even value is
        // pushed to the superclass so both agree.
        if (extendedInfo != null)
        {
            m_extendedInfo = extendedInfo;
            super.setOddEven(m_extendedInfo.getOddEven());
        }
    }
    
    /**
     * Decode extended range information and set the range's extended information
     * @param encodedInfo encoded extended information
     */
    public void setExtendedInfo(byte encodedInfo)
    {
        setExtendedInfo(USA_RangeInfoEncoder.decode(encodedInfo));
    }

    /**
     * Get extendeed range information
     * @return a <code>USA_ExtendedRangeInfo</code> instance
     */
    public USA_ExtendedRangeInfo getExtenedRangeInfo()
    {
        return m_extendedInfo;
    }

    /**
     * Set this ranges house and Zip4 info
     * @param houseZip4Info house and Zip4 ranges
     */
    public void setHouseZip4Info(RangeHouseZip4Info houseZip4Info)
    {
        m_houseZip4Info = houseZip4Info;
    }

    /**
     * Get this ranges house and Zip4 info
     * @return house and Zip4 ranges
     */
    public RangeHouseZip4Info getHouseZip4Info()
    {
        return m_houseZip4Info;
    }

    /**
     * Get the odd or even indicator for this range
     * @return one of the <code>Range.ODDEVEN_XXX</code> constants
     */
	public int getOddEven()
	{
        // Values from m_info take precedence over the extended info, as in the record type,
        // altbase and LACS getters below.
        if (m_info != null)
            return m_info.getOddEven();
        
		return m_extendedInfo.getOddEven();
	}

    /**
     * Get the attributed record type.
     * looking first at the matching range unit record, if none, then the parent.
     * @return the record type <code>char</code> value
     * 'H' for highrise records, 'F' for firm records
     * and ' ' (default) for for standard street and ZIP+4 records
     */
    public char getRecType()
    {
        // A unit record type of 0 means the unit has none, so the range's own type is used.
        char recType = 0;
        if (hasMatchingRangeUnit())
            recType = ((USARangeUnit)getRangeUnitAt(getMatchingRangeUnit())).getRecordType();
        if (recType == 0)
        {
            if (m_info != null)
                recType = m_info.getCASSInfo().getRecordType();
            else
                recType = m_extendedInfo.getRecordType();
        }
        return recType;
    }
    
    public char getDefaultRecType()
    {
        if (m_info != null)
            return m_info.getCASSInfo().getRecordType();        
        return m_extendedInfo.getRecordType();
    }
    
    /**
     * Get the attributed record type specific to this range
     * @return the record type <code>char</code> value
     * 'H' for highrise records, 'F' for firm records
     * and ' ' (default) for for standard street and ZIP+4 records
     */
    private char getRangeRecordType()
    {
        if (m_info != null)
            return m_info.getCASSInfo().getRecordType();
        return m_extendedInfo.getRecordType();
    }

    /**
     * Get the altbase indicator
     * @return the altbase indicator
     */
    public boolean getAltBase()
    {
        if (m_info != null)
            return m_info.getCASSInfo().getAltBase();
        return m_extendedInfo.getAltBase();
    }

    /**
     * Get the LACS indicator associated with the USA range unit
     * @return the LACS indicator object
     */
    public boolean getLacsIndicator()
    {
        if (hasMatchingRangeUnit())
            return ((USARangeUnit)getRangeUnitAt(getMatchingRangeUnit())).getLACS();
        if (m_info != null)
            return m_info.getCASSInfo().getLACS();
        return m_extendedInfo.getLACS();
    }

    /**
     * Set the encoded carrier route
     * @param carrierRoute an encoded carrier route
     */
    public void setCarrierRoute(short carrierRoute)
    {
        m_carrierRoute = carrierRoute;        
    }

    /**
     * Get the decoded carrier route string
     * @return the decoded carrier route string
     */
    public String getCarrierRoute()
    {        
        short unitRoute = 0;
        if (hasMatchingRangeUnit())
            unitRoute = ((USARangeUnit)getRangeUnitAt(getMatchingRangeUnit())).getCarrierRoute();
        // A unit carrier route of 0 means none. The range's route is decoded instead, taken from
        // m_info when present.
        if (unitRoute == 0)
        {
            if (m_info != null)
                return USA_RangeInfoEncoder.decodeCarrierRoute((short) 
                        m_info.getCASSInfo().getCarrierRoute());
            return USA_RangeInfoEncoder.decodeCarrierRoute(m_carrierRoute);
        }
        return USA_RangeInfoEncoder.decodeCarrierRoute(unitRoute);
    }

    /**
     * Get the encoded carrier route
     * @return the encoded carrier route
     */
    public short getEncodedCarrierRoute()
    {        
        return m_carrierRoute;
    }

    /**
     * Set lastline information
     * @param rec lastline information
     */
    public void setLastLineRecord(GeoInfoRecord rec)
    {
        m_lastLineRecord = rec;
    }
    
    /**
     * Set lastline record seek offset
     * @param offset lastline record seek offset
     */
    public void setLastLineOffset(long offset)
    {
        m_lastLineOffset = offset;
    }

    /**
     * Get a copy of the lastline information
     * @return the lastline information
     */
    public String getLastLineInfo()
    {
        if (m_lastLineRecord != null)
            return m_lastLineRecord.getAreaName3();
        
        return null;
    }    

    /**
     * Get lastline record seek offset
     * @return lastline record seek offset
     */
    public long getLastLineOffset() 
    {
        return m_lastLineOffset;
    }

    /**
     * Get lastline information
     * @return the lastline <code>GeoInfoRecord</code>
     */
    public GeoInfoRecord getLastLineRecord() 
    {
        return m_lastLineRecord;
    }

    /**
     * Set urbanization information
     * @param rec urbanization information
     */
    public void setUrbanization(GeoInfoRecord rec)
    {
        m_urbanizationRecord = rec;
    }
    
    /**
     * Set urbanization record seek offset
     * @param offset urbanization record seek offset
     */
    public void setUrbanizationOffset(long offset)
    {
        m_urbanizationOffset = offset;
    }

    /**
     * Get a copy of the urbanization information
     * @return the urbanization information
     */
    public String getUrbanization()
    {
        if (m_urbanizationRecord != null)
            return m_urbanizationRecord.getAreaName4();
        
        return null;
    }    

    /**
     * Get urbanization record seek offset
     * @return urbanization record seek offset
     */
    public long getUrbanizationOffset() 
    {
        return m_urbanizationOffset;
    }

    /**
     * get urbanization information
     * @return the urbanization <code>GeoInfoRecord</code>
     */
    public GeoInfoRecord getUrbanizationRecord()
    {
        return m_urbanizationRecord;
    }

    /** Marks whether this particular range is on the left side of the street. 
     * @param b
     */
    public void setIsLeftRange(boolean b)
    {
        m_segmentSideLeft = b;
    }

    /**
     * Returns whether this range is the left
     * range.
     * @return <code>true</code> if it is the left range.
     */
    public boolean isLeftRange()
    {
        return m_segmentSideLeft;
    }
    
	/** 
	 * Is the address number contained in this
	 * range?
	 * @param number the address number to check for containment
	 */
	public boolean contains(ParsedNumber number) 
    {
        // easiest check first
        if ((number.isRangeOddEvenBoth() == this.getOddEven()) ||
        	(this.getOddEven() == 0))
        {
        	// Reached when the parity matches or this range's odd/even is 0, which accepts either
        	// parity. Reading the endpoints through the getters converts them from m_info on first
        	// use.
        	ParsedNumber rangeFrom = this.getParsedFrom();
        	ParsedNumber rangeTo = this.getParsedTo();
        	// if we have more than one number field in the parsed numbers
        	// then the search candidate must have more fields than the from
        	// unless it has a separator and that separator is not
        	// in one of the range endpoints (otherwise the separator itself
        	// could indicate more fields).
        	if (number.getNumFields() < rangeFrom.getNumFields() &&
        		(number.hasSeparator() || !rangeTo.hasSeparator()))
        	{
        		return false;
        	}
        	else
        	{
        		// The return value is not used. This call fills the parsed range score and matched
        		// range number read on the next lines, so it must stay before them.
        		isNumberInRange(number);
                ParsedRangeScore prs = getParsedRangeScore();
                boolean retval = prs.isInRange();
                ParsedNumber rangeNumberCopy = getMatchedRangeNumber();
                
                // if need to leading zeros then match no matter what
                if (retval && rangeFrom.getNumFields() == 1 && rangeTo.getNumFields() == 1 &&
               	    rangeFrom.getPrefixSeparator().equals("-") && rangeTo.getPrefixSeparator().equals("-"))
                {
                    rangeNumberCopy.setPrefixSeparator(""); // shake off placeholder seperator
                    rangeNumberCopy.setAddressNumberExists(true); // grab just the number with seperator
                    rangeNumberCopy.setPureNumeric();
                    rangeNumberCopy.setNumFields(1);
                    return true;
                }
                if (retval && prs.isAddsSuffix())
                {	
                	// only a single added suffix character is accepted; for highrise and firm
                	// records it must also be a point range
                	if ((prs.getAddedString().length() != 1) ||
                		(!getParsedRange().isPointRange() && (getRecType() == 'H'|| getRecType() == 'F')))
                	{
                		return false;
                	}
                	// A one-character suffix on the high number, or on a point range, may lie past
                	// the end of the range (e.g. range 100-100, search 100A), and the flag records
                	// that. Nothing in this class clears it again.
                	if((prs.getAddedString().length() == 1) && (rangeNumberCopy.getAddressNumber() == prs.getVaryNumHigh() || getParsedRange().isPointRange()))
                    {
                    	// we have an out of range suffix value
                    	m_bPossibleSuffixOutOfRange = true;
                    }
                	
                    rangeNumberCopy.setAddressSuffix(number.getAddressSuffix());                    
                    // need the key range to have the added range on high unit
                    setMatchedRangeNumber(rangeNumberCopy);
                	return true;
                 }
                else if (retval && number.getAddressSuffix().length() > 1 && 
                        (number.getAddressSuffix().length() == 
                            getHighNumber().getAddressSuffix().length()+1)) 
                {    
                    // if match on first suffix character then keeping the full suffix is ok.        
                    if (!number.getAddressSuffix().equalsIgnoreCase(rangeNumberCopy.getAddressSuffix()))
                    {
                        rangeNumberCopy.setAddressSuffix(number.getAddressSuffix());
                        setMatchedRangeNumber(rangeNumberCopy);
                    }
                    retval = true;
                }
                return retval;
        	}
        }
        return false;
    }
    
    /**
     * Get an interpolated zip4 value for the passed parsed number.
     * @param searchNumber an address number to find a zip4 for
     * @param priorSearchNumber the number passed to the matched range unit
     * @return interpolated zip4 value, can be null
     */
	public String getZip4(ParsedNumber searchNumber, ParsedNumber priorSearchNumber)
    {
	    USARangeUnit usaUnit = null;
	    boolean bUnitExists = false;

		// need to check unit if exists first, otherwise not match.
        if (hasMatchingRangeUnit())
		{
			bUnitExists = true;
            usaUnit = (USARangeUnit)getRangeUnitAt(getMatchingRangeUnit());
		}
		else if (hasClosestRangeUnit())
		{
			bUnitExists = true;
            usaUnit = (USARangeUnit)getRangeUnitAt(getClosestRangeUnit());
		}
        
		if ((bUnitExists) && (usaUnit != null))
		{
			String zip4 = usaUnit.getZip4(priorSearchNumber);
			// the unit might not set a zip4 as such the code below should be 
			// used then
			if (zip4 != null)
			{
				return zip4;
			}
		}

		// Conversion is forced here because the fields below are read directly rather than through
		// the getters.
		if (!m_bLowZip4Converted && m_info != null)
		    convertLowZip4();
        if (!m_bHighZip4Converted && m_info != null)
            convertHighZip4();
		// Both ends must exist in some form. A numeric 0 from m_info leaves both the flag and the
		// string unset, so it counts as missing here.
		if (((m_lowZip4 == null && !m_bNumericLowZip4) || ((m_highZip4 == null && !m_bNumericHighZip4))))
		{
			//Return null if there this Range doesn't have a zip4.
			return null;
		}
		// are lowzip4 and highzip4 the same - a numeric??
		if ((m_bNumericLowZip4 && m_bNumericHighZip4) && (m_numericLowZip4 == m_numericHighZip4))
			return getLowZip4();
		// perhaps it's an alphanumeric case
		else if ((!m_bNumericLowZip4) && (!m_bNumericHighZip4) && (getLowZip4().equals(getHighZip4())))
			return getLowZip4();
		else if (getLowNumber() == null)
		{
			computeLowHighNumber();
		}
		
		if (getLowNumber().equals(getHighNumber()))
			return getLowZip4();

        // udiff is the house number span of this range and ndiff the Zip+4 span. Interpolation
        // below happens only when the two are equal, so each house step maps to exactly one Zip+4
        // step.
        long udiff = getLowNumber().computeDifference(getHighNumber(), getDivisionFactor());
		long ndiff = 0;
		long ustart = 0;
		if (m_bNumericLowZip4 && m_bNumericHighZip4)
		{
			ndiff = m_numericHighZip4 - m_numericLowZip4;
			ustart = m_numericLowZip4;

			// Only the numeric branch takes the absolute value, so a descending numeric Zip+4 pair
			// can still equal udiff.
			if (ndiff < 0)
			{
				ndiff = ndiff * -1;
			}
		}
		else
		{
			// A non-numeric Zip+4 is parsed as an address number. Only a single field with a
			// number can be interpolated; anything else returns the low Zip+4 unchanged.
			ParsedNumber fromZip4Number = new ParsedNumber(getLowZip4());
			
            if ((fromZip4Number.getNumFields() == 1) && fromZip4Number.getAddressNumberExists())
			{
				ustart = fromZip4Number.getAddressNumber();
				ParsedNumber toZip4Number = new ParsedNumber(getHighZip4()); 

				ndiff = fromZip4Number.computeDifference(toZip4Number, 1);
			}
			else
			{
				//Missmatch of data alphanumeric/numeric
				return getLowZip4();
			}
		}

		// For example, with both spans 5, a low Zip+4 of 1200 and a search number 3 steps above
		// the low number, the result is 1203. A result of 42 would be written "0042". Unequal
		// spans fall back to the low Zip+4.
		if (udiff == ndiff)
		{
			if (isNumberInRange(searchNumber) > 0)
			{
				long pcent = getLowNumber().computeDifference(searchNumber, getDivisionFactor());
				short value = (short)(ustart + pcent);
                String zip4_range = "";
                if(value > 999)
                    zip4_range = Integer.toString(value);
                else
                    zip4_range = StringUtilities.intToLeadingZeroString(4, value);
                return zip4_range;                
			}
			else if (getLowNumber().compareTo(searchNumber) < 0)
				return getHighZip4();
			else
				return getLowZip4();
		}
		else
			return getLowZip4();
	}
	
	/**
	 * Get the unit value for the range found in this range
	 * This is the low unit for the matched range unit in this address range
	 * combined with the combinedUnitNumber.
	 * @param combinedUnitNumber the unit number of the address
	 * @return unit value is the combined value
	 */
    public String getUnitValue(ParsedNumber combinedUnitNumber)
	{
		// Returns null when no unit matched.
		if (hasMatchingRangeUnit())
		{
			// this will return the low number in a range
			RangeUnit rangeBaseUnit = getRangeUnitAt(getMatchingRangeUnit()); 
			// The checks below compare the hyphenation of the address unit and the unit range.
			// Equal forms return the address unit as written, while mismatched forms convert it to
			// the range's form.
			ParsedNumber low = rangeBaseUnit.getParsedLowUnit(); 
			ParsedNumber high = rangeBaseUnit.getParsedHighUnit();
		
			// The unit portion of the range is a simple numeric range
			// and the number from the address is a two field value whose
			// number lies inside it: return it as it was found
			if (!combinedUnitNumber.isPureNumeric() && (combinedUnitNumber.getNumFields() == 2) &&
					combinedUnitNumber.getAddressNumberExists() && combinedUnitNumber.getAddressPrefix() != null && 
					low != null && high != null && low.isPureNumeric() && high.isPureNumeric() &&
					(low.getAddressNumber() <= combinedUnitNumber.getAddressNumber()) &&
					(combinedUnitNumber.getAddressNumber() <= high.getAddressNumber())
					)
			{
				return combinedUnitNumber.getCombinedAddressNumber();	
			}
			
			// range unit embedded hypen, address unit embedded hyphen
			// return address unit as is
			if (combinedUnitNumber.isHyphenatedNumber() && rangeBaseUnit.getParsedLowUnit() != null && 
				rangeBaseUnit.getParsedLowUnit().isHyphenatedNumber() && rangeBaseUnit.getParsedHighUnit() != null 
				&& rangeBaseUnit.getParsedHighUnit().isHyphenatedNumber())
			{
				return combinedUnitNumber.getCombinedAddressNumber();
			}
			// range unit, no embedded hyphen... address unit, no embedded hyphen
			// return address unit as is
			if (!combinedUnitNumber.isHyphenatedNumber() && rangeBaseUnit.getParsedLowUnit() != null && 
					!rangeBaseUnit.getParsedLowUnit().isHyphenatedNumber() && rangeBaseUnit.getParsedHighUnit() != null 
					&& !rangeBaseUnit.getParsedHighUnit().isHyphenatedNumber())
			{
				return combinedUnitNumber.getCombinedAddressNumber();
			}
			// range unit, embedded hypen... address unit, no embedded hyphen
			// compute the hyphenated number
			if (!combinedUnitNumber.isHyphenatedNumber() && rangeBaseUnit.getParsedLowUnit() != null && 
					rangeBaseUnit.getParsedLowUnit().isHyphenatedNumber() && rangeBaseUnit.getParsedHighUnit() != null 
					&& rangeBaseUnit.getParsedHighUnit().isHyphenatedNumber())
			{
				ParsedNumber result = new ParsedNumber("");
				ParsedNumber.computeHyphenatedNumber(result, combinedUnitNumber, rangeBaseUnit.getParsedLowUnit(), rangeBaseUnit.getParsedHighUnit());
				return result.getCombinedAddressNumber(); 
			}
			// range unit, no embedded hypen... address unit, embedded hyphen
			// compute the unhyphenated number
			if (combinedUnitNumber.isHyphenatedNumber() && rangeBaseUnit.getParsedLowUnit() != null && 
					!rangeBaseUnit.getParsedLowUnit().isHyphenatedNumber() && rangeBaseUnit.getParsedHighUnit() != null 
					&& !rangeBaseUnit.getParsedHighUnit().isHyphenatedNumber())
			{
				return String.valueOf(ParsedNumber.computeUnhyphenatedNumber(combinedUnitNumber, rangeBaseUnit.getParsedLowUnit(), rangeBaseUnit.getParsedHighUnit())); 
			}
			return combinedUnitNumber.getCombinedAddressNumber();
		}
		else
			return null;
	}    

	public String getUnitType() 
	{
		// Returns null without a matching unit, even if the superclass holds a unit type.
		if (hasMatchingRangeUnit())
			return super.getUnitType();
		else
			return null;
	}

	public CandidateRange toCandidateRange(ParsedNumber searchNumber, int numPartialTokens)
	{
		return toCandidateRange(searchNumber, numPartialTokens, null, null);
	}

	public CandidateRange toCandidateRange(ParsedNumber searchNumber, int numPartialTokens, ParsedNumber priorSearchNumber)
	{
		return toCandidateRange(searchNumber, numPartialTokens, priorSearchNumber, null);
	}
	public CandidateRange toCandidateRange(ParsedNumber searchNumber, int numPartialTokens, ParsedNumber priorSearchNumber, IConstraints constraints)
	{
		CandidateRange cr = super.toCandidateRange(searchNumber, numPartialTokens, priorSearchNumber, constraints);
		// set the carrier route
		String carrierRoute = getCarrierRoute();
		if (carrierRoute != null)
			cr.setAdditionalField("CARRIER_ROUTE", carrierRoute);
		// set the placename
		String placeName = getPlaceName();
		if (placeName != null)
			cr.setPlaceName(placeName);
		String zip4 = getZip4(searchNumber, priorSearchNumber);
		if (zip4 != null)
		{
			cr.setPostalCode2(zip4);
		}
		
		// set the rectype
		char recType = getRangeRecordType();
		if (recType != 0)
			cr.setAdditionalField("REC_TYPE", String.valueOf(recType));
		// LACS indicator
		if (getLacsIndicator())
		{
			cr.setAdditionalField("LACS", "L");
		}
		// alternate base indicator
		if (getAltBase())
		{
			cr.setAdditionalField("ALT_BASE", "ALT");
		}

		if (m_lastLineRecord != null && m_lastLineRecord.getAreaName3() != null)
			cr.setAreaName3(m_lastLineRecord.getAreaName3());
		if (m_urbanizationRecord != null && m_urbanizationRecord.getAreaName4() != null)
			cr.setAreaName4(m_urbanizationRecord.getAreaName4());
		return cr;
	}
    
    /**
     * @see java.lang.Object#toString
     */
    public String toString()
    {
    	// Calling the getters here runs the first-use conversions from m_info and caches their
    	// results.
    	StringBuffer sb = new StringBuffer();
    	sb.append(super.toString());
    	sb.append("USARange:\n");
        sb.append("\tPlacename: " + getPlaceName() + "\n");
        sb.append("\tLow Zip+4: " + getLowZip4() + "\n");
        sb.append("\tHigh Zip+4: " + getHighZip4() + "\n");
    	sb.append("\tLastline Info: " + getLastLineInfo() + "\n");
    	sb.append("\tUrbanization: " + getUrbanization() + "\n");    	
    	sb.append("\tRecord Type: " + getDefaultRecType() + "\n");
    	sb.append("\tAltBase: " + getAltBase() + "\n");
    	sb.append("\tCarrier Route: " + getCarrierRoute() + "\n");
    	sb.append("\tLacs Indicator: " + getLacsIndicator() + "\n");
        return sb.toString();
    }


    public String getPlaceName()
	{
		// Prefer placeName from matched range unit over the range placename
		String placeName = null;
		// Without a matching unit, the closest unit's place name is used; the range place name is
		// the last resort.
		if (hasMatchingRangeUnit())
		{
			RangeUnit unit = getRangeUnitAt(getMatchingRangeUnit());
			if (unit != null)
				placeName = unit.getPlaceName();
		}
		else if (hasClosestRangeUnit())
		{
			RangeUnit unit = getRangeUnitAt(getClosestRangeUnit());
			placeName = unit.getPlaceName();
		}
		if (placeName == null)
		{
			placeName = getRangePlaceName();   
		}
		return placeName;
	}
	
    /**
     * Get the placename of this USA range
     * @return the placename of this USA range
     */
    private String getRangePlaceName()
    {
        // Read from m_info only once. A name set through setPlaceName marks it converted, so it is
        // never replaced.
        if (!m_bPlaceNameConverted)
        {    
            m_bPlaceNameConverted = true;                    	
            if (m_info != null && m_info.getPlaceName() != null)
                super.setPlaceName(String.valueOf(m_info.getPlaceName()));
        }
        return super.getPlaceName();
    }
	///////////////////////////////////////////////////////////////////
	//
	// Firm name abbreviations and tokens ignored when expanding
	// place names of range units.
	//
	private static final String ABBR_FILE = "com.zalberio.mapmarker.USA.USA_FirmAbbreviations.properties";
	private static Properties m_firmAbbrProps = new Properties();
	private static final HashSet m_firmIgnoreTokens;
	/**
	 * The ignore tokens are compared as whole, case-sensitive tokens. If the properties file
	 * cannot be loaded, m_firmAbbrProps stays empty and place names are only stripped of these
	 * tokens.
	 */
	static
	{
		m_firmIgnoreTokens = new HashSet();
		m_firmIgnoreTokens.add("THE");
		m_firmIgnoreTokens.add("OF");
		m_firmIgnoreTokens.add("AND");
		m_firmIgnoreTokens.add("&");
		try
		{  
		    m_firmAbbrProps = FileUtilities.loadProperties(ABBR_FILE);
		}
		catch (IOException e)
		{ // ignore and continue... if we don't have props that's ok
		}
	}
	
	/**
	 * Tracks the best range unit found so far by findMatchingRangeUnit and the place-name scores
	 * used to compare later units with it. A score of -1 means nothing was scored yet, so any real
	 * score beats it.
	 */
	private class UnitScores
	{

		private RangeUnit m_bestUnit;
		private double m_bestPlaceNameScore;
		private String m_bestPlaceName;
		private String m_expandedBestPlaceName;
		private String m_expandedInputPlaceName;
		private String m_bestUnitValue;

		public UnitScores()
		{
			m_bestUnit = null;
			m_bestPlaceNameScore = -1;
			m_bestPlaceName = null;
			m_expandedBestPlaceName = null;

			setExpandedInputPlaceName(null);

			m_bestUnitValue = null;
		}

		public RangeUnit getBestUnit()
		{
			return m_bestUnit;
		}

		public void setBestUnit(RangeUnit bestUnit)
		{
			m_bestUnit = bestUnit;
		}

		public double getBestPlaceNameScore()
		{
			return m_bestPlaceNameScore;
		}

		public void setBestPlaceNameScore(double bestPlaceNameScore)
		{
			m_bestPlaceNameScore = bestPlaceNameScore;
		}

		public String getBestPlaceName()
		{
			return m_bestPlaceName;
		}

		public void setBestPlaceName(String bestPlaceName)
		{
			m_bestPlaceName = bestPlaceName;
		}

		public String getExpandedBestPlaceName()
		{
			return m_expandedBestPlaceName;
		}

		public void setExpandedBestPlaceName(String expandedBestPlaceName)
		{
			m_expandedBestPlaceName = expandedBestPlaceName;
		}

		public String getExpandedInputPlaceName()
		{
			return m_expandedInputPlaceName;
		}

		public void setExpandedInputPlaceName(String expandedInputPlaceName)
		{
			m_expandedInputPlaceName = expandedInputPlaceName;
		}

		public void setBestUnitValue(String m_bestUnitValue)
		{
			this.m_bestUnitValue = m_bestUnitValue;
		}

		public String getBestUnitValue()
		{
			return m_bestUnitValue;
		}

		/**
		 * Also makes unit i the matching range unit of the enclosing range, keeping the two in
		 * step. A unit without a place name is scored by the range place name.
		 */
		public void setupBestUnit(RangeUnit unit, int i)
		{
			setBestUnit(unit);
			setMatchingRangeUnit(i);
			String placeName = unit.getPlaceName();
			if (!(placeName != null))
			{
				placeName = getRangePlaceName();
			}
			if (placeName != null)
			{
				String exp = expandPlaceName(placeName);
				double score = STRING_SCORER.scoreString(getExpandedInputPlaceName(), exp);
				setBestPlaceNameScore(score);
				setExpandedBestPlaceName(exp);
				setBestPlaceName(placeName);
			}
			else
			{
				setBestPlaceNameScore(-1);
				setExpandedBestPlaceName(null);
			}
		}

		/**
		 * Takes an expansion and score already computed by the caller instead of scoring again.
		 */
		public void setupBestUnit(RangeUnit unit, int i, String exp, double score)
		{
			setBestUnit(unit);
			setMatchingRangeUnit(i);
			String placeName = unit.getPlaceName();
			if (!(placeName != null))
			{
				placeName = getRangePlaceName();
			}
			setBestPlaceName(placeName);
			setBestPlaceNameScore(score);
			setExpandedBestPlaceName(exp);
		}

		public boolean hasBestUnit()
		{
			if (!(m_bestUnit != null))
				return false;
			return true;
		}

		public boolean hasBestPlaceName()
		{
			if ((m_bestPlaceName != null) && (m_bestPlaceName.length() != 0))
				return true;
			return false;
		}

		public boolean hasExpandedInputPlaceName()
		{
			if ((m_expandedInputPlaceName != null) && (m_expandedInputPlaceName.length() != 0))
				return true;
			return false;
		}

		/**
		 * Needs an existing best unit, so call only after hasBestUnit() is true. A record type of
		 * 0 falls back to the range's own type for both units.
		 */
		public void scoreUnit(RangeUnit unit, int i)
		{
			RangeUnit previousBestUnit = getBestUnit();
			USARangeUnit curUnit = (USARangeUnit) unit;
			char curRecordType = curUnit.getRecordType();
			if (curRecordType == 0)
				curRecordType = getRangeRecordType();
			curUnit = (USARangeUnit) previousBestUnit;
			char prevRecordType = curUnit.getRecordType();
			if (prevRecordType == 0)
				prevRecordType = getRangeRecordType();
			//
			// If the previous unit had not matched up to the input
			// but this one does then definitely switch the units in the range
			//
			if (!previousBestUnit.getTypeMatched() && unit.getTypeMatched())
				setupBestUnit(unit, i);
			//
			// If the previous unit had matched up to the input but this one does
			// not then definitely do not switch the units in the range.
			//
			else if (previousBestUnit.getTypeMatched() && !unit.getTypeMatched())
				;
			//
			// OK, so either
			// 1. both units had matched the type input
			// 2. neither units has matched the type input
			// So from here we'll continue with some score based stuff to determine
			// the best matching unit in the range
			//	
			else if (previousBestUnit.getNumberOfUnits() > unit.getNumberOfUnits())
			{
				// The current best covers more units, so the smaller unit is preferred. When
				// exactly one of the two is a firm, the switch needs a passing place-name score,
				// and the check is strict when the new unit is the firm.
				if (curRecordType == prevRecordType)
				{
					setupBestUnit(unit, i);
				}
				else if (curRecordType == 'F' /* Firm */
				)
				{
					setAsBestUnitIfPlaceNameBest(unit, i, true);
				}
				else if (prevRecordType == 'F' /* Firm */
				)
				{
					setAsBestUnitIfPlaceNameBest(unit, i, false);
				}
				else
					setupBestUnit(unit, i);
			}
			else if (hasExpandedInputPlaceName())
			{
				//
				// No previous best placename? Then how about this one?
				//
				if (!hasBestPlaceName())
				{
					setAsBestUnitIfPlaceNameBest(unit, i, false);
				}
				//
				// Ok there is a previous place name... Does the new unit
				// have a place name or will it default to the range placename
				// to compare with?
				//
				else
				{
					String newUnitsPlaceName = unit.getPlaceName();
					if (!(newUnitsPlaceName != null))
						newUnitsPlaceName = getRangePlaceName();
					//
					// Not enough information pieces to compare - punt on old unit
					// but only if prevBest place name score is less than 75%
					//
					if ((newUnitsPlaceName == null) || (newUnitsPlaceName.length() == 0))
					{
						// With no place name to compare, switch only if the current best scored
						// below 0.75.
						if (m_bestPlaceNameScore < 0.75)
							setupBestUnit(unit, i);
					}
					//
					// We have a place name to this unit for comparison purposes.
					//
					else if (previousBestUnit.getNumberOfUnits() == unit.getNumberOfUnits())
					{
						// Equal unit counts are decided by place name alone, and a differing
						// record type makes the comparison strict. When the new unit covers more
						// units, the current best is kept.
						if (prevRecordType == curRecordType)
							setAsBestUnitIfPlaceNameBest(unit, i, false);
						else
							setAsBestUnitIfPlaceNameBest(unit, i, true);
					}
				}
			}
		}

		/**
		 * A unit switches in only when a score beats the current best and passes its threshold.
		 * The threshold is 0.75 for the plain score and 0.80 for the scores ignoring vowels or
		 * spaces, tried in that order. With no place name at all, the unit is taken only while no
		 * best place name exists.
		 */
		public void setAsBestUnitIfPlaceNameBest(RangeUnit unit, int i, boolean strict)
		{
			String curUnitPlaceName = unit.getPlaceName();
			if ((curUnitPlaceName == null) || (curUnitPlaceName.length() == 0))
				curUnitPlaceName = getRangePlaceName();

			if ((curUnitPlaceName != null) && (curUnitPlaceName.length() != 0))
			{
				String exp = expandPlaceName(curUnitPlaceName);
				double score = STRING_SCORER.scoreString(getExpandedInputPlaceName(), exp);

				if (!strict)
				{
					if ((score > m_bestPlaceNameScore) && (score >= .75))
					{
						setupBestUnit(unit, i, exp, score);
					}
					else
					{
						double vowelScore = STRING_SCORER.scoreString(getExpandedInputPlaceName(), exp, "AEIOU");
						if ((vowelScore > m_bestPlaceNameScore) && (vowelScore >= .80))
						{
							setupBestUnit(unit, i, exp, vowelScore);
						}
						else
						{
							double nospaceScore = STRING_SCORER.scoreString(getExpandedInputPlaceName(), exp, " ");
							if ((nospaceScore > m_bestPlaceNameScore) && (nospaceScore >= .80))
							{
								setupBestUnit(unit, i, exp, nospaceScore);
							}
						}
					}
				}
				else
				{
					if ((score > m_bestPlaceNameScore) && (score >= .75))
					{
						setupBestUnit(unit, i, exp, score);
					}
					else
					{
						double vowelScore = STRING_SCORER.scoreString(getExpandedInputPlaceName(), exp, "AEIOU");
						if ((vowelScore > m_bestPlaceNameScore) && (vowelScore >= .80))
						{
							setupBestUnit(unit, i, exp, vowelScore);
						}
						else
						{
							double nospaceScore = STRING_SCORER.scoreString(getExpandedInputPlaceName(), exp, " ");
							if ((nospaceScore > m_bestPlaceNameScore) && (nospaceScore >= .80))
							{
								setupBestUnit(unit, i, exp, nospaceScore);
							}
						}
					}
				}
			}
			else if (!hasBestPlaceName()) // switch to this one if we don't have a place name YET!
			{
				setupBestUnit(unit, i);
			}
		}
	}

	public void findMatchingRangeUnit(ParsedNumber number, String unitType, String placename)
	{
		// Returns without changes when there are no units or no number, leaving any earlier
		// matching unit in place.
		int unitCount = getRangeUnitCount();
		if (unitCount <= 0)
			return;
		// No number to match... punt
		if (number == null)
			return;

		//
		// Simple check to see about mapping # type units
		//
		boolean hashTypedUnit = false;
		// A "#" unit type lets highrise units through the filter below and lets firm units be
		// chosen even for an empty number.
		if ((unitType != null) && (unitType.length() == 1) && unitType.equals("#"))
			hashTypedUnit = true;

		UnitScores unitScores = new UnitScores();
		if ((placename != null) && (placename.length() != 0))
		{
			unitScores.setExpandedInputPlaceName(expandPlaceName(placename));
		}

		int i;
		for (i = 0; i < unitCount; i++)
		{
			// setTypeMatched() below marks the unit object itself, and scoreUnit later reads that
			// mark through getTypeMatched().
			USARangeUnit unit = (USARangeUnit) getRangeUnitAt(i);
			char unitRT;
			unitRT = unit.getRecordType();
			if (unitRT == 0)
			{
				unitRT = getRangeRecordType();
			}
			//
			// If caller specifies a unit type and the range unit to test
			// is of the same type then we MUST favor this one above
			// all others.
			//
			if ((unitType != null) && unit.getUnitType().equals(unitType))
				unit.setTypeMatched();
			//
			// Highrise key unit ranges are only to be used iff the caller
			// has specified the unit type AND the range type of highrise or
			// firm as well. Ensures the smallest highrise portions will be
			// returned
			if ((unitRT == 'H') && (unitType != null) && !unit.getTypeMatched() && !hashTypedUnit)
				continue;
			if (unit.isUnitInRange(number, false, getParsedRangeScore()))
			{
				//
				// If we haven't found any candidate units yet then take care in
				// assigning the null unit value to prevent firm and area names
				// from being set to the base unit
				//
				if (!unitScores.hasBestUnit())
				{
					//
					// Setup the basic unit based on type of this is highrise or regular
					//
					if (unitRT != 'F' /* Firm: */
					)
					{
						// The first non-firm unit in range is taken at once. A firm unit needs a
						// unit type, then a non-empty number or a matching or "#" type, and
						// finally a passing strict place-name score.
						unitScores.setupBestUnit(unit, i);
					}
					else
					//
					// Areas and firms ranges are only to be returned under very specific
					// cases.
					//
					{
						// we don't set up the best unit unless we have the input criteria
						// to find an appropriate unit value if one is there or the
						// caller's indicated #unit type is to be used.
						if (unitType == null)
							continue;
						// now check to see if caller provided input value... if not and
						// not # type unit then punt
						if (number.isEmpty() && !hashTypedUnit && !unit.getTypeMatched())
							continue;
						unitScores.setAsBestUnitIfPlaceNameBest(unit, i, true);
					}
				}
				//
				// This is some other unit in the range
				//
				else
				{
					// For later units, one whose low value has as many fields as the number beats
					// a best unit that does not, and the reverse keeps the current best. Otherwise
					// scoreUnit decides.
					if (unitRT == 'F')
						unitScores.setAsBestUnitIfPlaceNameBest(unit, i, true);
					else if (number.getNumFields() == unit.getParsedLowUnit().getNumFields()
							&& number.getNumFields() != unitScores.getBestUnit().getParsedLowUnit().getNumFields())
						unitScores.setupBestUnit(unit, i);
					else if (number.getNumFields() != unit.getParsedLowUnit().getNumFields()
							&& number.getNumFields() == unitScores.getBestUnit().getParsedLowUnit().getNumFields())
						;
					else
						unitScores.scoreUnit(unit, i);
				}
			}
		}
		//
		// No unit found: retry two field numbers with prefix and suffix swapped
		//
		if (!unitScores.hasBestUnit() && (number.getNumFields() == 2))
		{
			// The retry works on a copy, so the caller's number stays unchanged. A prefix moves to
			// the suffix, or a suffix to the prefix only when there is no prefix.
			ParsedNumber parsedNumberFirstPass = new ParsedNumber(number);
			//
			// Try again with the unit value set as an appended suffix 
			// instead of a prefix or vice versa. If this works 
			// then we will accept the appropriate range
			//
			String addrPrefix = parsedNumberFirstPass.getAddressPrefix();
			if (addrPrefix != null)
			{
				parsedNumberFirstPass.setAddressSuffix(addrPrefix);
				parsedNumberFirstPass.setAddressPrefix(null);
			}
			else
			{
				String addrSuffix = parsedNumberFirstPass.getAddressSuffix();
				if (addrSuffix != null)
				{
					parsedNumberFirstPass.setAddressPrefix(addrSuffix);
					parsedNumberFirstPass.setAddressSuffix(null);
				}
			}
			//
			// Try again what follows should run a little slowly but
			// as that's only for weird one off input cases... let it slide
			//
			for (i = 0; i < unitCount; i++)
			{
				// The highrise filter of the first pass is not applied in this retry.
				USARangeUnit unit = (USARangeUnit) getRangeUnitAt(i);
				
				if (unit.isUnitInRange(parsedNumberFirstPass, true, getParsedRangeScore()))
				{
					//
					// Mark the unit type as matched as well
					//
					if ((unitType != null) && unit.getUnitType().equals(unitType))
						unit.setTypeMatched();
					if (!unitScores.hasBestUnit())
					{
						char unitRT;
						unitRT = unit.getRecordType();
						if (unitRT == 0)
							unitRT = getRangeRecordType();
						if (unitRT != 'F' /* Firm: */
						)
						{
							unitScores.setupBestUnit(unit, i);
						}
						else
							unitScores.setAsBestUnitIfPlaceNameBest(unit, i, true);
					}
					else
					{
						unitScores.scoreUnit(unit, i);
					}
				}
			}
		}
	}

    /**
     * Checks for the possibility of this address number containing something which is really a unit value.
     *
     * @param addressNumber an address number to check for contianment
     *
     * @return true if this is really within the unit range
     *
     */
	public boolean containsAddressNumberAsUnit(ParsedNumber addressNumber)
	{
		findMatchingRangeUnit(addressNumber, null, null);
		int unitNumber = getMatchingRangeUnit();
		// A non-negative index means a unit matched, and the address number itself then becomes
		// the matched range number.
		if (unitNumber >= 0)
		{
			setMatchedRangeNumber(new ParsedNumber(addressNumber));
			return true;
		}
		return false;
	}

    /**
     * Compute the total addresses in this range.
     * @return number of total addresses in the range. 
     */
    public long computeAddressesInRange()
    {
    	ParsedNumber high = getHighNumber();
    	ParsedNumber low = getLowNumber();
    	if ((high != null) && (low != null))
    	{
    		// With a negative endpoint the count uses absolute values. For example, low -10, high
    		// -20 and division factor 2 give (20 - 10) / 2 + 1 = 6.
    		if ((low.getAddressNumber() < 0) || (high.getAddressNumber() < 0))
    		{
    			return ((Math.abs(high.getAddressNumber()) - Math.abs(low.getAddressNumber()))/getDivisionFactor())+1;
    		}
    	}
        return super.computeAddressesInRange();
    }

    //
    // Place name stuffs
    //

    private String expandPlaceName(String placename)
	{
		// Splits on whitespace, drops ignore tokens, replaces tokens found in the abbreviation
		// file and joins the rest with single spaces. For example, "HALL OF RECORDS" becomes "HALL
		// RECORDS" when neither word has an entry.
		StringBuffer buf = new StringBuffer();
		StringTokenizer st = new StringTokenizer(placename);
		while (st.hasMoreTokens())
		{
			String curToken = st.nextToken();
			if (m_firmIgnoreTokens.contains(curToken))
				continue;
			String expand = (String) m_firmAbbrProps.get(curToken);
			if (expand != null)
			{
				if (buf.length() != 0)
					buf.append(' ');
				buf.append(expand);
			}
			else /* Use the current token as is if no expansion is available */
			{
				if (buf.length() != 0)
					buf.append(' ');
				buf.append(curToken);
			}
		}
	
		return buf.toString();
	}

   /**
    * Utility to expand a named firm
    * @param namedFirm	the named firm to look up
    * @return				the expanded firm name
    */
   public static String getExandedFirm(String namedFirm)
   {
   	   // Only an exact key is looked up; the name is not split into tokens. Returns null when
   	   // there is no entry.
   	   if( m_firmAbbrProps.containsKey(namedFirm))
   	   		return (String) m_firmAbbrProps.get(namedFirm);
   	   return null;
   }

   /** Query whether this range has a possibly clipped suffix. Example 100 A N MAIN */
   public boolean getIsPossibleSuffixOutOfRange()
   {
   	   return m_bPossibleSuffixOutOfRange;
   }
}
