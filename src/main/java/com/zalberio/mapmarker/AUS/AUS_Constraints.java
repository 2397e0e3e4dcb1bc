package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;

/**
 * Constraints with the Australian parameters. The postal code override and the street type
 * abbreviations come from the custom strings KEY_POSTAL_CODE_OVERRIDE and
 * KEY_RETURN_STREET_TYPE_ABBREVS ("true" in any case); the other flags are kept only when the
 * constraints converted are already Australian.
 */
public class AUS_Constraints extends Constraints implements AUS_IConstraints
{
    public static final String KEY_POSTAL_CODE_OVERRIDE = "KEY_POSTAL_CODE_OVERRIDE";
    public static final String KEY_RETURN_STREET_TYPE_ABBREVS = "KEY_RETURN_STREET_TYPE_ABBREVS";

    /** if set to true, tells the matcher to use stricter first pass rules */
    private boolean m_strictFirstPass;
    private boolean m_returnStreetTypeAbbrevs;
    private boolean m_returnGNAFOriginal;
    private boolean m_returnStreetFrontagePoints;
    /** whether the strict first pass found SACs to search */
    private boolean m_foundSacs;

    public AUS_Constraints()
    {
    }

    public AUS_Constraints(IConstraints constraints)
    {
        super(constraints);
    }

    /**
     * This is used to recover a derived constraints class from a more "base" class.
     */
    public static AUS_Constraints convertFromConstraints(IConstraints inConstraints)
    {
        AUS_Constraints newConstraints = new AUS_Constraints(inConstraints);
        newConstraints.setHandler(inConstraints.getHandler());
        newConstraints.setReturnStreetTypeAbbrevs(Boolean.parseBoolean(inConstraints.getCustomString(KEY_RETURN_STREET_TYPE_ABBREVS)));
        if (inConstraints instanceof AUS_Constraints)
        {
            AUS_Constraints aus = (AUS_Constraints) inConstraints;
            newConstraints.m_strictFirstPass = aus.m_strictFirstPass;
            newConstraints.m_returnGNAFOriginal = aus.m_returnGNAFOriginal;
            newConstraints.m_returnStreetFrontagePoints = aus.m_returnStreetFrontagePoints;
            newConstraints.m_foundSacs = aus.m_foundSacs;
        }
        return newConstraints;
    }

    public boolean isStrictFirstPass()
    {
        return m_strictFirstPass;
    }

    public void setStrictFirstPass(boolean flag)
    {
        m_strictFirstPass = flag;
    }

    public boolean usePostalCodeOverride()
    {
        return Boolean.parseBoolean(getCustomString(KEY_POSTAL_CODE_OVERRIDE));
    }

    public boolean isReturnStreetTypeAbbrevs()
    {
        return m_returnStreetTypeAbbrevs;
    }

    public void setReturnStreetTypeAbbrevs(boolean flag)
    {
        m_returnStreetTypeAbbrevs = flag;
    }

    public boolean returnGNAFOriginal()
    {
        return m_returnGNAFOriginal;
    }

    public boolean returnStreetFrontagePoints()
    {
        return m_returnStreetFrontagePoints;
    }

    public void setReturnStreetFrontagePoints(boolean flag)
    {
        m_returnStreetFrontagePoints = flag;
    }

    public boolean foundSacs()
    {
        return m_foundSacs;
    }
}
