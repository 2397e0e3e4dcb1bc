package com.zalberio.mapmarker.USA;

/**
 * Differs from USA_DataGeographyInfo only in the "ZIP4: " prefix on its description.
 */
public class USA_CentroidDataGeographyInfo extends USA_DataGeographyInfo {

    /**
     * Constructor.
     * 
     * @param dbStateCode The state code.
     */
    public USA_CentroidDataGeographyInfo(String dbStateCode) {
        super(dbStateCode);
    }
    
    /**
     * The info description.
     */
    public String getInfoDescription() {
        return "ZIP4: " + super.getInfoDescription();
    }

}
