/*
 * Turns a matched address range, taken either from a GeoStan Range or from an internal mapmarker
 * range, into an API object with place name, house bounds, street side, odd/even parity, unit
 * sub-ranges and extra named values. Each constructor maps its source's side and parity codes onto
 * the enums and falls back to UNKNOWN for anything unrecognised. Units come from
 * CandidateRangeUnit, built from the same source. The internal-range constructor also fills
 * customValues through convertCustom and addCustom. toString and convertToMap read the same
 * fields, and convertToMap nests each unit's own map.
 */
package com.zalberio.geocode.api;

import com.centrus.geostan.GeoStanException;
import com.centrus.geostan.Range;
import com.zalberio.geocode.AdditionalFieldKeys;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.mapmarker.common.ParsedInputAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents the suggested matched range of a candidate
 */
public class CandidateRange implements GeoSerialize
{
	private String placeName;
	private String lowHouse;
	private String highHouse;
	/**
	 * Starts as an empty list, so a default-constructed range can be iterated by toString and
	 * convertToMap before any unit is set.
	 */
	private List<CandidateRangeUnit> units = new ArrayList<CandidateRangeUnit>();
	/**
	 * UNKNOWN is also what both constructors choose when the source code is not recognised.
	 */
	private StreetSideIndicator side = StreetSideIndicator.UNKNOWN;
	private OddEvenIndicator oddEvenIndicator = OddEvenIndicator.UNKNOWN;
	/**
	 * Keys are either AdditionalFieldKeys names (via toString) or the raw string keys of the
	 * internal range's additional fields.
	 */
	private Map<String, String> customValues = new HashMap<String, String>();

	/** Default constructor */
	public CandidateRange() {}

	/**
	 * Reads every value from the GeoStan range by numeric index and always adds exactly one unit
	 * built from that same range. It fills no custom values.
	 */
	public CandidateRange(Range geoStanRange) throws GeocodingException
	{
		super();
		try
		{
			String tmp;
			placeName = geoStanRange.getData(59);
			lowHouse = geoStanRange.getData(16);
			highHouse = geoStanRange.getData(8);
			tmp = geoStanRange.getData(39);
			// A side letter of L, R or B picks LEFT, RIGHT or BOTH. Any other letter gives
			// UNKNOWN.
			if (tmp.equals("L"))
			{
				side = StreetSideIndicator.LEFT;
			}
			else if (tmp.equals("R"))
			{
				side = StreetSideIndicator.RIGHT;
			}
			else if (tmp.equals("B"))
			{
				side = StreetSideIndicator.BOTH;
			}
			else
			{
				side = StreetSideIndicator.UNKNOWN;
			}
			tmp = geoStanRange.getData(41);
			// A parity letter of E, O or B picks EVEN, ODD or BOTH. Any other letter gives
			// UNKNOWN. IRREGULAR is never chosen on this path.
			if (tmp.equals("E"))
			{
				oddEvenIndicator = OddEvenIndicator.EVEN;
			}
			else if (tmp.equals("O"))
			{
				oddEvenIndicator = OddEvenIndicator.ODD;
			}
			else if (tmp.equals("B"))
			{
				oddEvenIndicator = OddEvenIndicator.BOTH;
			}
			else
			{
				oddEvenIndicator = OddEvenIndicator.UNKNOWN;
			}
			// The unit is read from the same Range object, so it reports the same place name value
			// as this range.
			units.add(new CandidateRangeUnit(geoStanRange));
		}
		catch (GeoStanException ex)
		{
			// Any GeoStanException thrown by getData, whatever its cause, is reported as a missing
			// required parameter.
			throw new GeocodingException("null range passed to constructor", ExceptionCode.REQUIRED_PARAMETER_MISSING);
		}
	}

	/**
	 * Constructor for converting the internal range object into the external range object.
	 * 
	 * @param internalRange
	 *          the internal range object
	 * @throws GeocodingException
	 *           thrown when the parameter is null or there are problems accessing fields
	 */
	@Deprecated
	public CandidateRange(com.zalberio.mapmarker.CandidateRange internalRange) throws GeocodingException
	{
		// Passing null as the parsed address means the unit condition below is never met, so
		// ranges built this way have no units.
		this(internalRange, null);
	}

