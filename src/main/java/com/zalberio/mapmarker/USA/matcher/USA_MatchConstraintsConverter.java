package com.zalberio.mapmarker.USA.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.USAInternalMatchPreferences;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_IConstraints;
import com.zalberio.mapmarker.USA.USA_ScoringAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchConstraintsConverter;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

/**
 * This implementation adds handling of CASS mode to the core match constraints conversion.
 */

public class USA_MatchConstraintsConverter implements IMatchConstraintsConverter
{
	/**
	 * Core converter that builds the base match preferences
	 */
	IMatchConstraintsConverter m_coreConverter = new MatchConstraintsConverter();
	
	/**
	 * Constructor
	 */
	public USA_MatchConstraintsConverter()
	{
		super();
	}

	/**
	 * Converts from the external, user-meaningful set of geocoding constraints
	 * to the internal match preferences used by the geocoder core.
	 *
	 * @param constraints The constraints/preferences set by the user.
	 * @param address The address being processed.
	 * @return The internal match preferences
	 */

	public IMatchPreferences repackageGeocodingConstraints(IConstraints constraints,Address address)
	{
		USA_IConstraints usaConstraints = USA_Constraints.convertFromConstraints(constraints);
		IMatchPreferences coreMatchPrefs = m_coreConverter.repackageGeocodingConstraints(usaConstraints, address);
		USAInternalMatchPreferences matchPrefs = new USAInternalMatchPreferences(coreMatchPrefs);
		
		// CASS settings apply only to USA scoring addresses in CASS mode. Otherwise the result
		// just wraps the core preferences.
		if(address instanceof USA_ScoringAddress)
		{
			if(usaConstraints.isCassMode())
			{
				matchPrefs.setUseCASSMode();
				
				USA_ScoringAddress usaAddress = (USA_ScoringAddress)address;
				if(usaAddress.isUniqueZip())
				{
					matchPrefs.setUniqueZipInput();
					// When the city, state and ZIP agree for a unique ZIP, only the postal code
					// must match exactly. Otherwise the street name fields and area names 1 and 3
					// must match exactly instead.
					if(usaAddress.isUniqueZipCityStateZipMatch())
					{
						matchPrefs.setExactMatchPostalCode1();
					}
					else
					{
						matchPrefs.setExactMatchStreetNameFields();
						matchPrefs.setExactMatchAreaName1();
						matchPrefs.setExactMatchAreaName3();
					}
				}

			}		
		}
		return matchPrefs;
	}
}
