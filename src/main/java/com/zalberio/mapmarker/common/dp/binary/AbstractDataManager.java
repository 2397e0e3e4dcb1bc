/*
 * Searches every dictionary that a subclass supplies by index and count for street candidates,
 * browse addresses, postal and geographic centroids, reverse-geocode candidates and geography
 * information. Each public retrieval walks dictionaries 0 to getDictionaryCount()-1 and skips
 * those excluded by the constraints' dictionary usage preference. It gathers matches through that
 * dictionary's fetchers or its index and street data files, wraps them with
 * buildRetrievedCandidates, then applies the subclass's license filter. Street and browse lookups
 * turn a SAC plus a key into an index entry, then into offsets in a street data file, and read
 * records there through the address fetcher, releasing the file in a finally block. A missing file
 * is saved and rethrown only when nothing was found; IO, localization and data-corruption errors
 * become FatalDataAccessException.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Locates addresses, postal centroids, and geographic centroids through the
 * index and data files of the available dictionaries, and delegates scoring
 * and fetching of addresses to the dictionaries' fetchers.
 * <br />
 * Subclasses need to implement the getDictionary(), getDictionaryCount(),
 * getCountryGeographyInfoObject() and getLicenseFilter() methods.
 */
public abstract class AbstractDataManager implements IDataManager
{

    /**
     * Resource bundle for message strings.
     */
    public static final String LSTRING_FILE = "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings";
    /**
     * Resource bundle for fetching settings strings.
     */
    public static final String LSETTING_FILE = "DataManagerSettings.properties";

    /**
     * Message keys.
     */
    public static final String NO_SACS_FOR_LOCATION_MSG = "exception.data.no.sacs.for.location";
    public static final String NO_DATA_FOR_SAC_MSG = "exception.data.no.data.for.sac";
    public static final String NO_STREET_BASES_FOR_STREET_MSG = "exception.address.no.base.for.street";
    public static final String NO_POSTAL_BASES_FOR_PCENT_MSG = "exception.centroid.no.base.for.postal";
    public static final String NO_GEO_BASES_FOR_GCENT_MSG = "exception.centroid.no.base.for.geo";
    public static final String FILE_ACCESS_DENIED_MSG = "warning.file.access.denied";
    public static final String INFO_RETURNINGCANDIDATES_MSG = "info.returning.candidates";
    public static final String INFO_CHECKINGFILE_MSG = "info.checking.file";
    public static final String TYPE_ARRAY_SIZE_EXCEEDED_MSG = "exception.type.array.size.exceeded";
    public static final String NO_GEOINFO_FILES = "exception.centroid.no.geoinfo";
    public static final String NO_POSTINFO_FILES = "exception.centroid.no.postinfo";
    public static final String NO_GEO_INDEX_MATCHES = "exception.centroid.no.geoinfo.index.entry";


    /**
     * Dictionary message keys.
     */
    public static final String NO_DICTIONARIES_FOUND = "message.no.dictionaries.found";
    public static final String NO_USER_DICTIONARIES_FOUND = "message.no.user.dictionaries.found";
    public static final String NO_ADDRESS_DICTIONARIES_FOUND = "message.no.address.dictionaries.found";

    /**
     * Constraint usage
     */
    public static final String KEY_SAC_MUSTMATCH_GEO_AND_POSTAL = "KEY_SAC_MUSTMATCH_GEO_AND_POSTAL";

    /**
     * Sentinel returned by the long-valued getStreetDataLocation when the street index has no
     * entry for the key; getStreetCandidates compares against it to skip the read for that base.
     */
    public static final int INDEX_NOT_FOUND = -1;

    /**
     * Shared by every street search on this manager. It stays null until setStreetFilter is called
     * or getStreetFilter lazily creates a default filter on first use.
     */
    private StreetCandidateAddressFilter streetFilter;

    /**
     * Finds candidates matching the specified address.  First, the Soundex bases
     * for the specified address are matched against the index file to obtain offsets into
     * the data file.  Then, these SACs and Soundex bases are matched against the
     * street data file.  The matches that pass the street filter are then returned
     * in an <code>IRetrievedCandidates</code> object.
     *
     * @param input       the address we want to look up.
     * @param score       the inputAddress that we need to score the street items against
     * @param constraints the constraints, and client info this data manager is
     *                    running on behalf of.
     * @return IRetrievedCandidates containing the matching addresses
     * @throws DataAccessException      if no candidates were found and a search failed,
     *                                  or no dictionary could be used.
     * @throws FatalDataAccessException if an unrecoverable error occurs during search.
     */
    public IRetrievedCandidates retrieveCandidates (Address input,
                                                    ScoringAddress score,
                                                    IConstraints constraints) throws
            DataAccessException, FatalDataAccessException
    {
        // Soundex keys for the primary street index; a dictionary may return null here and still
        // be searched through its alternate keys.
        ISoundexKey[] streetBases;
        IDataDictionary currentDD;
        int[] sacList;
        List candidates, tempCandidates;
        ResourceBundle rb = null;
        IRetrievedCandidates foundCandidates;
        AlternateSearchTypeKey[] altStreetBases;
        DataAccessException streetException = null;
        DataAccessException altException = null;
        // The custom constraint string is matched case-insensitively against "true". A null or any
        // other value gives false, because equalsIgnoreCase returns false for null. The flag is
        // passed unchanged to every dictionary's getSacList.
        String sacMustMatch = constraints.getCustomString(KEY_SAC_MUSTMATCH_GEO_AND_POSTAL);
        boolean sacMustMatchVal = "true".equalsIgnoreCase(sacMustMatch);

        // Collects candidates from all dictionaries and from both primary and alternate searches
        // into one list before wrapping.
        candidates = new ArrayList();
        // Becomes true once any dictionary passes the search-order and usage checks. It decides
        // whether the 2103 exception is thrown when nothing was found.
        boolean foundDictionaryMatch = false;
        int dictCount = getDictionaryCount();

        int debugLevel = DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_ACCESS);

        /*
         * Check User Dictionary Search order
         */
        IDictionarySearchOrder usrDictSearchOrder = constraints.getDictionarySearchOrder();
        // Reset to true for each dictionary below, so one dictionary's exclusion does not carry
        // over to the next.
        boolean canBeUsed = true;
        //load in each index file and perform the search
        for (int i = 0; i < dictCount; i++)
        {

            /**
             * Check to see if the Dicitonary is available for Search
             */
            canBeUsed = true;
            // The search order numbers dictionaries from 1 while this loop counts from 0, hence i
            // + 1; for example, loop index 2 asks about dictionary 3.
            if (usrDictSearchOrder != null)
            {
                canBeUsed = usrDictSearchOrder.isDictionaryAvailableForSearch(i + 1);
            }
            if (canBeUsed)
            {
                currentDD = getDictionary(i);
                // Because && binds tighter than ||, the test has two alternatives: a user
                // dictionary is searched unless the preference is AD_ONLY, and any other
                // dictionary is searched unless it is UD_ONLY. With UD_ONLY, for example, only
                // user dictionaries pass.
                if (currentDD.isUserDictionary() && (constraints.getDictionaryUsage() != DictionaryUsagePreference.AD_ONLY) ||
                        !currentDD.isUserDictionary() && (constraints.getDictionaryUsage() != DictionaryUsagePreference.UD_ONLY))
                {
                    // Set before any bases or SACs are checked, so a usable dictionary that yields
                    // no bases or no SACs still counts as a match and prevents the 2103 exception.
                    foundDictionaryMatch = true;
                    // Primary and alternate keys are both built from the same input. Either may be
                    // null, and a dictionary is skipped only when both are.
                    streetBases = currentDD.makeStreetBases(input, constraints);
                    altStreetBases = currentDD.getAlternateSearchTypeKeys(input, constraints);
                    if ((streetBases == null) && (altStreetBases == null))
                    {
                        continue;
                    }
                    // The SAC list is computed only after keys exist. An empty list means the
                    // input maps to no SAC in this dictionary, so there is nothing to search.
                    sacList = currentDD.getSacList(input, constraints, sacMustMatchVal);
                    if (sacList.length == 0)
                    {
                        continue;
                    }
                    //check for null street value, that is ok.
                    if (streetBases != null)
                    {
                        // A DataAccessException from the primary search is saved, not thrown, so
                        // the alternate search and the remaining dictionaries still run. A later
                        // failure overwrites an earlier one, so only the last is kept.
                        try
                        {
                            tempCandidates = getStreetCandidates(streetBases, sacList, constraints, currentDD,
                                                                 debugLevel, score);
                            candidates.addAll(tempCandidates);
                        } catch (DataAccessException e)
                        {
                            streetException = e;
                        }
                    }
                    if (altStreetBases != null)
                    {
                        // Runs whether or not the primary search failed or found anything. Its
                        // candidates are added to the same list, and its failure is saved
                        // separately.
                        try
                        {
                            tempCandidates = getAlternateStreetCandidates(altStreetBases, sacList, constraints, currentDD,
                                                                          debugLevel, score);
                            candidates.addAll(tempCandidates);
                        } catch (DataAccessException e)
                        {
                            altException = e;
                        }
                    }
                }
            }

        }

