/*
 * Geocodes, browses and postally or geographically locates US addresses with a GeoStan engine.
 * geocode, geocodePostal, browse, geocodeCustom, geocodeGeographic and getCountryGeographyInfo
 * each borrow a GeoStanHolder from a pool and hand it back in a finally block. In a lookup,
 * LookupAddress loads the input into the engine, SetGeoStanFindProps rebuilds the find properties,
 * and find runs. The populate methods then read result fields through GetGeoStanData into
 * USA_UserCandidateAddress objects with their ranges and units. The instance fields matchList,
 * matchCount, GeoStanMatchCode, m_bSegmentMatch and m_geocodingMode carry the state of the last
 * lookup between these methods, and later calls such as getIndexedCandidate read it. Postal and
 * geographic fallbacks reuse the same engine and overwrite the state of the first lookup.
 */
package com.zalberio.mapmarker.USA;

import com.centrus.geostan.CASS.FalsePositiveDetail;
import com.centrus.geostan.FindProps;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.centrus.geostan.GeographicIteratorEx;
import com.centrus.geostan.GeographicQueryEx;
import com.centrus.geostan.Range;
import com.centrus.geostan.RangeIterator;
import com.centrus.geostan.Segment;
import com.centrus.geostan.SegmentIterator;
import com.centrus.geostan.Street;
import com.centrus.geostan.StreetIterator;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;
import com.zalberio.mapmarker.utils.OrderedPair;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * USA_GeoStan defines the functions of the USA geocoder and enhances the IGeocoder interface with the USA-specific information. 
 */
