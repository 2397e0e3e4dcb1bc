package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.merge.ICAN_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An implementation of IRangeDataSourceRecord.
 */
public class RangeDataSourceRecord implements ICAN_RangeDataSourceRecord, IDataItem
{
	public static final String STATUS_ODD  = "1";
	public static final String STATUS_EVEN = "0";
	public static final String STATUS_BOTH = "2";
	
	// fields
	private boolean m_bLeft;
	private String m_from;
	private String m_to;
	private String m_status;
	private String m_placeName;
	private String m_LDU; 
	private String m_province;
	private String m_municipality;
	private String m_routeServiceType; 

	private short m_routeServiceNumber;

	private String pbkey;

	private ArrayList m_units;
	private DirectPosition m_point;
	
	// flags for IO
	private static final int LEFT = 1<<0;
	private static final int FROM = 1<<1;
	private static final int TO = 1<<2;
	private static final int STATUS = 1<<3;
	private static final int PLACENAME = 1<<4;
	private static final int LDU = 1<<5;
	private static final int UNITS = 1<<6;
	private static final int MUNICIPALITY = 1<<7;
	private static final int PROVINCE = 1<<8;
	private static final int ROUTE_SERVICE_TYPE = 1<<9;
	private static final int ROUTE_SERVICE_NUMBER = 1<<10;
	private static final int RANGE_POINT = 1<<11;
	private static final int PBKEY = 1<<12;

	RangeDataSourceRecord() {
		// -1 marks the route service number as absent, since hasRouteServiceNumber() accepts only
		// positive values.
		m_routeServiceNumber=-1;
	}
	
	RangeDataSourceRecord(RangeDataSourceRecord other)
	{
		m_bLeft = other.m_bLeft;
		m_from = other.m_from;
		m_to = other.m_to;
		m_status = other.m_status;
		m_placeName = other.m_placeName;
		m_LDU = other.m_LDU;
		m_province = other.m_province;
		m_municipality = other.m_municipality;
		m_routeServiceType = other.m_routeServiceType;
		m_routeServiceNumber = other.m_routeServiceNumber;
		
		// The list is new but holds the same unit objects as the other record, and the point below
		// is the same object too.
		ArrayList otherUnits = other.getUnits();
		if (otherUnits != null)
		{
			m_units = new ArrayList(otherUnits.size());
			for (Iterator i = otherUnits.iterator(); i.hasNext(); ) {
				m_units.add(i.next());
			}
		}
	
		m_point = other.getPoint();
		
		pbkey = other.getPbkey();
		
		fixStatus();
	}

	/**
	 * Constructor which takes an existing range record.
	 */
	public RangeDataSourceRecord(IRangeDataSourceRecord rdsr)
		throws DataSourceException
	{
		this();
		m_bLeft = rdsr.isLeft();
		
		// Blank or whitespace-only values are dropped and the rest are trimmed before being kept.
		if (rdsr.hasFrom() && stringExists(rdsr.getFrom()))
			m_from = rdsr.getFrom().trim();
		
		if (rdsr.hasTo() && stringExists(rdsr.getTo()))
			m_to = rdsr.getTo().trim();
			
		if (rdsr.hasStatus() && stringExists(rdsr.getStatus()))
			m_status = rdsr.getStatus().trim();
			
		if (rdsr.hasPlaceName() && stringExists(rdsr.getPlaceName()))
			m_placeName = rdsr.getPlaceName().trim();
			
		ArrayList itUnits = rdsr.getUnits();
		if (itUnits != null)
		{
			for (Iterator it = itUnits.iterator(); it.hasNext(); )
			{
				IUnitDataSourceRecord next = (IUnitDataSourceRecord)it.next();
				// Units missing a low or high value, or with a blank one, are skipped.
				if (isUnitValid(next))
				{
					// A single kept unit with a place name clears the range place name, whatever
					// order the units come in.
					if (next.hasPlaceName() && stringExists(next.getPlaceName()))
					{
						// remove the range place name to favour the unit place name
						m_placeName = null;
					}
						
					addUnit(new UnitDataSourceRecord(next));
				}
			}
		}

		m_point = rdsr.getPoint();
		
		// Only this implementation carries a pbkey; from any other source it stays null.
		if (rdsr instanceof CAN_RangeDataSourceRecordImpl) {
			CAN_RangeDataSourceRecordImpl can_rdsr = (CAN_RangeDataSourceRecordImpl)rdsr;
			pbkey = can_rdsr.getPbkey();
		}
		
		
		// Status is checked last, after from, to and status have all been copied and trimmed.
		fixStatus();
	}
		