        //no candidates: rethrow a saved search failure, or report that no dictionary could be used
        if ((candidates == null) || (candidates.isEmpty()))
        {
            // A primary-search failure takes precedence over an alternate-search failure. When
            // neither failed and no dictionary was usable, the 2103 exception follows; an empty
            // search by usable dictionaries returns an empty result.
            if (streetException != null)
            {
                throw streetException;
            }
            else if (altException != null)
            {
                throw altException;
            }
            if (!foundDictionaryMatch)
            {
                throw new DataAccessException(2103);
            }
        }
        // The summary is built only at high debug level. The bundle is loaded for the client's
        // locale and the candidate count is appended to the localized message.
        if (debugLevel >= DebugLevel.DEBUG_HIGH)
        {
            if (rb == null)
            {
                rb = loadBundleForLocale(constraints, LSTRING_FILE);
            }
            StringBuffer debugInfo = new StringBuffer();
            debugInfo.append(rb.getString(INFO_RETURNINGCANDIDATES_MSG));
            debugInfo.append(candidates.size());
            MMJLog.getLog().debug(debugInfo.toString());
        }

        // Wrapping goes through the overridable buildRetrievedCandidates, so a subclass can supply
        // its own result type.
        foundCandidates = buildRetrievedCandidates(candidates);

        // Filtering is skipped for an empty result. The second argument passed here is 0, while
        // the browse, postal and geographic retrievals pass 1, 2 and 3.
        if (foundCandidates.getCandidates().size() > 0)
        {
            LicenseFilter licFilter = getLicenseFilter();
            if (licFilter != null)
            {
                foundCandidates = licFilter.filterCandidates(foundCandidates, 0);
                // If every candidate was filtered out, the result is flagged unlicensed. An empty
                // result therefore shows whether matches existed but failed licensing, as opposed
                // to no matches at all.
                if (foundCandidates.getCandidates().size() == 0)
                {
                    foundCandidates.setDataLicensed(false);
                }
            }
        }

