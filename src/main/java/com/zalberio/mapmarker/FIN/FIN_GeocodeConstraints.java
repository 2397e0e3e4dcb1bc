package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.EMEA.EMEA_GeocodeConstraints;

/**
 * Finland specific constraints
 *
 */
public class FIN_GeocodeConstraints extends EMEA_GeocodeConstraints
{
    /**
     * These Finnish key names are translated to the base constraint keys in setCustomString and
     * getCustomString. The base names still work when passed directly, so both names reach the
     * same setting.
     */
    public static final String KEY_MUST_MATCH_POSTCODE = "MustMatchPostcode";

    public static final String KEY_MUST_MATCH_HNR = "MustMatchHouseNumber";

    public static final String KEY_MUST_MATCH_STR = "MustMatchStreet";

    public static final String KEY_MUST_MATCH_TOWN = "MustMatchTown";

    /**
     * Set to true to require that this field be given in the address input at match time. This field will be
     * compulsory (as long as anything is entered for it) at match time and not just during indexing. A candidate
     * matching the entered field less well than this entered data will be penalized.
     *
     * @param bMatch
     */
    public void setMustMatchPostcode( boolean bMatch )
    {
        // Postcode is stored as the base postal code constraint.
        super.setMustMatchPostalCode( bMatch );
    }

    /**
     * Set to true to require that this field be given in the address input at match time. This field will be
     * compulsory (as long as anything is entered for it) at match time and not just during indexing. A candidate
     * matching the entered field less well than this entered data will be penalized.
     */
    public boolean isMustMatchPostcode()
    {
        return super.isMustMatchPostalCode();
    }

    /**
     * set to true to require that this field be given in the address input at match time. This field will be
     * compulsory (as long as anything is entered for it) at match time and not just during indexing. A candidate
     * matching the entered field less well than this entered data will be penalized.
     *
     * @param bMatch the value to assign.
     */
    public void setMustMatchHNR( boolean bMatch )
    {
        // HNR is stored as the base address number constraint.
        super.setMustMatchAddressNumber( bMatch );
    }

    /**
     * Set to true to require that this field be given in the address input at match time. This field will be
     * compulsory (as long as anything is entered for it) at match time and not just during indexing. A candidate
     * matching the entered field less well than this entered data will be penalized.
     */
    public boolean isMustMatchHNR()
    {
        return super.isMustMatchAddressNumber();
    }

    /**
     * set to true to require that this field be given in the address input at match time. This field will be
     * compulsory (as long as anything is entered for it) at match time and not just during indexing. A candidate
     * matching the entered field less well than this entered data will be penalized.
     *
     * @param bMatch the value to assign.
     */
    public void setMustMatchStreet( boolean bMatch )
    {
        // Street is stored as the base main address constraint.
        super.setMustMatchMainAddress( bMatch );
    }

    /**
     * Set to true to require that this field be given in the address input at match time. This field will be
     * compulsory (as long as anything is entered for it) at match time and not just during indexing. A candidate
     * matching the entered field less well than this entered data will be penalized.
     */
    public boolean isMustMatchStreet()
    {
        return super.isMustMatchMainAddress();
    }

    /**
     * set to true to require that this field be given in the address input at match time. This field will be
     * compulsory (as long as anything is entered for it) at match time and not just during indexing. A candidate
     * matching the entered field less well than this entered data will be penalized.
     *
     * @param bMatch the value to assign.
     */
    public void setMustMatchTown( boolean bMatch )
    {
        // Town is stored as the base area 3 constraint.
        super.setMustMatchArea3( bMatch );
    }

    /**
     * Set to true to require that this field be given in the address input at match time. This field will be
     * compulsory (as long as anything is entered for it) at match time and not just during indexing. A candidate
     * matching the entered field less well than this entered data will be penalized.
     */
    public boolean isMustMatchTown()
    {
        return super.isMustMatchArea3();
    }

    /**
     * Sets all constraints to their default values.
     */
    @Override
    public void setDefaultValues()
    {
        // Only delegates, so there are no Finland-specific defaults.
        super.setDefaultValues();
    }

    /**
     * This allows you to set the values for specific constraints by name as a String.  Not all
     * constructor specific constraints are represented strongly by methods in the API, as some are implicitly
     * set by other constraints, or by convention.  In this cases this method may be used.
     *
     * @param key   The name of the constraint to set.
     * @param value The value to set for the named constraint.
     * @return The previous value for the given constraint
     */
    @Override
    public String setCustomString( String key, String value )
    {
        // The returned previous value is the one the base class held for the translated key.
        if ( FIN_GeocodeConstraints.KEY_MUST_MATCH_POSTCODE.equals( key ) )
        {
            return super.setCustomString( "MustMatchPostalCode", value );
        }
        else if ( FIN_GeocodeConstraints.KEY_MUST_MATCH_HNR.equals( key ) )
        {
            return super.setCustomString( "MustMatchAddrNum", value );
        }
        else if ( FIN_GeocodeConstraints.KEY_MUST_MATCH_STR.equals( key ) )
        {
            return super.setCustomString( "MustMatchMainAddr", value );
        }
        else if ( FIN_GeocodeConstraints.KEY_MUST_MATCH_TOWN.equals( key ) )
        {
            return super.setCustomString( "MustMatchArea3", value );
        }

        // Keys other than the four Finnish names pass through unchanged.
        return super.setCustomString( key, value );
    }

    @Override
    public String getCustomString( String key )
    {
        // This mapping must stay in step with setCustomString, or a value set under a Finnish key
        // would be read back from a different base key.
        if ( FIN_GeocodeConstraints.KEY_MUST_MATCH_POSTCODE.equals( key ) )
        {
            return super.getCustomString( "MustMatchPostalCode" );
        }
        else if ( FIN_GeocodeConstraints.KEY_MUST_MATCH_HNR.equals( key ) )
        {
            return super.getCustomString( "MustMatchAddrNum" );
        }
        else if ( FIN_GeocodeConstraints.KEY_MUST_MATCH_STR.equals( key ) )
        {
            return super.getCustomString( "MustMatchMainAddr" );
        }
        else if ( FIN_GeocodeConstraints.KEY_MUST_MATCH_TOWN.equals( key ) )
        {
            return super.getCustomString( "MustMatchArea3" );
        }

        return super.getCustomString( key );
    }

}
