package com.zalberio.mapmarker;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * A wrapper for the IGeocodeConstraints implementor, with
 * additional MapMarker-specific settings.
 *
 */
public class Constraints implements IConstraints {
	/**
	 * Delegate that holds every setting except the handler, the segment flag and the cached
	 * distances, which live only in this wrapper.
	 */
	protected IGeocodeConstraints m_constraints;
	private IHandler handler; 
	private boolean matcherRemoveMultipleSegments; 
	/**
	 * Built lazily by getCornerOffsetAsDistance and then kept; setCornerOffset and
	 * setCornerOffsetUnits reset it.
	 */
	private Distance cornerOffsetDistance;
	/**
	 * Built lazily by getStreetOffsetAsDistance and then kept; setStreetOffset and
	 * setStreetOffsetUnits reset it.
	 */
	private Distance streetOffsetDistance;
	
	/**
	 * No match mode is applied here, so the must-match flags are whatever GeocodeConstraints
	 * starts with.
	 */
	public Constraints() {
		m_constraints = new GeocodeConstraints();
		this.handler = null;
		matcherRemoveMultipleSegments = false;
		cornerOffsetDistance = null;
		streetOffsetDistance = null;
	}
	
	/**
	 * Wraps the given object itself, so setters called through this wrapper change the base as
	 * well. A null base gives fresh defaults with no handler.
	 */
	public Constraints( IConstraints baseConstraints ) {
		if (baseConstraints != null) {
			m_constraints = baseConstraints;
			this.handler = baseConstraints.getHandler();
			this.matcherRemoveMultipleSegments = baseConstraints.isMatcherRemoveMultipleSegments();
		}
		else {
			m_constraints = new GeocodeConstraints();
			this.handler = null;
			this.matcherRemoveMultipleSegments = false;
		}
	}
	
	/**
	 * Wraps a new GeocodeConstraints built from the argument rather than the argument itself. A
	 * null argument gives fresh defaults.
	 */
	public Constraints( IGeocodeConstraints baseConstraints ) {
		if (baseConstraints != null) {			
			m_constraints = new GeocodeConstraints(baseConstraints);
			// Re-applying a recognised mode overwrites any individual must-match flags the base
			// carried. An unrecognised or null mode leaves them as they are.
			if (m_constraints.getMatchMode() != null)
				setSpecifiedMatchModeSettings(m_constraints.getMatchMode());
		}
		else {
			m_constraints = new GeocodeConstraints();
		}
		this.handler = null;
		this.matcherRemoveMultipleSegments = false;
	}
	
	
	/**
	 * Gets the client's locale.
	 * @return Locale the client locale
	 */
	public Locale getClientLocale() {
		return m_constraints.getClientLocale();
	}	
	
	/**
		 * Sets the client's locale.
		 * @param language the client locale as a string
		 */
	public void setClientLocale(String language) {
		m_constraints.setClientLocale(language);
	}	
	
	/**
		 * Sets the client's locale.
		 * @param l the Locale spec'd by the client
		 */
	public void setClientLocale(Locale l) { 
		m_constraints.setClientLocale(l);
	}
	

	/**
		 * Gets the coordinate system that is to be used to localise the result.
		 * @return CoordSys the client coordinate system
		 */
	public CoordSys getClientCoordinateSystem() {
		return m_constraints.getClientCoordinateSystem();
	}
	
	/**
		 * sets the client's coordinate system with a MapBasic coord 
		 * sys string
		 * @param coordinateSystem	MapBasic Coordinate System
		 */
	public void setClientCoordinateSystem( String coordinateSystem ) {
		m_constraints.setClientCoordinateSystem(coordinateSystem);
	}

	 /**
		 * sets the client's coordinate system to that supplied
		 * @param coordinateSystem	A coordinate system
		 */
	public void setClientCoordinateSystem( CoordSys coordinateSystem ) {
		m_constraints.setClientCoordinateSystem(coordinateSystem);
	}

	/**
		 * Flag to determine if the area provided in <code>setArea1()</code>
		 * must be matched (if inputted).
		 * @return	true if setArea1 must be matched
		 */
	public boolean isMustMatchArea1() {
		return m_constraints.isMustMatchArea1();
	}
	
