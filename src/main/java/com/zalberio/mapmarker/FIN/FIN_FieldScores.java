package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.FieldScores;

/**
 * Child Class to hold fields which relevant to Finnish Specific processing.
 * Class exists purely for convenience and is intended to be internal.
 */
public class FIN_FieldScores extends FieldScores
{

    /**
     * The Finnish scores start at 0.0. They keep that value when copying from a plain FieldScores.
     */
    private double m_preMainCommon = 0.0;
    private double m_preAddrCommon = 0.0;
    private double m_postAddrCommon = 0.0;

    /**
     * Default constructor
     */
    public FIN_FieldScores() {
    }

    /**
     * Copy constructor. A null source is rejected with IllegalArgumentException. All base scores
     * are copied through their setters, so a subclass overriding a setter sees each value.
     */
    public FIN_FieldScores(FieldScores fieldScores){
        if(fieldScores==null)
            throw new IllegalArgumentException("fieldScores can not be null.");
        setAdditionalFields( fieldScores.getAdditionalFields());
        setAddressNumber( fieldScores.getAddressNumber());
        setAreaName1( fieldScores.getAreaName1());
        setAreaName2( fieldScores.getAreaName2());
        setAreaName3( fieldScores.getAreaName3());
        setAreaName4( fieldScores.getAreaName4());
        setCountry( fieldScores.getCountry());
        setGenericField1( fieldScores.getGenericField1());
        setGenericField2( fieldScores.getGenericField2());
        setGenericField3( fieldScores.getGenericField3());
        setGenericField4( fieldScores.getGenericField4());
        setMainAddress( fieldScores.getMainAddress());
        setPlaceName( fieldScores.getPlaceName());
        setPostAddress( fieldScores.getPostAddress());
        setPostalCode1( fieldScores.getPostalCode1());
        setPostalCode2( fieldScores.getPostalCode2());
        setPostDirectional( fieldScores.getPostDirectional());
        setPostThoroughfareType( fieldScores.getPostThoroughfareType());
        setPreAddress( fieldScores.getPreAddress());
        setPreDirectional( fieldScores.getPreDirectional());
        setPreThoroughfareType( fieldScores.getPreThoroughfareType());
        setUnitType( fieldScores.getUnitType());

        // The Finnish scores are copied only when the source is itself a FIN_FieldScores.
        if(fieldScores instanceof FIN_FieldScores)
        {
            FIN_FieldScores FINFieldScores = (FIN_FieldScores) fieldScores;
            setPreMainCommon( FINFieldScores.getPreMainCommon());
            setPreAddressCommon( FINFieldScores.getPreAddressCommon());
            setPostAddressCommon( FINFieldScores.getPostAddressCommon());
        }
    }

    /**
     * Return the pre main common score.
     *
     */
    public double getPreMainCommon(){
        return m_preMainCommon;
    }


    /**
     * Set the pre main common score.
     *
     */
    public void setPreMainCommon(double score){
        m_preMainCommon = score;
    }

    /**
     * Return the pre address common score.
     *
     */
    public double getPreAddressCommon(){
        return m_preAddrCommon;
    }


    /**
     * Set the pre address common score.
     *
     */
    public void setPreAddressCommon(double score){
        m_preAddrCommon = score;
    }

    /**
     * Return the post address common score.
     *
     */
    public double getPostAddressCommon(){
        return m_postAddrCommon;
    }


    /**
     * Set the post address common score.
     *
     */
    public void setPostAddressCommon(double score){
        m_postAddrCommon = score;
    }
}
