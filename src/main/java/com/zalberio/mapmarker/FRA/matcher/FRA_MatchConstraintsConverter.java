/*
 * Converts geocoding constraints into match preferences through the base converter, then wraps the
 * result in FRA_InternalMatchPreferences so it can carry the ignore-type flag.
 */
package com.zalberio.mapmarker.FRA.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Class for converting match constraints into match preferences.
 */
public class FRA_MatchConstraintsConverter extends MatchConstraintsConverter
{

    /**
     * Constructor - default.
     */
    public FRA_MatchConstraintsConverter()
    {
        super();
    }

    public IMatchPreferences repackageGeocodingConstraints( IConstraints preferences, Address inputAddress )
    {
        final IMatchPreferences internal = super.repackageGeocodingConstraints(preferences, inputAddress);
        final FRA_InternalMatchPreferences localPrefs = new FRA_InternalMatchPreferences( internal );

        // Type tests are skipped only when the preferences hold no type-inserted-in-main-address
        // key and the input has neither a pre nor a post thoroughfare type; any one of these keeps
        // them on.
        localPrefs.setIgnoreType( ! preferences.containsCustomObjectKey("KEY_TYPE_INSERTED_IN_MAIN_ADDRESS")
                && StringUtilities.isEmpty(inputAddress.getPreThoroughfareType())
                && StringUtilities.isEmpty(inputAddress.getPostThoroughfareType()) );

        return localPrefs;
    }
}
