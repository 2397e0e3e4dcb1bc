/*
 * Unpacks one long into seven address reference fields by mixed-radix decoding. Each step takes
 * the remainder by one field's radix and divides the rest down, going from record type (least
 * significant) to low add-on (most significant). Record type, pre-directional and primary odd/even
 * are stored one less than decoded, so a stored -1 means the packed digit was 0.
 * LACSOutputAddressRecordFetcher uses these stored values as array indexes.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

public class LACSOutputAddressFirstEightByteReferences 
{
    private long m_eightBytes;

    private int m_lowZip4;
    
    private int m_primaryLow;

    private int m_primaryOddEven;

    private int m_descriptor;

    private int m_secondaryLow;

    private int m_preDir;

    private int m_recordType;
    
    public LACSOutputAddressFirstEightByteReferences(long byteVal)
    {
        m_eightBytes = byteVal;

        long remainder = byteVal;
        setRecordType((int) (remainder % ILACSOutputAddressConstants.RECORD_TYPE_MAX));

        remainder /= ILACSOutputAddressConstants.RECORD_TYPE_MAX;
        setPreDir((int) (remainder % ILACSOutputAddressConstants.DIRECTIONALS_MAX));

        remainder /= ILACSOutputAddressConstants.DIRECTIONALS_MAX;
        // Each step removes one digit. If the remainder here is 5000000123, secondary low becomes
        // 123 and 25000 moves on, giving descriptor 0 and leaving 1000 for the next step.
        setSecondaryLow((int)(remainder % 200000L));

        remainder /= 200000L;
        setDescriptor((int)(remainder % 25L));

        remainder /= 25L;
        setPrimaryOddEven((int)(remainder % ILACSOutputAddressConstants.ODD_EVEN_MAX));

        remainder /= ILACSOutputAddressConstants.ODD_EVEN_MAX;
        setPrimaryLow((int)(remainder % 420000L));

        remainder /= 420000L;
        // What is left after the last division becomes the low add-on with no modulus, so it
        // absorbs all remaining high-order value.
        setLowZip4((int) remainder);
    }
        
    public void setLowZip4(int lowZip4)
    {
        m_lowZip4 = lowZip4;
    }

    public int getLowZip4()
    {
        return m_lowZip4;
    }

    public void setPrimaryLow(int primaryLow)
    {
        m_primaryLow = primaryLow;
    }

    public int getPrimaryLow()
    {
        return m_primaryLow;
    }

    public void setPrimaryOddEven(int primaryOddEven)
    {
        m_primaryOddEven = primaryOddEven-1;
    }

    public int getPrimaryOddEven()
    {
        return m_primaryOddEven;
    }

    public void setDescriptor(int descriptor)
    {
        m_descriptor = descriptor;
    }

    public int getDescriptor()
    {
        return m_descriptor;
    }

    public void setSecondaryLow(int secondaryLow)
    {
        m_secondaryLow = secondaryLow;
    }

    public int getSecondaryLow()
    {
        return m_secondaryLow;
    }

    public void setPreDir(int preDir)
    {
        m_preDir = preDir-1;
    }

    public int getPreDir()
    {
        return m_preDir;
    }

    /**
     * Like the pre-directional and primary odd/even setters, this subtracts one on every call. The
     * constructor therefore passes the raw decoded digit: 1 is stored as 0, and 0 as -1.
     */
    public void setRecordType(int recordType)
    {
        m_recordType = recordType-1;
    }

    public int getRecordType()
    {
        return m_recordType;
    }
    
    /**
     * Only the packed long is printed, in decimal and hex, not the decoded fields.
     */
    public String toString()
    {
        StringBuffer retVal = new StringBuffer();
        String nl = System.getProperty("line.separator");
        retVal.append("First eight bytes: ");
        retVal.append(m_eightBytes);
        retVal.append("\thex: ");
        retVal.append(Long.toHexString(m_eightBytes));
        retVal.append(nl);
        return retVal.toString();
    }

}
