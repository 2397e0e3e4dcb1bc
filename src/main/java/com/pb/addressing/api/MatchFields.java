/*
 * Declares boolean flags, read by the is-methods and written by the set-methods, that choose which
 * address parts a match must agree on, such as house number, postal code, city or the street
 * pieces, plus asMap to expose the settings as string pairs.
 */
package com.pb.addressing.api;

import java.util.Map;

public interface MatchFields
{
		boolean isMatchOnHouseNumber();
		boolean isMatchOnCounty();
		boolean isMatchOnPostalCode();
                boolean isMatchOnPostalCode2();
		boolean isMatchOnStateProvince();
                boolean isMatchOnStateProvinceSubdivision();
		boolean isMatchOnCity();
		boolean isMatchOnCitySubdivision();
		boolean isMatchOnAllStreetFields(); // all street name, street type and directional
		boolean isMatchOnStreetName();
		boolean isMatchOnStreetType();
		boolean isMatchOnStreetDirectional();
		boolean isMatchOnFirmName();
		boolean isMatchOnInputFields();

		/**
		 * Each setter pairs with the is-method of the same field name.
		 */
		void setMatchOnHouseNumber(boolean bFlag);
		void setMatchOnPostalCode(boolean bFlag);
                void setMatchOnPostalCode2(boolean bFlag);
		void setMatchOnStateProvince(boolean bFlag);
                void setMatchOnStateProvinceSubdivision(boolean bFlag);
		void setMatchOnCity(boolean bFlag);
		void setMatchOnCitySubdivision(boolean bFlag);
		void setMatchOnAllStreetFields(boolean bFlag);
		void setMatchOnStreetName(boolean bFlag);
		void setMatchOnStreetType(boolean bFlag);
		void setMatchOnStreetDirectional(boolean bFlag);
		// for street name, type and directional we set directly
		// without need to use setMatchOnAllStreetFields
		void setMatchOnFirmName(boolean bFlag);

		void setMatchOnInputFields(boolean ignore);
		/**
		 * Key names and value text come from the implementing class; the interface fixes only
		 * String keys and values.
		 */
		public Map<String, String> asMap();
}