	/**
		 * Flag to determine if the area provided in <code>setArea2()</code>
		 * must be matched (if inputted).
		 * @return	true if setArea2 must be matched
		 */
	public boolean isMustMatchArea2() {
		return m_constraints.isMustMatchArea2();
	}
	
	/**
		 * Flag to determine if the area provided in <code>setArea3()</code>
		 * must be matched (if inputted).
		 * @return	true if setArea3 must be matched
		 */
	public boolean isMustMatchArea3() {
		return m_constraints.isMustMatchArea3();
	}
	
	/**
		 * Flag to determine if the area provided in <code>setArea4()</code>
		 * must be matched (if inputted).
		 * @return	true if setArea4 must be matched
		 */
	public boolean isMustMatchArea4() {
		return m_constraints.isMustMatchArea4();	
	}
	
	/**
		 * Sets the flag to determine if the area provided in <code>setArea1()</code>
		 * must be matched when geocoding.
		 * @param	matchArea	input flag
		 */
	public void setMustMatchArea1(boolean matchArea) {
		m_constraints.setMustMatchArea1(matchArea);
	}

	/**
		 * Sets the flag to determine if the area provided in <code>setArea2()</code>
		 * must be matched when geocoding.
		 * @param	matchArea	input flag
		 */
	public void setMustMatchArea2(boolean matchArea) {
		m_constraints.setMustMatchArea2(matchArea);
	}
	
	/**
		 * Sets the flag to determine if the area provided in <code>setArea3()</code>
		 * must be matched when geocoding.
		 * @param	matchArea	input flag
		 */ 
	public void setMustMatchArea3(boolean matchArea) {
		m_constraints.setMustMatchArea3(matchArea);
	}
	
	/**
		 * Sets the flag to determine if the area provided in <code>setArea4()</code>
		 * must be matched when geocoding.
		 * @param	matchArea	input flag
		 */
	public void setMustMatchArea4(boolean matchArea) {
		m_constraints.setMustMatchArea4(matchArea);
	}

	/**
		 * Flag to determine if the address provided in <code>setAddressNumber()</code>
		 * must be matched.
		 * @return	true if the address must be matched
		 */
	public boolean isMustMatchAddressNumber() {
		return m_constraints.isMustMatchAddressNumber();
	}

	/** Sets flag to determine if the address number must be matched.
		 * @param	mustMatchAddressNumber	input flag
		 */
	public void setMustMatchAddressNumber(boolean mustMatchAddressNumber) {
		m_constraints.setMustMatchAddressNumber(mustMatchAddressNumber);
	}

	/**
		 * Flag to determine if the main address must be matched.
		 * @return	true if the main address must be matched
		 */
	public boolean isMustMatchMainAddress() {
		return m_constraints.isMustMatchMainAddress();
	}

	/** Sets flag to determine if the main address must be matched.
		 * @param	mustMatchAddressNumber	input flag
		 */
	public void setMustMatchMainAddress(boolean mustMatchAddressNumber) {
		m_constraints.setMustMatchMainAddress(mustMatchAddressNumber);
	}

	/**
		 * Flag to determine if the postal code must be matched.
		 * @return	true if the postal code must be matched
		 */
	public boolean isMustMatchPostalCode() {
		return m_constraints.isMustMatchPostalCode();
	}

	/** Sets flag to determine if the given postal code must be matched.
		 * @param	mustMatchPostalCode	input flag
		 */
	public void setMustMatchPostalCode(boolean mustMatchPostalCode) {
		m_constraints.setMustMatchPostalCode(mustMatchPostalCode);
	}
	
	/**
		 * Flag to determine if the input address must be matched.
		 * @return	true if the input address  must be matched
		 */
	public boolean isMustMatchInput() {
		return m_constraints.isMustMatchInput();
	}

	/** Sets flag to determine if the given input address must be matched.
		 * @param	mustMatchInput	input flag
		 */
	public void setMustMatchInput(boolean mustMatchInput) {
		m_constraints.setMustMatchInput(mustMatchInput);
	}
	
	/**
		 * Flag to determine if the input country must be matched.
		 * @return	true if the country  must be matched
	 */
	public boolean isMustMatchCountry() {
		return m_constraints.isMustMatchCountry();
	}
	
	/** Sets flag to determine if the country must be matched.
		 * @param	mustMatchCountry	input flag
		 */
	public void setMustMatchCountry(boolean mustMatchCountry) {
		m_constraints.setMustMatchCountry(mustMatchCountry);
	}
	