        return foundCandidates;
    }


    /**
     * Finds browse addresses matching the specified address.  First, the browse bases
     * for the specified address are matched against the index file to obtain offsets into
     * the data file.  Then, these SACs and browse bases are matched against the
     * street data file.  The matches are then returned in an
     * <code>IRetrievedCandidates</code> object.
     *
     * @param input       the address we want to look up.
     * @param constraints the constraints, and client info this data manager is
     *                    running on behalf of.
     * @return IRetrievedCandidates containing the matching addresses
     * @throws DataAccessException      if no addresses were found and a search failed,
     *                                  a dictionary had no browse bases, or no dictionary could be used.
     * @throws FatalDataAccessException if an unrecoverable error occurs during search.
     */
    public IRetrievedCandidates retrieveBrowseAddresses (Address input,
                                                         IConstraints constraints) throws
            DataAccessException, FatalDataAccessException
    {
        // Browse keys for the primary browse index; like the street bases above, they may be null
        // when only alternate keys exist.
        MapMarkerIndexKey[] browseBases;
        IDataDictionary currentDD;
        int[] sacList;
        List tempCandidates, candidates;
        IRetrievedCandidates foundCandidates;
        AlternateSearchTypeKey[] altBrowseBases;
        DataAccessException streetException = null;
        DataAccessException altException = null;

        // Same SAC matching flag as in retrieveCandidates, read from the same custom constraint
        // string.
        String sacMustMatch = constraints.getCustomString(KEY_SAC_MUSTMATCH_GEO_AND_POSTAL);
        boolean sacMustMatchVal = "true".equalsIgnoreCase(sacMustMatch);

        candidates = new ArrayList();

        int dictCount = getDictionaryCount();
        int debugLevel = DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_ACCESS);
        boolean foundDictionaryMatch = false;
        // false once a usable dictionary yields no browse bases at all
        boolean allDictionariesHaveBases = true;

        //load in each index file and perform the search
        for (int i = 0; i < dictCount; i++)
        {
            // Unlike retrieveCandidates, the user dictionary search order is not consulted here,
            // so every dictionary that passes the usage preference is searched.
            currentDD = getDictionary(i);
            if (currentDD.isUserDictionary() && (constraints.getDictionaryUsage() != DictionaryUsagePreference.AD_ONLY) ||
                    !currentDD.isUserDictionary() && (constraints.getDictionaryUsage() != DictionaryUsagePreference.UD_ONLY))
            {
                // Set before keys are built, so a usable dictionary counts even when it later
                // yields no keys or no SACs.
                foundDictionaryMatch = true;
                browseBases = currentDD.makeBrowseBases(input, constraints);
                altBrowseBases = currentDD.getAlternateBrowseTypeKeys(input, constraints);
                if ((browseBases == null) && (altBrowseBases == null))
                {
                    // Recorded before skipping, so a later empty result can report missing browse
                    // keys rather than an unusable dictionary.
                    allDictionariesHaveBases = false;
                    continue;
                }
                sacList = currentDD.getSacList(input, constraints, sacMustMatchVal);
                // No SAC for this input in this dictionary; skipped without affecting the
                // exceptions.
                if (sacList.length == 0)
                {
                    continue;
                }

                if (browseBases != null)
                {
                    // A primary browse failure is saved so that the alternate browse and later
                    // dictionaries still run. Only the last such failure survives.
                    try
                    {
                        tempCandidates = getBrowseAddresses(browseBases, sacList, constraints, currentDD, debugLevel);
                        candidates.addAll(tempCandidates);
                    }
                    catch (DataAccessException e)
                    {
                        streetException = e;
                    }
                }
                if (altBrowseBases != null)
                {
                    // The alternate browse runs independently of the primary result, and its
                    // matches join the same list.
                    try
                    {
                        tempCandidates = getAlternateBrowseAddresses(altBrowseBases, sacList, constraints, currentDD, debugLevel);
                        candidates.addAll(tempCandidates);
                    }
                    catch (DataAccessException e)
                    {
                        altException = e;
                    }
                }
            }
        }

        // The exceptions are raised only when no browse address was found anywhere. Saved search
        // failures come first, then the missing-keys case (2105), then the no-usable-dictionary
        // case (2103).
        if ((candidates == null) || (candidates.size() == 0))
        {
            if (streetException != null)
            {
                throw streetException;
            }
            else if (altException != null)
            {
                throw altException;
            }
            if (!allDictionariesHaveBases)
            {
                throw new DataAccessException(2105);
            }
            if (!foundDictionaryMatch)
            {
                throw new DataAccessException(2103);
            }
        }
        // The result is built and license-filtered in the same way as retrieveCandidates, with 1
        // as the filter's second argument.
        foundCandidates = buildRetrievedCandidates(candidates);


        if (foundCandidates.getCandidates().size() > 0)
        {
            LicenseFilter licFilter = getLicenseFilter();
            if (licFilter != null)
            {
                foundCandidates = licFilter.filterCandidates(foundCandidates, 1);
                if (foundCandidates.getCandidates().size() == 0)
                {
                    // Marks that browse matches existed but none passed the license filter.
                    foundCandidates.setDataLicensed(false);
                }
            }
        }
        return foundCandidates;
    }


    /**
     * Finds postal centroids matching the specified address.
     *
     * @param input       the address we want to look up.
     * @param constraints the constraints, and client info this data manager is
     *                    running on behalf of.
     * @return IRetrievedCandidates containing the postal centroid matches
     * @throws DataAccessException      if no dictionary could be used.
     * @throws FatalDataAccessException if an unrecoverable error occurs during search.
     */
    public IRetrievedCandidates retrievePostalCentroids (Address input,
                                                         IConstraints constraints) throws
            DataAccessException, FatalDataAccessException
    {
        IRetrievedCandidates foundCandidates;
        IDataDictionary currentDD;
        List candidates, tempCandidates;
        boolean foundDictionaryMatch = false;
        // Stays null until the debug summary below needs it, and is then loaded for the client
        // locale.
        ResourceBundle rb = null;

        int dictCount = getDictionaryCount();

        // The constraints are passed in, but the shown getDebugLevel returns the data-access
        // component level regardless of them, unless a subclass overrides it.
        int debugLevel = getDebugLevel(constraints);
        if (debugLevel >= DebugLevel.DEBUG_HIGH)
        {
            MMJLog.getLog().debug("in retrievePostalCentroids");
        }

        candidates = new ArrayList();


        // One try covers the whole loop. An IOException from any dictionary's postal fetcher ends
        // the search as fatal and discards candidates from earlier dictionaries.
        try /* IOException */
        {
            for (int i = 0; i < dictCount; i++)
            {
                currentDD = getDictionary(i);
                if (currentDD.isUserDictionary() && (constraints.getDictionaryUsage() != DictionaryUsagePreference.AD_ONLY) ||
                        !currentDD.isUserDictionary() && (constraints.getDictionaryUsage() != DictionaryUsagePreference.UD_ONLY))
                {
                    // Set before the fetcher check, so a usable dictionary without a postal
                    // fetcher still prevents the 2103 exception and simply contributes nothing.
                    foundDictionaryMatch = true;
                    if (currentDD.getPostInfoFetcher() != null)
                    {
                        try /* LocalizationExcaption, MMJEDataCorruptedException */
                        {
                            tempCandidates = currentDD.getPostInfoFetcher().
                                    getPostInfoCandidates(input, constraints);
                            // A null list from the fetcher means no postal match in this
                            // dictionary; the continue moves on to the next dictionary.
                            if (tempCandidates == null)
                            {
                                continue;
                            }

                            // Read once per dictionary with results and applied to every candidate
                            // from that dictionary.
                            IDictionarySearchOrder usrDictSearchOrder = constraints.getDictionarySearchOrder();
                            InternalPostalCandidate pCandidate;

                            for (Iterator it = tempCandidates.iterator(); it.hasNext();)
                            {
                                pCandidate = (InternalPostalCandidate) it.next();
                                // The user-dictionary flag is set only for user dictionaries;
                                // other candidates keep whatever default the candidate class has.
                                if (currentDD.isUserDictionary())
                                {
                                    pCandidate.setFromUserDictionary();
                                }
                                /*
                                 * If usrDictSearchOrder is null, search order is same as dictionary order
                                 */
                                pCandidate.setDictionaryPriority(i);
                                // Dictionary priority is the 0-based loop index, while the user
                                // priority uses the 1-based dictionary number. For example, the
                                // third dictionary (i = 2) gets priority 2 and, without a search
                                // order, user priority 3; with one, it gets whatever rank the
                                // order gives dictionary 3.
                                if (usrDictSearchOrder != null)
                                {
                                    pCandidate.setUserDictionaryPriority(usrDictSearchOrder.getSearchOrderForDictionary(i + 1));
                                }
                                else
                                {
                                    pCandidate.setUserDictionaryPriority(i + 1);
                                }
                            }
                            candidates.addAll(tempCandidates);
                        }
                        catch (LocalizationException le)
                        {
                            throw new FatalDataAccessException(2100, le);
                        }
                        catch (MMJEDataCorruptedException me)
                        {
                            throw new FatalDataAccessException(2101, me);
                        }
                    }
                }
            }
        }
        catch (IOException ioe)
        {
            throw new FatalDataAccessException(2102, ioe);
        }

        //no matches and no usable dictionary.  Throw an exception
        if (((candidates == null) || (candidates.isEmpty())) && (foundDictionaryMatch == false))
        {
            throw new DataAccessException(2103);
        }
        // This summary is logged from medium debug level upward, a lower threshold than the one
        // retrieveCandidates uses.
        if (debugLevel >= DebugLevel.DEBUG_MEDIUM)
        {
            if (rb == null)
            {
                rb = loadBundleForLocale(constraints, LSTRING_FILE);
            }
            StringBuffer debugInfo = new StringBuffer();
            debugInfo.append(rb.getString(INFO_RETURNINGCANDIDATES_MSG));
            debugInfo.append(candidates.size());
            MMJLog.getLog().debug(debugInfo.toString());
        }

        // The postal result is wrapped and then license-filtered with 2 as the filter's second
        // argument.
        foundCandidates = buildRetrievedCandidates(candidates);

        if (foundCandidates.getCandidates().size() > 0)
        {
            LicenseFilter licFilter = getLicenseFilter();
            if (licFilter != null)
            {
                foundCandidates = licFilter.filterCandidates(foundCandidates, 2);
                if (foundCandidates.getCandidates().size() == 0)
                {
                    // All postal matches failed the license filter, so the result is flagged
                    // unlicensed.
                    foundCandidates.setDataLicensed(false);
                }
            }
        }

        return foundCandidates;
    }

    /**
     * Finds geographic centroids matching the specified address.
     *
     * @param input       the address we want to look up.
     * @param constraints the constraints, and client info this data manager is
     *                    running on behalf of.
     * @return IRetrievedCandidates containing the geographic centroid matches
     * @throws DataAccessException      if no dictionary could be used.
     * @throws FatalDataAccessException if an unrecoverable error occurs during search.
     */
    public IRetrievedCandidates retrieveGeographicCentroids (Address input,
                                                             IConstraints constraints) throws
            FatalDataAccessException, DataAccessException
    {
        IRetrievedCandidates foundCandidates;
        IDataDictionary currentDD;
        List candidates, tempCandidates;
        boolean foundDictionaryMatch = false;

        int dictCount = getDictionaryCount();
        // Same debug level source as the postal search; only the entry trace depends on it in this
        // method.
        int debugLevel = getDebugLevel(constraints);
        if (debugLevel >= DebugLevel.DEBUG_HIGH)
        {
            MMJLog.getLog().debug("in retrieveGeoCentroid");
        }

        candidates = new ArrayList();
        // As in the postal search, an IOException from any geographic fetcher aborts the whole
        // loop as fatal, discarding earlier dictionaries' results.
        try /* IOException */
        {
            for (int i = 0; i < dictCount; i++)
            {
                currentDD = getDictionary(i);
                if (currentDD.isUserDictionary() && (constraints.getDictionaryUsage() != DictionaryUsagePreference.AD_ONLY) ||
                        !currentDD.isUserDictionary() && (constraints.getDictionaryUsage() != DictionaryUsagePreference.UD_ONLY))
                {
                    // A usable dictionary counts even without a geographic fetcher, so only a run
                    // with no usable dictionary reaches the 2103 exception.
                    foundDictionaryMatch = true;
                    if (currentDD.getGeoInfoFetcher() != null)
                    {

                        try /* LocalizationExcaption, MMJEDataCorruptedException */
                        {
                            tempCandidates = currentDD.getGeoInfoFetcher().
                                    getGeoInfoCandidates(input, constraints);
                            // A null list means this dictionary found no geographic match; the
                            // search continues with the next dictionary.
                            if (tempCandidates == null)
                            {
                                continue;
                            }
                            IDictionarySearchOrder usrDictSearchOrder = constraints.getDictionarySearchOrder();
                            InternalGeographicCandidate geoCandidate;

                            for (Iterator it = tempCandidates.iterator(); it.hasNext();)
                            {
                                geoCandidate = (InternalGeographicCandidate) it.next();
                                if (currentDD.isUserDictionary())
                                {
                                    geoCandidate.setFromUserDictionary();
                                }
                                /*
                               * If usrDictSearchOrder is null, search order is same as dictionary order
                               */
                                geoCandidate.setDictionaryPriority(i);
                                // Same priority rule as the postal search: a 0-based index for
                                // dictionary priority, and the search order's rank for the 1-based
                                // dictionary number, falling back to i + 1.
                                if (usrDictSearchOrder != null)
                                {
                                    geoCandidate.setUserDictionaryPriority(usrDictSearchOrder.getSearchOrderForDictionary(i + 1));
                                }
                                else
                                {
                                    geoCandidate.setUserDictionaryPriority(i + 1);
                                }
                            }

                            candidates.addAll(tempCandidates);
                        }
                        catch (LocalizationException le)
                        {
                            throw new FatalDataAccessException(2100, le);
                        }
                        catch (MMJEDataCorruptedException me)
                        {
                            throw new FatalDataAccessException(2101, me);
                        }
                    }
                }
            }
        }
        catch (IOException ioe)
        {
            throw new FatalDataAccessException(2102, ioe);
        }

        //no matches and no usable dictionary.  Throw an exception
        if (((candidates == null) || (candidates.isEmpty())) && (foundDictionaryMatch == false))
        {
            throw new DataAccessException(2103);
        }

        foundCandidates = buildRetrievedCandidates(candidates);
        if (foundCandidates.getCandidates().size() > 0)
        {
            LicenseFilter licFilter = getLicenseFilter();
            if (licFilter != null)
            {
                // The geographic result is filtered with 3 as the filter's second argument, and
                // flagged unlicensed if everything is removed.
                foundCandidates = licFilter.filterCandidates(foundCandidates, 3);
                if (foundCandidates.getCandidates().size() == 0)
                {
                    foundCandidates.setDataLicensed(false);
                }
            }
        }
        return foundCandidates;
    }


    /**
     * Fetches Geography information for the country supported by this data manager.
     *
     * @return an ICountryGeographyInfo populated with geography information.
     */
    public ICountryGeographyInfo getCountryGeographyInfo ()
    {
        IDataDictionary currentDD;

        // The info object comes from the subclass. Each dictionary's geography info is added to it
        // in index order.
        ICountryGeographyInfo geoInfo = getCountryGeographyInfoObject();
        int dictCount = getDictionaryCount();

        // Every dictionary is included here, without the usage preference or search order checks
        // the retrieval methods apply.
        for (int i = 0; i < dictCount; i++)
        {
            currentDD = getDictionary(i);
            geoInfo.addDictionaryGeographicInfo(currentDD.getDictionaryGeographyInfo());
        }
        return geoInfo;
    }

    /**
     * Reverse geocoding: reads every street of each dictionary's street files, group by group
     * as MMJDataWriter writes them, and returns a candidate for each segment with points.
     */
    public List getReverseGeocodeCandidates (ReverseGeocodeLocation location,
                                             IConstraints constraints) throws FatalDataAccessException
    {
        // Candidates from all dictionaries and all street files accumulate here, in file order.
        List found = new ArrayList();
        // The dictionary count is re-read on each iteration, not cached as in the retrieval
        // methods.
        for (int i = 0; i < getDictionaryCount(); i++)
        {
            IDataDictionary currentDD = getDictionary(i);
            // One metadata object per dictionary is reused for every street file of that
            // dictionary. It is re-read from each file's start before use.
            MMJDataFileMetadata streetMetadata = currentDD.getStreetMetadataObject();
            // The try covers the whole dictionary, so any failure aborts the method and discards
            // everything found so far, including earlier dictionaries' candidates.
            try
            {
                // The street data file names are listed from the dictionary path through
                // MMJSac2FnData, independent of any SAC lookup.
                String[] files = new MMJSac2FnData(currentDD.getDictionaryPath()).getStreetDataFileNames();
                for (int f = 0; f < files.length; f++)
                {
                    SeekableDataInput data = currentDD.getStreetDataFile(files[f], streetMetadata);
                    // The finally below releases each file after it has been fully scanned or an
                    // exception escapes.
                    try
                    {
                        // The metadata sits at the start of the file. Reading it leaves the file
                        // pointer on the first street group, which becomes the starting offset.
                        data.seek(0);
                        streetMetadata.read(data);
                        long group = data.getFilePointer();
                        // Each pass reads one group at offset group and moves group past that
                        // group's street records and its trailing alternate records, until the end
                        // of the file.
                        while (group < data.length())
                        {
                            // Reads the streets stored at this group offset, the same call the
                            // index-driven search uses with an index-supplied offset.
                            List streets = currentDD.getAddressFetcher().getStreetData(data, group, streetMetadata);
                            // Holds the offsets of this group's streets. Alternate records
                            // following the group begin with one of these offsets, which is how
                            // they are recognised below.
                            Set offsets = new HashSet();
                            for (int s = 0; s < streets.size(); s++)
                            {
                                StreetCandidateAddress street = (StreetCandidateAddress) streets.get(s);
                                // Boxed as Long so the set can later be matched against the long
                                // read from the file.
                                offsets.add(Long.valueOf(street.getStreetOffset()));
                                // Each street is marked from the user dictionary or not before
                                // candidates are built from it.
                                street.setFromUserDictionary(currentDD.isUserDictionary());
                                // Candidates are built for every street without scoring or
                                // filtering; reverse geocoding keeps all geometry.
                                List candidates = currentDD.getAddressFetcher().makeStreetCandidates(street, data,
                                        streetMetadata, currentDD, constraints);
                                for (int c = 0; c < candidates.size(); c++)
                                {
                                    InternalCandidateAddress candidate = (InternalCandidateAddress) candidates.get(c);
                                    // Only candidates whose segment has at least one point are
                                    // kept; segments with no points are dropped.
                                    if (candidate.getSegment().getSegmentPointCount() > 0)
                                    {
                                        found.add(candidate);
                                    }
                                }
                            }
                            // the group's alternate records follow its segment blocks
                            group = data.getFilePointer();
                            // Peeks at the next 8 bytes as a long. If it matches one of this
                            // group's street offsets, an alternate record starts here; otherwise
                            // the data belongs to the next group. The length check keeps readLong
                            // from running past the end of the file.
                            while (group + 8 <= data.length() && offsets.contains(Long.valueOf(data.readLong())))
                            {
                                // Seeks back over the peeked long so the record is read from its
                                // own start.
                                data.seek(group);
                                // The record is read only to advance past it; its contents are
                                // discarded, and the pointer afterwards marks the next candidate
                                // position.
                                new AlternateDataRecord().read(data);
                                group = data.getFilePointer();
                            }
                        }
                    }
                    finally
                    {
                        // Released for each file even when reading fails, so the provider gets
                        // back every file it handed out.
                        FileProviderFactory.getFileProvider().release(data);
                    }
                }
            }
            catch (IOException ioe)
            {
                // Each kind of read failure becomes a FatalDataAccessException with its own code,
                // ending reverse geocoding for all dictionaries.
                throw new FatalDataAccessException(2102, ioe);
            }
            catch (LocalizationException le)
            {
                throw new FatalDataAccessException(2100, le);
            }
            catch (MMJEDataCorruptedException me)
            {
                throw new FatalDataAccessException(2101, me);
            }
        }
        return found;
    }

    /**
     * Abstract methods.
     */

    // needs to be overridden
    protected abstract ICountryGeographyInfo getCountryGeographyInfoObject ();

    /**
     * These methods represent specific data access methods that
     * need to be implemented.
     */
    /**
     * Returns a particular dictionary.
     *
     * @param index specifies the index of the dictionary.
     * @return The requested dictionary.
     */
    public abstract IDataDictionary getDictionary (int index);

    /**
     * Returns the number of dictionaries available.
     * @return The number of dictionaries.
     */
    public abstract int getDictionaryCount ();

    /**
     * Callers treat a null filter as "no license filtering" and return candidates unfiltered.
     */
    protected abstract LicenseFilter getLicenseFilter ();

    /**
     * Protected methods for setting and accessing the street filter.
     */
    protected void setStreetFilter (StreetCandidateAddressFilter streetFilter)
    {
        this.streetFilter = streetFilter;
    }

    protected StreetCandidateAddressFilter getStreetFilter ()
    {
        // Lazy default: a filter constructed with null is created on first use and reused for
        // later searches on this manager.
        if (streetFilter == null)
        {
            streetFilter = new StreetCandidateAddressFilter(null);
        }
        return streetFilter;
    }

    /**
     * Create an IRetrievedCandidates object out of a list of candidates
     *
     * @param candidates a list of candidates to include in the IRetrievedCandidates
     * @return an IRetrievedCandidates object
     */
    protected IRetrievedCandidates buildRetrievedCandidates (List candidates)
    {
        // Every retrieval path wraps its list through this method, so overriding it changes the
        // result type for all of them.
        return new CoreRetrievedCandidates(candidates);
    }

    /*******
     * misc utility Methods
     *******/

    /**
     * Obtain street candidates.
     */
    protected List getStreetCandidates (ISoundexKey[] streetBases,
                                        int[] sacList,
                                        IConstraints constraints,
                                        IDataDictionary currentDD,
                                        int debugLevel,
                                        ScoringAddress score) throws
            DataAccessException, FatalDataAccessException
    {
        // Candidates from all SACs and bases of this one dictionary; priorities are stamped on
        // them only at the end.
        List allCandidates;
        int currentSAC = 0, size = -1;
        SacFileData files;
        long recordLocation;
        List tempCandidates, candidates;
        SeekableDataInput streetDataFile = null;
        // Starts true and becomes false when any street index or data file is missing. The 2107
        // exception follows only if, in addition, nothing was found.
        boolean atLeastOneSearch = true;
        // The most recent missing-file exception, kept as the cause for 2107.
        FileNotFoundException savedFnfe = null;
        ISoundexKey currentBase;
        MMJDataFileMetadata streetMetadata;

        // One metadata object is shared by every data file opened in this call and passed to each
        // fetcher call.
        streetMetadata = currentDD.getStreetMetadataObject();
        allCandidates = new ArrayList();
        // Outer loop over SACs, inner loop over street bases. Each pair costs one index lookup
        // and, on a hit, one open, read and release of the street data file.
        for (int k = 0; k < sacList.length; k++)
        {
            currentSAC = sacList[k];
            // A SAC with no search area files is skipped entirely.
            files = currentDD.getSearchAreaFiles(currentSAC);
            if (debugLevel >= DebugLevel.DEBUG_HIGH)
            {
                MMJLog.getLog().debug("sac is " + sacList[k]);
                MMJLog.getLog().debug("files is " + files);
            }

            if (files != null)
            {
                String streetCandFile = files.getStreetFileName();

                if (debugLevel >= DebugLevel.DEBUG_HIGH)
                {
                    MMJLog.getLog().debug("street file name is " + streetCandFile);
                }

                // Each base is tried separately, so one street may be found through several bases
                // and contribute candidates more than once.
                int bsize = streetBases.length;
                for (int streetBaseIndex = 0; streetBaseIndex < bsize; streetBaseIndex++)
                {
                    currentBase = streetBases[streetBaseIndex];
                    if (debugLevel >= DebugLevel.DEBUG_HIGH)
                    {
                        MMJLog.getLog().debug("streetBase is " + currentBase.toString());
                    }
                    // A missing index file surfaces here as FileNotFoundException. The break ends
                    // only this SAC's base loop; the next SAC is still searched.
                    try /* FileNotFoundException */
                    {
                        recordLocation = getStreetDataLocation(currentDD, currentSAC, currentBase, streetCandFile,
                                                               currentDD.getDictionaryPath());

                        // INDEX_NOT_FOUND means the index has no entry for this base and SAC, so
                        // no data file is opened.
                        if (recordLocation != INDEX_NOT_FOUND)
                        {
                            try /* IOException */
                            {
                                try
                                {
                                    // The data file is opened per hit and released in the finally
                                    // below. A missing data file stops this SAC's remaining bases.
                                    streetDataFile = currentDD.getStreetDataFile(streetCandFile, streetMetadata);

                                }
                                catch (FileNotFoundException fnfe)
                                {
                                    atLeastOneSearch = false;
                                    savedFnfe = fnfe;
                                    break;
                                }
                                // Reads the street records stored at the index offset; a null list
                                // counts as zero streets.
                                tempCandidates = currentDD.getAddressFetcher().
                                        getStreetData(streetDataFile, recordLocation, streetMetadata);

                                size = (tempCandidates == null ? 0 : tempCandidates.size());
                                if (debugLevel >= DebugLevel.DEBUG_LOW)
                                {
                                    MMJLog.getLog().debug("Found " + size + " street(s) for input.");
                                }
                                StreetCandidateAddress st;

                                for (int i = 0; i < size; i++)
                                {
                                    st = (StreetCandidateAddress) tempCandidates.get(i);
                                    if (debugLevel >= DebugLevel.DEBUG_HIGH)
                                    {
                                        MMJLog.getLog().debug("PreScored: " + st.toString());
                                    }
                                    // Constraints are attached before scoring, and the filter then
                                    // judges the scored street.
                                    st.setConstraints(constraints);
                                    st.score(score);
                                    if (debugLevel >= DebugLevel.DEBUG_MEDIUM)
                                    {
                                        MMJLog.getLog().debug(st.toString());
                                        MMJLog.getLog().debug("Scored against: " + score.toString());
                                    }
                                    // Only streets passing the shared filter become candidates;
                                    // rejected streets are logged at low debug level and dropped.
                                    if (getStreetFilter().passes(st, constraints))
                                    {
                                        // The SAC and user-dictionary flag are stamped on the
                                        // street before candidates are built from it.
                                        st.setSAC(currentSAC);
                                        st.setFromUserDictionary(currentDD.isUserDictionary());
                                        //make candidates for these streets
                                        candidates = currentDD.getAddressFetcher()
                                                .makeStreetCandidates(st, streetDataFile,
                                                                      streetMetadata, currentDD, constraints);
                                        allCandidates.addAll(candidates);
                                    }
                                    else
                                    {
                                        if (debugLevel >= DebugLevel.DEBUG_LOW)
                                        {
                                            MMJLog.getLog().debug("StreetCandidateAddress does not pass filter.");
                                            MMJLog.getLog().debug(st.toString());
                                            MMJLog.getLog().debug("Scored against: " + score.toString());
                                        }
                                    }

                                }
                            }
                            catch (FileNotFoundException fnfe)
                            {
                                atLeastOneSearch = false;
                                savedFnfe = fnfe;
                                break;
                            }
                            catch (IOException ioe)
                            {
                                throw new FatalDataAccessException(2102, ioe);
                            }
                            catch (LocalizationException le)
                            {
                                throw new FatalDataAccessException(2100, le);
                            }
                            catch (MMJEDataCorruptedException me)
                            {
                                throw new FatalDataAccessException(2101, me);
                            }
                            finally
                            {
                                // Release failures are ignored so they cannot mask the search
                                // result or an exception already in flight.
                                try
                                {
                                    if (streetDataFile != null)
                                    {
                                        FileProviderFactory.getFileProvider().release(streetDataFile);
                                    }
                                    // Cleared so that a later finally in this loop does not
                                    // release an already released file.
                                    streetDataFile = null;
                                }
                                catch (IOException ieo)
                                {
                                }
                            }
                        }
                    }
                    catch (FileNotFoundException fnfe)
                    {
                        atLeastOneSearch = false;
                        savedFnfe = fnfe;
                        break;
                    }
                    catch (IOException ioe)
                    {
                        throw new FatalDataAccessException(2102, ioe);
                    }
                } //end of the streetbases loop
            }
            else if (currentDD.isUserDictionary() == false)
            {
                //no search area files for this SAC; nothing is searched
            }
        }
        /*
        * Check for null to avoid NullPointerException
        */
        if ((allCandidates != null) && !(allCandidates.isEmpty()))
        {
            // Priority here comes from the dictionary's own number, not the loop index the
            // centroid searches use. For example, dictionary number 0 gets priority 0 and user
            // priority equal to the search order's rank for dictionary 1, or 1 when there is no
            // order.
            int dictionaryPriority = currentDD.getDictionaryNumber();
            IDictionarySearchOrder dictOrder = constraints.getDictionarySearchOrder();
            InternalCandidateAddress candAddress;

            for (Iterator it = allCandidates.iterator(); it.hasNext();)
            {
                candAddress = (InternalCandidateAddress) it.next();
                candAddress.setDictionaryPriority(dictionaryPriority);
                if (dictOrder != null)
                {
                    candAddress.setUserDictionaryPriority(dictOrder.getSearchOrderForDictionary(dictionaryPriority + 1));
                }
                else
                {
                    candAddress.setUserDictionaryPriority(dictionaryPriority + 1);
                }
            }
            // When candidates were found, missing files are not reported.
            return allCandidates;
        }
        // Nothing found and at least one file missing: the saved FileNotFoundException is wrapped
        // in the 2107 exception. With no missing file the empty list is returned.
        if (!atLeastOneSearch)
        {
            throw new DataAccessException(2107, savedFnfe);
        }
        return allCandidates;
    }

    /**
     * Looks up the key the dictionary builds from the base and SAC in the street index for this
     * street file, and returns the entry's street offset, or INDEX_NOT_FOUND when there is no
     * entry.
     */
    protected long getStreetDataLocation(IDataDictionary currentDD, int currentSAC, ISoundexKey streetBase, String streetCandFile,
                                         String dictPath) throws IOException
    {
        IMapMarkerIndex idRaf = currentDD.getStreetIndexFile(streetCandFile);
        StreetDataIndexValue idv = (StreetDataIndexValue) idRaf.search(currentDD.makeStreetIndexKey(streetBase,
                                                                                                    currentSAC));
        long recordLocation;
        if (idv != null)
        {
            recordLocation = idv.getStreetOffset();
            return recordLocation;
        }
        return INDEX_NOT_FOUND;
    }

    /**
     * Browse lookup: the caller's key is cast to the multi-level browse key type and its SAC is
     * overwritten in place. The same key object therefore carries the last SAC searched. Returns
     * the index value, or null when absent.
     */
    protected MapMarkerIndexValue getStreetDataLocation(IDataDictionary currentDd,
                                                        int currentSac,
                                                        MapMarkerIndexKey streetBase,
                                                        String streetCandFile) throws IOException
    {
        IMapMarkerIndex idRaf = currentDd.getStreetBrowseIndexFile(streetCandFile);
        // need to set the sac in the street base to the current sac
        MapMarkerBrowseMultiLevelIndexKey mmlBase = (MapMarkerBrowseMultiLevelIndexKey) streetBase;
        mmlBase.replaceSac(currentSac);
        return idRaf.search(mmlBase);
    }

    protected List getBrowseAddresses (MapMarkerIndexKey[] browseBases,
                                       int[] sacList,
                                       IConstraints constraints,
                                       IDataDictionary currentDD,
                                       int debugLevel) throws DataAccessException, FatalDataAccessException
    {
        // Each street is stamped with this dictionary's number, read once before the loops.
        int currentSAC = 0, size = -1, dictionaryNumber;
        SacFileData files;
        MapMarkerIndexValue recordLocation;
        List streets, browseCandidates;
        // Opened per index hit and released in the finally below; set back to null after each
        // release.
        SeekableDataInput streadDataFile = null;
        boolean atLeastOneSearch = true;
        FileNotFoundException savedFnfe = null;
        MapMarkerIndexKey currentBase;
        MMJDataFileMetadata streetMetadata;

        // The metadata object is shared across every data file opened in this call.
        streetMetadata = currentDD.getStreetMetadataObject();
        browseCandidates = new ArrayList();
        StreetCandidateAddress stAddress;
          dictionaryNumber = currentDD.getDictionaryNumber();
        // Same SAC-by-key loop as the street search, but without scoring, filtering or priority
        // stamping.
        for (int i = 0; i < sacList.length; i++)
        {
            currentSAC = sacList[i];
            files = currentDD.getSearchAreaFiles(currentSAC);

            if (debugLevel >= DebugLevel.DEBUG_HIGH)
            {
                MMJLog.getLog().debug("sac is " + sacList[i]);
                MMJLog.getLog().debug("files is " + files);
            }
            if (files != null)
            {
                String streetCandFile = files.getStreetFileName();
                if (debugLevel >= DebugLevel.DEBUG_HIGH)
                {
                    MMJLog.getLog().debug("street file name is " + streetCandFile);
                }
                int bsize = browseBases.length;
                for (int streetBaseIndex = 0; streetBaseIndex < bsize; streetBaseIndex++)
                {
                    currentBase = browseBases[streetBaseIndex];
                    if (debugLevel >= DebugLevel.DEBUG_HIGH)
                    {
                        MMJLog.getLog().debug("streetbase is " + currentBase.toString());
                    }
                    try /* FileNotFoundException */
                    {
                        recordLocation = getStreetDataLocation(currentDD, currentSAC, currentBase, streetCandFile);
                        // A null index value means no browse entry for this key and SAC, so no
                        // data file is opened.
                        if (recordLocation != null)
                        {
                            try /* IOException */
                            {
                                MapMarkerIndexMultiValue mmValue;
                                streadDataFile = currentDD.getStreetDataFile(streetCandFile, streetMetadata);
                                streets = new ArrayList();
                                // A browse index entry may list several street offsets. Each one
                                // is read as a single street, so an entry with three offsets
                                // yields three streets and three browse addresses.
                                mmValue = (MapMarkerIndexMultiValue) recordLocation;
                                int offCount = mmValue.getValueCount();
                           
                                for (short offIndex = 0; offIndex < offCount; offIndex++)
                                {
                                    stAddress = currentDD.getAddressFetcher().getSingleStreet(streadDataFile,
                                                                                              mmValue.
                                                                                              getOffsetAt(
                                                                                                        offIndex),
                                                                                              streetMetadata);
                                    streets.add(stAddress);
                                }
                                size = (streets == null ? 0 : streets.size());
                                // Each street is stamped with SAC, user-dictionary flag and
                                // dictionary number before its browse address is built from the
                                // still-open file.
                                for (int streetIdx = 0; streetIdx < size; streetIdx++)
                                {
                                    stAddress = (StreetCandidateAddress) streets.get(streetIdx);
                                    stAddress.setSAC(currentSAC);
                                    stAddress.setFromUserDictionary(currentDD.isUserDictionary());
                                    stAddress.setDictionaryNumber(dictionaryNumber);
                                    if (debugLevel >= DebugLevel.DEBUG_MEDIUM)
                                    {
                                        MMJLog.getLog().debug(stAddress.toString());
                                    }

                                    //make a browse address for this street
                                    browseCandidates.add(currentDD.getAddressFetcher()
                                            .makeBrowseAddress(stAddress, streadDataFile, streetMetadata,
                                                               currentDD, constraints));
                                }
                            }
                            catch (FileNotFoundException fnfe)
                            {
                                atLeastOneSearch = false;
                                savedFnfe = fnfe;
                                break;
                            }
                            catch (IOException ioe)
                            {
                                throw new FatalDataAccessException(2102, ioe);
                            }
                            catch (LocalizationException le)
                            {
                                throw new FatalDataAccessException(2100, le);
                            }
                            catch (MMJEDataCorruptedException me)
                            {
                                throw new FatalDataAccessException(2101, me);
                            }
                            finally
                            {
                                // Release errors are ignored, and the reference is cleared to
                                // prevent a second release.
                                try
                                {
                                    if (streadDataFile != null)
                                    {
                                        FileProviderFactory.getFileProvider().release(streadDataFile);
                                    }
                                    streadDataFile = null;
                                }
                                catch (IOException io)
                                {
                                }
                            }
                        }
                    }
                    catch (FileNotFoundException fnfe)
                    {
                        atLeastOneSearch = false;
                        savedFnfe = fnfe;
                        break;
                    }
                    catch (IOException ioe)
                    {
                        throw new FatalDataAccessException(2102, ioe);
                    }
                } //end of the streetbases loop
            }
            else if (currentDD.isUserDictionary() == false)
            {
                //no search area files for this SAC; nothing is searched
            }
        }
        // Returns what was gathered, possibly empty. Missing files only cut short the affected
        // SAC's base loop here.
        return browseCandidates;
    }

    /*
    * Alternate Search Methods
    */
    protected List getAlternateStreetData (IDataDictionary currentDd, SeekableDataInput streetDataFile,
                                           MapMarkerIndexValue recordLocation,
                                           MMJDataFileMetadata streetMetadata) throws IOException, DataAccessException, FatalDataAccessException
    {
        StreetCandidateAddress streetResult;
        AlternateDataRecord alternateData;
        List streetCands;
        // Each offset in the multi-value points at an alternate data record. The record holds the
        // offset of the street it belongs to, so two reads happen per offset.
        MapMarkerIndexMultiValue value = (MapMarkerIndexMultiValue) recordLocation;
        streetCands = new ArrayList();
        int offsetCount = value.getValueCount();
        for (short offIndex = 0; offIndex < offsetCount; offIndex++)
        {
            alternateData = currentDd.getAddressFetcher().getAlternateData(streetDataFile, value.getOffsetAt(offIndex), streetMetadata);
            // The record is tagged with the offset it was read from, so later candidate building
            // can tell which record produced it.
            alternateData.setDataRecordSource(value.getOffsetAt(offIndex));
            try
            {
                // The owning street is read at the record's street offset and paired with the
                // record, letting candidate builders use both.
                streetResult =
                        currentDd.getAddressFetcher().getSingleStreet(streetDataFile, alternateData.getStreetOffset(),
                                                                      streetMetadata);
                streetCands.add(new AlternateStreetResult(streetResult, alternateData));
            }
            catch (LocalizationException lee)
            {
                throw new FatalDataAccessException(2100, lee);
            }
            catch (MMJEDataCorruptedException me)
            {
                throw new FatalDataAccessException(2101, me);
            }
        }
        return streetCands;
    }

    protected MapMarkerIndexValue getAlternateSearchLocation (IDataDictionary currentDD,
                                                              int currentSAC,
                                                              AlternateSearchTypeKey keytype,
                                                              String streetCandFile) throws IOException
    {
        // The index file is chosen by the key's search type and street file. The key's SAC is
        // overwritten in place, so the key keeps the last SAC searched. Returns null when there is
        // no entry.
        IMapMarkerIndex idRaf = currentDD.getAlternateStreetSearchIndexFile(keytype.getSearchType(), streetCandFile);
        MapMarkerStreetMultiLevelIndexKey mmKey = (MapMarkerStreetMultiLevelIndexKey) keytype.getSearchKey();
        mmKey.replaceSac(currentSAC);
        return idRaf.search(mmKey);
    }

    protected List getAlternateStreetCandidates (AlternateSearchTypeKey[] altStreetBases,
                                                 int[] sacList, IConstraints constraints,
                                                 IDataDictionary currentDD,
                                                 int debugLevel,
                                                 ScoringAddress score) throws
            DataAccessException, FatalDataAccessException
    {
        // Mirrors getStreetCandidates for alternate keys: per SAC, per key, one index lookup and,
        // on a hit, one data file read.
        int currentSAC = 0, size = -1;
        SacFileData files;
        List candidates, tempCandidates;
        SeekableDataInput streetDataFile = null;
        boolean atLeastOneSearch = true;
        FileNotFoundException savedFnfe = null;
        AlternateSearchTypeKey currentBase;
        MMJDataFileMetadata streetMetadata;

        streetMetadata = currentDD.getStreetMetadataObject();
        tempCandidates = new ArrayList();
        for (int i = 0; i < sacList.length; i++)
        {
            currentSAC = sacList[i];
            files = currentDD.getSearchAreaFiles(currentSAC);

            if (debugLevel >= DebugLevel.DEBUG_HIGH)
            {
                MMJLog.getLog().debug("sac is " + sacList[i]);
                MMJLog.getLog().debug("files is " + files);
            }
            if (files != null)
            {
                String streetCandFile = files.getStreetFileName();

                if (debugLevel >= DebugLevel.DEBUG_HIGH)
                {
                    MMJLog.getLog().debug("street file name is " + streetCandFile);
                }
                // Reset per SAC so the finally blocks below never release a file left over from a
                // previous SAC.
                streetDataFile = null;
                int zalength = altStreetBases.length;
                for (int zalIndex = 0; zalIndex < zalength; zalIndex++)
                {
                    currentBase = altStreetBases[zalIndex];
                    if (debugLevel >= DebugLevel.DEBUG_LOW)
                    {
                        MMJLog.getLog().debug("alternateBase is " + currentBase.toString());
                    }
                    try /* FileNotFoundException */
                    {
                        MapMarkerIndexValue mmValue = getAlternateSearchLocation(currentDD, currentSAC, currentBase,
                                                                                 streetCandFile);
                        // No alternate entry for this key and SAC. The continue skips the inner
                        // try, so nothing is opened or released.
                        if (mmValue == null)
                        {
                            continue;
                        }
                        try /* IOException */
                        {
                            streetDataFile = currentDD.getStreetDataFile(streetCandFile, streetMetadata);
                            // Returns street and alternate-record pairs for every offset in the
                            // index entry.
                            List streets = getAlternateStreetData(currentDD, streetDataFile, mmValue, streetMetadata);
                            size = (streets == null ? 0 : streets.size());
                            StreetCandidateAddress st;
                            AlternateStreetResult altStreet;
                            for (int sizeIndex = 0; sizeIndex < size; sizeIndex++)
                            {
                                altStreet = (AlternateStreetResult) streets.get(sizeIndex);
                                st = altStreet.getStreet();

                                // Every street found through an alternate key is scored and turned
                                // into candidates, with its alternate record passed along; the
                                // street filter of the primary search is not consulted here.
                                st.setSAC(currentSAC);
                                st.setConstraints(constraints);

                                st.score(score);
                                st.setFromUserDictionary(currentDD.isUserDictionary());

                                //make candidates for these streets
                                candidates = currentDD.getAddressFetcher()
                                        .makeAlternateStreetCandidates(
                                                st,
                                                streetDataFile,
                                                altStreet.getAlternateRecord(),
                                                streetMetadata,
                                                currentDD,
                                                constraints);
                                tempCandidates.addAll(candidates);
                            }
                        }
                        catch (FileNotFoundException fnfe)
                        {
                            atLeastOneSearch = false;
                            savedFnfe = fnfe;
                            break;
                        }
                        catch (IOException ioe)
                        {
                            throw new FatalDataAccessException(2102, ioe);
                        }
                        catch (LocalizationException le)
                        {
                            throw new FatalDataAccessException(2100, le);
                        }
                        catch (MMJEDataCorruptedException me)
                        {
                            throw new FatalDataAccessException(2101, me);
                        }
                        finally
                        {
                            // Release errors are swallowed, and the reference is cleared so the
                            // file is never released twice.
                            try
                            {
                                if (streetDataFile != null)
                                {
                                    FileProviderFactory.getFileProvider().release(streetDataFile);
                                }
                                streetDataFile = null;
                            }
                            catch (IOException ioe)
                            {
                            }
                        }
                    }
                    catch (FileNotFoundException fnfe)
                    {
                        atLeastOneSearch = false;
                        savedFnfe = fnfe;
                        break;
                    }
                    catch (IOException ioe)
                    {
                        throw new FatalDataAccessException(2102, ioe);
                    }
                } //end of the streetbases loop
            }
            else if (currentDD.isUserDictionary() == false)
            {
                //no search area files for this SAC; nothing is searched
            }
        }
        // Priorities follow the same rule as getStreetCandidates: the dictionary number, and the
        // search-order rank for that number plus one.
        if ((tempCandidates != null) && !(tempCandidates.isEmpty()))
        {
              int dictionaryPriority = currentDD.getDictionaryNumber();
            IDictionarySearchOrder dictOrder = constraints.getDictionarySearchOrder();

            InternalCandidateAddress candAddress;
            for (Iterator it = tempCandidates.iterator(); it.hasNext();)
            {
                candAddress = (InternalCandidateAddress) it.next();
                candAddress.setDictionaryPriority(dictionaryPriority);
                if (dictOrder != null)
                {
                    candAddress.setUserDictionaryPriority(dictOrder.getSearchOrderForDictionary(dictionaryPriority + 1));
                }
                else
                {
                    candAddress.setUserDictionaryPriority(dictionaryPriority + 1);
                }
            }
            return tempCandidates;
        }
        // Throws 2107 only when nothing was found and some file was missing; otherwise an empty
        // list is returned.
        if (!atLeastOneSearch)
        {
            throw new DataAccessException(2107, savedFnfe);
        }
        return tempCandidates;
    }

    protected MapMarkerIndexValue getAlternateBrowseLocation (IDataDictionary currentDD,
                                                              int currentSAC,
                                                              AlternateSearchTypeKey keytype,
                                                              String streetCandFile) throws IOException
    {
        // Same as getAlternateSearchLocation, but against the alternate browse index and with the
        // browse key type, whose SAC is replaced in place.
        IMapMarkerIndex idRaf = currentDD.getAlternateStreetBrowseIndexFile(keytype.getSearchType(), streetCandFile);
        MapMarkerBrowseMultiLevelIndexKey mmKey = (MapMarkerBrowseMultiLevelIndexKey) keytype.getSearchKey();
        mmKey.replaceSac(currentSAC);
        return idRaf.search(mmKey);
    }

    protected List getAlternateBrowseAddresses (AlternateSearchTypeKey[] altStreetBases,
                                                int[] sacList, IConstraints constraints,
                                                IDataDictionary currentDD,
                                                int debugLevel) throws
            DataAccessException, FatalDataAccessException
    {
        // A browse counterpart of getAlternateStreetCandidates: no scoring, no priorities and no
        // 2107 exception.
        int sacsIndex, currentSAC = 0, size = -1, dictionaryNumber;
        SacFileData files;
        List tempCandidates;
        SeekableDataInput streetDataFile = null;
        boolean atLeastOneSearch = true;
        FileNotFoundException savedFnfe = null;
        AlternateSearchTypeKey currentBase;
        MMJDataFileMetadata streetMetadata;

        streetMetadata = currentDD.getStreetMetadataObject();
        tempCandidates = new ArrayList();
  // Read once and stamped on every street found through an alternate browse key.
  dictionaryNumber = currentDD.getDictionaryNumber();
        for (sacsIndex = 0; sacsIndex < sacList.length; sacsIndex++)
        {
            currentSAC = sacList[sacsIndex];
            files = currentDD.getSearchAreaFiles(currentSAC);

            if (debugLevel >= DebugLevel.DEBUG_HIGH)
            {
                MMJLog.getLog().debug("sac is " + sacList[sacsIndex]);
                MMJLog.getLog().debug("files is " + files);
            }
            if (files != null)
            {
                String streetCandFile = files.getStreetFileName();
                if (debugLevel >= DebugLevel.DEBUG_HIGH)
                {
                    MMJLog.getLog().debug("street file name is " + streetCandFile);
                }

                int zalength = altStreetBases.length;
                for (int ind = 0; ind < zalength; ind++)
                {
                    currentBase = altStreetBases[ind];
                    if (debugLevel >= DebugLevel.DEBUG_HIGH)
                    {
                        MMJLog.getLog().debug("streetbase is " + currentBase.toString());
                    }

                    try /* FileNotFoundException */
                    {
                        MapMarkerIndexValue mmValue = getAlternateBrowseLocation(currentDD, currentSAC, currentBase,
                                                                                 streetCandFile);
                        // No browse entry for this key and SAC; the next key is tried without
                        // opening the data file.
                        if (mmValue == null)
                        {
                            continue;
                        }

                        try /* IOException */
                        {
                            streetDataFile = currentDD.getStreetDataFile(streetCandFile, streetMetadata);

                            // Each alternate record in the entry yields its owning street, and
                            // each pair yields one browse address.
                            List streets = getAlternateStreetData(currentDD, streetDataFile, mmValue, streetMetadata);
                            size = (streets == null ? 0 : streets.size());
                            StreetCandidateAddress assembledStreet;
                            AlternateStreetResult altStreet;
                            for (int streetIdx = 0; streetIdx < size; streetIdx++)
                            {
                                altStreet = (AlternateStreetResult) streets.get(streetIdx);
                                assembledStreet = altStreet.getStreet();
                                // The street is stamped with SAC, user-dictionary flag and
                                // dictionary number before the browse address is built with its
                                // alternate record.
                                assembledStreet.setSAC(currentSAC);
                                assembledStreet.setFromUserDictionary(currentDD.isUserDictionary());
                                assembledStreet.setDictionaryNumber(dictionaryNumber);
                                tempCandidates.add(currentDD.getAddressFetcher()
                                                           .makeAlternateBrowseAddress(assembledStreet,
                                                                                       altStreet.
                                                                                               getAlternateRecord(),
                                                                                       streetDataFile,
                                                                                       streetMetadata, currentDD,
                                                                                       constraints));
                            }
                        }
                        catch (FileNotFoundException fnfe)
                        {
                            atLeastOneSearch = false;
                            savedFnfe = fnfe;
                            break;
                        }
                        catch (IOException ioe)
                        {
                            throw new FatalDataAccessException(2102, ioe);
                        }
                        catch (LocalizationException le)
                        {
                            throw new FatalDataAccessException(2100, le);
                        }
                        catch (MMJEDataCorruptedException me)
                        {
                            throw new FatalDataAccessException(2101, me);
                        }
                        finally
                        {
                            // Release failures are ignored and the reference is cleared after
                            // release.
                            try
                            {
                                if (streetDataFile != null)
                                {
                                    FileProviderFactory.getFileProvider().release(streetDataFile);
                                }
                                streetDataFile = null;
                            }
                            catch (IOException ioe)
                            {
                            }
                        }
                    }
                    catch (FileNotFoundException fnfe)
                    {
                        atLeastOneSearch = false;
                        savedFnfe = fnfe;
                        break;
                    }
                    catch (IOException ioe)
                    {
                        throw new FatalDataAccessException(2102, ioe);
                    }
                } //end of the streetbases loop
            }
            else if (currentDD.isUserDictionary() == false)
            {
                //no search area files for this SAC; nothing is searched
            }
        }
        // Returns what was gathered, possibly empty, even when some files were missing.
        return tempCandidates;
    }


    /**
     * Pairs a street with the alternate record that led to it, so candidate and browse builders
     * receive both from getAlternateStreetData's single list.
     */
    private class AlternateStreetResult
    {
        private StreetCandidateAddress street;
        private AlternateDataRecord alternateRecord;

        public AlternateStreetResult (StreetCandidateAddress street, AlternateDataRecord record)
        {
            this.street = street;
            this.alternateRecord = record;
        }

        public StreetCandidateAddress getStreet ()
        {
            return street;
        }

        public AlternateDataRecord getAlternateRecord ()
        {
            return alternateRecord;
        }

    }

    /**
     * Subclasses may override this to derive the level from the constraints; here the argument
     * plays no part.
     */
    protected int getDebugLevel (IConstraints constraints)
    {
        return DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_ACCESS);
    }

    /**
     * This method can be used by attributes from dervied classes, or this one.
     *
     * @param constraints the constraints supplying the client locale, may be null
     * @param bundle      a resource bundle to use...
     * @return the bundle loaded for the client locale
     */
    protected static java.util.ResourceBundle loadBundleForLocale (IConstraints constraints, String bundle)
    {
        // With no constraints, a null locale is handed to the loader, which then picks the bundle
        // without a client locale.
        if (constraints == null)
        {
            return MapMarkerResourceLoader.loadForLocale(null, bundle);
        }
        return MapMarkerResourceLoader.loadForLocale(constraints.getClientLocale(), bundle);
    }
}
