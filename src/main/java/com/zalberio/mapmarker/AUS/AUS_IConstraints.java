package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.IConstraints;

/**
 * The Australian geocoding constraints: strict first pass matching and the forms of the street
 * types, GNAF locations and frontage points in the candidates.
 */
public interface AUS_IConstraints extends IConstraints
{
    boolean isStrictFirstPass();

    void setStrictFirstPass(boolean flag);

    boolean isReturnStreetTypeAbbrevs();

    boolean returnGNAFOriginal();

    boolean returnStreetFrontagePoints();
}