	/** Sets the predefined match mode and applies its match settings.
		 * 	Modes with predefined settings are:
		 * 		DefaultMode	- only the country must match;
		 * 		ExactMode	- all the input must be matched;
		 * 		RelaxedMode - only the country must match.
		 * @param matchMode	the predefined address matching mode to be used
		 */
	public void setMatchMode(String matchMode) {
		// The mode name is stored first and its preset flags are applied after. Must-match flags
		// set after this call stay in force until the next setMatchMode.
		m_constraints.setMatchMode(matchMode);
		setSpecifiedMatchModeSettings(matchMode);
	}

	/** Gets the string representation of the matching mode.
		 * @return matchMode	the predefined address matching mode used
	 */
	public String getMatchMode() {
		return m_constraints.getMatchMode();
	}
	
	/** Set the constraints to the predefined match mode values specified.
		 *  @param matchMode	the predefined address matching mode to be used
		 */
	protected void setSpecifiedMatchModeSettings(String matchMode) {
		// Names are compared case-sensitively. Any other name, or null, is stored as the mode but
		// changes no flags.
		if ("RelaxedMode".equals(matchMode))
			setRelaxedMatchSettings(m_constraints);
		else if ("ExactMode".equals(matchMode))
			setExactMatchSettings(m_constraints);
		else if ("DefaultMode".equals(matchMode))
			setDefaultSettings(m_constraints);
	}
	
	/**
	 * Only the country must match; all other must-match flags are cleared.
	 */
	protected void setDefaultSettings(IGeocodeConstraints constraints) {
		constraints.setMustMatchArea1(false);
		constraints.setMustMatchArea2(false);
		constraints.setMustMatchArea3(false);
		constraints.setMustMatchArea4(false);
		constraints.setMustMatchAddressNumber(false);
		constraints.setMustMatchMainAddress(false);
		constraints.setMustMatchPostalCode(false);
		constraints.setMustMatchInput(false);
		constraints.setMustMatchCountry(true);
	}
	
	/**
	 * All nine must-match flags are set, including country.
	 */
	protected void setExactMatchSettings(IGeocodeConstraints constraints) {
		constraints.setMustMatchArea1(true);
		constraints.setMustMatchArea2(true);
		constraints.setMustMatchArea3(true);
		constraints.setMustMatchArea4(true);
		constraints.setMustMatchAddressNumber(true);
		constraints.setMustMatchMainAddress(true);
		constraints.setMustMatchPostalCode(true);
		constraints.setMustMatchInput(true);
		constraints.setMustMatchCountry(true);
	}

	/**
	 * Sets exactly the same flags as setDefaultSettings.
	 */
	protected void setRelaxedMatchSettings(IGeocodeConstraints constraints) {
		constraints.setMustMatchArea1(false);
		constraints.setMustMatchArea2(false);
		constraints.setMustMatchArea3(false);
		constraints.setMustMatchArea4(false);
		constraints.setMustMatchAddressNumber(false);
		constraints.setMustMatchMainAddress(false);
		constraints.setMustMatchPostalCode(false);
		constraints.setMustMatchInput(false);
		constraints.setMustMatchCountry(true);
	}
	
	
	/** Gets the maximum number of address ranges to be returned.
	 * @return	int max number of ranges to return
	 */
	public int getMaxRanges() {
		return m_constraints.getMaxRanges();
	}

	/** Sets the maximum number of address ranges to be returned.
		 * @param	maxRanges max number of ranges to return
		 */
	public void setMaxRanges(int maxRanges) {
		m_constraints.setMaxRanges(maxRanges);
	}

	
	/** Gets the maximum number of address range units to be returned.
		 * @return	int max number of range units to return
		 */
	public int getMaxRangeUnits() {
		return m_constraints.getMaxRangeUnits();
	}
	
	/** Sets the maximum number of address range units to be returned.
		 * @param	maxRangeUnits max number of range units to return
		 */
	public void setMaxRangeUnits(int maxRangeUnits) {
		m_constraints.setMaxRangeUnits(maxRangeUnits);
	}
	
	/** Gets the maximum number of matching candidates to return.
		 * @return	int max number of matching candidates to return
		 */
	public int getMaxCandidates() {
		return m_constraints.getMaxCandidates();		
	}

