/*
 * Supplies the field scores and a separate InternalMatcherConstants for each of geographic, postal
 * and street matching.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;

public interface IMatcherConstants
{

    FieldScores getFieldScores();

    InternalMatcherConstants getGeographicMatcherConstants();

    InternalMatcherConstants getPostalMatcherConstants();

    InternalMatcherConstants getStreetMatcherConstants();
}
