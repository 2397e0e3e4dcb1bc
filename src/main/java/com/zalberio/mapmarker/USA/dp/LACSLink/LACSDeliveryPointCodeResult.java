/*
 * Splits a numeric delivery point code into four parts in the constructor: a nine-digit lookup
 * value, a five-digit ZIP, a four-digit add-on and a two-digit delivery point. It also carries a
 * hint byte and a hint string that callers attach later. The hint is offered only once: useHint is
 * true after setHint receives a non-null string, and it turns false once setUsedHint is called.
 * Nothing resets that flag.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.dp.USPS.USPSUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

public class LACSDeliveryPointCodeResult 
{
    private long m_deliveryPointCode;
    private long m_reverseNineDigits;
	private int m_zipCode;
	private short m_zip4;
	private int m_deliveryPoint;
    private byte m_hintByte;
    private String m_hint;
    private boolean m_bUsedHint;        
      
	public LACSDeliveryPointCodeResult(long deliveryPointCode, byte hintByte)
	{
		m_deliveryPointCode = deliveryPointCode;
		// Integer division and remainder by 100 split off the last two digits, so 12345678901
		// gives lookup value 123456789 and delivery point 1.
		m_reverseNineDigits = deliveryPointCode/100L;		
		m_deliveryPoint = (int) (deliveryPointCode%100L);
        m_hintByte = hintByte;

		// The lookup value is split again by 10000, so 123456789 yields ZIP 12345 and add-on 6789;
		// any add-on from 0 to 9999 fits in the short.
		m_zipCode = (int)(m_reverseNineDigits/10000L);
        m_zip4 = (short)(m_reverseNineDigits%10000L);
        m_bUsedHint = false;
	}

	public long getDeliveryPointCode()
	{
		return m_deliveryPointCode;
	}

    public long getReverseNineDigits()
	{
		return m_reverseNineDigits;
	}

    /**
     * @return zipcode as five digit string
     */
    public String getZipCode()
    {
        // The ZIP is padded with zeros to five characters, so 1234 is returned as "01234".
        return StringUtilities.intToLeadingZeroString(5, m_zipCode);
    }
    
    /**
     * @return zip4 as 4 digit string
     */
    public String getZip4()
    {
        return StringUtilities.intToLeadingZeroString(4, m_zip4);
    }
    
    public int getDeliveryPoint()
	{
		return m_deliveryPoint;
	}

    public byte getHintByte()
    {
        return m_hintByte;
    }
    
    public void setHint(String hint)
    {
        m_hint = hint;
    }
    
    public String getHint()
    {
        return m_hint;
    }
    
    public void setUsedHint()
    {
        m_bUsedHint = true;
    }
    
    public boolean useHint()
    {
        // The result is false when no hint was set, and also after setUsedHint, even if a hint
        // string is present.
        return (null != m_hint) && !m_bUsedHint;
    }
        
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		String nl = System.getProperty("line.separator");

		buffer.append("\tDelivery Point Code = ");
		buffer.append(getDeliveryPointCode());
		buffer.append(nl);
        buffer.append("\thintByte: ");
        buffer.append(USPSUtilities.MakeHexStringFromByte(getHintByte()));
        buffer.append(nl);
        buffer.append("\tlookup value: ");
        buffer.append(getReverseNineDigits());
        buffer.append(nl);
        buffer.append("\tdelivery point: ");
        buffer.append(getDeliveryPoint());
        buffer.append(nl);
        buffer.append("\thint: ");
        buffer.append(getHint());
        buffer.append(nl);
        buffer.append("\tuse hint? ");
        buffer.append(useHint());
        buffer.append(nl);
		// Unlike getZipCode and getZip4, these lines print the raw numbers without leading zeros.
		buffer.append("\tzipcode: " + m_zipCode);
		buffer.append(nl);
		buffer.append("\tzip4: " + m_zip4);
		buffer.append(nl);

		return buffer.toString();
	}
}