	/** Sets the maximum number of matching candidates to return.
		 * @param	maxCandidates max number of matching candidates to return
		 */
	public void setMaxCandidates(int maxCandidates) {
		m_constraints.setMaxCandidates(maxCandidates);
	}
	
	/** Gets the flag to determine if only close candidates will be returned.
		 * @return	true if only close candidates will be returned
		 */
	public boolean isReturnCloseCandidatesOnly() {		
		return m_constraints.isReturnCloseCandidatesOnly();
	}

	/** Sets the flag to determine if only close candidates will be returned.
		 * @param	closeCandidatesOnly	input flag
		 */
	public void setReturnCloseCandidatesOnly(boolean closeCandidatesOnly) {
		m_constraints.setReturnCloseCandidatesOnly(closeCandidatesOnly);
	}
		
	/** Gets the street offset.  The amount to offset from the
		 * specified street on its specified side.
		 * @return	double street offset
		 */
	public double getStreetOffset() {
		return m_constraints.getStreetOffset();
	}

	/** Sets the street offset.  The amount to offset from the
		 * specified street on its specified side.
		 * @param offset	double street offset
		 */
	public void setStreetOffset(double offset) {
		m_constraints.setStreetOffset(offset);
		streetOffsetDistance = null;
	}

	/** Gets the corner offset.  The amount to offset from the
		 * corner on the side of the specified street.
		 * @return	double corner offset
		 */
	public double getCornerOffset() {
		return m_constraints.getCornerOffset();
	}
	
	
	/** Sets the corner offset.  The amount to offset from the
	 * corner on the side of the specified street.
	 * @param offset	double corner offset
	 */
	public void setCornerOffset(double offset) {
		m_constraints.setCornerOffset(offset);
		cornerOffsetDistance = null;
	}
	
	
	/** Gets the offset units.  The units for the corner
	 * offset.
	 * @return	String corner offset units
	 */
	public String getCornerOffsetUnits() {
		return m_constraints.getCornerOffsetUnits();
	}

	/** Sets the corner offset units.  The units for the corner
		 * offset. (i.e. "mi," "ft,", etc.)
		 * @param	offsetUnits corner offset units
		 */
	public void setCornerOffsetUnits(String offsetUnits) {
		m_constraints.setCornerOffsetUnits(offsetUnits);
		cornerOffsetDistance = null;
	}

	/** Gets the offset units.  The units for the street
		 * offset. (i.e. "mi," "ft,", etc.)
		 * @return String street offset units
		 */
	public String getStreetOffsetUnits() {
		return m_constraints.getStreetOffsetUnits();
	}

	/** Sets the street offset units.  The units for the street
		 * offset. (i.e. "mi," "ft,", etc.)
		 * @param	offsetUnits street offset units
		 */
	public void setStreetOffsetUnits(String offsetUnits) {
		m_constraints.setStreetOffsetUnits(offsetUnits);
		streetOffsetDistance = null;
	}

	
	/**
		 * Gets the type of geocodes being matched against.
		 * @return	int type of geocodes to match against
		 */
	public int getGeocodeType() {
		return m_constraints.getGeocodeType();
	}
	
	 /**
		 * Sets the type of geocodes to match against.
		 * @param	geocodeType	The type of geocodes to match against
		 */
	public void setGeocodeType(int geocodeType) {
		m_constraints.setGeocodeType(geocodeType);
	}
	
	/** Gets the flag to determine whether to fallback to postal geocoding.
		 * @return	true if will fallback to postal geocoding
		 */
	public boolean isFallbackToPostal() {
		return m_constraints.isFallbackToPostal();
	}
	
	/** Sets the flag to determine whether to fallback to postal geocoding.
		 * @param	fallbackToPostal	input flag
		 */
	public void setFallbackToPostal(boolean fallbackToPostal) {
		m_constraints.setFallbackToPostal(fallbackToPostal);
	}


	 /** Gets the flag to determine whether to fallback to geographic geocoding.
			 * @return	true if will fallback to geographic geocoding
			 */
	public boolean isFallbackToGeographic() {
		return m_constraints.isFallbackToGeographic();
	}
	
	
	/** Sets the flag to determine whether to fallback to geographic geocoding.
		 * @param	fallbackToGeographic	input flag
		 */
	public void setFallbackToGeographic(boolean fallbackToGeographic) {
		m_constraints.setFallbackToGeographic(fallbackToGeographic);
	}
	
	
	/**
		 * Gets the dictionary usage preference for this transaction.  The usage preference
		 * determines which dictionary content will be used.
		 * @return	DictionaryUsagePreference dictionary usage preference
		 */
	public DictionaryUsagePreference getDictionaryUsage() {
		return m_constraints.getDictionaryUsage();
	} 
	
