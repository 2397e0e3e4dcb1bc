/*
 * Holds one unit sub-range of a matched candidate range: its place name, unit type, low and high
 * unit values and extra named values. It can be filled from an internal mapmarker unit, which also
 * supplies custom values through convertCustom and addCustom, or from a GeoStan Range, which
 * supplies only the four core strings. toString and convertToMap expose the same fields for
 * logging and for nesting inside CandidateRange's map.
 */
package com.zalberio.geocode.api;

import com.centrus.geostan.GeoStanException;
import com.centrus.geostan.Range;
import com.google.common.base.Objects;
import com.zalberio.geocode.AdditionalFieldKeys;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Represents information for a matched unit of a matched candidate's range
 */
public class CandidateRangeUnit implements GeoSerialize
{
	private String placeName;
	private String unitType;
	private String highUnitValue;
	private String lowUnitValue;
	/**
	 * Never holds null values: addCustom removes a key instead of storing null.
	 */
	private Map<String, String> customValues = new HashMap<String, String>();

	/** Default constructor */
	public CandidateRangeUnit() {}

	/**
	 * Constructor for converting the internal range unit object into the external range unit object
	 * @param internalUnit the internal unit to convert
	 * @throws GeocodingException thrown when the parameter is null or null fields are accessed
	 */
	public CandidateRangeUnit(com.zalberio.mapmarker.CandidateRangeUnit internalUnit) throws GeocodingException
	{
		super();
		// A null unit is rejected with a GeocodingException, so callers get a checked error rather
		// than a failure inside the getters below.
		if (internalUnit == null)
		{
			throw new GeocodingException("null unit passed to constructor", ExceptionCode.REQUIRED_PARAMETER_MISSING);
		}
		placeName = internalUnit.getPlaceName();
		unitType = internalUnit.getUnitType();
		highUnitValue = internalUnit.getHighUnitNumber();
		lowUnitValue = internalUnit.getLowUnitNumber();
		// Called last, so the core fields are already set. It only fills customValues.
		convertCustom(internalUnit);
	}
	
	/**
	 * Reads the four core strings from the Range by numeric index. Unlike the other constructor,
	 * it adds no custom values.
	 */
	public CandidateRangeUnit(Range geoStanRange) throws GeocodingException
	{
		super();
		try
		{
			placeName = geoStanRange.getData(59);
			unitType = geoStanRange.getData(30);
			highUnitValue = geoStanRange.getData(36);
			lowUnitValue = geoStanRange.getData(37);
		}
		catch (GeoStanException ex)
		{
			// Every GeoStanException from getData is reported as a missing required parameter,
			// whatever caused it.
			throw new GeocodingException("null unit passed to constructor", ExceptionCode.REQUIRED_PARAMETER_MISSING);
		}	
	}

	/*************************************************************************
	 * Getters below
	 *****************************************************************************/

	/**
	 * @return the placeName
	 */
	public String getPlaceName()
	{
		return placeName;
	}

	/**
	 * @return the unitType
	 */
	public String getUnitType()
	{
		return unitType;
	}

	/**
	 * @return the lowUnitValue
	 */
	public String getLowUnitValue()
	{
		return lowUnitValue;
	}

	/**
	 * @return the highUnitValue
	 */
	public String getHighUnitValue()
	{
		return highUnitValue;
	}

	/**
	 * @return the customValues
	 */
	public Map<String, String> getCustomValues()
	{
		// Returns the live map; changes made by a caller show up in toString and convertToMap.
		return customValues;
	}

	public Set<String> getCustomFieldKeys()
	{
		return this.customValues.keySet();
	}

	public String getCustomFieldValue(String key)
	{
		return this.customValues.get(key);
	}

	protected String getCustomFieldValue(AdditionalFieldKeys key)
	{
		return this.customValues.get(key.toString());
	}
	
	/*************************************************************************
	 * Setters below
	 *****************************************************************************/

	/**
	 * @param placeName the placeName to set
	 */
	public void setPlaceName(String placeName)
	{
		this.placeName = placeName;
	}

	/**
	 * @param unitType the unitType to set
	 */
	public void setUnitType(String unitType)
	{
		this.unitType = unitType;
	}

	/**
	 * @param lowUnitValue the lowUnitValue to set
	 */
	public void setLowUnitValue(String lowUnitValue)
	{
		this.lowUnitValue = lowUnitValue;
	}

	/**
	 * @param highUnitValue the highUnitValue to set
	 */
	public void setHighUnitValue(String highUnitValue)
	{
		this.highUnitValue = highUnitValue;
	}

	/*************************************************************************
	 * Private methods below
	 *****************************************************************************/


	private void convertCustom(com.zalberio.mapmarker.CandidateRangeUnit internalUnit)
	{
		// The fixed keys go in first, so a same-named additional field processed below replaces
		// their value.
		addCustom(AdditionalFieldKeys.AREA_NAME_1, internalUnit.getAreaName1());
		addCustom(AdditionalFieldKeys.AREA_NAME_2, internalUnit.getAreaName2());
		addCustom(AdditionalFieldKeys.AREA_NAME_3, internalUnit.getAreaName3());
		addCustom(AdditionalFieldKeys.AREA_NAME_4, internalUnit.getAreaName4());
		addCustom(AdditionalFieldKeys.POST_CODE_1, internalUnit.getPostalCode1());
		addCustom(AdditionalFieldKeys.POST_CODE_2, internalUnit.getPostalCode2());
		Map addFlds = internalUnit.getAdditionalFields();
		if (addFlds != null && addFlds.size() > 0)
		{
			for (Object keyObj : addFlds.keySet())
			{
				Object valueObj = addFlds.get(keyObj);
				// Only String-to-String entries are copied. Null keys, null values and other types
				// are skipped, so they never remove an earlier key.
				if ((keyObj instanceof String) && (valueObj instanceof String))
				{
					addCustom((String) keyObj, (String) valueObj);
				}
			}
		}
	}

	private void addCustom(AdditionalFieldKeys key, String value)
	{
		addCustom(key.toString(), value);
	}

	/**
	 * A null key is ignored and a null value deletes the key. For example, a null postal code 1
	 * leaves POST_CODE_1 absent rather than mapped to null.
	 */
	private void addCustom(String key, String value)
	{
		if (key == null)
			return;
		else if (value == null)
		{
			customValues.remove(key);
			return;
		}
		customValues.put(key, value);
	}



	@Override
	public String toString()
	{
		// Builds a ClassName{field=value, ...} string, with customValues printed through the map's
		// own toString.
		return Objects.toStringHelper(this).add("placeName", placeName).add("unitType", unitType)
				.add("highUnitValue", highUnitValue).add("lowUnitValue", lowUnitValue).add("customValues", customValues)
				.toString();
	}
	
	@Override
	public Map<String, Object> convertToMap()
	{
		// Same field names as the getters; customValues is inserted as the same map instance, not
		// a copy.
		Map<String, Object> retVal = new HashMap<String, Object>();
		retVal.put("placeName", this.placeName);
		retVal.put("unitType", this.unitType);
		retVal.put("highUnitValue",this.highUnitValue);
		retVal.put("lowUnitValue", this.lowUnitValue);
		retVal.put("customValues", customValues);
		return retVal;
	}
}