	/**
	 * Constructor for converting the internal range object into the external range object.
	 * 
	 * @param internalRange
	 *          the internal range object
	 * @param parsedAddress
	 *          the address parsed by the engine - contains address element fields
	 * @throws GeocodingException
	 *           thrown when the parameter is null or there are problems accessing fields
	 */
	public CandidateRange(com.zalberio.mapmarker.CandidateRange internalRange, ParsedInputAddress parsedAddress)
			throws GeocodingException
	{
		super();
		if (internalRange == null)
		{
			throw new GeocodingException("null range passed to constructor", ExceptionCode.REQUIRED_PARAMETER_MISSING);
		}
		this.placeName = internalRange.getPlaceName();
		this.lowHouse = internalRange.getLowAddress();
		this.highHouse = internalRange.getHighAddress();
		int leftRight = internalRange.getLeftRightIndicator();
		// Code 1 gives LEFT and 2 gives RIGHT. Everything else, including 0, gives UNKNOWN, so
		// BOTH cannot come from this constructor.
		switch (leftRight)
		{
			case 1:
				side = StreetSideIndicator.LEFT;
				break;
			case 2:
				side = StreetSideIndicator.RIGHT;
				break;
			default:
				side = StreetSideIndicator.UNKNOWN;
		}

		int oddEven = internalRange.getOddEvenIndicator();
		// Worked mapping: 0 gives BOTH, 1 gives ODD, 2 gives EVEN and 5 gives IRREGULAR. A value
		// such as 3 falls to UNKNOWN.
		switch (oddEven)
		{
			case 0:
				oddEvenIndicator = OddEvenIndicator.BOTH;
				break;
			case 1:
				oddEvenIndicator = OddEvenIndicator.ODD;
				break;
			case 2:
				oddEvenIndicator = OddEvenIndicator.EVEN;
				break;
			case 5:
				oddEvenIndicator = OddEvenIndicator.IRREGULAR;
				break;
			default:
				oddEvenIndicator = OddEvenIndicator.UNKNOWN;
		}

		// add the first range unit only when the parsed address carries unit information
		if (null != parsedAddress
				&& (!StringUtils.isEmpty(parsedAddress.getUnitType()) || !StringUtils.isEmpty(parsedAddress
						.getUnitValue())))
		{
			// Only the unit at index 0 is converted, even if the internal range holds more. A null
			// at that index adds nothing, and the list stays empty.
			if (null != internalRange.getRangeUnitAt(0))
			{
				units.add(new CandidateRangeUnit(internalRange.getRangeUnitAt(0)));
			}
		}
		// Runs after the core fields are set. It only touches customValues, so the order relative
		// to the unit step does not matter.
		convertCustom(internalRange);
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
	 * @return the lowHouse
	 */
	public String getLowHouse()
	{
		return lowHouse;
	}

	/**
	 * @return the highHouse
	 */
	public String getHighHouse()
	{
		return highHouse;
	}

	/**
	 * @return the units
	 */
	public List<CandidateRangeUnit> getUnits()
	{
		// Returns the live list, so a caller who adds or removes units changes this object.
		return units;
	}

	/**
	 * @return the customValues
	 */
	public Map<String, String> getCustomValues()
	{
		return customValues;
	}

	/**
	 * @return the oddEvenIndicator
	 */
	public OddEvenIndicator getOddEvenIndicator()
	{
		return oddEvenIndicator;
	}

	/**
	 * @return the streetSideIndicator
	 */
	public StreetSideIndicator getStreetSide()
	{
		return side;
	}

	public Set<String> getCustomFieldKeys()
	{
		// The key set is a view backed by the HashMap, so it reflects later additions and
		// removals.
		return this.customValues.keySet();
	}

	public String getCustomFieldValue(String key)
	{
		return this.customValues.get(key);
	}

	/**
	 * Looks up by the enum's toString, the same key form that addCustom(AdditionalFieldKeys,
	 * String) stores under.
	 */
	protected String getCustomFieldValue(AdditionalFieldKeys key)
	{
		return this.customValues.get(key.toString());
	}

	/*************************************************************************
	 * Setters below
	 *****************************************************************************/

	/**
	 * @param name
	 *          the placeName to set
	 */
	public void setPlaceName(String name)
	{
		this.placeName = name;
	}

	/**
	 * @param num
	 *          the lowHouse to set
	 */
	public void setLowHouse(String num)
	{
		this.lowHouse = num;
	}

	/**
	 * @param num
	 *          the highHouse to set
	 */
	public void setHighHouse(String num)
	{
		this.highHouse = num;
	}

	/**
	 * @param units
	 *          the units to set
	 */
	public void setUnits(List<CandidateRangeUnit> units)
	{
		// Replaces the list reference outright; the caller's list becomes this object's list.
		this.units = units;
	}

	/**
	 * @param side
	 *          the street side indicator to set
	 */
	public void setSide(StreetSideIndicator side)
	{
		this.side = side;
	}

	/**
	 * @param oddEvenIndicator
	 *          the oddEvenIndicator to set
	 */
	public void setOddEvenIndicator(OddEvenIndicator oddEvenIndicator)
	{
		this.oddEvenIndicator = oddEvenIndicator;
	}

	/*************************************************************************
	 * Private methods below
	 *****************************************************************************/

	private void convertCustom(com.zalberio.mapmarker.CandidateRange internalRange)
	{
		// The six fixed keys are written first. An additional field with the same string key
		// written below will overwrite them.
		addCustom(AdditionalFieldKeys.AREA_NAME_1, internalRange.getAreaName1());
		addCustom(AdditionalFieldKeys.AREA_NAME_2, internalRange.getAreaName2());
		addCustom(AdditionalFieldKeys.AREA_NAME_3, internalRange.getAreaName3());
		addCustom(AdditionalFieldKeys.AREA_NAME_4, internalRange.getAreaName4());
		addCustom(AdditionalFieldKeys.POST_CODE_1, internalRange.getPostalCode1());
		addCustom(AdditionalFieldKeys.POST_CODE_2, internalRange.getPostalCode2());
		Map addFlds = internalRange.getAdditionalFields();
		// A null or empty map leaves only the fixed-key values.
		if (addFlds != null && addFlds.size() > 0)
		{
			for (Object keyObj : addFlds.keySet())
			{
				Object valueObj = addFlds.get(keyObj);
				// Entries whose key or value is null or not a String are skipped. So a null value
				// here never removes an existing key, unlike a null from the fixed getters.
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

	private void addCustom(String key, String value)
	{
		// A null key is ignored. A null value removes any earlier entry for that key, so the map
		// never holds null values. For example, AREA_NAME_2 with a null value leaves no
		// AREA_NAME_2 key.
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
		StringBuilder sb = new StringBuilder();
		GeocodeUtils.appendNonNullValues(sb, "Place name: ", placeName);
		GeocodeUtils.appendNonNullValues(sb, "Low house: ", lowHouse);
		GeocodeUtils.appendNonNullValues(sb, "High house: ", highHouse);
		sb.append("Street side: ").append(getStreetSide());
		GeocodeUtils.appendNewline(sb);
		sb.append("Odd/even indicator: ").append(oddEvenIndicator);
		GeocodeUtils.appendNewline(sb);
		GeocodeUtils.appendNewline(sb);

		// The count is followed directly by each unit's index and its own toString text.
		sb.append("Returned units: ").append(units.size());
		int i = 0;
		for (CandidateRangeUnit unit : units)
		{
			sb.append("Unit ").append(i++).append(":");
			GeocodeUtils.appendNewline(sb);
			sb.append(unit);
		}
		sb.append("Custom Mappings:");
		GeocodeUtils.appendNewline(sb);
		// One label buffer is reused for every entry. It is cleared at the start of each pass so
		// the key labels do not pile up.
		StringBuilder label = new StringBuilder();
		for (Map.Entry<String, String> entry : customValues.entrySet())
		{
			int len = label.length();
			if (len > 0)
				label.replace(0, len, "");
			label.append(entry.getKey()).append(" = ");
			GeocodeUtils.appendNonNullValues(sb, label.toString(), entry.getValue());
		}
		return sb.toString();
	}

	@Override
	public Map<String, Object> convertToMap()
	{
		// Units become a list of their own maps, side and parity become their enum names, and
		// customValues is put as the same map instance rather than a copy.
		Map<String, Object> retVal = new HashMap<String, Object>();
		retVal.put("placeName", this.placeName);
		retVal.put("lowHouse", this.lowHouse);
		retVal.put("highHouse", highHouse);
		ArrayList<Object> arrayOfUnits = new ArrayList<Object>();
		for (CandidateRangeUnit unit : units)
		{
			arrayOfUnits.add(unit.convertToMap());
		}
		retVal.put("units", arrayOfUnits);
		retVal.put("side", this.side.toString());
		retVal.put("oddEvenIndicator", this.oddEvenIndicator.toString());
		retVal.put("customValues", customValues);
		return retVal;
	}
}
