/*
 * Sets up the retry attempts of a street geocoder for single addresses. Each call to
 * generateNewCase advances a case counter through an ordered chain of rewrites of the parsed
 * address or of custom keys on the DEU_Constraints object, and returns true while it has set up a
 * new attempt. State is carried between calls in the instance fields (the counter, a
 * parsed-address snapshot restored before the next rewrite, and flags that undo one-attempt
 * settings) and in constraint keys such as the accumulated street offsets of earlier candidates.
 * The private SAC helpers fold searched SACs into the ignored set in exact or must-match modes.
 * combineCandidateLists merges each attempt's candidates into the saved list, and resetRetryCases
 * rewinds the counter.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.EMEA.EMEA_StreetSingleAddressGeocoder;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IResettableStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class DEU_StreetSingleAddressGeocoder extends EMEA_StreetSingleAddressGeocoder implements
	IResettableStreetSingleAddressGeocoder
{
	/**
	 * Index of the next case generateNewCase tries. Each case increments it before testing its
	 * condition, so after the last case (22) it is 23; further calls then match no case and return
	 * false until resetRetryCases sets it back to 0.
	 */
	private int m_currentCase = 0;
	/**
	 * Snapshot of the parsed address. When the previous case set m_resetParsedAddress, the next
	 * call resets both parsed addresses to fresh copies of it, so each rewrite starts from the
	 * snapshot rather than from the previous rewrite. Cases 0 and 4 edit it directly so their fix
	 * survives later restores.
	 */
	private Address m_savedParsedAddress;
	/**
	 * Set by cases that store KEY_DEU_ALTERNATE_SOUNDEX_CODES; the next call removes that key
	 * before choosing a case, so alternate soundex codes apply to one attempt only.
	 */
	protected boolean m_resetConstraints;
	/**
	 * When true at the start of generateNewCase the parsed addresses are restored and the flag
	 * cleared; when true at the end of a call, the local search address is installed as the
	 * handler's search address.
	 */
	protected boolean m_resetParsedAddress;

	/**
	 * Set by case 15 when it takes a trailing number as address number and overrides the handler's
	 * parsed address; case 16 uses it with m_OrigScoringAddress to put that address back, then
	 * clears it.
	 */
	private boolean m_flag = false;
	/**
	 * Copy of the handler's parsed address taken by case 15 just before it is overridden.
	 */
	private Address m_OrigScoringAddress;

	/**
	 * Instantiates a new dEU_ street single address geocoder.
	 *
	 * @param handler the handler
	 */
	public DEU_StreetSingleAddressGeocoder(IHandler handler)
	{
		super(handler);
		m_currentCase = 0;
	}

	

	/**
	 * Sets up the next retry case for the street search.
	 * 
	 * @param constraints The search constraints setup by the application
	 * @return boolean false if unable to continue searching, (all cases handled)
	 * @throws MapMarkerInternalException If an error occurs
	 */
	@Override
	public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException 
	{
		// The return value; it stays false only when no case on the path sets it, as in case 22
		// during a PO box match or exact street, or when the counter is already past 22.
		boolean tryAgain = false;
		DEU_Constraints deuConstraints = (DEU_Constraints) constraints;
		int debugLevel = DebugLevel.getDebugLevel(1);
		// The cases edit this object or replace the local reference with a new parse; the result
		// is handed back to the handler at the end of the call when m_resetParsedAddress is set.
		Address searchParsedAddress = ((ICoreStreetGeocoder)deuConstraints.getHandler()).getSearchParsedAddress(); 

		// On the first call, and after any case that left m_resetParsedAddress false, the snapshot
		// is re-taken from the handler's current parsed address; otherwise both parsed addresses
		// get independent copies of the snapshot, so later edits cannot change the snapshot
		// itself.
		if (!m_resetParsedAddress)
			// keep a copy of the parsed address before fields get changed
			m_savedParsedAddress = new AddressImpl(deuConstraints.getHandler().getParsedAddress());
		else {
			setSearchParsedAddress(new AddressImpl(m_savedParsedAddress));
			setParsedAddress(new AddressImpl(m_savedParsedAddress));
			m_resetParsedAddress = false;
		}

		// Undoes the soundex setting of the previous attempt, as described at m_resetConstraints.
		if ( m_resetConstraints ) {
			deuConstraints.removeCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES");
		  m_resetConstraints = false;
		} 

		// pa is the handler's parsed address read at the start of the call; cases 1, 8, 20 and 21
		// test or copy its fields rather than those of the rewritten search address.
		Address inputAddress = deuConstraints.getHandler().getInputAddress();
		Address pa = deuConstraints.getHandler().getParsedAddress();
		boolean exactStreet = false;
		// Stored as a string; a missing key defaults to "false". When true, most cases that
		// rewrite the street skip themselves.
		boolean matchingPOBox = Boolean.valueOf(
				constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false")).booleanValue();

		// remember the street offsets of earlier candidates
		CoreHandler handler = (CoreHandler)deuConstraints.getHandler();
		List previousResultList = handler.getIntermediateMatchResults();
		int previousResultSize = (previousResultList == null ? 0 : previousResultList.size());

		// Every street offset found among earlier intermediate results is added, without
		// duplicates, to the list under KEY_STREETS_TO_REMOVE. The list lives in the constraints,
		// so it keeps growing across calls; offsets are boxed as Long, and contains() only matches
		// other Long values.
		if ( previousResultSize > 0 )
		{
			ArrayList previousStreetOffsets = (ArrayList) deuConstraints.getCustomObject("KEY_STREETS_TO_REMOVE");
			if ( previousStreetOffsets == null )
				previousStreetOffsets = new ArrayList(previousResultSize);
			for ( int i = 0; i < previousResultSize; i++ )
			{
				InternalCandidateAddress candAddr = (InternalCandidateAddress) previousResultList.get(i);
				Long streetOffset = new Long( candAddr.getStreetOffset() );
				if ( !previousStreetOffsets.contains(streetOffset) )
					previousStreetOffsets.add(streetOffset);
			}
			deuConstraints.setCustomObject("KEY_STREETS_TO_REMOVE",previousStreetOffsets);
		}


		// exactStreet is computed on every call, so the exactStreet guards below hold back their
		// cases whenever the application requests an exact main address match.
		String mustMatchMainAddr = deuConstraints
				.getCustomString("MustMatchMainAddr");

		// SetUp
		if (mustMatchMainAddr != null && mustMatchMainAddr.equalsIgnoreCase("TRUE")) {
			exactStreet = true;
		}

		// KEY_IGNORE_NO_SAC_ERROR is set at the start of the sequence and again by most later
		// cases.
		if (m_currentCase == 0) {
			deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
		} 

		// Cases fall through: each one advances m_currentCase and, if its condition fails, control
		// drops into the next. One call therefore runs the first applicable case at or after the
		// counter and leaves the counter just past it. Case 5 always breaks, so no single call
		// gets beyond it.
		switch (m_currentCase) {
		case 0:
			m_currentCase++;
			if (deuConstraints.isSingleLineInput()) {
				// Needs area name 1 and a postcode. The values of area names 1 and 3 are exchanged
				// in the search address; the snapshot gets the same exchange only when the old
				// area name 3 is non-null and at most two characters long, so only then does it
				// survive the next restore.
				if (constraints.getHandler().getParsedAddress().getAreaName1() != null
						&& constraints.getHandler().getParsedAddress().getPostCode1() != null) {
					// swap area name 1 and area name 3
					String origAreaName3 = constraints.getHandler()
							.getParsedAddress().getAreaName1();
					String origAreaName1 = constraints.getHandler()
							.getParsedAddress().getAreaName3();
					if (origAreaName1 != null && origAreaName1.length() <= 2) {
						m_savedParsedAddress.setAreaName3(origAreaName3);
						m_savedParsedAddress.setAreaName1(origAreaName1);
					}
					searchParsedAddress.setAreaName3(origAreaName3);
					searchParsedAddress.setAreaName1(origAreaName1);
					setParsedAddress(searchParsedAddress);
					m_resetParsedAddress = true;
					tryAgain = true;
					break;
				}
			}
			// else continue to next case..
		case 1:
			m_currentCase++;
			// Rebuilds the input with the post address's parts as main address and the original
			// main address as post address. Example: post address "12345 Berlin-Mitte" tokenizes,
			// delimiters kept, into "12345", " ", "Berlin", "-", "Mitte"; the five-digit "12345"
			// becomes pc and the rest joins to "Berlin-Mitte". If several five-digit tokens occur,
			// the last one wins.
			if ( !matchingPOBox && deuConstraints.isSingleLineInput() ) {
				String origMainAddress = deuConstraints.getHandler().getInputAddress()
						.getMainAddress();
				String origPostAddress = deuConstraints.getHandler().getInputAddress()
						.getPostAddress();
				if (!StringUtilities.isEmpty(origMainAddress)
						&& !StringUtilities.isEmpty(origPostAddress)) {
					StringTokenizer token = new StringTokenizer(origPostAddress,
							" -", true);
					LinkedList list = StringUtilities.tokensToList(token);
					StringBuffer buf = new StringBuffer();
					String temp = null;
					String pc = null;

					for (int i = 0; i < list.size(); i++) {
						temp = list.get(i).toString();
						if (StringUtilities.isNumeric(temp) && temp.length() == 5)
						// will become a postal code
						{
							pc = temp;
						} else
							buf.append(temp);
					}// for

					// parse the modified input
					Address newPa;
					Address modified_Pa = new AddressImpl();
					modified_Pa.setMainAddress(buf.toString().trim());
					modified_Pa.setPostAddress(origMainAddress);
					newPa = null;
					// Only the first parse result is used. A ParserException leaves newPa null,
					// and the case then falls through to case 2.
					try {
						newPa = ((ICoreParseHandler)deuConstraints.getHandler()).getParser().parse(modified_Pa,
								deuConstraints)[0];
					} catch (ParserException e) {
						newPa = null;
					}

					if (newPa != null) {
					// pc is null when no five-digit token was found, so the reparsed postcode is
					// then cleared.
					newPa.setPostCode1(pc);
					if (newPa.getAddressNumber() == null
							&& pa.getAddressNumber() != null)
						// carry - forward the address number from original parse
						newPa.setAddressNumber(pa.getAddressNumber());

					searchParsedAddress = newPa;
					setParsedAddress(newPa);
					tryAgain = true;
					m_resetParsedAddress = true;
					break;
					}
				}
			}
		case 2: {
			m_currentCase++;
			// Relaxes the requirement that a SAC match both geography and postal code: the key is
			// removed and the same address is retried.
			String sacMustMatchGeoAndPostal = deuConstraints
					.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
			if (sacMustMatchGeoAndPostal != null	&& sacMustMatchGeoAndPostal.equalsIgnoreCase("TRUE")) { 
				deuConstraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
				deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
				tryAgain = true;
				break; // success!
			}
		}
		case 3:
			m_currentCase++;
			// A non-zero convertRomanToLong result counts as the main address being a roman
			// numeral. Area name 3 then becomes the main address, both area names are cleared, and
			// a pre thoroughfare type moves to the post position if that position is empty.
			if (!matchingPOBox && deuConstraints.isSingleLineInput()
					&& !StringUtilities.isEmpty(searchParsedAddress.getMainAddress())) {
				// check if main address has a valid roman numeral
				long number = DEU_AddressTerm.convertRomanToLong(searchParsedAddress
						.getMainAddress());
				if (number != 0)// OK
				{
					// fix the parsed address..
					searchParsedAddress.setMainAddress(searchParsedAddress
							.getAreaName3());
					searchParsedAddress.setAreaName3(null);
					searchParsedAddress.setAreaName1(null);
				if (StringUtilities.isEmpty(searchParsedAddress.getPostThoroughfareType())
						&& !StringUtilities.isEmpty(searchParsedAddress.getPreThoroughfareType())){
					searchParsedAddress.setPostThoroughfareType(searchParsedAddress.getPreThoroughfareType());
					searchParsedAddress.setPreThoroughfareType(null);
				}
					setParsedAddress(searchParsedAddress);
					m_resetParsedAddress = true;
					tryAgain = true;
					break; // return true..
				}
			}
		case 4: {
			m_currentCase++;
			// Example: postcode "1067" has four characters and no leading zero, so it becomes
			// "01067". The snapshot is updated too, so the padded code survives later restores. A
			// code of five or more characters, or one already starting with '0', skips to case 5.
			String postcode = searchParsedAddress.getPostCode1();
			if (postcode != null && postcode.length() < 5
					&& postcode.charAt(0) != '0') {
				// add a leading zero and try again...
				postcode = '0' + postcode;
				searchParsedAddress.setPostCode1(postcode);
				m_resetParsedAddress = true;
				shouldConsiderIgnoreSaclist(deuConstraints);
				tryAgain = true;
				m_savedParsedAddress.setPostCode1(postcode);
				break;
			}

		}
		case 5:
			m_currentCase++;
			// No later case removes this key, so it stays set for the rest of the sequence; case
			// 21 sets it again.
			deuConstraints.setCustomObject(
					"KEY_GEOBASE_FOR_AREA4", "true");
			shouldConsiderIgnoreSaclist(deuConstraints);
			tryAgain = true;
			break;
		case 6: {
			m_currentCase++;
			// Parsing a null string as Boolean gives false, so a missing key skips the case. When
			// the key is "true" it is removed and the address is retried without the string-only
			// restriction.
			boolean bStringKey = new Boolean(deuConstraints
					.getCustomString("KEY_GEOBASE_STRING_ONLY"))
					.booleanValue();
			if (bStringKey) {
				deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
				deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR",
						"true");
				shouldConsiderIgnoreSaclist(deuConstraints);
				tryAgain = true;
				break;
			} 
		}
		case 7:
			m_currentCase++;
			// Needs a main address and both area names. Area name 1 becomes the main address, area
			// name 3 becomes the pre address and the old main address becomes area name 3; area
			// name 1 itself keeps its value.
			if ( !matchingPOBox && deuConstraints.isSingleLineInput()
					&& !StringUtilities.isEmpty(searchParsedAddress.getMainAddress())
					&& !StringUtilities.isEmpty(searchParsedAddress.getAreaName3())
					&& !StringUtilities.isEmpty(searchParsedAddress.getAreaName1())
					) {
				// swap the main address and the area names
				String probableMainAddr = searchParsedAddress.getAreaName1();
				String probablePreAddr = searchParsedAddress.getAreaName3();
				String probableAN3 = searchParsedAddress.getMainAddress();

				searchParsedAddress.setMainAddress(probableMainAddr);
				searchParsedAddress.setPreAddress(probablePreAddr);
				searchParsedAddress.setAreaName3(probableAN3);

				setParsedAddress(searchParsedAddress);
				m_resetParsedAddress = true;
				tryAgain = true;
				break;
			}
		case 8:
			m_currentCase++;
			//try to use the original mainaddress
			//as the thoroughfare name and post_address
			//as the house number information
			String oldMainAddress = pa.getMainAddress();
			String oldStreettype = pa.getPreThoroughfareType();
			if (!matchingPOBox && oldMainAddress != null && oldStreettype != null&& StringUtilities.hasNumeric(oldMainAddress)) {
				String newMainAddress = DEU_ThoroughfareTypes.lookupProperName(oldStreettype);
				if (newMainAddress != null) {
					searchParsedAddress.setMainAddress(newMainAddress);
					searchParsedAddress.setPreThoroughfareType(null);
					searchParsedAddress.setPostAddress(oldMainAddress);
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR","true");
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					m_resetParsedAddress = true;
					break;
				}
			}
			/* FALLTHRU */
		case 9: {
			m_currentCase++;
			// try to parse the pre address as the street
			String preAddr = searchParsedAddress.getPreAddress() == null ? ""
					: searchParsedAddress.getPreAddress().trim();
			// The pre address alone is parsed as the main address of a copy of the raw input. The
			// result is used only if that parse finds a thoroughfare type.
			if ( !matchingPOBox && preAddr.length() != 0 
					&& ( searchParsedAddress.getPostThoroughfareType() == null || searchParsedAddress.getPreThoroughfareType() == null)
			) {
				Address ura = new AddressImpl(inputAddress);
				ura.setMainAddress(preAddr);
				Address newPa = null;
				try {
					newPa = ((ICoreParseHandler)deuConstraints.getHandler()).getParser().parse(ura, deuConstraints)[0];
				} catch (ParserException e) {
					newPa = null;
				}
				if (newPa != null && (newPa.getPostThoroughfareType() != null || newPa.getPreThoroughfareType() != null)) {
					// The old main address is kept in one place. It becomes the address number if
					// it has a digit and no number was parsed, and then address-point dictionaries
					// are preferred over segment ones. Otherwise it becomes the post address, or
					// the post directional when DEU_AddressTerm calls it a directional.
					if ( StringUtilities.hasNumeric(searchParsedAddress.getMainAddress()) 
							&& searchParsedAddress.getAddressNumber() == null){
						// looks like mainAddress is now the addresNumber
						newPa.setAddressNumber(
								searchParsedAddress.getMainAddress());
						deuConstraints.setPreferAPDictionary(true);
						deuConstraints.setPreferSegmentDictionary(false);
					} else 
					if ( !DEU_AddressTerm.isDirectional(searchParsedAddress.getMainAddress()) )
					{
						// keep the old main address as post address
						newPa.setPostAddress(searchParsedAddress.getMainAddress());
					} else
						newPa.setPostDirectional(searchParsedAddress.getMainAddress());
					if ( newPa.getAddressNumber() == null && searchParsedAddress.getAddressNumber() != null )
						newPa.setAddressNumber( searchParsedAddress.getAddressNumber());
					searchParsedAddress = newPa;
					setParsedAddress(newPa);
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					m_resetParsedAddress = true;
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR",
							"true");
					break;
				}
			} 
		}
		case 10: { 
			m_currentCase++;
			// Example: pre "Am Alten" and main "Markt" give main "AltenMarkt" and pre "Am"; the
			// moved term is joined to the main address without a space. With no space, the last
			// hyphen splits instead. A pre address with neither separator replaces a main address
			// starting with "(", takes over when the main address is a directional (which becomes
			// the post directional), or is otherwise prefixed to it, and the pre address becomes
			// null.
			String preAddr = searchParsedAddress.getPreAddress() == null ? ""
					: searchParsedAddress.getPreAddress().trim();
			if ( !matchingPOBox && preAddr.length() != 0 
			) {
				int spacePos = preAddr.lastIndexOf(' ');
				String newMainAddr = null;
				if ( spacePos != -1 )
				{
					// move the rightmost term of the pre address into the main address
					newMainAddr = preAddr.substring(spacePos + 1)
					+ searchParsedAddress.getMainAddress();
					preAddr = preAddr.substring(0, spacePos);
				} else
				{
					spacePos = preAddr.lastIndexOf('-');
					if ( spacePos != -1 )
					{
						newMainAddr = preAddr.substring(spacePos + 1)
						+ searchParsedAddress.getMainAddress();
					preAddr = preAddr.substring(0, spacePos);
					}
				else 
				{
					String prevmainAddr = searchParsedAddress.getMainAddress();
					if (prevmainAddr.startsWith("("))
						newMainAddr =  preAddr;
					else if (DEU_AddressTerm.isDirectional(prevmainAddr)) {
						newMainAddr = preAddr;
						searchParsedAddress.setPostDirectional(prevmainAddr);
					}
					else
						newMainAddr = preAddr
							+ prevmainAddr;
					preAddr = null;
				}
				}
				searchParsedAddress.setMainAddress(newMainAddr);
				searchParsedAddress.setPreAddress(preAddr);
				// A copy is passed, so later edits to searchParsedAddress do not reach the parsed
				// address.
				setParsedAddress(new AddressImpl(searchParsedAddress));
				shouldConsiderIgnoreSaclist(deuConstraints);
				tryAgain = true;
				m_resetParsedAddress = true;
				deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR",
						"true");
				break;
			} 
		}
		case 11: {
			m_currentCase++;
			// Example: pre "Bahnhof", main "str" and number "5" give "Bahnhof str. 5". No space is
			// added after a pre address ending in a space or hyphen, and the post address is
			// appended to the main address with no separator. The reparse is accepted only if it
			// yields a post thoroughfare type.
			if ( !matchingPOBox && searchParsedAddress.getPostThoroughfareType() == null )
			{
				// rebuild the main address from pre, main and post address,
				// append the address number and parse it again.
				Address ura = new AddressImpl(inputAddress);
				StringBuffer newMainAddr = new StringBuffer();
				if ( searchParsedAddress.getPreAddress() != null )
				{
					newMainAddr.append(searchParsedAddress.getPreAddress());
					char lastch = newMainAddr.charAt(newMainAddr.length() - 1);
					if ( lastch != ' ' && lastch != '-' )
						newMainAddr.append(' ');
				}
				newMainAddr.append( searchParsedAddress.getMainAddress() );
				if ( searchParsedAddress.getPostAddress() != null )
					newMainAddr.append( searchParsedAddress.getPostAddress() );
				newMainAddr.append(". ");
				if ( searchParsedAddress.getAddressNumber() != null )
					newMainAddr.append(searchParsedAddress.getAddressNumber() );
				ura.setMainAddress( newMainAddr.toString() );		
				Address newPa = null;
				try {
					newPa = ((ICoreParseHandler)deuConstraints.getHandler()).getParser().parse(ura, deuConstraints)[0];
				} catch (ParserException e) {
					newPa = null;
				}
				if ( newPa != null
						&& (newPa.getPostThoroughfareType() != null ) )
				{
					searchParsedAddress = newPa;
					setParsedAddress(newPa);
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					m_resetParsedAddress = true;
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR",
							"true");
					break;
				}
			} 
		}
		case 12:
			m_currentCase++;
			// Alternate soundex code 10 is set for one attempt. When the handler's search address
			// has a postcode and area name 3, the geobase is also limited to string keys; case 14
			// removes that key again.
			if ( !matchingPOBox	&& !exactStreet ) {
				m_resetConstraints = true;
				deuConstraints.setCustomObject(
						"KEY_DEU_ALTERNATE_SOUNDEX_CODES",
						new Integer(10));
				tryAgain = true;
				Address spa = handler.getSearchParsedAddress();
				if (spa.getPostCode1() != null && spa.getAreaName3() != null)
					deuConstraints.setCustomObject(
							"KEY_GEOBASE_STRING_ONLY", "true");
				deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR",
						"true");
				break;
			}
		case 13:
			m_currentCase++;
			if ( !matchingPOBox && !exactStreet ) {
				m_resetConstraints = true;
				// 16 | 4 gives code 20.
				int code = 16;
				code |= 4;
				deuConstraints.setCustomObject(
						"KEY_DEU_ALTERNATE_SOUNDEX_CODES",
						new Integer(code));
				tryAgain = true;
				Address spa = handler.getSearchParsedAddress();
				if (spa.getPostCode1() != null && spa.getAreaName3() != null)
					deuConstraints.setCustomObject(
							"KEY_GEOBASE_STRING_ONLY", "true");
				deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR",
						"true");
				break;
			}

		case 14: {
			m_currentCase++;
			// Drops the string-only key and the geo-and-postal requirement before the rewrite,
			// even if the case then falls through.
			deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
			String sacMustMatchGeoAndPostal = deuConstraints
					.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
			if (sacMustMatchGeoAndPostal != null
					&& sacMustMatchGeoAndPostal
							.equalsIgnoreCase("TRUE")) {
				deuConstraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
			}
			if (!matchingPOBox && searchParsedAddress.getPreAddress() != null
					&& searchParsedAddress.getPreAddress().trim().length() != 0
			) {
				// Example: pre "Am Alten", main "Markt" and no post address give pre "Am " (the
				// trailing space kept), main "Alten" and post "Markt " with a trailing space. A
				// pre address with no space moves whole into the main address, and the pre address
				// becomes null.
				String preAddr = searchParsedAddress.getPreAddress().trim();
				int spacePos = preAddr.lastIndexOf(' ');
				String newMainAddr = null;
				if (spacePos > -1) {
					newMainAddr = preAddr.substring(spacePos + 1);
					preAddr = preAddr.substring(0, spacePos + 1);
				} else {
					newMainAddr = preAddr;
					preAddr = null;
				}
				if (newMainAddr != null || newMainAddr.trim().length() > 0) {
					String newPostAddr = searchParsedAddress.getPostAddress();
					newPostAddr = searchParsedAddress.getMainAddress() + " "
							+ (newPostAddr == null ? "" : newPostAddr.trim());
					searchParsedAddress.setPreAddress(preAddr);
					searchParsedAddress.setMainAddress(newMainAddr);
					searchParsedAddress.setPostAddress(newPostAddr);
					setParsedAddress(searchParsedAddress);
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					m_resetParsedAddress = true;
					deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR",
							"true");
					break;

				}
			}
			/* FALLTHRU */
		}

		case 15: {
			m_currentCase++;
			deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");

			String mainAddress = searchParsedAddress.getMainAddress();
			// Only applies to a main address with no thoroughfare types and a space that is not at
			// its start. The last word of the parsed main address is located, by its last
			// occurrence, in the raw input main address and cut out together with the character
			// before it and the one after it. Example: parsed "Linden 7" and raw "Linden 7 a" give
			// lastWord "7" at offset 7 and new main "Linden a"; a numeric last word becomes the
			// address number when none was parsed.
			if ( !matchingPOBox && mainAddress != null && mainAddress.trim().length() != 0 ) {
				String preType = searchParsedAddress.getPreThoroughfareType();
				String postType = searchParsedAddress.getPostThoroughfareType();
				if ((preType == null || preType.trim().length() == 0) && (postType == null || postType.trim().length() == 0)) {
					int offset = mainAddress.lastIndexOf(" ");
					if (offset > 0) {
						String lastWord = mainAddress.substring(offset + 1);
						String originalMainAddress = inputAddress.getMainAddress();
						int originalOffset = originalMainAddress.lastIndexOf(lastWord);
						if (originalOffset > 0) {
							String newMainAddress = originalMainAddress.substring(0, originalOffset - 1);
							if (originalMainAddress.length() > (originalOffset + lastWord.length())) {
								newMainAddress = newMainAddress + " " + originalMainAddress.substring((originalOffset + lastWord.length() + 1));
							}
							Address newInput = new AddressImpl(inputAddress);
							String possibleHNR = null;
							if (StringUtilities.isNumeric(lastWord) && searchParsedAddress.getAddressNumber() == null) {
								possibleHNR = lastWord;
								newInput.setAddressNumber(possibleHNR);
								m_flag = true;
								// For this attempt the handler's parsed address is replaced by the
								// new parse; this copy lets case 16 put it back.
								m_OrigScoringAddress = new AddressImpl(deuConstraints.getHandler().getParsedAddress());
							} 
							newInput.setMainAddress(newMainAddress);
							boolean parsed = true;

							try {
								searchParsedAddress = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(newInput, deuConstraints)[0];
								if (m_flag)
									deuConstraints.getHandler().setParsedAddress(searchParsedAddress);
							} catch (ParserException PEx) {
								// The exception is rethrown as a new ParserException carrying only
								// its error code, so the call ends with an exception instead of a
								// retry. Cases 16, 18, 21 and 22 do the same.
								throw new ParserException(PEx.getErrorCode());
							}
							// parsed is never set to false, so once the parse returns, this case
							// always ends the call with a retry.
							if (parsed) {
								shouldConsiderIgnoreSaclist(deuConstraints);
								tryAgain = true;
								m_resetParsedAddress = true;
								deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
								break;
							}
						}
					}
				}
			}
			/* FALLTHRU */
		}



		case 16: {
			m_currentCase++;
			deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");


			// Undoes case 15's override of the handler's parsed address before anything else, even
			// when this case then falls through.
			if (m_flag && m_OrigScoringAddress != null) {
				deuConstraints.getHandler().setParsedAddress(m_OrigScoringAddress);
				m_flag = false;
			}

			// Makes the same cut as case 15 but takes no address number. If the reparsed remainder
			// has a post thoroughfare type, the main address becomes the remainder's main address,
			// directly followed by the type's proper name, then a space and the cut word.
			String mainAddress = searchParsedAddress.getMainAddress();
			if ( !matchingPOBox && mainAddress != null && mainAddress.trim().length() != 0 ) {
				String preType = searchParsedAddress.getPreThoroughfareType();
				String postType = searchParsedAddress.getPostThoroughfareType();
				if ((preType == null || preType.trim().length() == 0) && (postType == null || postType.trim().length() == 0)) {
					int offset = mainAddress.lastIndexOf(" ");
					if (offset > 0) {
						String lastWord = mainAddress.substring(offset + 1);
						String originalMainAddress = inputAddress.getMainAddress();
						int originalOffset = originalMainAddress.lastIndexOf(lastWord);
						if (originalOffset > 0) {
							String newMainAddress = originalMainAddress.substring(0, originalOffset - 1);
							if (originalMainAddress.length() > (originalOffset + lastWord.length())) {
								newMainAddress = newMainAddress + " " + originalMainAddress.substring((originalOffset + lastWord.length() + 1));
							}
							Address newInput = new AddressImpl(inputAddress);
							newInput.setMainAddress(newMainAddress);
							Address newParsed = null;
							boolean parsed = true;


							try {
								newParsed = ((ICoreParseHandler) deuConstraints.getHandler()).getParser().parse(newInput, deuConstraints)[0];

							} catch (ParserException PEx) {
								throw new ParserException(PEx.getErrorCode());
							}
							if (parsed) {
								String newPostType = newParsed.getPostThoroughfareType();
								if (newPostType != null && newPostType.trim().length() != 0) {
									newMainAddress = newParsed.getMainAddress() + DEU_ThoroughfareTypes.lookupProperName(newPostType) + " " + lastWord;
									searchParsedAddress.setMainAddress(newMainAddress);
									shouldConsiderIgnoreSaclist(deuConstraints);
									tryAgain = true;
									m_resetParsedAddress = true;
									deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
									break;
								}
							}
						}
					}
				}
			}
			/* FALLTHRU */
		}

		case 17:
			m_currentCase++;
			// Soundex code 1 for one attempt, together with the string-only geobase key, which
			// case 18 removes.
			if ( !matchingPOBox && !exactStreet ) {
				deuConstraints.setCustomObject("KEY_GEOBASE_STRING_ONLY", "true");
				m_resetConstraints = true;
				deuConstraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(1));
				shouldConsiderIgnoreSaclist(deuConstraints);
				tryAgain = true;
				deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
				break;
			}

		case 18: {
			m_currentCase++;
			deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
			if ( !matchingPOBox && !exactStreet ) {
				// Starts from the raw input rather than from earlier rewrites. Example: main
				// "Hauptstr" becomes "Hauptstr 100"; a parsed number "100" is then cleared, and a
				// hyphenated one such as "12-100" keeps only "12". A null main address gets no
				// dummy number.
				Address searchedAddress = handler.getInputAddress();
				String mainAddress = searchedAddress.getMainAddress();
				String addressNumber = searchedAddress.getAddressNumber();
				// append a dummy house number so the parser separates the street
				if (mainAddress != null) {
					mainAddress = mainAddress + " 100";
				}
				Address newAddress = new AddressImpl(searchedAddress);
				newAddress.setMainAddress(mainAddress);
				if (addressNumber == null) {
					newAddress.setAddressNumber((String) null);
				}
				Address newParsed;
				try {
					newParsed = ((ICoreParseHandler)deuConstraints.getHandler()).getParser().parse(newAddress, deuConstraints)[0];
				} catch (ParserException PEx) {
					throw new ParserException(PEx.getErrorCode());
				}
				// drop the dummy house number again
				String hnr = newParsed.getAddressNumber();
				if ("100".equals(hnr)) {
					newParsed.setAddressNumber((String) null);
				} else if (hnr != null) {
					String[] strArray = hnr.split("-");
					if (strArray.length > 1) {
						newParsed.setAddressNumber(strArray[0]);
					}
				}
				HashMap<String,String> additinalFields = newParsed.getAdditionalFields() == null ? null : newParsed.getAdditionalFields();
				if( additinalFields != null ) {
					String additionalField = additinalFields.get("unparsed_input_street");
					if( additionalField != null && additionalField.length()>0 ) {
						// The additional fields map is edited in place. Only the last "100", the
						// appended one, is dropped from the field.
						int dummyPos = additionalField.lastIndexOf("100");
						if (dummyPos != -1)
							additinalFields.put("unparsed_input_street", additionalField.substring(0, dummyPos) + additionalField.substring(dummyPos + 3));
					}
				}
				setSearchParsedAddress(newParsed);
				setParsedAddress(newParsed);
				deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
				shouldConsiderIgnoreSaclist(deuConstraints);
				tryAgain = true;
				break;
			}
			/* FALLTHRU */
		}
		case 19: {
			m_currentCase++;
			deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
			if ( !matchingPOBox && !exactStreet ) {
				// Works on a copy of the handler's search address. If the first space-separated
				// word is a roman number according to DEU_AddressTerm, its first occurrence (cut
				// off at any ')') is replaced by the value convertRomanToLong returns; with "II"
				// read as 2, "II Koppel" becomes "2 Koppel".
				Address address = new AddressImpl(handler.getSearchParsedAddress());


				String mainAddress = address.getMainAddress();

				if(mainAddress != null ) {
					String split[] = mainAddress.split(" ");
					if( DEU_AddressTerm.isRomanNumber(split[0]) ) {
						String str = mainAddress.split(" ")[0];
						// Replace ')' with space
						str = str.replace(')', ' ');
						mainAddress = mainAddress.replaceFirst(str.split(" ")[0], String.valueOf(DEU_AddressTerm.convertRomanToLong(mainAddress.split(" ")[0])));
					}
				}

				// The geo-and-postal requirement is dropped when the address has no postcode to
				// match.
				String sacMustMatchGeoAndPostal = deuConstraints
						.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
				if (sacMustMatchGeoAndPostal != null
						&& address.getPostCode1() == null) {
					deuConstraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
				}

				address.setMainAddress(mainAddress);
				setSearchParsedAddress(address);
				setParsedAddress(address);
				deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR",
				"true");

				shouldConsiderIgnoreSaclist(deuConstraints);
				tryAgain = true;
				break;
			}
			/* FALLTHRU */
		}

		case 20: {
			m_currentCase++;
			// Only for a one-character main address in pa: string-only geobase plus soundex code
			// 32 for one attempt; case 21 removes the string-only key.
			if (!matchingPOBox && pa.getMainAddress() != null && pa.getMainAddress().length() == 1) {
				deuConstraints.setCustomObject("KEY_GEOBASE_STRING_ONLY","true");
				m_resetConstraints = true;
				deuConstraints.setCustomObject("KEY_DEU_ALTERNATE_SOUNDEX_CODES", new Integer(32)); 
				tryAgain = true;
				deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
				break;
			}
			/* FALLTHRU */
		}
		case 21: {
			m_currentCase++;
			deuConstraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
			// Reparses the raw input and installs the result even if the case then falls through.
			// It sets KEY_GEOBASE_FOR_AREA4 whenever KEY_GEOBASE_FOR_AREA3 is "true", but returns
			// true only if pa also has area name 3 or 4.
			Address address = handler.getInputAddress();
			Address newParsed;
			try {
				newParsed = ((ICoreParseHandler)deuConstraints.getHandler()).getParser().parse(address,	deuConstraints)[0];
			} catch (ParserException PEx) {
				throw new ParserException(PEx.getErrorCode());
			}
			setSearchParsedAddress(newParsed);
			setParsedAddress(newParsed);
			String sacPostTownOnly = deuConstraints.getCustomString("KEY_GEOBASE_FOR_AREA3"); 
			if(sacPostTownOnly != null && sacPostTownOnly.equalsIgnoreCase("true"))
			{
				deuConstraints.setCustomObject("KEY_GEOBASE_FOR_AREA4","true");
				deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
				if (pa.getAreaName3() != null || pa.getAreaName4() != null) {
					shouldConsiderIgnoreSaclist(deuConstraints);
					tryAgain = true;
					break;
				}
			}
			/* FALLTHRU */
		}
		case 22: {
			// reparse the unparsed input street
			m_currentCase++;
			// Last case: the counter becomes 23 here. A PO box match or an exact street ends the
			// sequence with false; otherwise this is the final attempt that returns true.
			if (matchingPOBox || exactStreet) break;
			Address newAddress = new AddressImpl(handler.getInputAddress());
			HashMap<String,String> additinalFields = searchParsedAddress.getAdditionalFields() == null ? null : searchParsedAddress.getAdditionalFields();
			if( additinalFields != null ) {
				String additionalField = additinalFields.get("unparsed_input_street");
				if( additionalField != null && additionalField.length()>0 ) {
					// Runs of dots before a word boundary become ". " and a lowercase run followed
					// by digits is split, so "hauptstr.12" becomes "hauptstr. 12" and "weg12"
					// becomes "weg 12". Without the field, the raw input main address is parsed
					// unchanged.
					additionalField = additionalField.replaceAll("[\\.]{1,}\\b", "\\. ").replaceAll("([a-z]+)(\\d+)", "$1 $2").trim();
					newAddress.setMainAddress(additionalField);
				}
			}
			Address newParsed;
			try {
				newParsed = ((ICoreParseHandler)deuConstraints.getHandler()).getParser().parse(newAddress,	deuConstraints)[0];
			} catch (ParserException PEx) {
				throw new ParserException(PEx.getErrorCode());
			}
			setSearchParsedAddress(newParsed);
			setParsedAddress(newParsed);
			deuConstraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
			shouldConsiderIgnoreSaclist(deuConstraints);
			tryAgain = true;
		}
		}

		// A case that set m_resetParsedAddress has its edits installed as the handler's search
		// address here; cases 18, 19, 21 and 22 call setSearchParsedAddress themselves and leave
		// the flag false.
		if (m_resetParsedAddress) {
			setSearchParsedAddress(searchParsedAddress);
		}

		// m_currentCase - 1 is the case just applied, because the counter has already been
		// advanced past it.
		if (m_resetParsedAddress && debugLevel >= 1) {
			MMJLog.getLog().debug("\nCurrent Case: " + (m_currentCase - 1));
			MMJLog.getLog().debug("New Parsed Address:");
			MMJLog.getLog().debug(searchParsedAddress.toString());
		}else if ( tryAgain && debugLevel >= 1 ){
			MMJLog.getLog().debug("\nCurrent Case: " + (m_currentCase - 1));
		}

		return tryAgain;
	}
	
	
	
	/**
	 * updates the MustMatchGeoAndPostal Sacs to ignore Sacs list for retry rules
	 * 
	 * @param deuConstraints
	 */
	private void shouldConsiderIgnoreSaclist(DEU_Constraints deuConstraints)
	{
		// SAC sets change only in exact-match or must-match-input mode.
		if ( deuConstraints.isExactMatchMode() || deuConstraints.isMustMatchInput() ) 
			updateIgnoredSacList(deuConstraints);
	}
	
	/**
	 * updateIgnoredSacList
	 * This method adds the MustMatchGeoAndPostal Sacs to ignore Sacs list which the are searched already
	 * @param constraints
	 */
	private void updateIgnoredSacList(DEU_Constraints constraints)
	{
		// A null or empty searched set changes nothing. Otherwise the searched SACs are folded
		// into the ignored set and the searched set is cleared. When no ignored set exists yet,
		// the searched set object itself becomes the ignored set rather than a copy of it.
		Set<Integer> searchedSacs = constraints.getSearchedSacs();

		if ( searchedSacs != null && searchedSacs.size() > 0 )
		{
			Set<Integer> ignoredSacs = constraints.getIgnoredSacs();

			if ( ignoredSacs == null )
			{
				constraints.setIgnoredSacs(searchedSacs);
			}
			else
			{
				ignoredSacs.addAll(searchedSacs);
			}

			constraints.setSearchedSacs(null);
		}
	}
	
	/**
	 * clearIgnoredSacList 
	 * This method resets the list of MustMatchGeoAndPostal Sacs to ignore 
	 * @param constraints
	 */
	private void clearIgnoredSacList(DEU_Constraints constraints)
	{
		// Clears both sets, whereas updateIgnoredSacList keeps the ignored ones.
		constraints.setSearchedSacs(null);
		constraints.setIgnoredSacs(null);
	}

	/**
	 * Combine candidate lists. Close matches are added to the saved list
	 * first, the remaining new candidates follow in sorted order.
	 * 
	 * @param savedCandidates The candidates saved from previous searches
	 * @param newCandidates The new candidates to be added to the saved ones
	 */
	@Override
	public void combineCandidateLists(List savedCandidates, List newCandidates) {
		// newCandidates is changed in place: close matches are moved out of it, in list order, to
		// the end of savedCandidates. The rest pass through a TreeSet, so they are appended in
		// InternalCandidateAddress's natural order, and any two that compare as equal collapse to
		// one. Example: new list [A close, B, C close, D] appends A, C, then B and D in sorted
		// order.
		Set<InternalCandidateAddress> candidates = new TreeSet<InternalCandidateAddress>();

		// Add all close matches first in their respective order.
		Iterator<InternalCandidateAddress> iter = newCandidates.iterator();
		while (iter.hasNext()) {
			InternalCandidateAddress cand = iter.next();
			if (cand.isCloseMatch()) {
				savedCandidates.add(cand);
				iter.remove();
			}
		}

		candidates.addAll(newCandidates);
		savedCandidates.addAll(candidates);
	}


	/**
	 * resetRetryCases: resets the retry rules to the first case.
	 */

	public void resetRetryCases(IConstraints constraints)
	{
		// Only the counter is reset. m_resetParsedAddress, m_resetConstraints, m_flag and the
		// constraint keys set by earlier cases keep their values, and the constraints argument is
		// not used.
		m_currentCase=0;

	}



}