	/**
	 * Constructor.
	 * @param from the from value
	 * @param to the to value
	 * @param status the status which may be <code>STATUS_ODD</code>,
	 * <code>STATUS_EVEN</code> or <code>STATUS_BOTH</code>
	 * @param bIsLeft true for a left range, false for a right range
	 */
	RangeDataSourceRecord(String from, String to, String status, boolean bIsLeft)
	{
		this();
		m_from = from;
		m_to = to;
		m_status = status;
		m_bLeft = bIsLeft;

		// Runs before the full constructors set the remaining fields, which do not affect the
		// status.
		fixStatus();
	}
	
    /**
     * Full constructor.
     * @param from the from value
     * @param to the to value
     * @param status the status which may be <code>STATUS_ODD</code>,
     * <code>STATUS_EVEN</code> or <code>STATUS_BOTH</code>
     * @param bIsLeft true for a left range, false for a right range
     * @param LDU the Local Delivery Unit
     * @param pbkey the pbkey
     * @param placeName the place name applying to this range
     * @param province the province
     * @param municipality the municipality
     * @param unit an optional single unit range
     */
    public RangeDataSourceRecord(String from,
                                 String to,
                                 String status,
                                 boolean bIsLeft,
                                 String LDU,
                                 String pbkey,
                                 String placeName,
                                 String province,
                                 String municipality,
                                 UnitDataSourceRecord unit) {
        
        this(from, to, status, bIsLeft);
        m_LDU = LDU;
        m_placeName = placeName;
        m_province = province;
        m_municipality = municipality;
        this.pbkey = pbkey;
        
        if (unit != null)
        {
            // A non-null unit replaces the unit list with a one-element list.
            m_units = new ArrayList();
            m_units.add(unit);
        }
    }
    