	/** Sets the dictionary usage preference for this transaction.
		 * 
		 * @param	dictionaryPreference	dictionary usage preference
		 */ 
	public void setDictionaryUsage(DictionaryUsagePreference dictionaryPreference) {
		m_constraints.setDictionaryUsage(dictionaryPreference);
	}


	/**
		 * Sets whether the address point is interpolated along the line feature.
		 * @param useInterpolation <code>true</code> or <code>false</code>
		 */
	public void setUseAddressPointInterpolation (boolean useInterpolation) {
		m_constraints.setUseAddressPointInterpolation (useInterpolation);
	}

	/**
		 * Gets a value indicating whether the address point is interpolated along the line feature.
		 * @return <code>true</code> or <code>false</code>
		 */
	public boolean getUseAddressPointInterpolation() {
		return m_constraints.getUseAddressPointInterpolation();
	}

	/** Sets a custom string value bound to a property name.
		 *      
		 * @param prop	property name, case sensitive.
		 * @param value	value of property, case sensitive.
		 * @return	<code>String</code>	old property value or null if none
		 */
	public String setCustomString(String prop, String value) {
		return m_constraints.setCustomString(prop, value);
	}

	/**
		 * Gets the custom <code>String</code> associated with the property.
		 * 
		 * @param prop	property name, case sensitive.
		 * @return	the property value
		 */
	public String getCustomString(String prop) {
		return m_constraints.getCustomString(prop);
	}

	/**
		 * Gets the custom <code>String</code> associated with the property,
		 * using the given default.
		 */  
	public String getCustomString(String prop, String dflt) {
		return m_constraints.getCustomString(prop, dflt);
	}


	/**
		 * Gets the property map.
		 * 
		 * @return	property map
		 */
	public HashMap getCustomValues() {
		return m_constraints.getCustomValues();
	}
	
	/** Loads custom string properties from a stream.
		 * @param stream	<code>InputStream</code> list of <code>String</code> properties.  
		 * @throws <code>IOException</code> if unable to load property stream.
		 */
	public void loadAsCustomStrings(InputStream stream) throws IOException {
		m_constraints.loadAsCustomStrings(stream);
	}


	/**
	 * Works on the map returned by getCustomValues(), the same map getCustomValues exposes.
	 * Returns the previous value for the key, or null, as HashMap.put does.
	 */
	public Object setCustomObject(Object prop, Object value) {
		return m_constraints.getCustomValues().put(prop, value);
	}


	public Object getCustomObject(Object prop) {
		return m_constraints.getCustomValues().get(prop);
	}


	public Object removeCustomObject(Object prop) {
		return m_constraints.getCustomValues().remove(prop);
	}


	public boolean containsCustomObjectKey(Object prop) {
		return m_constraints.getCustomValues().containsKey(prop);
	}


	/**
	 * The handler is held only by this wrapper, not by the delegate.
	 */
	public IHandler getHandler() {
		return handler;
	}
	
	public void setHandler( IHandler handler ) {
		this.handler = handler;
	}

	public boolean isMatcherRemoveMultipleSegments()
	{
		return matcherRemoveMultipleSegments;
	}

	public void setMatcherRemoveMultipleSegments(boolean matcherRemoveMultipleSegments)
	{
		this.matcherRemoveMultipleSegments = matcherRemoveMultipleSegments;
	}
	
	 
	/**
	 * Gets the corner offset as a Distance object.
	 * 
	 * @return the corner offset as a Distance object. May be null if the corner offset units string is unknown
	 */
	public Distance getCornerOffsetAsDistance() {
	    // Only a built Distance is cached. An unknown or null unit string yields null and is tried
	    // again on the next call. For example, offset 25 with units "ft" gives Distance(25,
	    // LinearUnit.foot).
	    if ( cornerOffsetDistance == null ) {
			LinearUnit unit = makeLinearUnit(getCornerOffsetUnits());
			if (unit != null)
				 cornerOffsetDistance = new Distance( getCornerOffset(), unit);
		}
		 return cornerOffsetDistance;
	}
	
