/*
 * Declares the USA-specific constraint settings on top of IConstraints, mostly as getter and
 * setter pairs: search level, CASS and DPV modes, street or place lookup preferences, expanded
 * search radius and state limit, LACSLink and SuiteLink use, single-line address handling and a
 * set of retry flags.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.IConstraints;

/**
 * The USA-specific constraints, as implemented by USA_Constraints.
 */
public interface USA_IConstraints extends IConstraints
{
	/**
	 * How wide a street search reaches: the input city, its finance area, or the expanded radius.
	 */
	public enum InternalSearchLevel
	{
		SEARCH_LEVEL_CITY,
		SEARCH_LEVEL_FINANCE_AREA,
		SEARCH_LEVEL_EXPANDED
	}

	/**
	 * Takes one of the three levels of InternalSearchLevel.
	 */
	void setSearchLevel(InternalSearchLevel searchLevel);
	InternalSearchLevel getSearchLevel();
	boolean isCassMode();
	void setCassMode(boolean bCassMode);
	void setPreferStreetLookup(boolean arg);
	void setAlternatePref(int alternateLookupPref);
	boolean getPreferStreetLookup();
	boolean getPreferPlaceLookup();
	/**
	 * The alternate lookup preference is a plain int.
	 */
	int getAlternatePref();
	void setLookupStreetBaseOnly(boolean arg);
	void setLookupPlaceBaseOnly(boolean arg);
	boolean getLookupStreetBaseOnly();
	boolean getLookupPlaceBaseOnly();
	void setUseExpandedSearch(boolean bUseExpandedSearch);
	boolean getUseExpandedSearch();
	/**
	 * The radius is a byte, so only whole miles from -128 to 127 can be stored.
	 */
	void setExpandedSearchRadiusInMiles(byte radius);
	byte getExpandedSearchRadiusInMiles();
	void setExpandedSearchLimitToState(boolean arg);
	boolean getExpandedSearchLimitToState();
	/**
	 * The flags from here on record which retry steps, such as removing the type or a directional,
	 * have already been applied.
	 */
	boolean getRemovedTypeForRetry();
	void setRemovedTypeForRetry(boolean arg);
	boolean isDpvMode();
	void setDpvMode(boolean bDpvMode);
	void setUseLACSLink(boolean bUseLacslink);
	boolean getUseLACSLink();
	void setUseSuiteLink(boolean bUseSuiteLink);
	boolean getUseSuiteLink();
	void setUseSingleLineAddress(boolean arg);
	boolean getUseSingleLineAddress();
	void setRetrySingleLineAddress(boolean arg);
	boolean getRetrySingleLineAddress();
	/**
	 * The counter has no setter or reset here, so through this interface it can only grow.
	 */
	void increaseCityNameRetryCounter();
	int getCityNameRetryCounter();
	void setRemovedPreDirectionalForRetry(boolean arg);
	boolean getRemovedPreDirectionalForRetry();
	void setRemovedPostDirectionalForRetry(boolean arg);
	boolean getRemovedPostDirectionalForRetry();
	void setRetryFlag(boolean arg);
	boolean getRetryFlag();
	void setCardinalRule(boolean arg);
	boolean isCardinalRuleSet();
	void setPreferZipMatchOverCity(boolean arg);
	boolean getPreferZipMatchOverCity();
	boolean getUseWideSearch();
	void setUseWideSearch(boolean param);
}
