package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;

/**
 * 
 * <p>
 * UnitedStatesCandidateAddress augments the CandidateAddress object 
 * to include USA specific data members and logic. 
 * 
 * </p>
 * 
 */
public class USA_CandidateAddress extends CandidateAddress 
{
    
    /**
     * These fields start as empty strings and false, so a getter returns null only after a setter
     * stores null.
     */
    private String m_PreDPVRecType  =  "";
    private String m_PreDPVDefFlag  =  "";
    /**
     * With CASS mode off, USA_CandidateUtils may print generic fields 3 and 4 ahead of the unit
     * type when formatting the street line.
     */
    private boolean m_bCass =  false;
    private String GeoStanMatchCode = "";
    
    /**
     * Default constructor
     */
    USA_CandidateAddress()
    {
    }
    
    /**
     * Basic constructor
     */
    USA_CandidateAddress(CandidateAddress a)
    {
        // Copies the base candidate data only; the USA fields below keep their defaults until set.
        super(a);
    }
    
    /**
    * Get the DPV record type if post validation record exists
    *
    * @return 
    * DPV record type if post validation record exists
    */ 
    public String getAA() 
    {
        return m_PreDPVRecType;
    }
    
    /**
    * Set the DPV record type
    *
    * @param s
    * A string representing the DPV record type
    */ 
    public void setAA(String s) 
    {
        m_PreDPVRecType = s;
    }

    /**
    * Get the DPV default flag if post validation record exists
    *
    * @return 
    * DPV default flag if post validation record exists
    */ 
    public String getDD() 
    {
        return m_PreDPVDefFlag;
    }
    
    /**
    * Set the DPV default flag
    *
    * @param s
    * A string representing the DPV default flag
    */ 
    public void setDD(String s) 
    {
        m_PreDPVDefFlag = s;
    }

    /**
    * Get cass mode
    *
    * @return 
    *  true if in cass mode, false otherwise
    */ 
    public boolean isCassMode() 
    {
        return m_bCass;
    }

    /**
    * Set cass mode
    *
    * @param pCm
    * boolean determines whether we are in cass mode or not
    */ 
    public void setCassMode(boolean pCm) 
    {
        m_bCass = pCm;
    }
    /**
    * Get the GeoStan match code
    *
    * @return 
    *  match code.
    */ 
    public String getGeoStanMatchCode() 
    {
        return GeoStanMatchCode;
    }
    /**
    * Set the GeoStan match code
    *
    * @param aGeoStanMatchCode
    * the GeoStan match code
    */ 
    public void setGeoStanMatchCode(String aGeoStanMatchCode) 
    {
        GeoStanMatchCode = aGeoStanMatchCode;
    }
}