    public RangeDataSourceRecord(String from,
            String to,
            String status,
            boolean bIsLeft,
            String LDU,
            String pbkey,
            String placeName,
            String province,
            String municipality,
            UnitDataSourceRecord unit,
            IRouteServiceElements routeServiceElements) {
    	this(from,
    			to,
    			status,
    			bIsLeft,
    			LDU,
    			pbkey,
    		    placeName,
    		    province,
    		    municipality,
    		    unit);
    	
    	if (routeServiceElements!=null) {
    		m_routeServiceType=routeServiceElements.getRouteServiceTypeDescription();
    		String routeServiceNumberStr=routeServiceElements.getRouteServiceNumber();
    		if (routeServiceNumberStr!=null) {
    			// Short.parseShort throws NumberFormatException for text that is not a number or
    			// lies outside -32768 to 32767.
    			m_routeServiceNumber=Short.parseShort(routeServiceNumberStr);
    		}
    	}
    }
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public boolean isLeft()
	{
		return m_bLeft;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public boolean hasFrom()
	{
		return m_from != null;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public String getFrom()
	{
		return m_from;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public boolean hasTo()
	{
		return m_to != null;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public String getTo()
	{
		return m_to;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public boolean hasStatus()
	{
		return m_status != null;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public String getStatus()
	{
		return m_status;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public boolean hasPlaceName()
	{
		return m_placeName != null;
	}
	
	public void setPlaceName(String placeName)
	{
		m_placeName = placeName;
	}	
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public String getPlaceName()
	{
		return m_placeName;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public boolean hasLDU()
	{
		return m_LDU != null;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public String getLDU()
	{
		return m_LDU;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public boolean hasProvince()
	{
		return m_province != null;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public String getProvince()
	{
		return m_province;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public boolean hasMunicipality()
	{
		return m_municipality != null;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public String getMunicipality()
	{
		return m_municipality;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public boolean hasRouteServiceType()
	{
		return m_routeServiceType != null;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public String getRouteServiceType()
	{
		return m_routeServiceType;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public boolean hasRouteServiceNumber()
	{
		return m_routeServiceNumber > 0;
	}
	
	public short getRouteServiceNumber() {
		return m_routeServiceNumber;
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public String getPbkey() {
	    return pbkey;
	}
	
	public boolean hasPbkey() {
	    // Null and empty both count as absent here.
	    return pbkey!=null&&!pbkey.isEmpty();
	}
	
	public void setPbkey(String pbkey) {
	    this.pbkey=pbkey;
	}
	
	public void addUnit(UnitDataSourceRecord unit)
	{
		if (m_units == null)
			m_units = new ArrayList();
		m_units.add(unit);
	}
	
	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public ArrayList getUnits()
	{
		return m_units;
	}
	
	public void setPoint(DirectPosition point) {
		this.m_point=point;
	}

	/**
	 * <code>IRangeDataSourceRecord</code> implementation.
	 */
	public DirectPosition getPoint() {
		return m_point;
	}
	
	/**
	 * Write a single data item to an output stream.
	 * @param out the output stream to write to
	 * @throws IOException for any failure to write to the output stream
	 */
	public void write(DataOutput out)
		throws IOException
	{
		// Only bits 0 to 12 are used, so the flags fit in the short written below and read back by
		// read(). A new optional field needs a new bit here and the same position in both write()
		// and read().
		int flags =
			  (m_bLeft ? LEFT : 0)
			| (m_from != null ? FROM : 0)
			| (m_to != null ? TO : 0)
			| (m_status != null ? STATUS : 0)
			| (m_placeName != null ? PLACENAME : 0)
			| (m_LDU != null ? LDU : 0)
			| (m_units != null ? UNITS : 0)
			| (hasMunicipality() ? MUNICIPALITY : 0)
			| (hasProvince() ? PROVINCE : 0)
			| (hasRouteServiceType() ? ROUTE_SERVICE_TYPE : 0)
			| (hasRouteServiceNumber() ? ROUTE_SERVICE_NUMBER : 0)
			| (m_point != null ? RANGE_POINT : 0)
			| (pbkey!=null?PBKEY:0);
		out.writeShort(flags);
		
		// writeUTF throws UTFDataFormatException for a string whose encoded form exceeds 65535
		// bytes.
		if ((flags & FROM) != 0)
			out.writeUTF(m_from);
		
		if ((flags & TO) != 0)
			out.writeUTF(m_to);
		
		if ((flags & STATUS) != 0)
			out.writeUTF(m_status);
		
		if ((flags & PLACENAME) != 0)
			out.writeUTF(m_placeName);
		
		if ((flags & LDU) != 0)
			out.writeUTF(m_LDU);
		
		// Province is written before municipality even though its flag bit is higher; read() must
		// keep the same order or every later field is misread.
		if ((flags & PROVINCE) != 0)
			out.writeUTF(m_province);
	
		if ((flags & MUNICIPALITY) != 0)
			out.writeUTF(m_municipality);
		
		if ((flags & ROUTE_SERVICE_TYPE) != 0)
			out.writeUTF(m_routeServiceType);
		
		// Only positive numbers are written, so the -1 default and any zero or negative value are
		// not stored.
		if ((flags & ROUTE_SERVICE_NUMBER) != 0)
			out.writeShort(m_routeServiceNumber);
	
		if ((flags & UNITS) != 0)
		{
			// The count is written as a short and read back unsigned, so up to 65535 units
			// round-trip.
			out.writeShort(m_units.size());
			for (Iterator it = m_units.iterator(); it.hasNext(); )
			{
				UnitDataSourceRecord next = (UnitDataSourceRecord)it.next();
				next.write(out);
			}
		}
		
		if ((flags & RANGE_POINT) != 0)
		{
			out.writeDouble(m_point.getX());
			out.writeDouble(m_point.getY());
		}
		
		// This tests for null rather than hasPbkey(), so an empty pbkey is still written and read
		// back as empty.
		if ((flags & PBKEY) != 0) {
			out.writeUTF(pbkey);
		}
	}
	
	/**
	 * Read a single data item from an input stream.
	 * @param in the input stream to read from
	 * @throws IOException for any failure to read from the input stream
	 */
	public void read(DataInput in)
		throws IOException
	{
		// Fields whose flag is clear are left as they were before the read, so reading into a
		// fresh instance gives null fields and a -1 route service number.
		int flags = in.readShort();
		m_bLeft = (flags & LEFT) != 0;
		
		if ((flags & FROM) != 0)
			m_from = in.readUTF();
		
		if ((flags & TO) != 0)
			m_to = in.readUTF();
		
		if ((flags & STATUS) != 0)
			m_status = in.readUTF();
		
		if ((flags & PLACENAME) != 0)
			m_placeName = in.readUTF();
		
		if ((flags & LDU) != 0)
			m_LDU = in.readUTF();

		if ((flags & PROVINCE) != 0)
			m_province = in.readUTF();
	
		if ((flags & MUNICIPALITY) != 0)
			m_municipality = in.readUTF();
		
		if ((flags & ROUTE_SERVICE_TYPE) != 0)
			m_routeServiceType = in.readUTF();
		
		if ((flags & ROUTE_SERVICE_NUMBER) != 0)
			m_routeServiceNumber = in.readShort();
		
		if ((flags & UNITS) != 0)
		{
			int nCount = in.readUnsignedShort();
			m_units = new ArrayList(nCount);
			for (int i = 0; i < nCount; i++)
			{
				UnitDataSourceRecord unit = new UnitDataSourceRecord();
				unit.read(in);
				m_units.add(unit);
			}
		}
		
		if ((flags & RANGE_POINT) != 0)
		{
			// Java evaluates arguments left to right, so X is read before Y, matching the order
			// write() uses.
			m_point = new DirectPosition(in.readDouble(), in.readDouble());
		}
		
		if ((flags & PBKEY) != 0) {
			pbkey = in.readUTF();
		}
	}	
	
	
	/**
	 * Tests if the range from and to are ascending.
	 */
	public boolean isAscending()
	{
		// Ends compare as parsed numbers, and equal ends count as ascending.
		return new ParsedNumber(m_from).compareTo(new ParsedNumber(m_to))<=0;
	}	
	
	/**
	 * Swaps the from and to values of the range.
	 */
	public void makeAscending()
	{
		// Swaps without checking the order, so calling it on an ascending range makes it
		// descending.
		String temp = m_from;
		m_from = m_to;
		m_to = temp;
	}

	/**
	 * Reverses the range: making the side left if right and swapping
	 * the endpoints.
	 */
	public void reverse()
	{
		// Swaps the ends unconditionally and flips the side, so calling it twice restores the
		// record.
		makeAscending();
		m_bLeft = !m_bLeft;		
	}
	
	/**
	 * Tests if a string exists
	 * @param str the string to test for existence
	 * @return true if the string is not null and contains something
	 * other than whitespace.
	 */
	private boolean stringExists(String str)
	{
		return str != null && str.trim().length() > 0;
	}

	/**
	 * Fixes the range's status if it is inconsistent with its range.
	 */
	private void fixStatus() {
		// With either end missing the status is left exactly as given, which may be null.
		if (m_from==null||m_to==null) {
			return;
		}
		
		ParsedNumber p1 = new ParsedNumber(m_from);
		ParsedNumber p2 = new ParsedNumber(m_to);
		
		// isRangeOddEvenBoth(): 1 is odd, 2 is even
		if (STATUS_EVEN.equals(m_status)) // even
		{
			if (p1.isRangeOddEvenBoth() != 2
				|| p2.isRangeOddEvenBoth() != 2)
			{
				m_status = STATUS_BOTH;
			}
		}
		else if (STATUS_ODD.equals(m_status)) // odd
		{
			if (p1.isRangeOddEvenBoth() != 1
				|| p2.isRangeOddEvenBoth() != 1)
			{
				m_status = STATUS_BOTH;
			}
		}
		else // any other status
		{
			// Any other status, null included, becomes both unless the two ends are the same
			// string; for example "5" to "5" becomes "1".
			m_status = STATUS_BOTH;
			if (m_from.equals(m_to))
			{
				switch(p1.isRangeOddEvenBoth())
				{
				case 1:
					m_status = STATUS_ODD;
					break;
				
				case 2:
					m_status = STATUS_EVEN;
					break;
				
				default:
					break;
				}
			}		
		}
	}	
	
    private boolean isUnitValid(IUnitDataSourceRecord unit)
        throws DataSourceException
    {
        // A unit needs both a low and a high value that are present and not blank.
        if (!unit.hasLowUnit() || !unit.hasHighUnit()) {
            return false;
        }

        if (!stringExists(unit.getLowUnit())
                || !stringExists(unit.getHighUnit()))
        {
            return false;
        }
        return true;
    }
	
}
