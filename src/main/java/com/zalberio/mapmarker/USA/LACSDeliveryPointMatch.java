package com.zalberio.mapmarker.USA;

/**
 * A class to hold a delivery point match.
 */
public class LACSDeliveryPointMatch implements Comparable
{
    private String m_addressNumber;
    private String m_unitValue;
    private LACSOutputAddressRecord m_addressRecord;

    /**
     * Constructor.  Store address number and unit value for future comparison
     * @param addressNumber address number as a string, may include letters
     * @param unitValue unit value as a string, may include letters
     */
    public LACSDeliveryPointMatch (String addressNumber, String unitValue)
    {
        // A null argument leaves the field null. Otherwise leading zeros are stripped, so "0012"
        // and "12" are stored alike and compare equal.
        if (addressNumber != null)
            m_addressNumber = removeLeadingZeros (addressNumber);
        if (unitValue != null)
            m_unitValue = removeLeadingZeros (unitValue);
    }

    /**
     * Assign an address record to this address match.  This happens outside the constructor, for
     * reporting purposes.
     * @param record
     */
    public void assignAddressRecord (LACSOutputAddressRecord record)
    {
        m_addressRecord = record;
    }

    /**
     * Getter.
     */
    public LACSOutputAddressRecord getAddressRecord ()
    {
        return m_addressRecord;
    }

    /**
     * Getter.
     */
    public String getAddressNumber ()
    {
        return m_addressNumber;
    }

    /**
     * Getter.
     */
    public String getUnitValue ()
    {
        return m_unitValue;
    }

    public String toString ()
    {
        String eol = System.getProperty ("line.separator");

        StringBuffer value = new StringBuffer();
        // An address record must be assigned first, or this line throws NullPointerException. Null
        // number or unit fields print as "null".
        value.append (m_addressRecord.toString());
        value.append (eol);

        value.append ("\tAddress number: ");
        value.append (m_addressNumber);
        value.append ("\tunitValue: ");
        value.append (m_unitValue);
        value.append (eol);

        return value.toString();
    }

    /**
     * Compares the result of the toString methods of the objects.
     * @param o
     * @return 0 when this.equals(o) returns true, otherwise the lexical order of the toString values
     */
    public int compareTo(Object o)
    {
        // Orders by the toString text, so 0 is returned exactly when equals returns true.
        return this.toString().compareTo(o.toString());
    }

    /**
     * Compares the result of the toString methods of the objects.
     * @param o
     * @return true when  the toString method of o returns the same value as this toString method, otherwise false
     */
    public boolean equals(Object o)
    {
        // Equality covers the whole toString text, including the assigned record. The argument
        // must be non-null, and both objects must have a record assigned.
        return this.toString().equals(o.toString());
    }

    /**
     * Return a string which numeric leading zeros removed.
     * @param value
     */
    private String removeLeadingZeros (String value)
    {
        // Strips only leading '0' characters. For example, "0012A" becomes "12A", "A01" stays
        // "A01", and "000" becomes "".
        char[] addressNumberArray = value.toCharArray();
        int length = addressNumberArray.length;
        int index = 0;

        for (; index < length; index++)
        {
            char c = addressNumberArray[index];
            if (c != '0')
                break;
        }

        //  index is set to the first non-zero character;
        //  if all of the characters are zeroes, the result is empty
        return String.valueOf(addressNumberArray, index, length - index);
    }
}
