/*
 * Holds a census location: state and county FIPS codes fixed at construction, plus a tract and a
 * block set later. getFIPS combines the two codes into one county number, and toString joins that
 * number, the tract and the block into a single identifier. The block is kept either as a short or
 * as a string, and a flag records which setter ran last. toString reads the tract and block only
 * when the tract is no longer -1.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This class contains the census info built with all the parameters available in the constructor and the setter methods
 * 
 */
public class CensusInfo {

    private final byte m_stateFIPS;
    private final short m_countyFIPS;
    private int m_censusTract;
    private boolean m_censusBlockNumeric;
    private String m_censusBlock;
    private short m_numericCensusBlock;

    public CensusInfo(byte stateFips, short countyFips) {
        m_stateFIPS = stateFips;
        m_countyFIPS = countyFips;
        // -1 marks "no tract"; toString omits the tract and block while it stays at this value.
        m_censusTract = -1;
        m_censusBlockNumeric = true;
        m_censusBlock = null;
    }

    public int getFIPS() {
        // State 6 and county 37 give 6 * 1000 + 37 = 6037.
        return m_stateFIPS * 1000 + m_countyFIPS;
    }

    public byte getStateFIPS() {
        return m_stateFIPS;
    }

    public short getCountyFIPS() {
        return m_countyFIPS;
    }

    public void setCensusTract(int tract) {
        m_censusTract = tract;
    }

    public int getCensusTract() {
        return m_censusTract;
    }

    public void setCensusBlock(short block) {
        // Switching the flag to numeric makes toString ignore any string block set earlier.
        m_numericCensusBlock = block;
        m_censusBlockNumeric = true;
    }

    public boolean isNumericBlock() {
        return m_censusBlockNumeric;
    }

    public short getNumericBlock() {
        return m_numericCensusBlock;
    }

    public void setCensusBlock(String block) {
        m_censusBlock = block;
        m_censusBlockNumeric = false;
    }

    public String getStringBlock() {
        return m_censusBlock;
    }

    public String toString() {
        final StringBuffer buffer = new StringBuffer();

        final int fips = getFIPS();
        // Numbers up to 9999 go through intToLeadingZeroString with width 5, so 6037 yields
        // "06037".
        if (fips > 9999) {
            buffer.append(Integer.toString(fips));
        } else {
            buffer.append(StringUtilities.intToLeadingZeroString(5, fips));
        }
        if (m_censusTract != -1) {
            if (m_censusTract > 99999) {
                buffer.append(Integer.toString(m_censusTract));
            } else {
                // A tract of 1234 becomes "001234" at width 6.
                buffer.append(StringUtilities.intToLeadingZeroString(6, m_censusTract));
            }
            // A numeric block of -1 falls through to the string block, if one was set.
            if (m_censusBlockNumeric && m_numericCensusBlock != -1) {
                if (m_numericCensusBlock > 99) {
                    buffer.append(Integer.toString(m_numericCensusBlock));
                } else {
                    buffer.append(StringUtilities.intToLeadingZeroString(3, m_numericCensusBlock));
                }
            } else if (m_censusBlock != null) {
                buffer.append(m_censusBlock);
            }
        }
        return buffer.toString();
    }    
}
