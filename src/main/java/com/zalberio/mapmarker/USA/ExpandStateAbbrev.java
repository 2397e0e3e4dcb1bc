/*
 * Maps two-letter postal codes to the upper-case names of US states, the District of Columbia and
 * three territories, through one shared instance. The table is filled once in the private
 * constructor and wrapped read-only. After that, getExpandedState only reads it, so concurrent
 * callers all see the same fixed data.
 */
package com.zalberio.mapmarker.USA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExpandStateAbbrev
{
	private Map m_stateNameMap;
	/**
	 * Built eagerly when the class is initialized, so the table is complete before any caller can
	 * reach getInstance.
	 */
	private static final ExpandStateAbbrev m_instance = new ExpandStateAbbrev();
	
	private ExpandStateAbbrev()
	{
		Map theMap = new HashMap();
		populateStateNames (theMap);
		
		// Wrapping after population makes any later put on m_stateNameMap throw
		// UnsupportedOperationException; the raw HashMap stays reachable only through this
		// wrapper.
		m_stateNameMap = Collections.unmodifiableMap (theMap);
	}
	
	public static ExpandStateAbbrev getInstance()
	{
		return m_instance;
	}
	
	private void populateStateNames (Map theMap)
	{
		theMap.put ("AL", "ALABAMA");
		theMap.put ("AK", "ALASKA");
		theMap.put ("AZ", "ARIZONA");
		theMap.put ("AR", "ARKANSAS");
		theMap.put ("CA", "CALIFORNIA");
		theMap.put ("CO", "COLORADO");
		theMap.put ("CT", "CONNECTICUT");
		theMap.put ("DE", "DELAWARE");
		theMap.put ("DC", "DISTRICT OF COLUMBIA");
		theMap.put ("FL", "FLORIDA");
		theMap.put ("GA", "GEORGIA");
		theMap.put ("GU", "GUAM");
		theMap.put ("HI", "HAWAII");
		theMap.put ("ID", "IDAHO");
		theMap.put ("IL", "ILLINOIS");
		theMap.put ("IN", "INDIANA");
		theMap.put ("IA", "IOWA");
		theMap.put ("KS", "KANSAS");
		theMap.put ("KY", "KENTUCKY");
		theMap.put ("LA", "LOUISIANA");
		theMap.put ("ME", "MAINE");
		theMap.put ("MD", "MARYLAND");
		theMap.put ("MA", "MASSACHUSETTS");
		theMap.put ("MI", "MICHIGAN");
		theMap.put ("MN", "MINNESOTA");
		theMap.put ("MS", "MISSISSIPPI");
		theMap.put ("MO", "MISSOURI");
		theMap.put ("MT", "MONTANA");
		theMap.put ("NE", "NEBRASKA");
		theMap.put ("NV", "NEVADA");
		theMap.put ("NH", "NEW HAMPSHIRE");
		theMap.put ("NJ", "NEW JERSEY");
		theMap.put ("NM", "NEW MEXICO");
		theMap.put ("NY", "NEW YORK");
		theMap.put ("NC", "NORTH CAROLINA");
		theMap.put ("ND", "NORTH DAKOTA");
		theMap.put ("OH", "OHIO");
		theMap.put ("OK", "OKLAHOMA");
		theMap.put ("OR", "OREGON");
		theMap.put ("PA", "PENNSYLVANIA");
		theMap.put ("PR", "PUERTO RICO");
		theMap.put ("RI", "RHODE ISLAND");
		theMap.put ("SC", "SOUTH CAROLINA");
		theMap.put ("SD", "SOUTH DAKOTA");
		theMap.put ("TN", "TENNESSEE");
		theMap.put ("TX", "TEXAS");
		theMap.put ("UT", "UTAH");
		theMap.put ("VT", "VERMONT");
		theMap.put ("VA", "VIRGINIA");
		theMap.put ("VI", "VIRGIN ISLANDS");
		theMap.put ("WA", "WASHINGTON");
		theMap.put ("WV", "WEST VIRGINIA");
		theMap.put ("WI", "WISCONSIN");
		theMap.put ("WY", "WYOMING");
	}
	
	/**
	 * Lookup is exact and case-sensitive: "CA" yields "CALIFORNIA", while "ca", "CA " or an
	 * unlisted code yields null.
	 */
	public String getExpandedState (String stateName)
	{
		return (String) m_stateNameMap.get (stateName);
	}
}