final public class USA_GeoStan // NOPMD
		implements IGeocoder
{
	/**
	 * Values for m_geocodingMode. attemptPostalGeocode switches to POSTAL_GEOCODING for its own
	 * lookup, which makes the last step of SetGeoStanFindProps change properties 1000 and 1001. It
	 * switches back to STANDARD_GEOCODING before it returns.
	 */
	private static int STANDARD_GEOCODING = 0;
	private static int POSTAL_GEOCODING = 1;
	private int m_geocodingMode = STANDARD_GEOCODING;
	/**
	 * Compared with a candidate's main address so that a PO box line is written with the marker
	 * first, as "PO BOX 45", instead of the number first.
	 */
	private static final String POBOX = "PO BOX";

	/**
	 * A Set containing the GeoStan property values which have centerline data returned
	 */
	private static final Set<Integer> keysUsedForCenterlineData;

	/**
	 * The fields are collected in a temporary set that is then wrapped unmodifiable, so every
	 * instance shares one fixed set. GetGeoStanData reads a field from centerline data only when
	 * the caller asks for centerline and the field is in this set. Any other field comes from the
	 * regular result.
	 */
	static
	{
		Set<Integer> temporarySet = new HashSet<Integer>();

		// GeoStan data fields that are read from the centerline data when centerline data is used
		temporarySet.add(550);
		temporarySet.add(42);
		temporarySet.add(43);
		temporarySet.add(519);
		temporarySet.add(520);
		temporarySet.add(540);
		temporarySet.add(67);
		temporarySet.add(11);
		temporarySet.add(15);
		temporarySet.add(20);
		temporarySet.add(544);
		temporarySet.add(24);
		temporarySet.add(22);
		temporarySet.add(63);
		temporarySet.add(66);
		temporarySet.add(44);
		temporarySet.add(517);
		temporarySet.add(40);
		temporarySet.add(60);
		temporarySet.add(61);
		temporarySet.add(27);

		//  Set the keys used/returned for Centerline data to an Unmodifiable value
		keysUsedForCenterlineData = Collections.unmodifiableSet(temporarySet);
	}

	/**
	 * The name of the resource bundle used for getting localized strings.
	 */
	private static String localStrings = "com.zalberio.mapmarker.GeocodableAddressStrings";

	/**
	 * A ResourceBundle which contains localized <code>MMJLog</code>
	 * messages.
	 */
	private ResourceBundle loggingMessageBundle;

	/**
	 * A ResourceBundle containing USA-specific localized error messages.
	 */
	private ResourceBundle errorMessageBundle;

	/**
	 * Handler given to the constructor. prepareAndParse installs it on constraints that have none,
	 * and convertConstraints passes it to the handler's helper when converting constraints to the
	 * local type.
	 */
	private IHandler myhandler;

	/**
	 * Candidates of the last lookup. geocode, browse, geocodeGeographic, attemptPostalGeocode,
	 * geocodeCustom and standardize (for a single match) replace it, and attemptGeographicGeocode
	 * clears it. getIndexedCandidate reads it back by position, and it is passed to the handler as
	 * the match results.
	 */
	private List<USA_UserCandidateAddress> matchList;

	/**
	 * Number of matches the engine reported for the last find. geocode lowers it to the requested
	 * maximum, and the browse helpers count it up by one for each candidate they add.
	 */
	private short matchCount;
	/**
	 * Match code of the last find, read in LookupAddress after each find. geocode tests its first
	 * letter before building CASS dummy candidates and tests its pattern for segment matches.
	 * browse reports whatever value the previous lookup left.
	 */
	private String GeoStanMatchCode = ""; // NOPMD
	/**
	 * True when the last geocode got result 2 with a match code of the form E, hex digit, 2, 9
	 * (for example E429) or exactly E030. It keeps geocode out of the failure branch and stops
	 * populateCandFromGeoStanMatch from adding the best range.
	 */
	private boolean m_bSegmentMatch = false;

	// Set this flag to true to have debug information
	// on address resolution written to the log
	private boolean debugOutputFlag = false; // NOTE: this variable cannot be configured by the client user.

	/**
	 * Divisor that turns the engine's integer coordinate strings into degrees. For example,
	 * 40712776 becomes 40.712776.
	 */
	public final static double oneMillion = 1000000;

	/**
	 * Pool of engine holders. A holder belongs to one call at a time and goes back to the pool in
	 * a finally block, so an exception does not keep it out of the pool.
	 */
	private final IGeoStanPool m_gsPool;

	/**
	 * Properties resource with Queens city names under the string keys 1, 2, 3 and so on.
	 * handleQueensBorough reads them in key order.
	 */
	private static final String QUEENS_CITIES_FILE = "com.zalberio.mapmarker.USA.USA_QueensCities.properties";
	private static Properties m_QueensCities = new Properties();
	/**
	 * Appended to each Queens city name to form the last line sent to the engine, so a city X is
	 * sent as "X NY".
	 */
	private static String NY_WITHSPACE = " NY";

	static
	{
		try
		{
			// Loaded once for the class and shared by all instances. When loading fails, the
			// initial empty Properties stays in place, and its size of 0 makes the retry loop in
			// handleQueensBorough run no passes.
			m_QueensCities = FileUtilities.loadProperties(QUEENS_CITIES_FILE);
		}
		catch (IOException ioex)
		{
			// without the file no Queens city retries are made
		}
	}

	/**
	 * Constructor for USA_GeoStan
	 *
	 * @param handler - handler for USA_GeoStan
	 * @param constraints - constraints used to initialize USA_GeoStan
	 * @param gsPool the pool for GeoStan optimization
	 * @throws USA_GeocodableAddressCreationException
	 */
	public USA_GeoStan(IHandler handler, IGeocodeConstraints constraints, IGeoStanPool gsPool)
			throws USA_GeocodableAddressCreationException
	{
		super();

		this.m_gsPool = gsPool;

		// loggingMessageBundle is an instance field, so each new instance loads the bundle for
		// Locale.US. A missing bundle becomes a creation exception that carries the resource error
		// message.
		if (loggingMessageBundle == null)
		{

			// Loads resource bundle for localized logging messages

			try
			{
				loggingMessageBundle = MapMarkerResourceLoader.loadForLocale(
								Locale.US, 
								"com.zalberio.mapmarker.USA.MMUSAExceptionMessages");
			}
			catch (MissingResourceException mrex)
			{
				throw new USA_GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_RESOURCE, new String[] { mrex.getMessage() });
			}
		}

		myhandler = handler;

	}

	/**
	 * setErrorBundle sets the errorMessageBundle
	 * @param errorMessageBundle - error bundle used by this EngineImpl
	 */
	public void setErrorBundle(ResourceBundle errorMessageBundle)
	{
		this.errorMessageBundle = errorMessageBundle;
	}
	
	/**
	 * Runs one address lookup and turns the engine result into candidates. isReallySuccess handles
	 * result 0. If it reports candidates, they are used. Results 2, 3 and 5 can produce a CASS
	 * dummy candidate or try the postal and geographic fallbacks, and other codes give no
	 * candidates. Result 4, a segment match and the -1 fallback signal instead list the engine's
	 * matches and try fallbacks when none is close. The result is stored on the handler before
	 * extra ranges are added.
	 */
	public GeocodeResult geocode(IConstraints constraints)
					throws MMInternalFatalException, MapMarkerInternalException
	{
		GeoStanHolder gsHolder = null;
		int geostanresult;
		USA_GeocodeResult result;

		try
		{
			gsHolder = m_gsPool.takeGeoStanHolder();

			// Constraints without a handler go through convertConstraints first, because
			// LookupAddress and the branches below read the input and parsed addresses through
			// getHandler.
			if (constraints.getHandler() == null)
			{
				constraints = convertConstraints(constraints);
			}

			geostanresult = LookupAddress(constraints, gsHolder);
			result = new USA_GeocodeResult();

			// candidateCount keeps the engine's full count while matchCount may be lowered just
			// below, so the close-match probe near the end can look past the cap. For example, 5
			// matches with a maximum of 2 build 2 candidates, yet matches 2 to 4 can still be
			// counted as close.
			int candidateCount = matchCount;
			int closeCandidateCount = 0;

			boolean isReturnClosesOnly = constraints.isReturnCloseCandidatesOnly();
			int maxCandidates = constraints.getMaxCandidates();

			// A maximum of -1 means no limit. Any smaller maximum cuts matchCount, so only that
			// many candidates are built in the listing loop.
			if (maxCandidates != -1 && maxCandidates < matchCount)
			{
				matchCount = (short) maxCandidates;
			}

			result.setDataLicensed(true);
			result.setGeoStanMatchCode(GeoStanMatchCode);
			result.setGeoStanResultCode(geostanresult);

			// Set before isReallySuccess because populateCandFromGeoStanMatch reads it.
			// String.matches needs the whole code to fit the pattern, so E429 qualifies but E4290
			// does not.
			m_bSegmentMatch = (geostanresult == 2 && (GeoStanMatchCode
							.matches("E[0-9A-F]29") || GeoStanMatchCode.equals("E030")));
			matchList = new ArrayList<USA_UserCandidateAddress>(matchCount);

			// For result 0 this builds the candidates into matchList and reports their counts, or
			// -1 when a fallback was requested and no candidate is close. For any other result it
			// returns a new result and builds nothing.
			final USA_GeocodeResult emptyGeocodeResult = isReallySuccess(geostanresult, constraints, gsHolder);
			if (emptyGeocodeResult.getNumberCandidates() > 0)
			{
				if (emptyGeocodeResult.getNumberCloseCandidates() == 1)
				{
					closeCandidateCount = 1;
				}
			}
			else if (geostanresult != 4 && !m_bSegmentMatch && emptyGeocodeResult.getNumberCandidates() != -1)
			{
				if (geostanresult == 2)
				{
					boolean fallbackFound = false;

					String matchType = constraints.getMatchMode();

					// If cassmode, then return dummy in any case.
					if ("CASSMODE".equalsIgnoreCase(matchType) && GeoStanMatchCode != null && GeoStanMatchCode.startsWith("E"))
					{
						// If LACSLINK is requested, do additional logic

						if ("true".equalsIgnoreCase(constraints.getCustomString("LACSLINK")))
						{
							// With LACSLink requested, an indicator of N together with a LACSLink
							// result code of 00 returns one close candidate marked
							// LACSLINK_NOMATCH instead of the usual dummy.
							String retcode = GetGeoStanData(538, (short) -1, null, gsHolder, false);
							if (retcode != null && "N".equalsIgnoreCase(retcode))
							{
								retcode = GetGeoStanData(539, (short) -1, null, gsHolder, false);
								if (retcode != null && "00".equalsIgnoreCase(retcode))
								{
									USA_UserCandidateAddress cand = new USA_UserCandidateAddress();
									// Ranges are switched off while the candidate is filled, so
									// AddBestRangeAndUnitToCandidate returns at once. The caller's
									// maximum is restored afterwards.
									int mr = constraints.getMaxRanges();
									constraints.setMaxRanges(0);
									populateCandFromGeoStanMatch(cand, constraints, (short) -1, null, false, gsHolder);
									constraints.setMaxRanges(mr);
									cand.addKeyValueToAdditionalFields("LACSLINK_NOMATCH", "true");
									result.setUniqueMatchFound(true);
									result.setDataLicensed(true);
									matchList.add(cand);
									result.setNumberCandidates(1);
									result.setNumberCloseCandidates(1);
									constraints.getHandler().setMatchResults(matchList);
									constraints.getHandler().setGeocodeResult(result);
									return result;
								}
							}
						}
						doDummyCandidate(result, gsHolder, constraints);
						return result;
					}

					// The first lookup failed, try the postal fallback.
					if (constraints.isFallbackToPostal())
					{
						// The postal fallback here needs a location code starting with Z and a
						// match code starting with E. The candidate is then read from the engine's
						// last find rather than from a new postal lookup.
						String locationCode = GetGeoStanData(14, (short) -1, null, gsHolder, false);
						String matchCode = GetGeoStanData(17, (short) -1, null, gsHolder, false);

						if (locationCode.startsWith("Z") && matchCode.startsWith("E"))
						{

							// For USA constraints that do not prefer a ZIP match over the city,
							// the lookup runs once more with that preference on, and the flag is
							// then reset. The engine state read below comes from this rerun.
							if (constraints instanceof USA_Constraints && (((USA_Constraints) constraints).getPreferZipMatchOverCity() == false))
							{

								((USA_Constraints) constraints).setPreferZipMatchOverCity(true);
								LookupAddress(constraints, gsHolder);
								((USA_Constraints) constraints).setPreferZipMatchOverCity(false);
							}

							result.setUniqueMatchFound(true);

							USA_UserCandidateAddress userCandidateAddress1 = new USA_UserCandidateAddress();
							// Index -1 reads the fields of the last find, not one of the multiple
							// matches. The postal populate method marks every candidate close, so
							// closeCandidateCount becomes 1 here.
							populatePostalCandFromGeoStanMatch(userCandidateAddress1, constraints, -1, null, gsHolder);
							SetReturns(constraints, userCandidateAddress1);
							matchList.add(userCandidateAddress1);
							candidateCount = 1;
							if (userCandidateAddress1.isCloseMatch())
							{
								closeCandidateCount = 1;
							}
							fallbackFound = true;
						}
					}
					// The geographic result replaces the current result only when it found at
					// least one candidate. attemptGeographicGeocode clears matchList before it
					// decides, whatever it returns.
					if (!fallbackFound && constraints.isFallbackToGeographic())
					{
						USA_GeocodeResult geoResult = attemptGeographicGeocode(gsHolder, constraints);
						if (geoResult != null && geoResult.getNumberCandidates() > 0)
						{
							result = geoResult;
							candidateCount = result.getNumberCandidates();
							closeCandidateCount = result.getNumberCloseCandidates();
							fallbackFound = true;
						}
					}
					if (!fallbackFound)
					{
						// Both fallbacks failed or were not requested
						result.setUniqueMatchFound(false);
						candidateCount = 0;
						closeCandidateCount = 0;
					}
				}
				else if (geostanresult == 3)
				{
					// For result 3, any non-null geographic result is taken, even one with zero
					// candidates. Result 2, by contrast, needs at least one candidate.
					if (constraints.isFallbackToGeographic())
					{
						USA_GeocodeResult geoResult = attemptGeographicGeocode(gsHolder, constraints);
						if (geoResult != null)
						{
							result = geoResult;
							candidateCount = result.getNumberCandidates();
							closeCandidateCount = result.getNumberCloseCandidates();
						}
					}
					// candidateCount is either the engine's match count or the geographic result's
					// count. Only when it is zero can CASS mode with an E match code return the
					// dummy candidate.
					if (candidateCount == 0)
					{
						if ("CASSMODE".equalsIgnoreCase(constraints.getMatchMode()) && GeoStanMatchCode != null
										&& GeoStanMatchCode.startsWith("E"))
						{
							doDummyCandidate(result, gsHolder, constraints);
							return result;
						}
						else
						{
							result.setUniqueMatchFound(false);
						}
					}
				}
				else if (geostanresult == 5)
				{
					// In CASS mode return the dummy candidate.
					if ("CASSMODE".equalsIgnoreCase(constraints.getMatchMode()) && GeoStanMatchCode != null
									&& GeoStanMatchCode.startsWith("E"))
					{
						doDummyCandidate(result, gsHolder, constraints);
						return result;
					}
					else
					{
						result.setUniqueMatchFound(false);
					}
				}
				else
				{
					// Remaining codes are logged and give an empty result. This includes 0 when
					// isReallySuccess built no candidate and no fallback was requested.
					MMJLog.getLog().info("GeoStan returned an error, code = " + geostanresult);
					// there will be no candidates
					candidateCount = 0;
					closeCandidateCount = 0;
					result.setUniqueMatchFound(false);
					result.setDataLicensed(true);
				}
			}
			else
			{
				// Listing branch, for result 4, a segment match or the -1 fallback signal. In CASS
				// mode with an E match code, the dummy candidate is returned instead.
				if ("CASSMODE".equalsIgnoreCase(constraints.getMatchMode()) && GeoStanMatchCode != null
								&& GeoStanMatchCode.startsWith("E"))
				{
					doDummyCandidate(result, gsHolder, constraints);
					return result;
				}
				result.setUniqueMatchFound(false);

				// A count of -1 means isReallySuccess already filled matchList from result 0, so
				// the loop is skipped and only the fallbacks run. CASS mode also skips the loop.
				if (emptyGeocodeResult.getNumberCandidates() >= 0 && !"CASSMODE".equalsIgnoreCase(constraints.getMatchMode()))
				{
					// Candidates keep the engine's order. When only close candidates are wanted,
					// the loop stops at the first one that is not close. For example, close,
					// close, not close gives two candidates.
					for (short candidateIndex = 0; candidateIndex < matchCount; candidateIndex++)
					{
						USA_UserCandidateAddress usaCandidateAddress = new USA_UserCandidateAddress();
						populateCandFromGeoStanMatch(usaCandidateAddress, constraints, candidateIndex, null, false, gsHolder);
						if (usaCandidateAddress.isCloseMatch())
						{
							closeCandidateCount++;
							matchList.add(usaCandidateAddress);
						}
						else if (isReturnClosesOnly)
						{
							break;
						}
						else
						{
							matchList.add(usaCandidateAddress);
						}
					}
				}
				// Fallbacks run only when no close candidate was found. A postal result with a
				// close candidate is returned directly, because attemptPostalGeocode has already
				// stored it and replaced matchList.
				if (closeCandidateCount == 0)
				{
					// No close candidate was found, try the requested fallbacks.

					boolean fallbackFound = false;

					if (constraints.isFallbackToPostal())
					{
						String zipCode = constraints.getHandler().getParsedAddress().getPostCode1();

						// The postal fallback needs a parsed ZIP. candidateCount is zeroed before
						// the attempt, so it no longer reports the engine's match count.
						if ((zipCode != null) && !(zipCode.length() == 0))
						{
							candidateCount = 0;
							GeocodeResult postalResult = attemptPostalGeocode(gsHolder, constraints);
							if (postalResult != null && postalResult.getNumberCloseCandidates() > 0)
							{
								return postalResult;
							}
						}
					}
					if (constraints.isFallbackToGeographic())
					{
						candidateCount = 0;
						USA_GeocodeResult geoResult = attemptGeographicGeocode(gsHolder, constraints);
						if (geoResult != null && geoResult.getNumberCandidates() > 0)
						{
							result = geoResult;
							candidateCount = result.getNumberCandidates();
							closeCandidateCount = result.getNumberCloseCandidates();
							fallbackFound = true;
						}
					}
					if (!fallbackFound)
					{
						result.setUniqueMatchFound(false);
					}
				}
				// When every built candidate is close, for example matchCount 2 with 2 close, the
				// matches beyond the cap are probed in order. Each one the engine flags T in field
				// 567 adds to the close count, up to the first that is not T. These matches are
				// counted but not added to matchList.
				if (closeCandidateCount == matchCount)
				{
					short testCounter = matchCount;
					// check the following candidates to see if they also match
					while (testCounter < candidateCount)
					{
						String additionalCand = GetGeoStanData(567, testCounter, null, gsHolder, false);
						if ("T".equalsIgnoreCase(additionalCand))
						{
							closeCandidateCount++;
							testCounter++;
						}
						else
						{
							break;
						}
					}
				}
			}

			// In CASS mode with an E match code, more than one close candidate returns the dummy
			// candidate in place of the list.
			if (closeCandidateCount > 1 && "CASSMODE".equalsIgnoreCase(constraints.getMatchMode()) && GeoStanMatchCode != null
							&& GeoStanMatchCode.startsWith("E"))
			{
				doDummyCandidate(result, gsHolder, constraints);
				return result;
			}
			else
			{
				result.setNumberCandidates(candidateCount);
				result.setNumberCloseCandidates(closeCandidateCount);
			}

			constraints.getHandler().setMatchResults(matchList);
			constraints.getHandler().setGeocodeResult(result);
			// A range maximum of 0 or 1 keeps at most the best range that
			// populateCandFromGeoStanMatch added. A negative maximum (no limit) or one above 1
			// walks each candidate's street again for more ranges, after the results are stored.
			int maxranges = constraints.getMaxRanges();
			if (maxranges < 0 || maxranges > 1)
			{
				final int numMatchesToInspect = matchList.size();
				for (int matchIndex = 0; matchIndex < numMatchesToInspect; matchIndex++)
				{
					AddAdditionalCandidateRanges(constraints, matchList.get(matchIndex), result, gsHolder);
				}
			}
		}
		finally
		{
			if (gsHolder != null)
			{
				m_gsPool.putGeoStanHolder(gsHolder);
			}
		}
		return result;
	}

	/**
	 * Builds the candidates for engine result 0. The first comes from the fields of the last find
	 * (index -1). Later ones use their index and are filled with OKforAdditionalCandidate true, so
	 * they are never marked close. A first candidate that is not close is dropped when only close
	 * candidates are wanted.
	 */
	private USA_GeocodeResult isReallySuccess(final int result, final IConstraints constraints, final GeoStanHolder gsHolder)
					throws MMInternalFatalException, MapMarkerInternalException
	{
		USA_GeocodeResult usaGr = new USA_GeocodeResult();
		if (result == 0)
		{
			usaGr.setUniqueMatchFound(true);
			USA_UserCandidateAddress userCandidateAddress = new USA_UserCandidateAddress();
			populateCandFromGeoStanMatch(userCandidateAddress, constraints, (short) -1, null, false, gsHolder);
			if (userCandidateAddress.isCloseMatch())
			{
				matchList.add(userCandidateAddress);
				usaGr.setNumberCloseCandidates(1);
			}
			else if (constraints.isReturnCloseCandidatesOnly() == false)
			{
				matchList.add(userCandidateAddress);
			}
			// Additional matches are added only when close-only is off, since none of them can be
			// close.
			if (matchCount != 1 && !constraints.isReturnCloseCandidatesOnly())
			{
				for (short index = 1; index < matchCount; index++)
				{
					USA_UserCandidateAddress cand = new USA_UserCandidateAddress();
					populateCandFromGeoStanMatch(cand, constraints, index, null, true, gsHolder);
					matchList.add(cand);
				}
			}
			// With a fallback requested and no close candidate, the count becomes -1 so that
			// geocode takes the listing branch and tries the fallbacks. Otherwise the count is the
			// number of candidates kept.
			if (constraints.isFallbackToPostal() || constraints.isFallbackToGeographic())
			{
				if (usaGr.getNumberCloseCandidates() == 0)
				{
					// No close candidate: signal that a fallback should be attempted
					usaGr.setNumberCandidates(-1);
				}
				else
				{
					usaGr.setNumberCandidates(matchList.size());
				}
			}
			else
			{
				usaGr.setNumberCandidates(matchList.size());
			}
		}
		return usaGr;
	}

	/**
	 * Sets the match flags of a candidate. Place name and area name 4 are compared as strings.
	 * City, state, ZIP and ZIP+4 come from the second match code character. Street parts come from
	 * a 10-character precision code, or else from the third (and, for intersections, the fourth)
	 * match code character. Empty input fields count as matched.
	 */
	private void SetReturns(final IConstraints constraints, USA_UserCandidateAddress usaCandidateAddress)
	{
		Address parsed = constraints.getHandler().getParsedAddress();

		// A missing parsed address is produced by parsing now. If parsing fails, the method
		// returns before setting any flag, including the country flag.
		if (parsed == null)
		{
			try
			{
				prepareAndParse(5, constraints);
				parsed = constraints.getHandler().getParsedAddress();
			}
			catch (MapMarkerInternalException mmie)
			{
				return;
			}
		}

		if (testMatched(parsed.getPlaceName(), usaCandidateAddress.getPlaceName()))
		{
			usaCandidateAddress.setPlaceNameMatched();
		}

		if (testMatched(parsed.getAreaName4(), usaCandidateAddress.getAreaName4()))
		{
			usaCandidateAddress.setAreaName4Matched();
		}

		String gf1 = parsed.getGenericField1();
		// A first generic input field starting with PMB matches when it contains the candidate's
		// fourth generic field after its first character. For example, "PMB 12" contains "12" at
		// position 4.
		if (gf1 != null && gf1.length() > 2 && gf1.substring(0, 3).equalsIgnoreCase("PMB") && usaCandidateAddress.getGenericField4() != null)
		{
			if (gf1.indexOf(usaCandidateAddress.getGenericField4()) > 0)
			{
				usaCandidateAddress.setGenericField3Matched();
				usaCandidateAddress.setGenericField4Matched();
			}
		}

		// A highrise record type means the address has multiple units.
		if ("H".equalsIgnoreCase(usaCandidateAddress.getRecordType()))
			usaCandidateAddress.setMultiUnitFlag("Y");

		usaCandidateAddress.setCountryMatched();
		usaCandidateAddress.setStreetPrefixAndSuffixMatched();

		String matchCode = usaCandidateAddress.getAdditionalFieldForKey("USA_MATCH_CODE");

		// Without a match code of at least two characters, only the flags set above are kept. A D
		// code is a dummy and gets no further flags either.
		if (matchCode == null || matchCode.length() < 2)
		{
			return;
		}
		// make sure it's not a dummy candidate before setting flags
		if (matchCode.charAt(0) == 'D')
			return;
		// The second character of the match code tells which of the city, state,
		// ZIP and ZIP+4 input values matched.
		char locCode = matchCode.charAt(1);
		// Area name 2 uses testMatchedGeographic, so a null input matches anything, while an empty
		// non-null input matches only an empty candidate value.
		if (testMatchedGeographic(parsed.getAreaName2(), usaCandidateAddress.getAreaName2()))
			usaCandidateAddress.setAreaName2Matched();
		// The location character is read as a hex digit, and each set bit marks one failed
		// component: 2 for city, 4 for state, 1 for ZIP and 8 for ZIP+4. For example, '6' sets
		// bits 2 and 4, so city and state fail while ZIP and ZIP+4 match.
		if (isNullOrEmpty(parsed.getAreaName3()) || doesGeoStanCityMatch(locCode))
			usaCandidateAddress.setAreaName3Matched();
		if (isNullOrEmpty(parsed.getAreaName1()) || doesGeoStanStateMatch(locCode))
			usaCandidateAddress.setAreaName1Matched();
		if (isNullOrEmpty(parsed.getPostCode1()) || doesGeoStanZipMatch(locCode))
			usaCandidateAddress.setPostalCode1Matched();
		if (isNullOrEmpty(parsed.getPostCode2()) || doesGeoStanZip4Match(locCode))
			usaCandidateAddress.setPostalCode2Matched();

		// Take a look at the street code?
		String streetCode = usaCandidateAddress.getPrecisionCode();
		// A precision code of exactly 10 characters decides the street flags and ends the method.
		// A code of any other length falls through to the match code.
		if (streetCode != null && streetCode.length() == 10)
		{
			// Use the precision code for the street components:
			// [3] prefix, [4] name, [5] type and [6] postdir.

			if (streetCode.charAt(3) == 'P')
				usaCandidateAddress.setPreDirectionalMatched();
			if (streetCode.charAt(4) == 'N')
				usaCandidateAddress.setStreetNameMatched();

			// A type not marked T still matches when the parsed and candidate post types are equal
			// ignoring case, or both null or empty.
			if (streetCode.charAt(5) == 'T')
			{
				usaCandidateAddress.setThoroughfareTypeMatched();
			}
			else if (stringsMatch(parsed.getPostThoroughfareType(), usaCandidateAddress.getPostThoroughfareType()))
			{
				usaCandidateAddress.setThoroughfareTypeMatched();
			}
			if (streetCode.charAt(6) == 'S')
				usaCandidateAddress.setPostDirectionalMatched();

			return;
		}
		// Otherwise use the third (and for intersections the fourth) character
		// of the match code for the street components.
		locCode = matchCode.charAt(2);

		// Four-character codes with two parsed addresses are intersections, and each street flag
		// needs both characters to pass. For example, a third character of '1' fails the type flag
		// because it is odd.
		if (matchCode.length() == 4 && constraints.getHandler().getParsedAddressArray().length > 1)
		{
			if (constraints.getHandler().getParsedAddressArray().length > 1)
			{
				char locCode2 = matchCode.charAt(3);
				if (doesGeoStanTypeMatch(locCode) && doesGeoStanTypeMatch(locCode2))
					usaCandidateAddress.setThoroughfareTypeMatched();
				if (doesGeoStanPredirMatch(locCode) && doesGeoStanPredirMatch(locCode2))
					usaCandidateAddress.setPreDirectionalMatched();
				if (doesGeoStanPostdirMatch(locCode) && doesGeoStanPostdirMatch(locCode2))
					usaCandidateAddress.setPostDirectionalMatched();
				if (doesGeoStanNameMatch(locCode) && doesGeoStanNameMatch(locCode2))
					usaCandidateAddress.setStreetNameMatched();
			}
		}
		else
		{
			if (doesGeoStanTypeMatch(locCode))
			{
				usaCandidateAddress.setThoroughfareTypeMatched();
			}
			else if (stringsMatch(parsed.getPostThoroughfareType(), usaCandidateAddress.getPostThoroughfareType()))
			{
				usaCandidateAddress.setThoroughfareTypeMatched();
			}
			if (doesGeoStanPredirMatch(locCode))
				usaCandidateAddress.setPreDirectionalMatched();
			if (doesGeoStanPostdirMatch(locCode))
				usaCandidateAddress.setPostDirectionalMatched();
			if (doesGeoStanNameMatch(locCode))
				usaCandidateAddress.setStreetNameMatched();
		}
	}

	/**
	 * Lenient comparison: a null on either side counts as a match, and otherwise the values must
	 * be equal ignoring case. Empty strings are not treated like null.
	 */
	private boolean testMatched(final String a, final String b)
	{

		return (b == null || a == null || b.equalsIgnoreCase(a));
	}

	/**
	 * Loads the raw input address into the engine, sets the find properties, runs find with the
	 * Queens retry, and records matchCount and GeoStanMatchCode. Only an intersection is rebuilt
	 * from the two parsed parts. It returns the engine result code. Engine errors while loading
	 * become fatal 5509, and errors during find become fatal 5506.
	 */
	private int LookupAddress(final IConstraints constraints, GeoStanHolder gsHolder) throws MMInternalFatalException
	{
		int retval = -1;
		GeoStan gs = gsHolder.getGeoStan();
		Address parsed = constraints.getHandler().getInputAddress();
		String iplace = parsed.getPlaceName();

		iplace = handleCentSign(iplace);

		String ianum = parsed.getAddressNumber();
		String imainaddr = parsed.getMainAddress();

		imainaddr = handleCentSign(imainaddr);

		String igfield1 = parsed.getGenericField1();
		String ipostaddr = parsed.getPostAddress();
		String iareaname4 = parsed.getAreaName4();
		String iareaname3 = parsed.getAreaName3();
		String iareaname1 = parsed.getAreaName1();
		String ipostcode = parsed.getPostCode1();
		String ipostcode2 = parsed.getPostCode2();

		// Clearing first drops the fields of any earlier lookup on this pooled engine, since
		// several fields below are set only when present.
		gs.clear();

		if (constraints instanceof USA_Constraints)
		{
			// Single-line mode drops the last line, city, state and both ZIP parts. The engine
			// then sees only the place name, street line, first generic field and area name 4.
			if (((USA_Constraints) constraints).getUseSingleLineAddress())
			{
				ipostaddr = null;
				iareaname1 = null;
				ipostcode = null;
				iareaname3 = null;
				ipostcode2 = null;
			}
		}

		int ampFound = 0;

		// Make sure this is an intersection.
		if (imainaddr != null)
		{
			// indexOf gives -1 when "&&" is absent and 0 when the text starts with it, so only a
			// "&&" after the first character counts as an intersection.
			ampFound = imainaddr.indexOf("&&");
		}
		// If there is an intersection, attempt a secondary parse
		// for greater efficiency.

		if (ampFound > 0)
		{
			try
			{
				if (constraints.getHandler().getParsedAddressArray() == null)
				{
					prepareAndParse(5, constraints);
				}
				Address addressArray[] = constraints.getHandler().getParsedAddressArray();
				// The rebuilt text is used only when parsing gave exactly two parts, both with
				// non-empty main addresses, for example "N MAIN ST && 2ND AVE". Otherwise the raw
				// main address is kept, as it is when parsing throws.
				if (addressArray != null && addressArray.length == 2 && addressArray[0].getMainAddress() != null
								&& addressArray[0].getMainAddress().length() != 0 && addressArray[1].getMainAddress() != null
								&& addressArray[1].getMainAddress().length() != 0)
				{
					StringBuffer fullIntersection = new StringBuffer();
					formatAddressWithoutNumberForIntersection(addressArray[0], fullIntersection);
					fullIntersection.append(" && ");
					formatAddressWithoutNumberForIntersection(addressArray[1], fullIntersection);
					imainaddr = fullIntersection.toString();
				}
			}
			catch (MapMarkerInternalException mmie)
			{
				// We'll just use the input main address
			}
		}

		try
		{
			// Place name, street line and first generic field are always set, using empty strings
			// for null. The other fields are set only when present.
			gs.setData(iplace == null ? "" : iplace, 59);

			if (ianum != null && ianum.length() > 0)
			{
				// The address number is joined to the street with one space, so "12" and "MAIN ST"
				// give "12 MAIN ST".
				imainaddr = new StringBuilder(ianum).append(" ").append(imainaddr).toString();
			}
			gs.setData(imainaddr == null ? "" : imainaddr, 1);

			gs.setData(igfield1 == null ? "" : igfield1, 85);

			if (ipostaddr != null)
			{
				gs.setData(ipostaddr, 10);
			}
			if (iareaname3 != null)
			{
				gs.setData(iareaname3, 5);
			}
			if (iareaname4 != null)
			{
				gs.setData(iareaname4, 62);
			}
			if (iareaname1 != null)
			{
				gs.setData(iareaname1, 26);
			}
			if (ipostcode != null)
			{
				gs.setData(ipostcode, 31);
			}
			if (ipostcode2 != null)
			{
				gs.setData(ipostcode2, 32);
			}
			SetGeoStanFindProps(constraints, gsHolder);
		}
		catch (GeoStanException ex)
		{
			MMJLog.getLog().fatal(loggingMessageBundle.getString(String.valueOf(5509)), ex);
			throw new FatalEngineImplementationException(5509);
		}

		try
		{
			if (debugOutputFlag)
			{
				gsHolder.getFindProps().write("stdout", null);
			}
			// handleQueensBorough returns a 0 result unchanged and may replace a failed result
			// with the outcome of its retries. Any non-zero final result has the holder generate
			// messages.
			retval = handleQueensBorough(gs.find(gsHolder.getFindProps()), constraints, gsHolder);
			if (retval != 0)
			{
				gsHolder.generateMessages(2, 1);
			}
			// Read after the Queens retries, so the count and match code describe the last find
			// that actually ran.
			matchCount = gs.getNumMatches();
			GeoStanMatchCode = gs.getData(17);
			if (debugOutputFlag)
			{
				if (retval == 0)
				{
					MMJLog.getLog().info("Address found");
					MMJLog.getLog().info("GeoStan Address Match Code was:" + GeoStanMatchCode);
				}
				else if (retval == 4)
				{
					MMJLog.getLog().info("Multiple Matched Address, code = " + retval);
				}
				else if (GeoStanMatchCode.matches("E[0-9A-F]29"))
				{
					// the match code shows a street match even if no address match was returned
					MMJLog.getLog().info("Street was found, code = " + GeoStanMatchCode);
				}
				else
				{
					MMJLog.getLog().info("Address was not found, code = " + retval);
				}
			}
		}
		catch (GeoStanException ex)
		{
			gsHolder.generateMessages(2, 2);
			MMJLog.getLog().error(loggingMessageBundle.getString(String.valueOf(5506)), ex);
			throw new FatalEngineImplementationException(5506, ex);
		}
		return retval;
	}

	// Retries a failed lookup in Queens, NY with each of the Queens city names
	// and keeps the best scoring one.

	short handleQueensBorough(short index, IConstraints constraints, GeoStanHolder gsHolder) throws GeoStanException

	{

		// A successful first result is returned unchanged. Retries happen only when the parsed
		// area values checked here are exactly QUEENS and NY (case-sensitive). Any null or empty
		// value returns the original result.
		if (index == 0)
			return index;

		String userCity = null;

		// distance starts at 1000, so the first accepted distance under 70 becomes the best.
		// newCandidate keeps the loop going one pass past the last city.
		double distance = 1000.0;
		boolean newCandidate = false;

		Address parsed = constraints.getHandler().getParsedAddress();

		String city = parsed.getAreaName1();
		String state = parsed.getAreaName3();
		String zipcode = parsed.getPostThoroughfareType();

		if (state == null)
			return index;

		if (city == null)
			return index;

		if (state.length() <= 0)
			return index;

		if (city.length() <= 0)
			return index;

		if (!(state.equals("QUEENS") && city.equals("NY")))
			return index;

		String unspecifiedZipcode = parsed.getPostCode1();

		parsed = constraints.getHandler().getInputAddress();

		String iplace = parsed.getPlaceName();
		String ianum = parsed.getAddressNumber();
		String imainaddr = parsed.getMainAddress();
		String igfield1 = parsed.getGenericField1();

		GeoStan gask = gsHolder.getGeoStan();

		// ivar runs over the property keys 1 to n. After key n, the loop goes on only while
		// newCandidate is true. That extra pass reruns the best city so the engine is left holding
		// its result, and a successful rerun clears newCandidate. For example, with 3 cities and
		// the best at key 2, pass 4 repeats city 2.
		for (int ivar = 1; ivar <= m_QueensCities.size() || (ivar > m_QueensCities.size() && newCandidate); ivar++)
		{
			gask.clear();
			gask.setData(iplace == null ? "" : iplace, 59);

			String streetLine = imainaddr;
			if (ianum != null && ianum.length() > 0)
			{
				streetLine = new StringBuilder(ianum).append(" ").append(imainaddr).toString();
			}
			gask.setData(streetLine == null ? "" : streetLine, 1);
			gask.setData(igfield1 == null ? "" : igfield1, 85);

			// Cycle through the cities of the property file; after that retry the best one.
			String currentCity;
			if (ivar <= m_QueensCities.size())
			{
				// Cities are fetched by the string form of ivar, so the resource keys must run
				// from 1 to n with no gaps.
				currentCity = new StringBuilder((String) (m_QueensCities.get(String.valueOf(ivar)))).append(NY_WITHSPACE).toString();
			}
			else
			{
				currentCity = userCity;
			}
			gask.setData(currentCity, 10);
			SetGeoStanFindProps(constraints, gsHolder);
			index = gask.find(gsHolder.getFindProps());

			if (index == 0)
			{

				// Fields 38 and 27 are read only after a 0 result. A distance under 70 is
				// accepted. An empty parsed value, or one equal to field 27, returns at once with
				// the current find kept.
				double mydist = Double.parseDouble(gask.getData(38));
				String ipostcode = gask.getData(27);

				if (mydist < 70.0)
				{
					if (StringUtilities.isEmpty(zipcode) || zipcode.equalsIgnoreCase(ipostcode))
						return index;

					if (mydist < distance || (ivar > m_QueensCities.size()))
					{

						if (ivar <= m_QueensCities.size() && mydist < distance)
						{
							distance = mydist;
							newCandidate = true;
							userCity = currentCity;
						}
						else
							newCandidate = false;
					}
				}
			}
		}
		// When no retry returned early, the code of the last find is returned, and the engine
		// holds that find's data.
		return index;
	}

	/**
	 * Reruns the last find with property 1014 set to true when that property was absent or false,
	 * the match code starts with Q and the location code starts with E. The property stays on the
	 * holder's FindProps until the next SetGeoStanFindProps clears them.
	 */
	void handleUniqueZipMatch(final GeoStanHolder gsHolder) throws MMInternalFatalException, GeoStanException
	{

		FindProps fp = gsHolder.getFindProps();

		if (!fp.contains(1014) || !fp.getBool(1014))
		{

			String matchCode = GetGeoStanData(17, (short) -1, null, gsHolder, false);

			if (matchCode.startsWith("Q"))
			{
				String locCode = GetGeoStanData(14, (short) -1, null, gsHolder, false);

				if (locCode.startsWith("E"))
				{
					fp.set(1014, true);
					if (gsHolder.getGeoStan().find(gsHolder.getFindProps()) != 0)
					{
						gsHolder.generateMessages(2, 1);
					}
				}
			}
		}
	}
	/**
	 * Appends predirectional, pre type, main address, post type and postdirectional, each followed
	 * by a space when non-empty. The last space is then removed, so N, MAIN and ST give "N MAIN
	 * ST".
	 */
	private void formatAddressWithoutNumberForIntersection(final Address someAddress, final StringBuffer fullIntersection)
	{
		final String preDirectional = someAddress.getPreDirectional();
		if (preDirectional != null && preDirectional.length() > 0)
		{
			fullIntersection.append(preDirectional);
			fullIntersection.append(' ');
		}
		final String preThor = someAddress.getPreThoroughfareType();
		if (preThor != null && preThor.length() > 0)
		{
			fullIntersection.append(preThor);
			fullIntersection.append(' ');
		}
		final String ma = someAddress.getMainAddress();
		if (ma != null && ma.length() > 0)
		{
			fullIntersection.append(ma);
			fullIntersection.append(' ');
		}
		final String postThor = someAddress.getPostThoroughfareType();
		if (postThor != null && postThor.length() > 0)
		{
			fullIntersection.append(postThor);
			fullIntersection.append(' ');
		}
		final String postDir = someAddress.getPostDirectional();
		if (postDir != null && postDir.length() > 0)
		{
			fullIntersection.append(postDir);
			fullIntersection.append(' ');
		}
		if (fullIntersection.charAt(fullIntersection.length() - 1) == ' ')
			fullIntersection.deleteCharAt(fullIntersection.length() - 1);
	}

	/**
	 * Lists every street the engine returns for the ZIP or "city, state" text and the street text
	 * as one candidate, skipping streets the must-match filter rejects. Records for a single house
	 * number are merged into one range with units, except that record type F starts a new range.
	 * Other records each add their own range. Every range and unit is returnable. Engine errors
	 * become fatal 5507.
	 */
	private int browseGeoStanStreets(final IConstraints constraints, final short inputmatchmode, final String data, final String address,
					GeoStanHolder gsHolder) throws MMInternalFatalException
	{
		int retval = 0;
		boolean newRange = true;
		String lastLownum = "";
		String lastHignum = "";
		boolean filterCandidate;
		Street currentStreet = null;
		USA_UserCandidateAddress usaCandidateAddress = null;
		USA_UserCandidateRange usaCandidateRange = null;
		SegmentIterator segIter;
		RangeIterator rngIter;

		try
		{

			// reset the find properties so that no filters from a previous call are used
			SetGeoStanFindProps(constraints, gsHolder);

			// The mode comes from browse: 16 for ZIP or 32 for city and state.
			StreetIterator streetIter = gsHolder.getGeoStan().createStreetIterator(inputmatchmode, data, address, "");

			while (streetIter.hasNext())
			{
				currentStreet = (Street) streetIter.next();
				// filterMustMatchConstraints returns true to drop a street.
				filterCandidate = filterMustMatchConstraints(constraints, currentStreet, inputmatchmode, data, gsHolder, false);

				if (!filterCandidate)
				{
					newRange = true;
					lastLownum = "";
					lastHignum = "";

					// Add the street up front so that every street is returned.
					{
						usaCandidateAddress = new USA_UserCandidateAddress();
						// matchCount counts browse candidates, because browse reports it as both
						// the candidate count and the close count.
						matchCount++;
						populateCandFromGeoStanMatch(usaCandidateAddress, constraints, (short) -1, currentStreet, false, gsHolder);
						matchList.add(usaCandidateAddress);
					}

					segIter = currentStreet.createSegmentIterator();

					while (segIter.hasNext())
					{
						Segment seg = (Segment) segIter.next();
						rngIter = seg.createRangeIterator();
						while (rngIter.hasNext())
						{
							Range currentRange = (Range) rngIter.next();
							String hignum = currentRange.getData(8);
							String lownum = currentRange.getData(16);
							if (!newRange)
							{
								if (hignum.equalsIgnoreCase(lastHignum) && lownum.equalsIgnoreCase(lastLownum))
								{
									
									// A record type of F starts a new range for the same house numbers.

									if (currentRange.getData(57).equalsIgnoreCase("F"))
									{
										newRange = true;
									}
									else
									{
										newRange = false;
									}
								}
								else
								{
									newRange = true;
								}
							}
							// While newRange is false, single-house records reuse the current
							// range, so consecutive records for the same house add units to one
							// range. For example, records for house 10 with units A, B and C give
							// one range with three units.
							if (hignum.equalsIgnoreCase(lownum))
							{
								// fill the unit range?
								if (newRange)
								{
									usaCandidateRange = new USA_UserCandidateRange();
									populateRangeFromGeoStanRange(usaCandidateRange, currentRange, gsHolder);
									usaCandidateAddress.addCandidateRange(usaCandidateRange);
								}
								lastLownum = lownum;
								lastHignum = hignum;
								addMMUnitOrCopyDefaultRange(currentRange, usaCandidateRange, gsHolder);
								newRange = false;
								continue;
							}
							// A record covering several house numbers always becomes a range of
							// its own.
							usaCandidateRange = new USA_UserCandidateRange();
							populateRangeFromGeoStanRange(usaCandidateRange, currentRange, gsHolder);
							usaCandidateAddress.addCandidateRange(usaCandidateRange);
						}
					} // end segment while; segiter.hasNext

					int countABC = usaCandidateAddress.getNumberOfCandidateRangesFound();
					usaCandidateAddress.setNumberOfReturnableRanges(countABC);

					// all units of each range are returnable
					for (int ii = 0; ii < countABC; ii++)
					{
						final USA_UserCandidateRange usaCandidateRange1 = (USA_UserCandidateRange) usaCandidateAddress.getRangeAt(ii);
						final int num = usaCandidateRange1.getNumberOfCandidateRangeUnitsFound();
						usaCandidateRange1.setNumberOfReturnableRangeUnits(num);
						// Any range with more than one unit marks the whole candidate as
						// multi-unit.
						if (num > 1)
							usaCandidateAddress.setMultiUnitFlag("Y");

					}
				}
			}// end of streets loop
		}
		catch (GeoStanException ex)
		{
			MMJLog.getLog().fatal(loggingMessageBundle.getString(String.valueOf(5507)), ex);
			throw new FatalEngineImplementationException(5507, ex);
		}
		return retval;
	}

	// method specific to the browse method request for firm data.

	private int browseGeoStanFirms(final IConstraints constraints, final short inputmatchmode, final String data, final String address,
					GeoStanHolder gsHolder) throws MMInternalFatalException
	{
		// Unlike the street browse, records whose place name does not start with the requested
		// firm text (ignoring case) are skipped. Consecutive kept records with the same
		// predirectional, name, type and postdirectional share one candidate. Each record becomes
		// a range through Range(Street). A candidate's returnable range count is set when the next
		// candidate starts, and after the loop for the last one.
		int retval = 0;

		USA_UserCandidateRange usaCandidateRange = null;
		boolean newRange = true;
		String lastLownum = "";
		String lastHignum = "";
		String candidateMainAddress = "";
		String lastCandidateMainAddress = "";
		String candidatePostThor = "";
		String lastCandidatePostThor = "";
		String candidatePreDir = "";
		String lastCandidatePreDir = "";
		String candidatePostDir = "";
		String lastCandidatePostDir = "";

		USA_UserCandidateAddress usaCandidateAddress = null;

		final StreetIterator streetIter;

		try
		{
			// reset the find properties so that no filters from a previous call are used
			SetGeoStanFindProps(constraints, gsHolder);

			streetIter = gsHolder.getGeoStan().createStreetIterator(inputmatchmode, data, address, "");

			while (streetIter.hasNext())
			{
				final Street currentStreet = (Street) streetIter.next();

				// Only keep streets whose firm name starts with the requested firm.
				if (!(GetGeoStanData(59, (short) -1, currentStreet, gsHolder, false).toUpperCase())
								.startsWith(address.toUpperCase()))
					continue;

				final boolean filterCandidate = filterMustMatchConstraints(constraints, currentStreet, inputmatchmode, data, gsHolder, false);

				if (!filterCandidate)
				{
					candidatePreDir = currentStreet.getData(24);
					candidateMainAddress = currentStreet.getData(20);
					candidatePostThor = currentStreet.getData(27);
					candidatePostDir = currentStreet.getData(22);

					// Street parts are compared only with the previous kept record, so the same
					// street appearing again after a different one becomes a second candidate.
					if (!lastCandidatePreDir.equalsIgnoreCase(candidatePreDir) || !lastCandidateMainAddress.equalsIgnoreCase(candidateMainAddress)
									|| !lastCandidatePostThor.equalsIgnoreCase(candidatePostThor)
									|| !lastCandidatePostDir.equalsIgnoreCase(candidatePostDir))
					{

						lastCandidatePreDir = candidatePreDir;
						lastCandidateMainAddress = candidateMainAddress;
						lastCandidatePostThor = candidatePostThor;
						lastCandidatePostDir = candidatePostDir;

						if (usaCandidateAddress != null)
						{
							int countABC = usaCandidateAddress.getNumberOfCandidateRangesFound();
							usaCandidateAddress.setNumberOfReturnableRanges(countABC);
						}

						usaCandidateAddress = new USA_UserCandidateAddress();

						populateCandFromGeoStanMatch(usaCandidateAddress, constraints, (short) -1, currentStreet, false, gsHolder);
						matchList.add(usaCandidateAddress);

						matchCount++;

						lastLownum = "";
						lastHignum = "";
						newRange = true;
					}

					// Build a range from the street record
					final Range currentRange = new Range(currentStreet);

					// Gather the low and high house numbers.
					String hignum = currentRange.getData(8);
					String lownum = currentRange.getData(16);

					if (!newRange)
					{
						// For the same house numbers as the last record, a new range starts only
						// when this record has no unit data and the current range has no units
						// yet. Different numbers always start a new range.
						final boolean lastImpinge1 = (hignum.equalsIgnoreCase(lastHignum) && lownum.equalsIgnoreCase(lastLownum));

						// If the current range repeats the last range and neither has unit
						// data, then make a new range instead.

						if (!lastImpinge1)
						{
							newRange = true;
						}
						else
						{
							final String houseSuffix = currentRange.getData(37);
							final String unitHigh = currentRange.getData(36);
							final String unitType = currentRange.getData(30);
							final int unitSize = unitHigh.length() + houseSuffix.length() + unitType.length();
							if (unitSize == 0 && usaCandidateRange.getNumberOfCandidateRangeUnitsFound() == 0)
							{
								newRange = true;
							}
						}
					}

					if (hignum.equalsIgnoreCase(lownum))
					{
						if (newRange)
						{
							usaCandidateRange = new USA_UserCandidateRange();
							populateRangeFromGeoStanRange(usaCandidateRange, currentRange, gsHolder);
							usaCandidateAddress.addCandidateRange(usaCandidateRange);
							newRange = false;
						}
						lastLownum = lownum;
						lastHignum = hignum;
						addMMUnitOrCopyDefaultRange(currentRange, usaCandidateRange, gsHolder);
						newRange = false;
						continue;
					}
					usaCandidateRange = new USA_UserCandidateRange();
					populateRangeFromGeoStanRange(usaCandidateRange, currentRange, gsHolder);
					usaCandidateAddress.addCandidateRange(usaCandidateRange);
				}
			}// end of streets loop

			if (usaCandidateAddress != null)
			{
				final int countABC = usaCandidateAddress.getNumberOfCandidateRangesFound();
				usaCandidateAddress.setNumberOfReturnableRanges(countABC);
			}

		}
		catch (GeoStanException ex)
		{
			MMJLog.getLog().fatal(loggingMessageBundle.getString(String.valueOf(5507)), ex);
			throw new FatalEngineImplementationException(5507, ex);
		}

		return retval;
	}


	/**
	 * This method sets the FindProps values.
	 * The find properties are cleared first so that filters from a previous call do not accumulate.
	 */

	private void SetGeoStanFindProps(final IConstraints constraints, GeoStanHolder gsHolder) throws GeoStanException

	{
		// Rebuilds every find property from the constraints on the holder's shared FindProps,
		// before each find and before each street iterator. Order matters: defaults come first,
		// the match-mode block may switch some off again (CASS resets 1043 and 1036), and postal
		// mode is applied last so that it overrides 1000 and 1001.
		FindProps fp = gsHolder.getFindProps();

		fp.clear(); // to clear off filters otherwise it will get full of filters after each call

		fp.set(1000, true);
		fp.set(1042, true);

		if (gsHolder.isZ9Available())
		{
			fp.set(1001, true);
			fp.set(1004, true);
			fp.set(1005, true);
		}
		
		fp.set (1036, true);
		fp.set (1043, true);
		fp.set (1037, true);
		fp.set (1046, true);
		fp.set (1047, false);
		fp.set (1002, false);
		// The search order string from generateInternalSearchOrder is never empty, because that
		// method falls back to the string form of Integer.MAX_VALUE.
		fp.set (1045,generateInternalSearchOrder(gsHolder,constraints.getDictionarySearchOrder(),constraints.getDictionaryUsage()));

		// centerline data is only used with point data and not for UD only
		if (gsHolder.isPointDataAvailable() && constraints.getDictionaryUsage() != DictionaryUsagePreference.UD_ONLY)
		{
			// When both the holder and the constraints give a centerline offset, the constraints
			// win because they are set second. The constraints' offset is converted to feet.
			if (gsHolder.getCenterlineOffset() != -1)
			{
				fp.set(1006, true);
				fp.set(1039, gsHolder.getCenterlineOffset());
			}
			if (constraints.getUseCenterlineOffset())
			{
				fp.set(1006, true);
				fp.set(1039, ConvertOffset(constraints.getCenterlineOffset(), constraints.getCenterlineOffsetUnit()));
			}
		}

		// Results are returned in NAD83.
		fp.set(1024, "NAD83");

		// Corner and street offsets are converted to whole feet, so 10 m gives round(32.81) = 33.
		fp.set(1017, ConvertOffset(constraints.getCornerOffset(), constraints.getCornerOffsetUnits()));

		fp.set(1016, ConvertOffset(constraints.getStreetOffset(), constraints.getStreetOffsetUnits()));

		// The five must-match properties are removed, so they stay absent unless the strict-mode
		// branch below sets them.
		fp.remove(1025);
		fp.remove(1027);
		fp.remove(1029);
		fp.remove(1026);
		fp.remove(1028);

		if (constraints instanceof USA_Constraints)
		{
			USA_Constraints usac = (USA_Constraints) constraints;

			fp.set(1034, usac.getAlternatePref());

			String matchMode = usac.getMatchMode();
			// Match mode strings are compared exactly here (DefaultMode, RelaxedMode, ExactMode),
			// while CASS is decided by isCassMode. Any other value, including null, goes to the
			// strict branch.
			if (matchMode != null && matchMode.equals("DefaultMode"))
			{
				// Match mode "default"
				fp.set(1018, 1);
			}
			else if (usac.isCassMode())
			{
				// Match mode "cass"
				fp.set(1018, 4);
				fp.set(1043, false);
				fp.set(1036, false);
				fp.set(1034, 3);
			}
			else if (matchMode != null && matchMode.equals("RelaxedMode"))
			{
				// Match mode "relaxed"
				fp.set(1018, 2);
			}
			else if (matchMode != null && matchMode.equals("ExactMode"))
			{
				// Match mode "exact"
				fp.set(1018, 0);
			}
			else
			{
				// Match mode "strict"
				fp.set(1018, 7);
				// In strict mode with close-only, the must-match properties follow the
				// constraints. They are all forced true when must-match-input is set or the mode
				// equals ExactMode ignoring case, as with "exactmode", which reaches this branch.
				if (constraints.isReturnCloseCandidatesOnly())
				{
					if (!constraints.isMustMatchInput()
									&& !"ExactMode".equalsIgnoreCase(constraints.getMatchMode()))
					{
						fp.set(1025, constraints
										.isMustMatchAddressNumber());
						fp.set(1027, constraints
										.isMustMatchArea1());
						fp.set(1029, constraints
										.isMustMatchArea3());
						fp.set(1026, constraints
										.isMustMatchMainAddress());
						fp.set(1028, constraints
										.isMustMatchPostalCode());
					}
					else
					{
						fp.set(1025, true);
						fp.set(1027, true);
						fp.set(1029, true);
						fp.set(1026, true);
						fp.set(1028, true);
					}
				}
				else
				{
					fp.set(1025, false);
					fp.set(1027, false);
					fp.set(1029, false);
					fp.set(1026, false);
					fp.set(1028, false);
				}
			}

			// Search level: CASS uses 1, expanded search uses 2, and otherwise finance area uses 1
			// and anything else 0. The ZIP-over-city preference applies only outside CASS.
			if (usac.isCassMode())
			{
				fp.set(1003, 1);
				fp.set(1046, false);
			}
			else if (usac.getUseExpandedSearch())
			{
				fp.set(1003, 2);
				if (usac.getPreferZipMatchOverCity())
				{
					fp.set(1047, true);
				}
			}
			else
			{
				if (usac.getSearchLevel() == USA_IConstraints.InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA)
				{
					fp.set(1003, 1);
				}
				else
				{
					fp.set(1003, 0);
				}
				if (usac.getPreferZipMatchOverCity())
				{
					fp.set(1047, true);
				}
				if (!usac.isFallbackToPostal())
				{
					// Military addresses (APO/FPO/DPO states) without postal fallback
					// must not be matched to a postal location code.

					USA_ParsedAddress parsedAdd = (USA_ParsedAddress) constraints.getHandler().getParsedAddress();
					if (parsedAdd != null && (parsedAdd.isMilitary()
									|| "AE".equalsIgnoreCase(parsedAdd.getAreaName1())
									|| "AP".equalsIgnoreCase(parsedAdd.getAreaName1()) || "AA"
									.equalsIgnoreCase(parsedAdd.getAreaName1())))
					{
						fp.set(1014, false);
					}
				}
			}

			fp.set(1032, usac.getExpandedSearchLimitToState());
			// The radius is given in miles and passed in feet, so 25 miles become 132000.
			fp.set(1031, (usac.getExpandedSearchRadiusInMiles() * 5280));
			fp.set(1033, usac.isDpvMode());
			fp.set(1041, usac.getUseAddressPointInterpolation());
			fp.set(1035, usac.getUseLACSLink());
			fp.set(1044, usac.getUseSuiteLink());
			fp.set(1002, usac.getUseWideSearch());
		}
		else
		{
			// Constraints that are not USA_Constraints get only the strict match mode value and
			// none of the USA-specific properties.
			fp.set(1018, 7);
		}

		// Checked last, so postal geocoding overrides both the default for 1000 and the Z9 setting
		// for 1001.
		if (m_geocodingMode == POSTAL_GEOCODING)
		{
			fp.set(1000, false);
			fp.set(1001, true);
		}

	}

	/**
	 * Sets Handler to be used, prepares and parses the address, then performs standardize operation.
	 *
	 * @param constraints Constraints object to be used
	 * @return
	 * @throws MapMarkerInternalException
	 */
	public GeocodeResult standardize(final IConstraints constraints)
					throws MapMarkerInternalException
	{
		// Delegates to the handler's standardize geocoder after making sure a handler and parsed
		// addresses exist. Without standardize support, or without a geocoder, it throws
		// ERROR_NO_IMPLEMENTATION. No engine is taken from the pool here.
		MMJLog.getLog().info("Standardize, GeocoderType=" + "standardize");

		IStandardizeGeocoder sgeocoder = null;

		if (constraints.getHandler() == null)
		{
			prepareAndParse(5, constraints);
		}
		if (!constraints.getHandler().isStandardizeSupported())
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		else
		{
			sgeocoder = constraints.getHandler().getStandardizeGeocoder();

			if (constraints.getHandler().getParsedAddressArray() == null)
			{
				prepareAndParse(5, constraints);
			}

			if (sgeocoder == null)
			{
				throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
			}
			else
			{
				GeocodeResult geocodeResult = sgeocoder.standardize(constraints);
				List matchResults = constraints.getHandler().getMatchResults();
				// With exactly one match, it is converted and wrapped as a USA candidate so that
				// getIndexedCandidate can see it. With any other count, matchList keeps the
				// previous lookup's candidates.
				if (matchResults.size() == 1)
				{
					CandidateAddress candidate = ((ICandidate) matchResults.get(0)).toCandidateAddress(constraints.getHandler().getParsedAddress(),
									constraints);
					USA_UserCandidateAddress usaCand = new USA_UserCandidateAddress(candidate);

					// replace the match list with the USA candidate
					matchList = new ArrayList<USA_UserCandidateAddress>(1);
					matchList.add(usaCand);
				}

				return geocodeResult;
			}
		}
	}

	/**
	 * Attempts postal geocoding using the given constraints. If the GeocodableAddress has not yet been set up, sets it up and parses it. If the address has
	 * already been set up, keeps the existing address. Then attempts geocoding and returns the GeocodeResult of the postal geocoding.
	 * @param constraints Constraints object to be used
	 * @return
	 * @throws MapMarkerInternalException
	 * @throws MMInternalFatalException
	 */
	public GeocodeResult geocodePostal(final IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
	{
		GeoStanHolder gsHolder = null;

		try
		{
			gsHolder = m_gsPool.takeGeoStanHolder();

			// A long postal code without a last line is used as the last line.
			if (constraints != null && constraints.getHandler() != null)
			{
				// When the input has no last line but a postal code longer than 8 characters, the
				// code is moved into the last line and both ZIP fields are cleared. For example,
				// "12345-6789" (10 characters) is moved.
				String pcode = constraints.getHandler().getInputAddress().getPostCode1();
				if (StringUtilities.isEmpty(constraints.getHandler().getInputAddress().getPostAddress()))
				{
					if (!StringUtilities.isEmpty(pcode)
									&& pcode.length() > 8)
					{
						constraints.getHandler().getInputAddress().setPostAddress(pcode);
						constraints.getHandler().getInputAddress().setPostCode1("");
						constraints.getHandler().getInputAddress().setPostCode2("");
					}
				}
			}

			// Parsing happens after the move, so it sees the moved value. Constraints that arrive
			// without a handler skip the move and are parsed here.
			if (constraints.getHandler() == null)
			{
				prepareAndParse(1, constraints);
			}
			return attemptPostalGeocode(gsHolder, constraints);
		}
		finally
		{
			if (gsHolder != null)
			{
				m_gsPool.putGeoStanHolder(gsHolder);
			}
		}
	}

	/**
	 * Unlike SetReturns, this compares the raw input rather than the parsed address. A null input
	 * field leaves its flag unset, while the country flag is set every time.
	 */
	private void SetPostalReturns(final IConstraints constraints, USA_UserCandidateAddress usaCandidateAddress)
	{
		// This sets the match flags of the input values that equal the candidate values.
		Address uinput = constraints.getHandler().getInputAddress();

		final String city = uinput.getAreaName3();
		final String state = uinput.getAreaName1();
		final String zip1 = uinput.getPostCode1();
		final String zip2 = uinput.getPostCode2();

		if (city != null && city.equalsIgnoreCase(usaCandidateAddress.getCity()))
			usaCandidateAddress.setAreaName3Matched();
		if (state != null && state.equalsIgnoreCase(usaCandidateAddress.getState()))
			usaCandidateAddress.setAreaName1Matched();
		if (zip1 != null && zip1.equalsIgnoreCase(usaCandidateAddress.getPostCode1()))
			usaCandidateAddress.setPostalCode1Matched();
		if (zip2 != null && zip2.equalsIgnoreCase(usaCandidateAddress.getPostCode2()))
			usaCandidateAddress.setPostalCode2Matched();
		usaCandidateAddress.setCountryMatched();
	}

	/**
	 * browse
	 * Sets Handler to be used and prepares and parses the address
	 * Then retrieves the list of streets or firms which match the user address.
	 * @param constraints - constraints used
	 * @return {@link GeocodeResult}
	 * @throws MapMarkerInternalException
	 * @throws MMInternalFatalException
	 */
	public GeocodeResult browse(final IConstraints constraints)
					throws MapMarkerInternalException, MMInternalFatalException
	{
		// resultCode becomes 1, and no browse runs, when the input has neither a ZIP nor a city
		// and state pair, or neither a street nor a firm.
		int resultCode = 0;
		USA_GeocodeResult result;
		GeoStanHolder gsHolder = null;

		try
		{
			gsHolder = m_gsPool.takeGeoStanHolder();

			if (constraints.getHandler() == null || constraints.getHandler().getParsedAddressArray() == null)
			{
				prepareAndParse(6, constraints);
			}

			if (!constraints.getHandler().isBrowseSupported())
			{
				throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
			}
			else
			{
				// Resets the shared candidate state, because the browse helpers add to matchList
				// and count matchCount up from zero.
				matchList = new ArrayList<USA_UserCandidateAddress>();
				matchCount = 0;
				gsHolder.getGeoStan().clear();
				Address parsed = constraints.getHandler().getParsedAddress();
				String imainaddr = parsed.getMainAddress();
				String imatchplace = parsed.getPlaceName();
				String imatchcity = parsed.getAreaName3();
				String imatchstate = parsed.getAreaName1();
				String imatchzip = parsed.getPostCode1();

				short inputmatchmode = -1;
				String address = null;
				String data = null;
				boolean getFirmData = false;

				// Try the ZIP code first
				if (imatchzip != null && imatchzip.length() > 0)
				{
					inputmatchmode = 16;
					data = imatchzip;
				}
				else // Try City/State
					if (imatchcity != null && imatchcity.length() > 0 && imatchstate != null && imatchstate.length() > 0)
					{
						inputmatchmode = 32;
						data = imatchcity + ", " + imatchstate;
					}
					else
					{
						resultCode = 1;
					}

				// Street text wins over firm. A firm search adds 0x200 to the mode, so 16 becomes
				// 528. With neither ZIP nor city and state, the mode stays -1 because -1 | 0x200
				// is -1.
				if (imainaddr != null && imainaddr.length() > 0)
				{
					// Try street input first
					address = imainaddr;
				}
				else
					if (imatchplace != null && imatchplace.length() > 0)
					{
						// Next Try firm input
						inputmatchmode |= 0x200;
						getFirmData = true;
						address = imatchplace;
					}
					else
					{
						resultCode = 1;
					}

				if (address != null && resultCode == 0)
				{
					if (getFirmData)
					{
						resultCode = browseGeoStanFirms(constraints, inputmatchmode, data, address, gsHolder);
					}
					else
					{
						resultCode = browseGeoStanStreets(constraints, inputmatchmode, data, address, gsHolder);
					}
				}

				// Every browsed candidate counts as close, and the match is unique only with
				// exactly one candidate. The match code reported is whatever the previous lookup
				// left, since browse does not call find.
				result = new USA_GeocodeResult();
				result.setNumberCandidates(matchCount);
				result.setNumberCloseCandidates(matchCount);
				result.setDataLicensed(true);
				result.setGeoStanMatchCode(GeoStanMatchCode);
				result.setGeoStanResultCode(resultCode);
				result.setUniqueMatchFound(matchCount == 1);

				constraints.getHandler().setMatchResults(matchList);
				constraints.getHandler().setGeocodeResult(result);
			}
		}
		finally
		{
			if (gsHolder != null)
			{
				m_gsPool.putGeoStanHolder(gsHolder);
			}
		}
		return result;
	}

	public GeocodeResult geocodeCustom(final int modeCode, final IConstraints constraints)
					throws MapMarkerInternalException
	{
		// The borrowed holder is passed to the custom geocoder under
		// KEY_GEOSTAN_HOLDER_FOR_CUST_GEO. It is removed in a finally block, so it does not stay
		// on the constraints after it goes back to the pool.
		GeoStanHolder gsHolder = null;
		GeocodeResult result;
		List matches;
		int numCloseCandidates;

		try
		{
			gsHolder = m_gsPool.takeGeoStanHolder();

			if (constraints.getHandler() == null)
			{
				prepareAndParse(modeCode, constraints);
			}
			if (!constraints.getHandler().isGeocodeCustomSupported())
			{
				throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
			}
			else
			{
				ICustomGeocoder cgeocoder = constraints.getHandler().getCustomGeocoder();

				try
				{
					constraints.setCustomObject("KEY_GEOSTAN_HOLDER_FOR_CUST_GEO", gsHolder);
					result = cgeocoder.geocodeCustom(modeCode, constraints);
				}
				finally
				{
					constraints.removeCustomObject("KEY_GEOSTAN_HOLDER_FOR_CUST_GEO");
				}

				// Close candidates are counted from the front of the handler's list up to the
				// first that is not close, so close, close, not close, close gives 2. A unique
				// match is never reported here.
				numCloseCandidates = 0;
				matches = constraints.getHandler().getMatchResults();
				if (matches != null)
				{
					matchList = new ArrayList<USA_UserCandidateAddress>();
					matchList.addAll(matches);
					for (int i = 0; i < matches.size(); i++)
					{
						if (!((CandidateAddress) matches.get(i)).isCloseMatch())
						{
							break;
						}
						numCloseCandidates++;
					}
				}

				result.setNumberCloseCandidates(numCloseCandidates);
				result.setUniqueMatchFound(false);

				return result;

			}
		}
		finally
		{
			if (gsHolder != null)
			{
				m_gsPool.putGeoStanHolder(gsHolder);
			}
		}
	}

	/**
	 * @see IGeocoder#geocodeGeographic
	 */
	public GeocodeResult geocodeGeographic(final IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
	{
		USA_GeocodeResult usagr;
		GeoStanHolder gsHolder = null;

		// A new list for getGeographicCentroids to fill. A handler without geographic support
		// throws ERROR_NO_IMPLEMENTATION.
		matchList = new ArrayList<USA_UserCandidateAddress>();

		try
		{
			gsHolder = m_gsPool.takeGeoStanHolder();

			if (constraints.getHandler() == null)
			{
				prepareAndParse(4, constraints);
			}

			if (!constraints.getHandler().isGeocodeGeographicSupported())
			{
				throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
			}
			else
			{
				usagr = getGeographicCentroids(gsHolder, constraints);
				constraints.getHandler().setMatchResults(matchList);
				constraints.getHandler().setGeocodeResult(usagr);

				return usagr;
			}
		}
		finally
		{
			if (gsHolder != null)
			{
				m_gsPool.putGeoStanHolder(gsHolder);
			}
		}
	}

	/**
	 * @param gsHolder
	 * @param constraints
	 */
	public USA_GeocodeResult getGeographicCentroids(final GeoStanHolder gsHolder, final IConstraints constraints)
	{
		// Lists geographic matches for the parsed area names 3, 2 and 1 in engine order. rank
		// starts at 100. While it is still 100, it takes the first parseable lower rank. A later
		// candidate with a higher rank is not close, so a first rank of 3 makes a candidate of
		// rank 5 not close.
		USA_GeocodeResult usagr = new USA_GeocodeResult();
		boolean isReturnClosesOnly = constraints.isReturnCloseCandidatesOnly();
		int numCandidates = 0;
		int closes = 0;

		matchCount = 0;

		GeoStan gsNoise = gsHolder.getGeoStan();

		Address fu = constraints.getHandler().getParsedAddress();
		GeographicIteratorEx geographyIter = gsNoise.createGeographicIteratorEx(fu.getAreaName3(), fu.getAreaName2(), fu.getAreaName1(),
						23L);
		GeographicQueryEx query;
		USA_UserCandidateAddress usaCandidateAddress;
		String sortField = null;
		int rank = 100;
		int num;

		while (geographyIter.hasNext())
		{
			query = (GeographicQueryEx) geographyIter.next();
			usaCandidateAddress = new USA_UserCandidateAddress();
			populateGeographicCandFromGeoStanMatch(fu, usaCandidateAddress, query, constraints, rank);
			if (rank == 100)
			{
				sortField = usaCandidateAddress.getGeographicRank();
				if (sortField != null && sortField.length() > 0)
				{
					try
					{
						num = Integer.parseInt(sortField);
						if (num < rank)
							rank = num;
					}
					catch (NumberFormatException nfex)
					{
						// keep the current rank
					}
				}
			}
			// when only close candidates are wanted, stop at the first one that is not close
			if (isReturnClosesOnly && !usaCandidateAddress.isCloseMatch())
			{
				break;
			}
			matchList.add(usaCandidateAddress);
			matchCount++;
			numCandidates++;
			if (usaCandidateAddress.isCloseMatch())
			{
				closes++;
			}
		}
		// Uniqueness is decided before the maximum is applied, and the reported counts are the
		// full counts, not the capped matchCount.
		usagr.setUniqueMatchFound(matchCount == 1);
		int maxCandidates = constraints.getMaxCandidates();
		if (maxCandidates != -1 && maxCandidates < matchCount)
		{
			matchCount = (short) maxCandidates;
		}

		usagr.setNumberCandidates(numCandidates);
		usagr.setNumberCloseCandidates(closes);
		return usagr;
	}

	/**
	 * Flags area names 4 to 1 with testMatchedGeographic, so a null input field matches anything
	 * and a non-null one must equal the candidate value ignoring case. The country is flagged
	 * every time.
	 */
	private void setGeographicCandidateMatchFlags(USA_UserCandidateAddress usaCandidateAddress, Address myuap)
	{
		if (testMatchedGeographic(myuap.getAreaName4(), usaCandidateAddress.getAreaName4()))
		{
			usaCandidateAddress.setAreaName4Matched();
		}
		if (testMatchedGeographic(myuap.getAreaName3(), usaCandidateAddress.getAreaName3()))
		{
			usaCandidateAddress.setAreaName3Matched();
		}
		if (testMatchedGeographic(myuap.getAreaName2(), usaCandidateAddress.getAreaName2()))
		{
			usaCandidateAddress.setAreaName2Matched();
		}
		if (testMatchedGeographic(myuap.getAreaName1(), usaCandidateAddress.getAreaName1()))
		{
			usaCandidateAddress.setAreaName1Matched();
		}
		usaCandidateAddress.setCountryMatched();
	}

	/**
	 * Unlike testMatched, a null candidate value fails unless the input is null too. (null, x) is
	 * true, ("A", null) is false and ("a", "A") is true.
	 */
	private boolean testMatchedGeographic(final String a, final String b)
	{

		return (a == null) || (b != null && b.equalsIgnoreCase(a));
	}

	/**
	 * Gets Indexed Candidate
	 *
	 * @param index
	 * @param constraints
	 * @return CandidateAddress
	 * @throws MapMarkerInternalException
	 */
	public CandidateAddress getIndexedCandidate(final int index, final IConstraints constraints)
					throws MapMarkerInternalException
	{
		CandidateAddress candidate;

		// The geocode result and match list come from the previous lookup on this instance, so a
		// lookup must have run first.
		IConstraints myconstraints = convertConstraints(constraints);
		// The index is 0-based, so index + 1 is compared with the count, and an index at or past
		// the count, or past the candidates built (the count is not capped), gives null.
		if (index + 1 > myconstraints.getHandler().getGeocodeResult().getNumberCandidates() || index >= matchList.size())
		{
			return null;
		}

		candidate = matchList.get(index);

		// A candidate whose RESULT_CODE starts with S and that has no ranges is built again by a
		// new geocode when unlimited ranges are wanted, so that its ranges are filled. The index
		// is checked again because the rerun may return fewer candidates.
		String resultCode = candidate.getAdditionalFieldForKey("RESULT_CODE");
		boolean needMore = (resultCode != null && resultCode.startsWith("S"));
		if (needMore && myconstraints.getMaxRanges() < 0)
		{
			if (candidate.getNumberOfCandidateRanges() == 0 && candidate.getNumberOfCandidateRangesFound() == 0)
			{
				// we need to get the verbose match results
				try
				{
					if (constraints.getHandler().getParsedAddressArray() == null)
					{
						prepareAndParse(0, constraints);
					}
					geocode(myconstraints);
					if (index + 1 > myconstraints.getHandler().getGeocodeResult().getNumberCandidates() || index >= matchList.size())
					{
						return null;
					}
					candidate = matchList.get(index);
				}
				catch (MMInternalFatalException mmife)
				{
					throw new MMGeneralGeocoderException(mmife.getErrorCode(), mmife);
				}
			}
		}
		return candidate;
	}

	/**
	 * Checks if the result has centerline data
	 *
	 * @param gsHolder GeoStan data holder
	 * @param constraints input constraints
	 * @return true if the result has centerline data
	 * @throws FatalEngineImplementationException 
	 */
	private boolean doesCandidateHaveCenterlineData(final GeoStanHolder gsHolder, final IConstraints constraints) throws FatalEngineImplementationException
	{
		// Centerline data needs point data, a dictionary usage other than UD_ONLY, and an offset
		// from the holder or the constraints, which are the same conditions under which
		// SetGeoStanFindProps turns it on. Only then is field 517 read to see whether the last
		// find has it. An engine error becomes fatal 5508.
		if (!gsHolder.isPointDataAvailable() || constraints.getDictionaryUsage() == DictionaryUsagePreference.UD_ONLY)
		{
			return false;
		}
		if (gsHolder.getCenterlineOffset() == -1 && !constraints.getUseCenterlineOffset())
		{
			return false;
		}
		try
		{
			// Now get a valid data item from centerline data and ensure that it isn't empty
			final String centerLineData = gsHolder.getGeoStan().getCenterlineData(517);
			return (!StringUtilities.isEmpty(centerLineData));
		}
		catch (GeoStanException e)
		{
			MMJLog.getLog().fatal(loggingMessageBundle.getString(String.valueOf(5508)), e);
			throw new FatalEngineImplementationException(5508, e);
		}
	}

   /**
	 * Returns a data field of the given street, of the indexed candidate of the last find() call,
	 * or of the last find() call itself when the index is negative.
	 * @param field
	 * @param index
	 * @param street 
	 * @param gsHolder 
	 * @param isCenterline set to true to get centerline data
	 * @return String
	 * @throws MMInternalFatalException
	 */
	private String GetGeoStanData(final int field, final short index, final Street street, GeoStanHolder gsHolder, final boolean isCenterline)
					throws MMInternalFatalException
	{
		// Centerline data is only read for the fields in keysUsedForCenterlineData
		String retval = null;

		try
		{
			// A street takes priority over the index. The index and the centerline choice apply
			// only without a street, and index 2 reads the match at position 2, counting from 0.
			if (street != null)
			{
				retval = street.getData(field);
			}
			else
			{
				if (index < 0)
				{
					if (isCenterline && keysUsedForCenterlineData.contains(field))
					{
						retval = gsHolder.getGeoStan().getCenterlineData(field);
					}
					else
					{
						retval = gsHolder.getGeoStan().getData(field);
					}
				}
				else
				{
					retval = gsHolder.getGeoStan().getMultipleData(field, index);
				}
			}
		}
		catch (GeoStanException ex)
		{
			MMJLog.getLog().fatal(loggingMessageBundle.getString(String.valueOf(5508)), ex);
			throw new FatalEngineImplementationException(5508, ex);
		}

		return retval;
	}

	/**
	 * Fills a candidate from a street, from one of the multiple matches, or from the last find
	 * (index -1). It then sets match flags through SetReturns and decides closeness from the
	 * engine flag in field 567, checked against the must-match constraints. Centerline fields are
	 * read only for the last find and never for intersections. Engine errors become fatal 5508 or
	 * 5511.
	 */
	private void populateCandFromGeoStanMatch(USA_UserCandidateAddress usaCandidateAddress, IConstraints constraints1, short index, Street streets,
					final boolean OKforAdditionalCandidate, GeoStanHolder gsHolder) throws MMInternalFatalException
	{
		boolean containsZip4 = false;

		short myindex = index;

		boolean isCenterline = false;
		if (streets == null && index < 0 && doesCandidateHaveCenterlineData(gsHolder, constraints1))
		{
			isCenterline = true;
		}

		HashMap<Object, Object> additionalFields;
		additionalFields = usaCandidateAddress.getAdditionalFields();
		String temp;
		String mainaddr;
		String predir;
		String postdir;
		String rtype;
		String posttype;

		usaCandidateAddress.setLocationPrecision(0);

		// A non-empty dictionary field is mapped to the external dictionary index and shifted by
		// one, so external index 0 is stored as dictionary number 1.
		temp = GetGeoStanData(571, myindex, streets, gsHolder, isCenterline);
		if (temp != null && temp.length() > 0)
		{
			usaCandidateAddress.setConfiguredDictionaryNumber(gsHolder.convertFromInternalToExternalDictionaryIndex(Integer.parseInt(temp))
							+ 1);
		}

		usaCandidateAddress.setPlaceName(GetGeoStanData(59, myindex, streets, gsHolder, isCenterline));

		temp = GetGeoStanData(17, myindex, streets, gsHolder, isCenterline);


		final boolean isintersection;
		if (StringUtilities.isEmpty(temp))
		{
			isintersection = false;
		}
		else
		{
			final char matchCodeHighLowInt = temp.charAt(0);
			// A match code starting with X or Y marks an intersection, which is taken only from
			// the formatted address line.
			switch (matchCodeHighLowInt)
			{
			case 'X':
			case 'Y':
				isintersection = true;
				break;
			default:
				isintersection = false;
				break;
			}
		}

		if (isintersection)
		{
			// Intersections never use centerline data, even for the last find.
			isCenterline = false;
			temp = GetGeoStanData(1, myindex, streets, gsHolder, isCenterline);

			addValueIfExists(additionalFields, "GEOSTAN_ADDRESS_LINE1", temp);

			usaCandidateAddress.setFormattedStreetAddress(temp);
			usaCandidateAddress.setMainAddress(temp);
			usaCandidateAddress.addKeyValueToAdditionalFields(CandidateAddress.INTERSECTION_OUTPUT_STRING, temp);
		}

		// for all the other cases not intersections
		else
		{
			mainaddr = GetGeoStanData(20, myindex, streets, gsHolder, isCenterline);

			usaCandidateAddress.setMainAddress(mainaddr);

			predir = GetGeoStanData(24, myindex, streets, gsHolder, isCenterline);
			usaCandidateAddress.setPreDirectional(predir);

			temp = GetGeoStanData(9, myindex, streets, gsHolder, isCenterline);

			String usarange = GetGeoStanData(566, myindex, streets, gsHolder, isCenterline);

			// A non-empty value of field 566 is appended after a hyphen, so 12 and 5 give "12-5".
			// It also sets containsZip4, which later blanks the delivery fields.
			StringBuffer addressNumber = new StringBuffer(temp);
			if (usarange.length() > 0)
			{
				containsZip4 = true;
				addressNumber.append("-");
				addressNumber.append(usarange);
			}

			usaCandidateAddress.setAddressNumber(addressNumber.toString());

			posttype = GetGeoStanData(27, myindex, streets, gsHolder, isCenterline);

			usaCandidateAddress.setPostThoroughfareType(posttype);
			postdir = GetGeoStanData(22, myindex, streets, gsHolder, isCenterline);

			usaCandidateAddress.setPostDirectional(postdir);

			rtype = GetGeoStanData(30, myindex, streets, gsHolder, isCenterline);
			usaCandidateAddress.setUnitType(rtype);

			rtype = GetGeoStanData(29, myindex, streets, gsHolder, isCenterline);
			usaCandidateAddress.setUnitValue(rtype);

			temp = GetGeoStanData(1, myindex, streets, gsHolder, isCenterline);

			// The last find uses the engine's formatted address line when it has one. Indexed
			// matches and streets build the line from its parts.
			if (myindex == -1 && temp.length() != 0)
			{
				additionalFields.put("GEOSTAN_ADDRESS_LINE1", temp);
				usaCandidateAddress.setFormattedStreetAddress(temp);
			}
			else
			{
				// Build the address line from its parts; a PO box address line starts with PO BOX.

				StringBuffer streetaddr = new StringBuffer();

				// A PO box with no type or directions is written marker first, so number 45 gives
				// "PO BOX 45". Otherwise the parts are joined with single spaces in the order
				// number, predirectional, name, type, postdirectional, as in "12 N MAIN ST".
				if (posttype.length() == 0 && predir.length() == 0 && postdir.length() == 0 && addressNumber.length() != 0
								&& POBOX.equals(mainaddr))
				{
					streetaddr.append(POBOX).append(" ").append(addressNumber);
				}
				else
				{
					streetaddr.append(addressNumber);

					if (predir.length() > 0)
					{
						if (streetaddr.length() > 0)
							streetaddr.append(" ");
						streetaddr.append(predir);
					}

					if (mainaddr.length() > 0)
					{
						if (streetaddr.length() > 0)
							streetaddr.append(" ");
						streetaddr.append(mainaddr);
					}

					if (posttype.length() > 0)
					{
						if (streetaddr.length() > 0)
							streetaddr.append(" ");
						streetaddr.append(posttype);
					}

					if (postdir.length() > 0)
					{
						if (streetaddr.length() > 0)
							streetaddr.append(" ");
						streetaddr.append(postdir);
					}
				}
				usaCandidateAddress.setFormattedStreetAddress(streetaddr.toString());
			}

			temp = GetGeoStanData(85, myindex, streets, gsHolder, isCenterline);
			usaCandidateAddress.setGenericField1(temp);

		} // done with the else that handles standard case

		// Set common fields
		setCommonCandidateInformation(usaCandidateAddress, constraints1, myindex, gsHolder, streets, isCenterline);

		// Under centerline data, the second character of a 10-character result code is replaced by
		// C. Codes of any other length stay as they are.
		String geoResult = GetGeoStanData(19, myindex, streets, gsHolder, isCenterline);
		if (isCenterline && (geoResult != null && geoResult.length() == 10))
		{
			StringBuilder geoResultB = new StringBuilder(geoResult);
			geoResultB.setCharAt(1, 'C');
			geoResult = geoResultB.toString();
		}

		usaCandidateAddress.setGeoResult(geoResult);

		// get Census Block, if available
		temp = GetGeoStanData(2, myindex, streets, gsHolder, isCenterline);
		if (isNullOrEmpty(temp))
		{
			temp = GetGeoStanData(64, myindex, streets, gsHolder, isCenterline);
		}
		usaCandidateAddress.setCensusBlock(temp);

		temp = GetGeoStanData(10, myindex, streets, gsHolder, isCenterline);
		// Runs of spaces in the last line collapse to one, so "A  B" becomes "A B".
		temp = removeMultiSpaces(temp);
		usaCandidateAddress.setLastLine(temp);

		temp = GetGeoStanData(62, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setUrbanization(temp);

		// PMB designator and range
		temp = GetGeoStanData(88, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setPMBDesignator(temp);

		temp = GetGeoStanData(89, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setPMBRange(temp);

		// containsZip4 is set only in the non-intersection branch, so intersections always read
		// these delivery fields.
		if (!containsZip4)
		{

			temp = GetGeoStanData(84, myindex, streets, gsHolder, isCenterline);
			addValueIfExists(additionalFields, "GEOSTAN_MAIL_STOP", temp);
			temp = GetGeoStanData(3, myindex, streets, gsHolder, isCenterline);
			usaCandidateAddress.setCarrierRoute(temp);
			temp = GetGeoStanData(4, myindex, streets, gsHolder, isCenterline);
			usaCandidateAddress.setCheckDigit(temp);
			temp = GetGeoStanData(7, myindex, streets, gsHolder, isCenterline);
			usaCandidateAddress.setDeliveryPoint(temp);
			temp = GetGeoStanData(57, myindex, streets, gsHolder, isCenterline);
			usaCandidateAddress.setRecordType(temp);
		}
		else
		{
			// an address number with a suffix has no delivery data
			additionalFields.remove("GEOSTAN_MAIL_STOP");
			String empty = "";
			usaCandidateAddress.setCarrierRoute(empty);
			usaCandidateAddress.setCheckDigit(empty);
			usaCandidateAddress.setDeliveryPoint(empty);
			usaCandidateAddress.setRecordType(empty);
		}

		// The EWS flag is always read without centerline data and is stored only when non-empty.
		temp = GetGeoStanData(516, myindex, streets, gsHolder, false);
		if (!StringUtilities.isEmpty(temp))
		{
			usaCandidateAddress.getAdditionalFields().put("EWSFLAG", temp);
		}

		temp = GetGeoStanData(529, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setDpvCmra(temp);

		temp = GetGeoStanData(528, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setDpvConf(temp);

		temp = GetGeoStanData(530, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setDpvFp(temp);

		// A DPV false positive of Y asks the engine for detail. A FILLER of Y, or an engine error
		// from either call, sets the class-wide termination flag on GeoStanHolder. The detail is
		// written to the false positive file unless the detail call failed.
		if (temp != null && "Y".equalsIgnoreCase(temp))
		{
			try
			{
				FalsePositiveDetail fpObj = gsHolder.getGeoStan().getDpvFalsePosDetail();
				if (fpObj != null && "Y".equalsIgnoreCase(fpObj.FILLER))
				{
					// fpObj.FILLER is the flag to terminate the application
					GeoStanHolder.setDpvFalsePositiveTermination();
				}
				gsHolder.writeDPVFalsePosFile();
			}
			catch (GeoStanException ged)
			{
				GeoStanHolder.setDpvFalsePositiveTermination();
			}
		}

		temp = GetGeoStanData(531, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setDpvFootnote1(temp);

		temp = GetGeoStanData(532, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setDpvFootnote2(temp);

		temp = GetGeoStanData(533, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setDpvFootnote3(temp);

		temp = GetGeoStanData(76, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setLACS(temp);

		// Set LACSLink related values.
		temp = GetGeoStanData(538, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setLACSLinkIndicator(temp);
		// The same handling applies to a LACSLink indicator of F, with its own termination flag
		// and its own file.
		if (temp != null && "F".equalsIgnoreCase(temp))
		{		
			try
			{
				FalsePositiveDetail fpObj = gsHolder.getGeoStan().getLACSFalsePosDetail();
				if (fpObj != null && "Y".equalsIgnoreCase(fpObj.FILLER))
				{
					// fpObj.FILLER is the flag to terminate the application
					GeoStanHolder.setLACSFalsePositiveTermination();
				}
				gsHolder.writeLACSFalsePosFile();
			}
			catch (GeoStanException ged)
			{
				GeoStanHolder.setLACSFalsePositiveTermination();
			}
		}
		temp = GetGeoStanData(539, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setLACSLinkResultCode(temp);

		temp = GetGeoStanData(555, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setShortCityName(temp);

		temp = GetGeoStanData(557, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setShortAddressLine(temp);

		temp = GetGeoStanData(569, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setDpvVacant(temp);

		temp = GetGeoStanData(570, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setDpvNoStat(temp);

		temp = GetGeoStanData(568, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setSuitelinkRetcode(temp);

		// hi-rise default flag
		temp = GetGeoStanData(98, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setHiRiseDefaultFlag(temp);

		// rural route default flag
		temp = GetGeoStanData(99, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setRuralRouteDefaultFlag(temp);

		// default flag
		temp = GetGeoStanData(100, myindex, streets, gsHolder, isCenterline);
		usaCandidateAddress.setDefaultFlag(temp);

		// Extended fields are read only when the holder is configured to return them.
		if (gsHolder.getReturnExtendedData())
			getExtendedFields(usaCandidateAddress, myindex, streets, gsHolder, isCenterline);

		// SetReturns must run before the must-match checks below, which read the flags it sets.
		SetReturns(constraints1, usaCandidateAddress);
		String range = GetGeoStanData(567, myindex, streets, gsHolder, isCenterline);

		Address parsed = null;

		// useAllParsed (must-match input or ExactMode) applies every check below. Otherwise each
		// check runs only when its own must-match constraint is on.
		boolean useAllParsed = constraints1.isMustMatchInput() || "ExactMode".equalsIgnoreCase(constraints1.getMatchMode()) ? true
						: false;
		if (useAllParsed)
		{
			parsed = constraints1.getHandler().getParsedAddress();
		}
		// Closeness starts from the engine flag T and can only be taken away below. A failed flag
		// counts only when the parsed input had a value for that field, or when no parsed address
		// was fetched, which is the case without useAllParsed.
		boolean matchrangeflag = range.equalsIgnoreCase("T") ? true : false;

		// check the must match constraints against the candidate
		if (matchrangeflag && (useAllParsed || constraints1.isMustMatchAddressNumber()))
		{
			// Tests the match code of the whole last find, not the candidate's own code. For codes
			// like E429, E030 or H codes, a required address number that the input supplied makes
			// the candidate not close.
			if (GeoStanMatchCode.matches("E[0-9A-F]29") || GeoStanMatchCode.equalsIgnoreCase("E030") || GeoStanMatchCode.startsWith("H"))
			{
				if (parsed == null)
					parsed = constraints1.getHandler().getParsedAddress();
				if (parsed != null && parsed.getAddressNumber() != null)
					matchrangeflag = false;
			}
		}
		if (matchrangeflag && (useAllParsed || constraints1.isMustMatchArea4()))
		{
			if (!(usaCandidateAddress.doesAreaName4Match()))
			{
				if (parsed == null || isNullOrEmpty(parsed.getAreaName4()) == false)
					matchrangeflag = false;
			}
		}
		if (matchrangeflag && (useAllParsed || constraints1.isMustMatchArea3()))
		{
			if (!(usaCandidateAddress.doesAreaName3Match()))
			{
				if (parsed == null || isNullOrEmpty(parsed.getAreaName3()) == false)
					matchrangeflag = false;
			}
		}
		if (matchrangeflag && (useAllParsed || constraints1.isMustMatchArea2()))
		{
			if (!(usaCandidateAddress.doesAreaName2Match()))
			{
				if (parsed == null || isNullOrEmpty(parsed.getAreaName2()) == false)
					matchrangeflag = false;
			}
		}
		if (matchrangeflag && (useAllParsed || constraints1.isMustMatchArea1()))
		{
			if (!(usaCandidateAddress.doesAreaName1Match()))
			{
				if (parsed == null || isNullOrEmpty(parsed.getAreaName1()) == false)
					matchrangeflag = false;
			}
		}
		if (matchrangeflag && (useAllParsed || constraints1.isMustMatchPostalCode()))
		{
			if (!(usaCandidateAddress.doesPostalCode1Match()))
			{
				if (parsed == null || isNullOrEmpty(parsed.getPostCode1()) == false)
					matchrangeflag = false;
			}
			// ZIP+4 is checked only under useAllParsed, not under the postal code constraint
			// alone.
			if (matchrangeflag && (useAllParsed) && !(usaCandidateAddress.doesPostalCode2Match()))
			{
				if (parsed == null || isNullOrEmpty(parsed.getPostCode2()) == false)
					matchrangeflag = false;
			}
		}
		// The main-address check covers the name, both directionals and the type flags. It then
		// also compares the directionals as strings, so an empty input directional requires an
		// empty candidate one.
		if (matchrangeflag && (useAllParsed || constraints1.isMustMatchMainAddress()))
		{
			if (!(usaCandidateAddress.doesStreetNameMatch()))
			{
				if (parsed == null || isNullOrEmpty(parsed.getMainAddress()) == false)
					matchrangeflag = false;
			}
			if (matchrangeflag && !(usaCandidateAddress.doesPreDirectionalMatch()))
			{
				if (parsed == null || isNullOrEmpty(parsed.getPreDirectional()) == false)
					matchrangeflag = false;
			}
			if (matchrangeflag && !(usaCandidateAddress.doesPostDirectionalMatch()))
			{
				if (parsed == null || isNullOrEmpty(parsed.getPostDirectional()) == false)
					matchrangeflag = false;
			}
			if (matchrangeflag && !(usaCandidateAddress.doesThoroughfareTypeMatch()))
			{
				if (parsed == null || (isNullOrEmpty(parsed.getPreThoroughfareType()) && isNullOrEmpty(parsed.getPostThoroughfareType())) == false)
					matchrangeflag = false;
			}
			if (matchrangeflag && parsed == null)
			{
				parsed = constraints1.getHandler().getParsedAddress();
			}
			if (matchrangeflag && !stringsMatch(parsed.getPreDirectional(), usaCandidateAddress.getPreDirectional()))
			{
				matchrangeflag = false;
			}
			if (matchrangeflag && !stringsMatch(parsed.getPostDirectional(), usaCandidateAddress.getPostDirectional()))
			{
				matchrangeflag = false;
			}

		}
		// Candidates filled with OKforAdditionalCandidate true are never marked close.
		if (matchrangeflag)
		{
			if (!(OKforAdditionalCandidate))
			{
				usaCandidateAddress.setCloseMatch();
			}
		}

		// Add the best range and unit to the result of a find.

		if (m_bSegmentMatch == false && streets == null && isintersection == false && index == (short) -1)
		{
			try
			{

				AddBestRangeAndUnitToCandidate(constraints1, usaCandidateAddress, gsHolder);
				int theCount = usaCandidateAddress.getNumberOfCandidateRangesFound();
				usaCandidateAddress.setNumberOfReturnableRanges(theCount);
			}
			catch (GeoStanException ex)
			{
				MMJLog.getLog().fatal(loggingMessageBundle.getString(String.valueOf(5511)), ex);
				throw new FatalEngineImplementationException(5511, ex);
			}

		}
	}

	private void setCommonCandidateInformation(final USA_UserCandidateAddress usaCandidateAddress, final IConstraints constraints1, final short index,
					final GeoStanHolder gsHolder, final Street currentStreet, final boolean isCenterline) throws MMInternalFatalException
	{

		String temp;

		// Shared by street and postal candidates. It sets the city, state, ZIP, ZIP+4, location,
		// county code, area name 2, segment id, match code, location code and database type.
		temp = GetGeoStanData(5, index, currentStreet, gsHolder, isCenterline);
		usaCandidateAddress.setCity(temp);

		temp = GetGeoStanData(26, index, currentStreet, gsHolder, isCenterline);
		usaCandidateAddress.setState(temp);

		temp = GetGeoStanData(31, index, currentStreet, gsHolder, isCenterline);
		usaCandidateAddress.setPostCode1(temp);

		temp = GetGeoStanData(32, index, currentStreet, gsHolder, isCenterline);
		usaCandidateAddress.setPostCode2(temp);

		// Coordinates arrive as integer strings in millionths of a degree, and an empty value
		// gives 0. For example, -73985428 becomes -73.985428, and the position is built with
		// longitude first.
		final String latitude = GetGeoStanData(11, index, currentStreet, gsHolder, isCenterline);
		final String longitude = GetGeoStanData(15, index, currentStreet, gsHolder, isCenterline);
		double processedLatitude = 0.0;
		if (latitude.length() > 0)
		{
			processedLatitude = Double.parseDouble(latitude) / oneMillion;
		}
		double processedLongitude = 0.0;
		if (longitude.length() > 0)
		{
			processedLongitude = Double.parseDouble(longitude) / oneMillion;
		}

		final DirectPosition wgs84DirectPosition = new DirectPosition(processedLongitude, processedLatitude);
		usaCandidateAddress.setLocation(wgs84DirectPosition);
		final String srsName = CoordSysUtilities.getSRSName(constraints1.getClientCoordinateSystemObject());
		usaCandidateAddress.setCoordSysString(srsName);

		// leave the location as is for epsg:4326 and epsg:4269
		if (!"epsg:4326".equalsIgnoreCase(srsName) && !"epsg:4269".equalsIgnoreCase(srsName))
		{
			usaCandidateAddress.setLocation(CoordConvertor.transformPointFromWGS84(constraints1.getClientCoordinateSystemObject(),
							wgs84DirectPosition));
		}
		HashMap<Object, Object> additionalFields = usaCandidateAddress.getAdditionalFields();

		temp = GetGeoStanData(64, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_COUNTY_CODE", temp);

		temp = GetGeoStanData(65, index, currentStreet, gsHolder, isCenterline);
		usaCandidateAddress.setAreaName2(temp);

		temp = GetGeoStanData(518, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_BLOCK_SUFFIX", temp);

		// segment id
		temp = GetGeoStanData(517, index, currentStreet, gsHolder, isCenterline);
		final String refName = temp;
		// An empty segment id is not stored.
		if (refName.length() != 0)
		{
			usaCandidateAddress.getAdditionalFields().put("SEGMENT_ID", refName);
		}

		temp = GetGeoStanData(17, index, currentStreet, gsHolder, isCenterline);

		usaCandidateAddress.setMatchCode(temp);
		// Match and location codes are stored under both USA_ and GEOSTAN_ keys, and SetReturns
		// reads USA_MATCH_CODE back.
		if (!isNullOrEmpty(temp))
		{
			usaCandidateAddress.getAdditionalFields().put("USA_MATCH_CODE", temp);
			usaCandidateAddress.getAdditionalFields().put("GEOSTAN_MATCH_CODE", temp);
		}

		temp = GetGeoStanData(14, index, currentStreet, gsHolder, isCenterline);

		usaCandidateAddress.setLocationCode(temp);
		if (!isNullOrEmpty(temp))
		{
			usaCandidateAddress.getAdditionalFields().put("USA_LOCATION_CODE", temp);
			usaCandidateAddress.getAdditionalFields().put("GEOSTAN_LOCATION_CODE", temp);
		}

		temp = GetGeoStanData(540, index, currentStreet, gsHolder, isCenterline);
		usaCandidateAddress.setDBType(temp);
	}

	/**
	 * @param o
	 * @return true if the string is null or empty
	 */
	private boolean isNullOrEmpty(String o)
	{
		return o == null || o.length() == 0;
	}

	private void populatePostalCandFromGeoStanMatch(final USA_UserCandidateAddress usaCandidateAddress, final IConstraints constraints,
					final int index, final Street currentStreet, final GeoStanHolder gsHolder) throws MMInternalFatalException
	{
		// Postal candidates read only the regular result, never centerline data. The ZIP+4 from
		// setCommonCandidateInformation is replaced here: it is read again only when field 2 is
		// longer than 11 characters, and is empty otherwise.
		short myindex = (short) index;

		boolean isCenterline = false;

		setCommonCandidateInformation(usaCandidateAddress, constraints, myindex, gsHolder, currentStreet, isCenterline);

		String temp = GetGeoStanData(2, myindex, currentStreet, gsHolder, isCenterline);
		String postCode2 = "";
		if (temp.length() > 11)
		{
			postCode2 = GetGeoStanData(32, myindex, currentStreet, gsHolder, isCenterline);
			usaCandidateAddress.setPostCode2(postCode2);
		}
		else
		{
			usaCandidateAddress.setPostCode2(postCode2);
		}

		String geoResultName = GetGeoStanData(19, myindex, currentStreet, gsHolder, isCenterline);

		String locCode = GetGeoStanData(17, myindex, currentStreet, gsHolder, isCenterline);

		// A match code of Z, optionally followed by one hex digit, sets the result to Z3 when
		// there is a ZIP+4 and Z1 when there is not.
		if (locCode.matches("Z[0-9A-F]?"))
		{
			if (postCode2.length() > 0)
			{
				geoResultName = "Z3";
			}
			else
			{
				geoResultName = "Z1";
			}
		}
		usaCandidateAddress.setGeoResult(geoResultName);

		// Without a ZIP+4, only the first five characters of field 2 are kept as the census block,
		// so an 8-character value keeps its first 5.
		if (postCode2.length() == 0 && temp.length() > 5)
		{
			usaCandidateAddress.setCensusBlock(temp.substring(0, 5));
		}
		else
		{
			usaCandidateAddress.setCensusBlock(temp);
		}

		// A postal candidate is always a close match.
		usaCandidateAddress.setCloseMatch();
	}

	private void populateGeographicCandFromGeoStanMatch(final Address myuap, final USA_UserCandidateAddress usaCandidateAddress,
					final GeographicQueryEx query, final IConstraints constraints, final int rank)
	{
		// Fills a candidate from one geographic query result: city, upper-cased county, state,
		// position, rank and codes. Closeness starts from the query's close flag and can then be
		// taken away by the area checks and the rank bound.
		usaCandidateAddress.setCity(query.outCity);

		String countyZ = query.outCounty;
		if (countyZ != null)
		{
			countyZ = countyZ.toUpperCase();
		}
		usaCandidateAddress.setCounty(countyZ);

		usaCandidateAddress.setState(query.outState);

		final String latitude = query.outLat;
		final String longitude = query.outLong;
		double processedLatitude = 0.0;
		if (latitude.length() > 0)
		{
			processedLatitude = Double.parseDouble(latitude) / oneMillion;
		}
		double processedLongitude = 0.0;
		if (longitude.length() > 0)
		{
			processedLongitude = Double.parseDouble(longitude) / oneMillion;
		}
		usaCandidateAddress.setLocation(new DirectPosition(processedLongitude, processedLatitude));
		final String srsName = CoordSysUtilities.getSRSName(constraints.getClientCoordinateSystemObject());
		usaCandidateAddress.setCoordSysString(srsName);
		if (!"epsg:4326".equalsIgnoreCase(srsName) && !"epsg:4269".equalsIgnoreCase(srsName))
		{

			usaCandidateAddress.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(),
							usaCandidateAddress.getLocationPoint()));
		}
		// use this field to sort them
		usaCandidateAddress.addKeyValueToAdditionalFields("GEOGRAPHIC_RANK", query.outRank);

		HashMap<Object, Object> additionalFields = usaCandidateAddress.getAdditionalFields();

		usaCandidateAddress.setGeoResult(query.outResultCode);
		addValueIfExists(additionalFields, "USA_MATCH_CODE", query.outResultCode);
		addValueIfExists(additionalFields, "USA_LOCATION_CODE", query.outLocCode);
		addValueIfExists(additionalFields, "GEOSTAN_MATCH_CODE", query.outResultCode);
		addValueIfExists(additionalFields, "GEOSTAN_LOCATION_CODE", query.outLocCode);
		usaCandidateAddress.setCensusBlock(query.outFipsCode);

		setGeographicCandidateMatchFlags(usaCandidateAddress, myuap);

		// A failed area flag counts only when the parsed input had that area. A rank that cannot
		// be parsed leaves closeness as it is.
		boolean isClose = query.outClose;

		boolean useAllParsed = constraints.isMustMatchInput() || "ExactMode".equalsIgnoreCase(constraints.getMatchMode()) ? true : false;

		if (isClose && (useAllParsed || constraints.isMustMatchArea4()))
		{
			if (!(usaCandidateAddress.doesAreaName4Match()))
			{
				if (myuap == null || isNullOrEmpty(myuap.getAreaName4()) == false)
					isClose = false;
			}
		}
		if (isClose && (useAllParsed || constraints.isMustMatchArea3()))
		{
			if (!(usaCandidateAddress.doesAreaName3Match()))
			{
				if (myuap == null || isNullOrEmpty(myuap.getAreaName3()) == false)
					isClose = false;
			}
		}
		if (isClose && (useAllParsed || constraints.isMustMatchArea2()))
		{
			if (!(usaCandidateAddress.doesAreaName2Match()))
			{
				if (myuap == null || isNullOrEmpty(myuap.getAreaName2()) == false)
					isClose = false;
			}
		}
		if (isClose && (useAllParsed || constraints.isMustMatchArea1()))
		{
			if (!(usaCandidateAddress.doesAreaName1Match()))
			{
				if (myuap == null || isNullOrEmpty(myuap.getAreaName1()) == false)
					isClose = false;
			}
		}
		if (isClose)
		{
			// candidates ranked worse than the best rank are not close
			final String thisRank = usaCandidateAddress.getGeographicRank();
			if (thisRank != null && thisRank.length() > 0)
			{
				try
				{
					if (Integer.parseInt(thisRank) > rank)
						isClose = false;
				}
				catch (NumberFormatException ignored)
				{
				}
			}
		}

		if (isClose)
			usaCandidateAddress.setCloseMatch();
	}

	private void getExtendedFields(final USA_UserCandidateAddress usaCandidateAddress, final short index, final Street currentStreet,
					final GeoStanHolder gsHolder, final boolean isCenterline) throws MMInternalFatalException
	{

		// Copies extra engine fields into the candidate's additional fields. addValueIfExists
		// removes a key when the value is empty, so here an empty location or county code also
		// removes the value setCommonCandidateInformation stored.
		String temp;
		HashMap<Object, Object> additionalFields = usaCandidateAddress.getAdditionalFields();
		temp = GetGeoStanData(558, index, currentStreet, gsHolder, isCenterline);
		usaCandidateAddress.setShortStreetName(temp);

		temp = GetGeoStanData(561, index, currentStreet, gsHolder, isCenterline);
		usaCandidateAddress.setShortStreetType(temp);

		temp = GetGeoStanData(559, index, currentStreet, gsHolder, isCenterline);
		usaCandidateAddress.setShortPreDir(temp);

		temp = GetGeoStanData(560, index, currentStreet, gsHolder, isCenterline);
		usaCandidateAddress.setShortPostDir(temp);

		temp = GetGeoStanData(63, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_CITY_CODE", temp);

		temp = GetGeoStanData(514, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_PREFERRED_CITY_NAME", temp);

		temp = GetGeoStanData(44, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_SEGMENT_DIRECTION", temp);

		temp = GetGeoStanData(39, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_STREET_SIDE", temp);

		temp = GetGeoStanData(541, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_POINT_ID", temp);

		temp = GetGeoStanData(540, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_DATA_TYPE", temp);

		temp = GetGeoStanData(518, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_BLOCK_SUFFIX", temp);

		temp = GetGeoStanData(14, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "USA_LOCATION_CODE", temp);

		temp = GetGeoStanData(64, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_COUNTY_CODE", temp);

		temp = GetGeoStanData(52, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_MSA_NUMBER", temp);

		temp = GetGeoStanData(47, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_MSA_NAME", temp);

		temp = GetGeoStanData(53, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_CMSA_NUMBER", temp);

		temp = GetGeoStanData(48, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_CMSA_NAME", temp);

		temp = GetGeoStanData(521, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_CBSA_NUMBER", temp);

		temp = GetGeoStanData(522, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_CBSA_NAME", temp);

		temp = GetGeoStanData(525, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_CBSA_DIVISION", temp);

		temp = GetGeoStanData(526, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_CBSA_DIVISION_NAME", temp);

		temp = GetGeoStanData(523, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_CSA_NUMBER", temp);

		temp = GetGeoStanData(524, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_CSA_NAME", temp);

		temp = GetGeoStanData(527, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_METRO_FLAG", temp);

		temp = GetGeoStanData(548, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_MCD_NAME", temp);

		temp = GetGeoStanData(549, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_MCD_NUMBER", temp);

		temp = GetGeoStanData(551, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_APN_ID", temp);

		temp = GetGeoStanData(552, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_PARCEL_CENTROID_ELEVATION", temp);

		temp = GetGeoStanData(75, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_LOT_NUMBER", temp);

		temp = GetGeoStanData(74, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_LOT_CODE", temp);

		temp = GetGeoStanData(67, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_ALIAS_TYPE", temp);

		temp = GetGeoStanData(544, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_NEAREST_DISTANCE", temp);

		temp = GetGeoStanData(545, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_PERCENT_GEOCODE", temp);

		temp = GetGeoStanData(547, index, currentStreet, gsHolder, isCenterline);
		addValueIfExists(additionalFields, "GEOSTAN_AUX_USER_DATA", temp);

	}

	/**
	 * Stores the value in the map if it is not empty, otherwise removes the field.
	 *
	 * @param _map Map to store in
	 * @param mapfield String field value
	 * @param val Value to store
	 */
	private void addValueIfExists(final HashMap<Object, Object> _map, final String mapfield, final String val)
	{

		if (val == null || val.length() == 0)
		{
			_map.remove(mapfield);
		}
		else
		{
			_map.put(mapfield, val);

		}
	}

	/**
	 * Re-interpolates the coordinates of the candidate at the given index for the given range.
	 *
	 * @param index index of candidate from geocoding
	 * @param cRange Unit Range information used to determine units coordinates
	 * @param constraints - constraints used
	 * @return
	 * @throws MapMarkerInternalException
	 */

	public CandidateAddress getIndexedCoords(final int index, final CandidateRange cRange, final IConstraints constraints)
					throws MapMarkerInternalException
	{
		// Only the candidate count is checked, so the index must also be at least 0 and below the
		// size of the handler's match list. The candidate then re-interpolates its own position
		// for the given range.
		IConstraints myconstraints = convertConstraints(constraints);
		if (index >= myconstraints.getHandler().getGeocodeResult().getNumberCandidates())
		{
			return null;
		}
		InternalCandidateAddress usAddrR = (InternalCandidateAddress) myconstraints.getHandler().getMatchResults().get(index);
		return usAddrR.reinterpolate(myconstraints.getHandler().getParsedAddress(), cRange, myconstraints);
	}

	/**
	 * getErrorBundle returns the errorMessageBundle
	 * @return ResourceBundle errorBundle
	 */
	public ResourceBundle getErrorBundle()
	{
		return errorMessageBundle;
	}

	/**
	 * getLocalStrings returns the name of the resource bundle used
	 * @return String resourceBundle
	 */
	public String getLocalStrings()
	{
		return localStrings;
	}

	/**
	 * setLocalStrings sets the name of the resource bundle
	 * @param localStrings local string
	 */
	public void setLocalStrings(String localStrings)
	{
		// Writes the static field, so the bundle name changes for every instance.
		USA_GeoStan.localStrings = localStrings;
	}

	/**
	 * Converts constraints passed in to a local constraints type
	 *
	 * @param constraints
	 * @return
	 */
	public IConstraints convertConstraints(final IConstraints constraints)
	{
		return myhandler.getLocalConstraintsHelper().convertToLocalConstraints(constraints, myhandler);
	}

	/**
	 * Sets Handler to be used and parses the address
	 *
	 * @param accessCode
	 * @param constraints - constraints to set
	 * @throws MapMarkerInternalException
	 */
	public void prepareAndParse(final int accessCode, final IConstraints constraints) throws MapMarkerInternalException
	{
		// Installs this instance's handler on the constraints before parsing, so the parsed
		// results land on that handler. This is why callers first check getHandler for null.
		constraints.setHandler(myhandler);
		constraints.getHandler().getParseHandler().getParsedAddresses(constraints.getHandler().getInputAddress(), constraints);

	}

	/**
	 * @see com.zalberio.mapmarker.core.IGeocoder#getCountryGeographyInfo()
	 */
	public ICountryGeographyInfo getCountryGeographyInfo()
	{
		GeoStanHolder gsHolder = null;
		try
		{
			gsHolder = m_gsPool.takeGeoStanHolder();

			return gsHolder.getCountryGeographyInfo();
		}
		finally
		{
			if (gsHolder != null)
			{
				m_gsPool.putGeoStanHolder(gsHolder);
			}
		}
	}

	/**
	 * getGeoStanMatchCode returns the GeoStan match code of the last lookup.
	 *
	 * @return String geoStanMatchCode
	 */
	public String getGeoStanMatchCode()
	{
		return GeoStanMatchCode;
	}

	/**
	 * ConvertOffset converts units to ft
	 * @param offset
	 * @param unit
	 *
	 * @return int feet
	 */
	private int ConvertOffset(double offset, final String unit)
	{
		// Converts an offset to whole feet by rounding. For example, 2 m gives round(6.56) = 7,
		// and 30 in gives round(2.5) = 3. An unknown unit logs warning 5503 with the unit and
		// returns 0.
		if (unit.equals("ft"))
		{
			return (int) Math.round(offset);
		}
		if (unit.equals("m"))
		{
			return (int) Math.round(offset * 3.2808399);
		}
		if (unit.equals("in"))
		{
			return (int) Math.round(offset / 12.0);
		}
		if (unit.equals("yd"))
		{
			return (int) Math.round(offset * (3.0));
		}
		if (unit.equals("mi"))
		{
			return (int) Math.round(offset * (5280.0));
		}
		if (unit.equals("mm"))
		{
			return (int) Math.round(offset * 0.0032808399);
		}
		if (unit.equals("cm"))
		{
			return (int) Math.round(offset * 0.032808399);
		}
		if (unit.equals("km"))
		{
			return (int) Math.round(offset * 3280.8399);
		}

		// default case
		String warningMessage = loggingMessageBundle.getString(String.valueOf(5503));

		MMJLog.getLog().warn(MessageFormat.format(warningMessage, new Object[] { unit }));
		return 0;
	}

	private void AddBestRangeAndUnitToCandidate(final IConstraints constraints, final USA_UserCandidateAddress usrca, GeoStanHolder gsHolder)
					throws GeoStanException
	{
		// Adds range 0 of the last find as the candidate's best range. It adds at most one unit,
		// and only when the unit maximum is not 0 and the range has a unit type, high unit or low
		// unit. A range maximum of 0, or no range, adds nothing.
		if (constraints.getMaxRanges() == 0)
			return;

		GeoStan gs = gsHolder.getGeoStan();
		Range r = gs.getRange((short) 0);

		if (r == null)
			return;

		USA_UserCandidateRange usaCandidateRange = new USA_UserCandidateRange();
		populateRangeFromGeoStanRange(usaCandidateRange, r, gsHolder);

		usrca.addCandidateRange(usaCandidateRange);

		if (constraints.getMaxRangeUnits() == 0)
			return;

		String unitType = r.getData(30);
		String unitHigh = r.getData(36);
		String unitLow = r.getData(37);

		int unitSize = unitType.length() + unitHigh.length() + unitLow.length();

		if (unitSize == 0)
			return;

		USA_UserCandidateRangeUnit usaCandidateRangeUnit = new USA_UserCandidateRangeUnit();
		populateUnitFromGeoStanRange(usaCandidateRangeUnit, r);

		usaCandidateRange.addRangeUnit(usaCandidateRangeUnit);

	}

	private int AddAdditionalCandidateRanges(final IConstraints constraints, final USA_UserCandidateAddress usaCandidateAddress,
					final USA_GeocodeResult result, GeoStanHolder gsHolder) throws MMInternalFatalException

	{
		// Clears the engine, then walks the streets for the candidate's ZIP, main address and
		// address number in mode 16. Each street with the same main address, directionals and post
		// type goes to populateRangesAndUnits. geocode calls this only after its results are
		// stored. Engine errors become fatal 5512.
		gsHolder.getGeoStan().clear();
		int closes = 0;

		try
		{
			StreetIterator siter = gsHolder.getGeoStan().createStreetIterator((short) 16, usaCandidateAddress.getPostCode1(),
							usaCandidateAddress.getMainAddress(), usaCandidateAddress.getAddressNumber());

			// looking for Main Address and PreDirectional& Postdirectional match in order to process the ranges for this candidate
			while (siter.hasNext())
			{
				Street currentStreet = (Street) siter.next();

				if (!streetValuesMatch(usaCandidateAddress, currentStreet))
				{
					continue;
				}

				populateRangesAndUnits(usaCandidateAddress, currentStreet, constraints, gsHolder);
			}

			return closes;

		}
		catch (GeoStanException ex)
		{
			MMJLog.getLog().fatal(loggingMessageBundle.getString(String.valueOf(5512)), ex);
			throw new FatalEngineImplementationException(5512, ex);
		}

	}

	/**
	 * Checks if the current values of the given street match the current values
	 * of the given address.
	 *
	 * @param usaCandidateAddressR
	 * @param currentStreet
	 * @return
	 * @throws GeoStanException
	 */
	private boolean streetValuesMatch(final Address usaCandidateAddressR, final Street currentStreet) throws GeoStanException
	{
		// Uses stringsMatch, so null equals empty and case is ignored. A candidate with no
		// postdirectional therefore matches only streets with an empty one.
		if (!stringsMatch(usaCandidateAddressR.getMainAddress(), currentStreet.getData(20)))
		{
			return false;
		}
		if (!stringsMatch(usaCandidateAddressR.getPreDirectional(), currentStreet.getData(24)))
		{
			return false;
		}
		if (!stringsMatch(usaCandidateAddressR.getPostDirectional(), currentStreet.getData(22)))
		{
			return false;
		}
		if (!stringsMatch(usaCandidateAddressR.getPostThoroughfareType(), currentStreet.getData(27)))
		{
			return false;
		}
		return true;
	}

	private void populateRangesAndUnits(final USA_UserCandidateAddress usaCandidateAddress, final Street currentStreet, final IConstraints constraints,
					final GeoStanHolder gsHolder) throws GeoStanException
	{
		// Collects the ranges of the candidate's segment into temporary ranges on the candidate,
		// merging records that belong to one single-house range. It then passes the parsed house
		// and unit numbers, the range and unit maximums and the all-ranges flag to
		// processTempRanges. A range maximum of 0 adds nothing.
		int maxranges = constraints.getMaxRanges();
		if (maxranges == 0)
		{
			return;
		}

		int maxunits = constraints.getMaxRangeUnits();

		Segment currentSegment;
		SegmentIterator segiter = currentStreet.createSegmentIterator();
		boolean correctSegment = false;

		while (segiter.hasNext())
		{
			correctSegment = false;
			currentSegment = (Segment) segiter.next();
			String segId = currentSegment.getData(517);

			// skip segments whose id differs from the segment id of the candidate
			if (segId == null || segId.length() == 0 || usaCandidateAddress.getSegmentID()==null || segId.equalsIgnoreCase(usaCandidateAddress.getSegmentID())) {
				correctSegment = true;
			}

			if (correctSegment)
			{
				String postcode1 = usaCandidateAddress.getPostCode1();

				RangeIterator rngiter = currentSegment.createRangeIterator();
				
				while (rngiter.hasNext())
				{
					Range currentRange = (Range) rngiter.next();
					
					USA_UserCandidateRange usaCandidateRange = new USA_UserCandidateRange();

					populateRangeFromGeoStanRange(usaCandidateRange, currentRange, gsHolder);

					// Only ranges in the candidate's own ZIP are used. When findMatchingTempRange
					// gives null, this range is added as a new temp range and becomes the target.
					if (usaCandidateRange.getPostalCode1().equals(postcode1))
					{
						USA_UserCandidateRange idxge = usaCandidateAddress.findMatchingTempRange(usaCandidateRange);
						if (idxge == null)
						{
							usaCandidateAddress.addTempRange(usaCandidateRange);
							idxge = usaCandidateRange;
						}
						// Only single-house targets take units. A record with unit data becomes a
						// unit of the target. A record without unit data either becomes another
						// temp range (when the new range has no units and a different firm) or
						// sets the target's firm.
						if (idxge.getLowHouse().equalsIgnoreCase(idxge.getHighHouse()))
						{
							String resitched = currentRange.getData(36);
							String rtype1 = currentRange.getData(30);
							String bitst = currentRange.getData(37);
							int rtype = resitched.length() + rtype1.length() + bitst.length();
							if (rtype <= 0)
							{
								// a range without unit data: take over the firm
								String firm = currentRange.getData(59);
								if (usaCandidateRange.getNumberOfCandidateRangeUnitsFound() == 0 && !stringsMatch(firm, idxge.getFirm()))
								{
									usaCandidateAddress.addTempRange(usaCandidateRange);
								}
								else
								{
									idxge.setPlaceName(firm);
								}
								
							}
							else
							{
								USA_UserCandidateRangeUnit usaCandidateRangeUnit = new USA_UserCandidateRangeUnit();
								populateUnitFromGeoStanRange(usaCandidateRangeUnit, currentRange);
								idxge.addTempUnit(usaCandidateRangeUnit);
							}

						}
					}
				}
			}
		}
		// compare to the parsed input address
		Address inpAddress = constraints.getHandler().getParsedAddress();
		ParsedNumber int_no = null;
		ParsedNumber int_unit = null;

		// A missing parsed address is parsed now. If parsing fails, the house and unit numbers
		// stay null.
		if (inpAddress == null)
		{
			try
			{
				prepareAndParse(0, constraints);
				inpAddress = constraints.getHandler().getParsedAddress();
			}
			catch (MapMarkerInternalException mmie)
			{
			}
		}
		if (inpAddress != null)
		{
			int_no = inpAddress.getParsedAddressNumber();
			String unit_no = inpAddress.getUnitValue();

			if (unit_no != null && unit_no.length() > 0)
			{
				int_unit = new ParsedNumber(unit_no);
			}

		}

		// all ranges are inserted when no main address was input
		boolean allRangeinsert = false;
		Address rangeInput = constraints.getHandler().getInputAddress();
		String iMain = rangeInput.getMainAddress();
		if (iMain == null || iMain.length() == 0)
			allRangeinsert = true;

		usaCandidateAddress.processTempRanges(int_no, int_unit, maxranges, maxunits, allRangeinsert);

	}

	/**
	 * Transfers the ranges and records data from a GeoStan range to a USA_UserCandidateRange
	 *
	 * @param usaCandidateRange
	 * @throws GeoStanException
	 */
	private void populateRangeFromGeoStanRange(final USA_UserCandidateRange usaCandidateRange, final Range r, final GeoStanHolder gsHolder)
					throws GeoStanException
	{
		// Copies one engine range into a candidate range. With classic empty numbering, an empty
		// house number becomes "0".
		String parity = r.getData(41);
		usaCandidateRange.setParity(parity);
		String highhouse = r.getData(8);
		if (gsHolder.getClassicEmptyRangeNumbering())
		{
			usaCandidateRange.setHighHouse(highhouse.length() == 0 ? "0" : highhouse);
		}
		else
		{
			usaCandidateRange.setHighHouse(highhouse);
		}
		String lowhouse = r.getData(16);
		if (gsHolder.getClassicEmptyRangeNumbering())
		{
			usaCandidateRange.setLowHouse(lowhouse.length() == 0 ? "0" : lowhouse);
		}
		else
		{
			usaCandidateRange.setLowHouse(lowhouse);
		}
		String temp = r.getData(3);
		usaCandidateRange.setCarrierRoute(temp);
		// Side and parity give the indicator: left even 2, left odd 1, right even 1, right odd 2,
		// and any other combination 0.
		String lr = r.getData(40);
		if (lr.equalsIgnoreCase("L"))
		{
			if (parity.equalsIgnoreCase("E"))
				usaCandidateRange.setLeftRightIndicator(2);
			else if (parity.equalsIgnoreCase("O"))
				usaCandidateRange.setLeftRightIndicator(1);
			else
				usaCandidateRange.setLeftRightIndicator(0);
		}
		else if (lr.equalsIgnoreCase("R"))
		{
			if (parity.equalsIgnoreCase("E"))
				usaCandidateRange.setLeftRightIndicator(1);
			else if (parity.equalsIgnoreCase("O"))
				usaCandidateRange.setLeftRightIndicator(2);
			else
				usaCandidateRange.setLeftRightIndicator(0);
		}
		else
		{
			usaCandidateRange.setLeftRightIndicator(0);
		}
		// An explicit ZIP+4 wins. Low and high plus4 values of 1234 and 1234 give 1234, while 1234
		// and 1299 are stored as LOW ZIP4 and HIGH ZIP4.
		String postCode2 = r.getData(32);
		if (!(postCode2 == null || postCode2.length() == 0))
		{
			usaCandidateRange.setPostalCode2(postCode2);
		}
		else
		{
			// if the low and high plus4 values are equal, use it as the plus4,
			// otherwise store both as additional fields

			String plus4L = r.getData(45);
			String plus4H = r.getData(46);
			if (stringsMatch(plus4L, plus4H) && plus4L != null)
			{
				usaCandidateRange.setPostalCode2(plus4L);
			}
			else
			{
				usaCandidateRange.setAdditionalField("LOW ZIP4", plus4L);
				usaCandidateRange.setAdditionalField("HIGH ZIP4", r.getData(46));
			}
		}
		usaCandidateRange.setPostalCode1(r.getData(31));
		usaCandidateRange.setAreaName1(r.getData(26));
		usaCandidateRange.setAreaName3(r.getData(5));

		String urby = r.getData(62);
		if (urby != null && urby.length() > 0)
			usaCandidateRange.setAreaName4(urby);

		usaCandidateRange.setRecordType(r.getData(57));

		String companyName = r.getData(59);
		if (companyName != null && companyName.length() > 0)
			usaCandidateRange.setPlaceName(companyName);

		// The census block falls back from field 42 to field 43 and is stored even when both are
		// empty.
		String censusBlock = r.getData(42);
		if (censusBlock == null || censusBlock.length() == 0)
			censusBlock = r.getData(43);
		usaCandidateRange.setAdditionalField("CENSUS_BLOCK", censusBlock);
	}

	/**
	 * Transfers the data from the given GeoStan range to the given USA_UserCandidateRangeUnit
	 *
	 * @param usaCandidateRangeUnit
	 * @throws GeoStanException
	 */
	private void populateUnitFromGeoStanRange(final USA_UserCandidateRangeUnit usaCandidateRangeUnit, final Range r) throws GeoStanException
	{
		// Copies unit type, high and low unit numbers, firm and carrier route from the range.
		// Unlike the range version, equal plus4 values are taken even when both are null, because
		// stringsMatch treats null and empty alike.
		usaCandidateRangeUnit.setUnitType(r.getData(30));
		usaCandidateRangeUnit.setHighUnitNumber(r.getData(36));
		usaCandidateRangeUnit.setLowUnitNumber(r.getData(37));
		usaCandidateRangeUnit.setPlaceName(r.getData(59));

		String altbase = r.getData(78);
		if (altbase != null && altbase.equalsIgnoreCase("A"))
			usaCandidateRangeUnit.setAdditionalField("ALT_BASE", "ALT");

		usaCandidateRangeUnit.setAdditionalField("CARRIER_ROUTE", r.getData(3));
		String postcode2 = r.getData(32);

		if (postcode2 != null && postcode2.length() != 0)
		{
			usaCandidateRangeUnit.setPostalCode2(postcode2);
		}
		else
		{
			String plus4L = r.getData(45);
			String plus4H = r.getData(46);
			if (stringsMatch(plus4L, plus4H))
			{
				usaCandidateRangeUnit.setPostalCode2(plus4L);
			}
			else
			{
				usaCandidateRangeUnit.setAdditionalField("LOW ZIP4", plus4L);
				usaCandidateRangeUnit.setAdditionalField("HIGH ZIP4", r.getData(46));
			}
		}
		usaCandidateRangeUnit.setAdditionalField("REC_TYPE", r.getData(57));
	}

	/**
	 * @param str1
	 * @param str2
	 * @return true if strings match
	 */
	private boolean stringsMatch(final String str1, final String str2)
	{
		// Null and empty are equal to each other; otherwise equality ignores case. (null, "") is
		// true, ("a", "A") is true, and ("a", null) is false.
		if (str1 == null || str1.length() == 0)
			return str2 == null || str2.length() == 0;
		return (str2 != null && str1.equalsIgnoreCase(str2));
	}

	/**
	 * @param str
	 * @return String with removed spaces
	 */
	private String removeMultiSpaces(final String str)
	{
		// lastChar starts as a non-space, so a leading space is kept. Each space that follows a
		// space is dropped, so " A   B" gives " A B".
		StringBuffer sb = new StringBuffer();
		char lastChar = '?';
		for (int i = 0; i < str.length(); i++)
		{
			if (!(str.charAt(i) == ' ' && lastChar == ' '))
				sb.append(str.charAt(i));
			lastChar = str.charAt(i);
		}
		return sb.toString();
	}

	/*
	 * Each of a set of private methods is used to examine one bit
	 * of a hexadecimal character of the geostan match code and return whether or not
	 * that bit indicates a match.
	 */
	private boolean doesGeoStanCityMatch(final char c)
	{
		// City fails when bit 2 of the hex digit is set (2, 3, 6, 7, A, B, E, F). Any other
		// character, including lowercase or non-hex ones, counts as a match.
		switch (c)
		{
		case '2':
		case '3':
		case '6':
		case '7':
		case 'A':
		case 'B':
		case 'E':
		case 'F':
			return false;
		}
		return true;
	}

	private boolean doesGeoStanStateMatch(final char c)
	{
		// State fails when bit 4 is set: 4 to 7 and C to F.
		switch (c)
		{
		case '4':
		case '5':
		case '6':
		case '7':
		case 'C':
		case 'D':
		case 'E':
		case 'F':
			return false;
		}
		return true;
	}

	private boolean doesGeoStanZipMatch(final char c)
	{
		// ZIP fails when bit 1 is set, which is every odd hex digit.
		switch (c)
		{
		case '1':
		case '3':
		case '5':
		case '7':
		case '9':
		case 'B':
		case 'D':
		case 'F':
			return false;
		}
		return true;
	}

	private boolean doesGeoStanZip4Match(final char c)
	{
		// ZIP+4 fails when bit 8 is set: 8, 9 and A to F.
		switch (c)
		{
		case '8':
		case '9':
		case 'A':
		case 'B':
		case 'C':
		case 'D':
		case 'E':
		case 'F':
			return false;
		}
		return true;
	}

	private boolean doesGeoStanPredirMatch(final char c)
	{
		// Same table as the city check, bit 2, but read from a street character of the match code.
		switch (c)
		{
		case '2':
		case '3':
		case '6':
		case '7':
		case 'A':
		case 'B':
		case 'E':
		case 'F':
			return false;
		}
		return true;
	}

	private boolean doesGeoStanPostdirMatch(final char c)
	{
		// Postdirectional fails when bit 4 is set, read from a street character of the match code.
		switch (c)
		{
		case '4':
		case '5':
		case '6':
		case '7':
		case 'C':
		case 'D':
		case 'E':
		case 'F':
			return false;
		}
		return true;
	}

	private boolean doesGeoStanTypeMatch(final char c)
	{
		// Type fails when bit 1 is set, which is every odd hex digit.
		switch (c)
		{
		case '1':
		case '3':
		case '5':
		case '7':
		case '9':
		case 'B':
		case 'D':
		case 'F':
			return false;
		}
		return true;
	}

	private boolean doesGeoStanNameMatch(final char c)
	{
		// Name fails when bit 8 is set: 8, 9 and A to F.
		switch (c)
		{
		case '8':
		case '9':
		case 'A':
		case 'B':
		case 'C':
		case 'D':
		case 'E':
		case 'F':
			return false;
		}
		return true;
	}

	private void addMMUnitOrCopyDefaultRange(final Range r, final USA_UserCandidateRange currentCandidateRange, final GeoStanHolder gsHolder)
					throws GeoStanException
	{
		// add a unit when the range has unit data, otherwise copy the range
		// into a candidate range that already has units
		String unitType = r.getData(30);
		String highUnit = r.getData(36);
		String lowUnit = r.getData(37);
		// A record has unit data when any of unit type, high unit or low unit is non-empty. A
		// record without unit data overwrites the range's fields only once the range already holds
		// units.
		int unitSize = unitType.length() + highUnit.length() + lowUnit.length();
		if (unitSize <= 0)
		{
			if (currentCandidateRange.getNumberOfCandidateRangeUnitsFound() > 0)
				populateRangeFromGeoStanRange(currentCandidateRange, r, gsHolder);
			// else do nothing since this was a non-detailed street address
		}
		else
		{
			USA_UserCandidateRangeUnit currentUnit = new USA_UserCandidateRangeUnit();
			populateUnitFromGeoStanRange(currentUnit, r);
			currentCandidateRange.addRangeUnit(currentUnit);
		}
	}

	private boolean filterMustMatchConstraints(final IConstraints constraints, final Street street, final short matchMode, final String data,
					final GeoStanHolder gsHolder, final boolean isCenterline)
					throws MMInternalFatalException
	{
		// Returns true to drop a street. In a ZIP mode (bit 0x10, so also mode 528) with postal
		// must-match, the street ZIP must equal the browse data ignoring case. In a city mode (bit
		// 0x20) with area 3 must-match, the street city must equal it.
		if (constraints.isMustMatchPostalCode() && (matchMode & 0x10) == 16)
		{
			if (!(GetGeoStanData(31, (short) -1, street, gsHolder, isCenterline).equalsIgnoreCase(data)))
				return true;
		}
		if (constraints.isMustMatchArea3() && (matchMode & 0x20) == 32)
		{
			if (!(GetGeoStanData(5, (short) -1, street, gsHolder, isCenterline).equalsIgnoreCase(data)))
				return true;
		}
		return false;
	}

	// Builds the dictionary search order from the constraints for the find properties.

	private String generateInternalSearchOrder(GeoStanHolder gsHolder,
					final IDictionarySearchOrder dictionarySearchOrder, final DictionaryUsagePreference dictionaryUsageR)
	{
		// Orders the available dictionaries by search order through a TreeSet of OrderedPair, then
		// appends each one's internal path. User dictionaries are skipped for AD_ONLY and the
		// others for UD_ONLY. Dictionary numbers run from 1 to the count and go to the holder
		// zero-based, so dictionary 1 is passed as 0.
		StringBuffer sb = new StringBuffer();
		if (dictionarySearchOrder != null)
		{
			final boolean dont_want_ad = dictionaryUsageR.equals(DictionaryUsagePreference.AD_ONLY);
			final boolean want_ud = dictionaryUsageR.equals(DictionaryUsagePreference.UD_ONLY);

			// include only available dictionaries,
			// exclude UDs for AD only and ADs for UD only
			SortedSet<OrderedPair> searchOrderOfAvailableDictionaries = new TreeSet<OrderedPair>();
			for (int dictionaryNumber = 1; dictionaryNumber <= dictionarySearchOrder.getDictionaryCount(); dictionaryNumber++)
			{
				final int candidateOrder = dictionarySearchOrder.getSearchOrderForDictionary(dictionaryNumber);
				if (!dictionarySearchOrder.isDictionaryAvailableForSearch(dictionaryNumber))
					continue;

				if (dont_want_ad)
				{
					if (dictionarySearchOrder.isUserDictionary(dictionaryNumber))
						continue;
				}
				else if (want_ud)
				{
					// if only want UD, don't take ADs
					if (!dictionarySearchOrder.isUserDictionary(dictionaryNumber))
						continue;
				}
				final String translatedDictionaryNumber = gsHolder.convertFromExternalToInternalDictionaryIndex(dictionaryNumber - 1);
				searchOrderOfAvailableDictionaries.add(new OrderedPair(candidateOrder, translatedDictionaryNumber));
			}
			for (OrderedPair pair : searchOrderOfAvailableDictionaries)
			{
				gsHolder.appendDictionaryPath(sb, (CharSequence) pair.getObject());
			}
		}
		else
		{
			// Without a search order, the holder's default string for the usage is used. An empty
			// result becomes the string form of Integer.MAX_VALUE below.
			sb.append(gsHolder.getDefaultDictionaryOrderingString(dictionaryUsageR));
		}
		if (sb.length() == 0)
		{
			sb.append(Integer.MAX_VALUE);
		}

		return sb.toString();
	}

	private USA_GeocodeResult attemptGeographicGeocode(GeoStanHolder gsHolder, final IConstraints constraints) throws MMInternalFatalException
	{
		String matchCode;
		USA_GeocodeResult usagr;

		// matchList is cleared before the decision, so even a null return leaves no candidates. A
		// centroid is tried only for match codes starting with E or Z0.
		matchList.clear();

		// Use match code to determine whether a geographic centroid can be used.
		matchCode = GetGeoStanData(17, (short) -1, null, gsHolder, false);

		if (matchCode.startsWith("E") || matchCode.startsWith("Z0"))
		{
			usagr = getGeographicCentroids(gsHolder, constraints);
		}
		else
		{
			usagr = null;
		}
		return (usagr);
	}

	private USA_GeocodeResult attemptPostalGeocode(GeoStanHolder gsHolder, final IConstraints constraints) throws MMInternalFatalException
	{
		// Runs a new lookup in postal mode with the ZIP-over-city preference forced on for USA
		// constraints, then resets the preference if it was off. It returns at most one candidate,
		// and drops a candidate whose location code is ZC5O. The result is stored on the handler,
		// and the mode returns to standard.
		m_geocodingMode = POSTAL_GEOCODING;

		boolean needReReset = true;
		if (constraints != null && constraints instanceof USA_Constraints)
		{
			USA_Constraints postalconstraints = (USA_Constraints) constraints;
			needReReset = postalconstraints.getPreferZipMatchOverCity();
			if (!needReReset)
			{
				postalconstraints.setPreferZipMatchOverCity(true);
			}
		}

		int postalResult = LookupAddress(constraints, gsHolder);

		if (!needReReset)
			((USA_Constraints) constraints).setPreferZipMatchOverCity(false);
		USA_GeocodeResult usagr = new USA_GeocodeResult();
		usagr.setUniqueMatchFound(false);
		usagr.setDataLicensed(true);
		int candidatescore = 0;
		int closescore = 0;
		matchList = new ArrayList<USA_UserCandidateAddress>(1);

		if (postalResult == 0)
		{
			USA_UserCandidateAddress usaCandidateAddress = new USA_UserCandidateAddress();
			populatePostalCandFromGeoStanMatch(usaCandidateAddress, constraints, -1, null, gsHolder);
			// a ZC5O location code is not returned as a postal candidate
			if (!"ZC5O".equalsIgnoreCase(usaCandidateAddress.getLocationCode()))
			{
				SetPostalReturns(constraints, usaCandidateAddress);
				matchList.add(usaCandidateAddress);
				candidatescore = 1;
				if (usaCandidateAddress.isCloseMatch())
				{
					closescore = 1;
				}
			}
		}

		usagr.setNumberCandidates(candidatescore);
		usagr.setNumberCloseCandidates(closescore);
		constraints.getHandler().setMatchResults(matchList);
		constraints.getHandler().setGeocodeResult(usagr);
		m_geocodingMode = STANDARD_GEOCODING;
		return usagr;
	}

	private void doDummyCandidate(USA_GeocodeResult result, GeoStanHolder gsHolder, IConstraints constraints) throws MapMarkerInternalException,
					MMInternalFatalException
	{
		// Builds the CASS dummy from the last find with ranges switched off. It is put first in
		// matchList, and the result reports one candidate with none close and is stored on the
		// handler.
		USA_UserCandidateAddress usaCandidateAddress = new USA_UserCandidateAddress();
		int mr = constraints.getMaxRanges();
		constraints.setMaxRanges(0);
		populateCandFromGeoStanMatch(usaCandidateAddress, constraints, (short) -1, null, false, gsHolder);
		constraints.setMaxRanges(mr);
		result.setUniqueMatchFound(true);
		result.setDataLicensed(true);
		matchList.add(0, usaCandidateAddress);
		result.setNumberCandidates(1);
		result.setNumberCloseCandidates(0);
		constraints.getHandler().setMatchResults(matchList);
		constraints.getHandler().setGeocodeResult(result);
	}

	private void populateEWSDummyCand(USA_UserCandidateAddress usaCandidateAddress, IConstraints constraints, short index, Street currentStreet,
					GeoStanHolder gsHolder) throws MMInternalFatalException
	{
		// Fills only the address line, city, ZIP, PMB, EWS and LACSLink fields, never from
		// centerline data, then sets match flags. Unlike populateCandFromGeoStanMatch, it stores
		// EWSFLAG even when empty, and it stores the short address line only for the last find.
		HashMap<Object, Object> additionalFields;
		additionalFields = usaCandidateAddress.getAdditionalFields();
		String temp;
		usaCandidateAddress.setLocationPrecision(0);

		usaCandidateAddress.setPlaceName(GetGeoStanData(59, index, currentStreet, gsHolder, false));

		usaCandidateAddress.setFormattedStreetAddress(GetGeoStanData(1, index, currentStreet, gsHolder, false));

		usaCandidateAddress.setCity(GetGeoStanData(5, index, currentStreet, gsHolder, false));
		usaCandidateAddress.setShortCityName(GetGeoStanData(555, index, currentStreet, gsHolder, false));

		usaCandidateAddress.setState(GetGeoStanData(26, index, currentStreet, gsHolder, false));

		usaCandidateAddress.setZipcode(GetGeoStanData(31, index, currentStreet, gsHolder, false));
		usaCandidateAddress.setZip4(GetGeoStanData(32, index, currentStreet, gsHolder, false));

		String addressLine1 = GetGeoStanData(1, index, currentStreet, gsHolder, false);
		if (index == -1 && addressLine1.length() != 0)
		{
			usaCandidateAddress.setFormattedStreetAddress(addressLine1);
		}

		String sadd = GetGeoStanData(557, index, currentStreet, gsHolder, false);
		if (index == -1 && sadd.length() != 0)
			addValueIfExists(additionalFields, "USA_SHORT_ADDRESSLINE", sadd);

		usaCandidateAddress.setLastLine(removeMultiSpaces(GetGeoStanData(10, index, currentStreet, gsHolder, false)));
		usaCandidateAddress.setUrbanization(GetGeoStanData(62, index, currentStreet, gsHolder, false));

		temp = GetGeoStanData(88, index, currentStreet, gsHolder, false);
		usaCandidateAddress.setPMBDesignator(temp);
		temp = GetGeoStanData(89, index, currentStreet, gsHolder, false);
		usaCandidateAddress.setPMBRange(temp);

		temp = GetGeoStanData(516, index, currentStreet, gsHolder, false);
		usaCandidateAddress.getAdditionalFields().put("EWSFLAG", temp);

		temp = GetGeoStanData(538, index, currentStreet, gsHolder, false);
		usaCandidateAddress.setLACSLinkIndicator(temp);

		temp = GetGeoStanData(539, index, currentStreet, gsHolder, false);
		usaCandidateAddress.setLACSLinkResultCode(temp);

		SetReturns(constraints, usaCandidateAddress);
	}

	// Inserts a 0xC2 byte before each 0xA2 byte so that a cent sign becomes its UTF-8 form.
	private String handleCentSign(String StringToConvert)
	{
		String CENT_SIGN = "\u00a2";
		String output = null;
		if (!StringUtilities.isEmpty(StringToConvert))
		{
			// The bytes come from the platform default charset. The output array is twice the
			// input length so that every byte could take a prefix. A null or empty input is
			// returned unchanged.
			byte[] inputArray = StringToConvert.getBytes();
			byte[] outputArray = new byte[inputArray.length * 2];
			int i = 0;
			for (int j = 0; j < inputArray.length; j++)
			{
				if (inputArray[j] == (byte) 0xA2)
				{
					outputArray[i++] = (byte) 0xC2;
				}
				outputArray[i++] = inputArray[j];
			}
			output = new String(outputArray, 0, i);
		}
		return (!StringUtilities.isEmpty(output)) ? output : StringToConvert;
	}

}