	/**
	 * Gets the Street offset as a Distance object.
	 * 
	 * @return the Street offset as a Distance object. May be null if the Street offset units string is unknown
	 */
	public Distance getStreetOffsetAsDistance() {
		// Only a built Distance is cached, so an unrecognised unit string is looked up again on
		// every call.
		if ( streetOffsetDistance == null ) {
			LinearUnit unit = makeLinearUnit(getStreetOffsetUnits());
			if (unit != null)
				 streetOffsetDistance = new Distance( getStreetOffset(), unit);
		}
		 return streetOffsetDistance;
	}
	
	/**
	 * Only these exact lower-case abbreviations are recognised. "FT", "feet" or null all return
	 * null.
	 */
	protected LinearUnit makeLinearUnit(String unitName) {
		if ( unitName != null ) {
			if (unitName.equals("in"))
				return LinearUnit.inch;
			else if (unitName.equals("ft"))
				return LinearUnit.foot;
			else if (unitName.equals("yd"))
				return LinearUnit.yard;
			else if (unitName.equals("mi"))
				return LinearUnit.mile;
			else if (unitName.equals("mm"))
				return LinearUnit.millimeter;
			else if (unitName.equals("cm"))
				return LinearUnit.centimeter;
			else if (unitName.equals("m"))
				return LinearUnit.meter;
			else if (unitName.equals("km"))
				return LinearUnit.kilometer;
		}
		return null;
	}
	
	/**
	 * Overload resolution picks the IGeocodeConstraints constructor here, so the mode preset is
	 * re-applied. An argument that already implements IConstraints is returned unchanged, and the
	 * handler argument is ignored. A null handler leaves the new wrapper's handler null.
	 */
	public static IConstraints convertFromConstraints( IGeocodeConstraints constraints, IHandler handler ) {

		if (constraints != null && constraints instanceof IConstraints ) {
			return (IConstraints)constraints;
		}
		else {
			IConstraints delegateImpl = new Constraints(constraints);
			if ( handler != null ) {
				delegateImpl.setHandler(handler);				
			}
			return delegateImpl;
		}
	}
	
	public void setDictionarySearchOrder(IDictionarySearchOrder dictionarySearchOrder) {
		m_constraints.setDictionarySearchOrder(dictionarySearchOrder);
	}

	public IDictionarySearchOrder getDictionarySearchOrder() {
		return m_constraints.getDictionarySearchOrder();
	}

	public com.zalberio.midev.coordsys.CoordSys getClientCoordinateSystemObject() {
		return MidevConversionUtils.getMidevCoordSys(getClientCoordinateSystem());
	}

	public void setClientCoordinateSystem( com.zalberio.midev.coordsys.CoordSys coordinateSystem ) {
		setClientCoordinateSystem(MidevConversionUtils.getLegacyCoordSys(coordinateSystem));
	}

	public Length getCornerOffsetAsLength() {
		return MidevConversionUtils.convertToLength(getCornerOffsetAsDistance());
	}

	public Length getStreetOffsetAsLength() {
		return MidevConversionUtils.convertToLength(getStreetOffsetAsDistance());
	}

	public boolean getUseCenterlineOffset() {
		return m_constraints.getUseCenterlineOffset();
	}

	public void setUseCenterlineOffset(boolean useCenterlineOffset) {
		m_constraints.setUseCenterlineOffset(useCenterlineOffset);
	}

	public double getCenterlineOffset() {
		return m_constraints.getCenterlineOffset();
	}

	public void setCenterlineOffset(double centerlineOffset) {
		m_constraints.setCenterlineOffset(centerlineOffset);
	}

	public String getCenterlineOffsetUnit() {
		return m_constraints.getCenterlineOffsetUnit();
	}

	public void setCenterlineOffsetUnit(String centerlineOffsetUnit) {
		m_constraints.setCenterlineOffsetUnit(centerlineOffsetUnit);
	}

	public boolean isReturnParsedInputAddress() {
		return m_constraints.isReturnParsedInputAddress();
	}

	public void setReturnParsedInputAddress(boolean returnParsedInputAddress) {
		m_constraints.setReturnParsedInputAddress(returnParsedInputAddress);
	}
}
