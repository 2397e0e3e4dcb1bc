package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.AUS.utils.AUS_StringUtilities;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the main address line of an Australian address into its parts: a PO box ("PO BOX 12"),
 * or a unit or lot and a level ("UNIT 3", "3/12", "LEVEL 2", "LOT 7"), the house number, the street
 * name, its street type and its directional ("12 GEORGE STREET NORTH").
 */
public class AUS_ParseMainAddressRule implements IParseRule
{
	private static final Pattern HOUSE_NUMBER = Pattern.compile("[0-9]+[A-Z]?");
	private static final Pattern HOUSE_NUMBER_RANGE = Pattern.compile("[0-9]+[A-Z]?-[0-9]+[A-Z]?");
	private static final Pattern PO_BOX = Pattern.compile("(?:(?:P O|PO|GPO|POST OFFICE) BOX|LOCKED BAG) ([0-9]+[A-Z]?)");

	/**
	 * @return true for a number optionally followed by one letter, such as 12 or 12A
	 */
	public static boolean isValidHouseNumber(String token)
	{
		return token != null && HOUSE_NUMBER.matcher(token).matches();
	}

	/**
	 * @return true for two house numbers joined by a hyphen, such as 12-14 or 3A-3C
	 */
	public static boolean isValidHouseNumberRange(String token)
	{
		return token != null && HOUSE_NUMBER_RANGE.matcher(token).matches();
	}

	/**
	 * @return true when the name (such as a street type's proper name) is a building unit type
	 */
	public static boolean isBuildingType(String name)
	{
		return name != null && AUS_UnitTypes.isBuildingType(name.toUpperCase());
	}

	@Override
	public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException
	{
		String main = AUS_StringUtilities.standardize(ura.getMainAddress(), true);
		if (AUS_StringUtilities.isEmpty(main))
			return;

		Matcher poBox = PO_BOX.matcher(main);
		if (poBox.matches())
		{
			pa.setAddressNumber(poBox.group(1));
			pa.setMainAddress(null);
			pa.getAdditionalFields().put(AddressImpl.KEY_POBOX, main.substring(0, poBox.start(1)).trim());
			pa.getAdditionalFields().put(AddressImpl.KEY_POBOX_NUMBER, poBox.group(1));
			pa.getAdditionalFields().put(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD, "true");
			return;
		}

		List<String> tokens = new ArrayList<String>(Arrays.asList(main.replace('/', ' ').split(" ")));
		int slash = main.indexOf('/');
		String[] first = main.split(" ")[0].split("/");
		if (slash > 0 && first.length == 2 && isValidHouseNumber(first[0]))
		{
			// "3/12 GEORGE ST": unit 3 of number 12
			pa.setUnitValue(tokens.remove(0));
		}

		// unit, lot and level types with their values ("UNIT 3", "U3", "GROUND FLOOR"), before the
		// house number
		while (tokens.size() > 1)
		{
			String[] typeAndValue = AUS_UnitTypes.separateUnitTypeAndValue(tokens.get(0));
			String type = typeAndValue != null ? typeAndValue[0] : tokens.get(0);
			int typeTokens = 1;
			if (typeAndValue == null && AUS_UnitTypes.getUnitType(type) == null)
			{
				type = tokens.get(0) + " " + tokens.get(1);
				typeTokens = 2;
			}
			AUS_UnitType unitType = AUS_UnitTypes.getUnitType(type);
			if (unitType == null || tokens.size() <= typeTokens)
				break;
			String value = typeAndValue != null ? typeAndValue[1] : null;
			tokens.subList(0, typeTokens).clear();
			if (typeAndValue == null && unitType.mustFollowByValue())
				value = tokens.remove(0);
			if (unitType.getSecondaryType() == AUS_UnitType.LEVEL && pa instanceof AUS_ParsedAddress)
			{
				((AUS_ParsedAddress) pa).setLevelType(unitType.getAbbreviation());
				((AUS_ParsedAddress) pa).setLevelValue(value == null ? null : new ParsedNumber(value));
			}
			else
			{
				pa.setUnitType(unitType.getAbbreviation());
				pa.setUnitValue(value);
			}
		}

		if (tokens.size() > 1 && (isValidHouseNumber(tokens.get(0)) || isValidHouseNumberRange(tokens.get(0))))
		{
			pa.setAddressNumber(tokens.remove(0));
		}

		// directional after the street type, then the street type, when a name remains before them
		if (tokens.size() > 2 && AUS_Directionals.isDirection(tokens.get(tokens.size() - 1)))
		{
			AUS_ThoroughfareTypes.KeyInfo type = AUS_ThoroughfareTypes.lookupType(tokens.get(tokens.size() - 2));
			if (type != null && type.canEnd())
				pa.setPostDirectional(AUS_Directionals.getAbbreviation(tokens.remove(tokens.size() - 1)));
		}
		if (tokens.size() > 1)
		{
			AUS_ThoroughfareTypes.KeyInfo type = AUS_ThoroughfareTypes.lookupType(tokens.get(tokens.size() - 1));
			if (type != null && type.canEnd())
			{
				tokens.remove(tokens.size() - 1);
				pa.setPostThoroughfareType(type.getPreferredTypeName());
			}
		}
		pa.setMainAddress(String.join(" ", tokens));
	}
}
