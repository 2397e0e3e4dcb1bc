package com.zalberio.mapmarker.client;

import java.util.Map;

// this is a wrapper for passing around UserCandidateAddresses
public class UniversalUserCandidateAddress extends UserCandidateAddress
{
	public UniversalUserCandidateAddress()
	{
		super();
	}

	/**
	 * Starts from default state, then takes the fields of duca through copy.
	 */
	public UniversalUserCandidateAddress(UserCandidateAddress duca)
	{
		super();
		copy(duca);
	}

	// --------- Get methods for universal fields for Geocoded UserCandidateAddress elements ----------

	public Map getAdditionalFields()
	{
		// Returns the map held in the field itself, so a caller's changes show up in this object.
		return m_additionalFields;
	}
	public String getGenericField1()
	{
		return m_genericField1;
	}
	public String getGenericField2()
	{
		return m_genericField2;
	}
	public String getGenericField3()
	{
		return m_genericField3;
	}
	public String getGenericField4()
	{
		return m_genericField4;
	}
	public String getPreAddress()
	{
		return m_preAddress;
	}
	public String getAddressNumber()
	{
		return m_addressNumber;
	}
	public String getMainAddress()
	{
		return m_mainAddress;
	}
	public String getPlaceName()
	{
		return m_placeName;
	}
	public String getPreThoroughfareType()
	{
		return m_preThoroughfareType;
	}
	public String getPostThoroughfareType()
	{
		return m_postThoroughfareType;
	}
	public String getPostAddress()
	{
		return m_postAddress;
	}
	public String getPostCode1()
	{
		return m_postCode1;
	}
	public String getPostCode2()
	{
		return m_postCode2;
	}
	public String getAreaName1()
	{
		return m_areaName1;
	}
	public String getAreaName2()
	{
		return m_areaName2;
	}
	public String getAreaName3()
	{
		return m_areaName3;
	}
	public String getAreaName4()
	{
		return m_areaName4;
	}
	public String getUnitType()
	{
		return m_unitType;
	}
	public String getUnitValue()
	{
		return m_unitValue;
	}
	public String getPreDirectional()
	{
		return m_preDirectional;
	}
	public String getPostDirectional()
	{
		return m_postDirectional;
	}
	public int getMatchPrecision()
	{
		return m_matchPrecision;
	}
	// --------- Get methods for geocode match flags for Geocoded UserCandidateAddress elements ----------

	public boolean doesGenericField1Match()
	{
		return m_bGenericField1Matched;
	}
	public boolean doesGenericField2Match()
	{
		return m_bGenericField2Matched;
	}
	public boolean doesGenericField3Match()
	{
		return m_bGenericField3Matched;
	}
	public boolean doesGenericField4Match()
	{
		return m_bGenericField4Matched;
	}
	public boolean doesAddressNumberMatch()
	{
		return m_bAddressNumberMatched;
	}
	public boolean doesAreaName1Match()
	{
		return m_bAreaName1Matched;
	}
	public boolean doesAreaName2Match()
	{
		return m_bAreaName2Matched;
	}
	public boolean doesAreaName3Match()
	{
		return m_bAreaName3Matched;
	}
	public boolean doesAreaName4Match()
	{
		return m_bAreaName4Matched;
	}
	public boolean doesStreetFieldsMatch()
	{
		return m_bStreetNameFieldsMatched;
	}
	public boolean doesPlaceNameMatch()
	{
		return m_bPlaceNameMatched;
	}
	public boolean doesPostCode1Match()
	{
		return m_bPostCode1Matched;
	}
	public boolean doesPostCode2Match()
	{
		return m_bPostCode2Matched;
	}
	public boolean doesCountryMatch()
	{
		return m_bCountryMatched;
	}
	/**
	 * Writes one name:value pair per line using the platform line separator, and unset string
	 * fields print as "null". getLocation() must not return null here.
	 */
	public String toString()
	{
		String lineSep = System.getProperty("line.separator");
		StringBuffer buffer = new StringBuffer(512);

		buffer.append("formattedAddress:");
		buffer.append(getFormattedStreetAddress());
		buffer.append(lineSep);
		buffer.append("formattedLocationAddress:");
		buffer.append(getFormattedLocationAddress());
		buffer.append(lineSep);
		buffer.append("precisionCode:");
		buffer.append(getPrecisionCode());
		buffer.append(lineSep);
		buffer.append("location:");
		buffer.append(getLocation().toString());
		buffer.append(lineSep);
		buffer.append("coordinateReferenceSystem:");
		buffer.append(getCoordinateReferenceSystem());
		buffer.append(lineSep);
		buffer.append("genericField1:");
		buffer.append(getGenericField1());
		buffer.append(lineSep);
		buffer.append("genericField2:");
		buffer.append(getGenericField2());
		buffer.append(lineSep);
		buffer.append("genericField3:");
		buffer.append(getGenericField3());
		buffer.append(lineSep);
		buffer.append("genericField4:");
		buffer.append(getGenericField4());
		buffer.append(lineSep);
		buffer.append("preAddress:");
		buffer.append(getPreAddress());
		buffer.append(lineSep);
		buffer.append("addressNumber:");
		buffer.append(getAddressNumber());
		buffer.append(lineSep);
		buffer.append("mainAddress:");
		buffer.append(getMainAddress());
		buffer.append(lineSep);
		buffer.append("preThoroughfareType:");
		buffer.append(getPreThoroughfareType());
		buffer.append(lineSep);
		buffer.append("postThoroughfareType:");
		buffer.append(getPostThoroughfareType());
		buffer.append(lineSep);
		buffer.append("postAddress:");
		buffer.append(getPostAddress());
		buffer.append(lineSep);
		buffer.append("postcode1:");
		buffer.append(getPostCode1());
		buffer.append(lineSep);
		buffer.append("postcode2:");
		buffer.append(getPostCode2());
		buffer.append(lineSep);
		buffer.append("country:");
		buffer.append(getCountry());
		buffer.append(lineSep);
		buffer.append("areaName1:");
		buffer.append(getAreaName1());
		buffer.append(lineSep);
		buffer.append("areaName2:");
		buffer.append(getAreaName2());
		buffer.append(lineSep);
		buffer.append("areaName3:");
		buffer.append(getAreaName3());
		buffer.append(lineSep);
		buffer.append("areaName4:");
		buffer.append(getAreaName4());
		buffer.append(lineSep);
		buffer.append("unitType:");
		buffer.append(getUnitType());
		buffer.append(lineSep);
		buffer.append("unitValue:");
		buffer.append(getUnitValue());
		buffer.append(lineSep);
		buffer.append("preDirectional:");
		buffer.append(getPreDirectional());
		buffer.append(lineSep);
		buffer.append("postDirectional:");
		buffer.append(getPostDirectional());
		buffer.append(lineSep);
		buffer.append("placeName:");
		buffer.append(getPlaceName());
		buffer.append(lineSep);

		int numPossible = getTotalPossibleRanges();
		buffer.append("totalPossibleRanges:");
		buffer.append(numPossible);

		int numReturned = getRangeCount();
		buffer.append(lineSep);
		buffer.append("rangeCount:");
		buffer.append(numReturned);

		for (int i = 0; i < numReturned; i++)
		{
			buffer.append(lineSep);
			buffer.append(lineSep);
			buffer.append("\tRange:");
			buffer.append(i);

			// this is a candidate range
			UserCandidateRange range = getRangeAt(i);
			UniversalUserCandidateRange uRange =
				new UniversalUserCandidateRange();
			uRange.copy(range);
			buffer.append(uRange.toString());
		}

		return buffer.toString();
	}

	/* Returns the base class precision code, or one built from the
	 * match precision and match flags when the base class has none.
	 */
	public String getPrecisionCode()
	{
		String pc = super.getPrecisionCode();

		if (pc != null)
		{
			return pc;
		}
		else
		{
			return makePrecisionCode();
		}
	}

	/**
	 * Values 0, 3, 4, 5, 6 and 8 to 11 return fixed codes. Only 1 and 2 get a prefix before the
	 * flag letters. Any other value yields the flag letters alone. Example: precision 1 with
	 * address number, street fields and area name 3 matched but postcode 1 not gives "S5HPNTSC-A".
	 * Precision 2 with no flags gives "S4-P-TS--A". Precision 7 with no flags gives "-P-TS--A".
	 */
	protected String makePrecisionCode()
	{
		//S5 = Street Level (Highest Level)
		//S4 = Intersection Level
		//Z1 = Highest Level Z
		//Z2 = Mid Level Z
		//Z3 = Lowest Level Z
		//G1 = Highest Level G
		//G2 = Mid Level G
		//G3 = Mid Level Level G
		//G4 = Lowest Level G
		//SX = Other/Unspecified (For Spatial Cache lookups)
		//N = Not Coded
		//H = Housenumber
		//P = Places
		//N = ThoroughFare Number
		//TS = ThoroughFare Name and Type
		//C = Country (Required For Spatial Cache)
		//Z = Postcode 1 (Required For Spatial Cache)
		//A = Admin Levels (Required for Spatial Cache)

		StringBuffer res = new StringBuffer();
		if (m_matchPrecision == 0) //National
		{
			return "N";
		}
		else if (m_matchPrecision == 1) //Street
		{
			res.append("S5");
		}
		else if (m_matchPrecision == 2) //Intersection
		{
			res.append("S4");
		}
		else if (m_matchPrecision == 6) //SpatialCache
		{
			return "SX";
		}
		else if (m_matchPrecision == 3) //Locality
		{
			return "Z1";
		}
		else if (m_matchPrecision == 4) //Sublocality
		{
			return "Z2";
		}
		else if (m_matchPrecision == 5) //Administrative
		{
			return "Z3";
		}
		else if (m_matchPrecision == 8) //Address
		{
			return "G1";
		}
		else if (m_matchPrecision == 9) //Place
		{
			return "G2";
		}
		else if (m_matchPrecision == 10) //Postcode
		{
			return "G3";
		}
		else if (m_matchPrecision == 11) //Administrative
		{
			return "G4";
		}

		// If address number is matched then housenumber unless intersection
		if (doesAddressNumberMatch() && m_matchPrecision == 1)
		{
			res.append("H");
		}
		else
		{
			res.append("-");
		}

		// every code has P as match places is difficult to deal with.
		res.append("P");

		// street name fields match
		if (doesStreetFieldsMatch())
		{
			res.append("N");
		}
		else
		{
			res.append("-");
		}

		// TS and the trailing A are fixed, so the part after the prefix is always eight
		// characters.
		res.append("TS");

		// area name 3 match
		if (doesAreaName3Match())
		{
			res.append("C");
		}
		else
		{
			res.append("-");
		}

		// Postcode1 match;
		if (doesPostCode1Match())
		{
			res.append("Z");
		}
		else
		{
			res.append("-");
		}

		res.append("A");

		return res.toString();
	}

}
