/*
 * Runs an address search across a list of native data handlers and merges their candidates into
 * one result. Each handler is wrapped once in a CurrentSearchInfo paired with an
 * AddressSearchWrapper, and that object carries the handler's latest result between the first
 * search pass and the follow-up passes. suggest normalises the constraints, calls searchAddress to
 * fill a SearchResultCollator, then keeps calling searchMoreAddresses and recombining until the
 * candidate limit is reached or no handler grows. findNearestPOIs uses a different path: it
 * filters handlers by language and then runs a point-distance search on each.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestAPI;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.BoundingBox;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.LongLatBox;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for the search operations of the wrapped native data handlers.
 */
public class CompositeWrapper implements AutoSuggestAPI
{

    private static final Logger LOG = LoggerFactory.getLogger(CompositeWrapper.class.getName());

    /**
     * One entry per handler given to the constructor, in the same order; searchAddress stores each
     * handler's result here, so these objects hold state between the passes of one suggest call.
     */
    List<CurrentSearchInfo> handlers;

    /**
     * Constructor for the exposed wrapper
     *
     * @param autosuggestHandlers list of wrapped handlers
     */
    public CompositeWrapper(List<WrapperDataInfo> autosuggestHandlers)
    {
        // Each handler gets its own AddressSearchWrapper, built once here and reused by every
        // later search call.
        handlers = new ArrayList<CurrentSearchInfo>();
        for (WrapperDataInfo info : autosuggestHandlers)
        {
            CurrentSearchInfo currentSearchInfo = new CurrentSearchInfo(info);
            currentSearchInfo.setWrapper(new AddressSearchWrapper(info.getHandler()));
            handlers.add(currentSearchInfo);
        }
    }

    /**
     * Proxy for {@link #suggest(java.lang.String, java.lang.String, com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints)}
     * with the country set to null. Used to provide a simplified search string rather than a
     * structured address.
     *
     * @see com.zalberio.mapmarker.autosuggest.api.AutoSuggestAPI#suggest(java.lang.String, com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints)
     */
    @Override
    public ISuggestedCandidates suggest(String address, IAutoSuggestConstraints constraints) throws SuggestFailureException
    {
        return suggest(address, null, constraints);
    }

    @Override
    public ISuggestedCandidates suggest(String address, String country, IAutoSuggestConstraints constraints) throws SuggestFailureException
    {
        // A null address string returns null rather than an empty candidate list; the Address
        // overload does the same for a null Address.
        if (address == null)
        {
            return null;
        }

        // The free text becomes the main address and the country may be null, which
        // canSearchCountry treats as matching every handler.
        AddressImpl addressImpl = new AddressImpl();
        addressImpl.setMainAddress(address);
        addressImpl.setCountry(country);

        return suggest(addressImpl, constraints);
    }

    /**
     * @see com.zalberio.mapmarker.autosuggest.api.AutoSuggestAPI#suggest(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints)
     */
    @Override
    public ISuggestedCandidates suggest(Address addressInput, IAutoSuggestConstraints constraints) throws SuggestFailureException
    {
        if (addressInput == null)
        {
            return null;
        }

        // Default constraints skip the bounding-box derivation below, because that block runs only
        // for constraints passed in by the caller.
        if (constraints == null)
        {
            constraints = new AutoSuggestConstraints();
        }
        else
        {
            //work on a copy of the constraints; without a bounding box, derive one from the origin point and search distance
            constraints = new AutoSuggestConstraints(constraints);
            BoundingBox bbox = constraints.getBoundingBoxWGS84(); // TODO check that correct box is being used (WGS84/Mercator?)
            if (bbox == null)
            {
                DirectPosition originPoint = constraints.getOriginPointWGS84();
                double dist = constraints.getSearchDistance();
                IAutoSuggestConstraints.DistanceUnits units = constraints.getUnits();

                // An origin at exactly (0, 0) counts as unset, so no box is derived for it and the
                // search stays unbounded.
                if ((originPoint != null) && ((originPoint.getX() != 0) || (originPoint.getY() != 0)) && (dist > 0))
                {

                    // The box starts as a single point at the origin and is then widened by the
                    // longitude and latitude deltas of the search distance on each side.
                    LongLatBox longLatBox = new LongLatBox(originPoint.getX(), originPoint.getY(), originPoint.getX(), originPoint.getY());

                    //convert the search distance or bounding box search distance to degrees for an Index, i.e. it must always be in the native units of decimal degrees
                    DirectPosition posn = GeomUtil.calcDeltaLongLatDegrees(dist, units, originPoint);
                    longLatBox.buffer(posn);
                    bbox = new BoundingBox(longLatBox.getWest(), longLatBox.getSouth(), longLatBox.getEast(), longLatBox.getNorth());
                    constraints.setBoundingBox(bbox);
                }
            }
            else
            {
                // With an explicit box the search distance is zeroed, so only the box limits the
                // search and the two limits are never combined.
                constraints.setSearchDistance(0);
            }
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug("suggest('" + addressInput.getMainAddress() + "')");
        }

        // The first pass runs every eligible handler once; combine then merges the stored results
        // against the input address.
        SearchResultCollator collatedResults = searchAddress(addressInput, constraints);
        SuggestedCandidates candidateList = collatedResults.combine(addressInput);
        if (LOG.isDebugEnabled())
        {
            StringBuilder list = new StringBuilder();
            list.append("suggest('");
            list.append(addressInput.getMainAddress());
            list.append("'): found [");
            for (int i = 0; i < candidateList.getCount(); i++)
            {
                list.append(" '");
                list.append(candidateList.getCandidateAt(i).getFormattedString());
                list.append("'");
            }
            list.append(" ]");
            LOG.debug(list.toString());
        }

        // Each pass asks every handler for more results and recombines only if at least one grew.
        // The loop ends when a pass adds nothing or the merged count reaches getMaxCandidates. For
        // example, with a maximum of 10 and 6 candidates after the first pass, it repeats until
        // the count reaches 10 or a pass adds nothing.
        boolean bFoundMore = true;
        while (bFoundMore && candidateList.getCount() < constraints.getMaxCandidates())
        {
            bFoundMore = searchMoreAddresses(addressInput, constraints);
            if (bFoundMore)
            {
                candidateList = collatedResults.combine(addressInput);
            }
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("suggest('" + addressInput.getMainAddress() + "'): found " + candidateList.getCount() + " candidate(s) (final)");
        }

        //recalculate the 'formatted field'
        if (candidateList != null)
        {
            // The final candidates are copied into a plain list so the collator can rebuild their
            // formatted fields together in one call.
            int suggestedCandidateCount = candidateList.getCount();
            //collect the candidates
            List<ISuggestedCandidate> newcandidateList = new ArrayList<ISuggestedCandidate>();
            for (int i = 0; i < suggestedCandidateCount; i++)
            {
                ISuggestedCandidate candidate = candidateList.getCandidateAt(i);
                newcandidateList.add(candidate);
            }

            collatedResults.reCalculateFormattedFields(newcandidateList);

        }
        return candidateList;
    }

    protected SearchResultCollator searchAddress(Address addressInput, IAutoSuggestConstraints constraints) throws SuggestFailureException
    {
        IDictionarySearchPriority searchPriority;

        if (LOG.isDebugEnabled())
        {
            LOG.debug("searchAddress('" + addressInput.getMainAddress() + "')");
        }

        // The collator keeps the constraints it is built with, and searchAddress hands it back for
        // combine and reCalculateFormattedFields to use.
        SearchResultCollator searchResultCollator = new SearchResultCollator(constraints);

        searchPriority = constraints.getDictionarySearchPriority();

        //cycle through all the handlers
        for (CurrentSearchInfo searchInfo : handlers)
        {
            // Each handler gets a fresh copy of the constraints, so the XWG adjustments below
            // affect only that handler and never the caller's copy.
            AutoSuggestConstraints localConstraints = new AutoSuggestConstraints(constraints);
            if (!canSearchCountry(addressInput, searchInfo))
            {
                continue;
            }

            // For handlers whose country code is XWG, area compression is switched off and both
            // fuzzy match modes are downgraded to NONE; other modes pass through unchanged.
            if ("XWG".equals(searchInfo.getDataInfo().getCountry()))
            {
                //disable compress-area for WorldGazetteer
                if (localConstraints.isCompressAreaResults())
                {
                    localConstraints.setCompressAreaResults(false);
                }

                //for WorldGazetteer, treat FuzzyMatchMode.HARD_MATCH and FuzzyMatchMode.SOFT_MATCH as FuzzyMatchMode.NONE
                if ((localConstraints.getFuzzyMatchMode() == IAutoSuggestConstraints.FuzzyMatchMode.HARD_MATCH) || (localConstraints.getFuzzyMatchMode() == IAutoSuggestConstraints.FuzzyMatchMode.SOFT_MATCH))
                {
                    localConstraints.setFuzzyMatchMode(IAutoSuggestConstraints.FuzzyMatchMode.NONE);
                }
            }

            String dataName = searchInfo.getDataInfo().getDictionaryName();
            // With no search priority every handler is searched; otherwise the priority object
            // decides by dictionary name.
            if ((searchPriority == null) || searchPriority.isDictionaryAvailableForSearch(dataName))
            {
                IWrappedSearchResult searchResult = searchInfo.getWrapper().searchAddress(addressInput, localConstraints);

                if (searchResult != null)
                {
                    // A result is stored on the shared search info only when it is non-null, and
                    // only those handlers are added to the collator.
                    searchInfo.setResult(searchResult);
                    searchResultCollator.add(searchInfo);
                }
            }
        }

        if (LOG.isDebugEnabled())
        {
            StringBuilder list = new StringBuilder("searchAddress('");
            list.append(addressInput.getMainAddress());
            list.append("'): found [");
            for (CurrentSearchInfo curSearch : searchResultCollator.getResults())
            {
                if ((curSearch.getResult() != null) && (curSearch.getResult().getResultIterator() != null))
                {
                    Iterator<SimpleAddress> iter = curSearch.getResult().getResultIterator();
                    while (iter.hasNext())
                    {
                        SimpleAddress address = iter.next();
                        list.append(" '" + address + "'");
                    }
                }
            }
            list.append(" ]");
            LOG.debug(list.toString());
        }

        return searchResultCollator;
    }

    /**
     * True when the input has no country, when it equals the handler country ignoring case, or
     * when it appears in the comma-separated supported-country list. The list check is
     * case-sensitive and matches whole entries only. With "USA,CAN", "CAN" and "USA" match.
     */
    private boolean canSearchCountry(Address input, CurrentSearchInfo searchInfo)
    {
        String inputCntry = input.getCountry();
        if (MMUtils.isEmpty(inputCntry))
        {
            return true;
        }

        // The commas added around the list make each entry whole, so "US" does not match inside
        // ",USA,".
        return (inputCntry.equalsIgnoreCase(searchInfo.getDataInfo().getCountry())
            || ((searchInfo.getDataInfo().getHandler().getAddressMetaData().getSupportedCountries() != null)
            && (("," + searchInfo.getDataInfo().getHandler().getAddressMetaData().getSupportedCountries() + ",").contains(',' + inputCntry + ',')))
            );

    }

    /**
     * Gives every eligible handler another search and reports whether any of them now holds more
     * candidates than before. It uses the caller's constraints, not the per-handler XWG copy.
     */
    protected boolean searchMoreAddresses(Address addressInput, IAutoSuggestConstraints constraints)
    {
        IDictionarySearchPriority searchPriority;
        boolean moreCandidatesFound;

        searchPriority = constraints.getDictionarySearchPriority();
        moreCandidatesFound = false;
        for (CurrentSearchInfo searchInfo : handlers)
        {
            if (!canSearchCountry(addressInput, searchInfo))
            {
                continue;
            }

            String dataName = searchInfo.getDataInfo().getDictionaryName();
            if ((searchPriority == null) || searchPriority.isDictionaryAvailableForSearch(dataName))
            {
                // The baseline is the count from the stored result. A handler with no stored
                // result uses getMaxCandidates as its baseline, so it counts as growing only if it
                // goes past that limit.
                int numCandidates = (searchInfo.getResult() != null ? searchInfo.getResult().getCandidateCount() : constraints.getMaxCandidates());

                int numNewCandidates = searchInfo.getWrapper().searchMoreAddresses(addressInput, constraints, searchInfo);

                // For example, a handler that held 5 candidates and now reports 8 sets the flag;
                // reporting 5 again leaves it unchanged.
                if (numNewCandidates > numCandidates)
                {
                    moreCandidatesFound = true;
                }
            }
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug("searchMoreAddresses('" + addressInput.getMainAddress() + "'): done");
        }

        return moreCandidatesFound;
    }

    /**
     * @see com.zalberio.mapmarker.autosuggest.api.AutoSuggestAPI#findNearestPOIs(com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints)
     */
    @Override
    public ISuggestedCandidates findNearestPOIs(IAutoSuggestConstraints constraints) throws SuggestFailureException
    {
        return this.findNearestPOIs(null, constraints);
    }

    /**
     * @see com.zalberio.mapmarker.autosuggest.api.AutoSuggestAPI#findNearestPOIs(java.lang.String, com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints)
     */
    @Override
    public ISuggestedCandidates findNearestPOIs(String country, IAutoSuggestConstraints iAutoSuggestConstraints) throws SuggestFailureException
    {
        // The returned object wraps the list that the loop below fills; a null origin returns it
        // with no candidates.
        List<ISuggestedCandidate> candidateList = new ArrayList<ISuggestedCandidate>();
        ISuggestedCandidates candidates = new SuggestedCandidates(candidateList);
        int maximum = iAutoSuggestConstraints.getMaxCandidates();
        DirectPosition origin = iAutoSuggestConstraints.getOriginPoint();
        double searchDistance = iAutoSuggestConstraints.getSearchDistance();

        // Only a positive distance is converted to meters; zero or a negative value goes to the
        // point search unchanged.
        if (searchDistance > 0.0d)
        {
            searchDistance = GeomUtil.convertToMeters(searchDistance, iAutoSuggestConstraints.getUnits()); //convert incoming units e.g. km, miles to Meters
        }

        // Handlers are first reduced by language preference, so each country contributes datasets
        // in one chosen language.
        List<CurrentSearchInfo> preferredHandlers = applyLanguagePrefs(iAutoSuggestConstraints, handlers);

        if (origin != null)
        {
            for (CurrentSearchInfo w : preferredHandlers)
            {
                WrapperDataInfo wdi = w.getDataInfo();
                // Unlike canSearchCountry, this country check is exact and case-sensitive.
                if ((country != null) && (!wdi.getCountry().equals(country)))
                {
                    continue;
                }

                List<SimpleAddress> addresses = new ArrayList<SimpleAddress>();
                // The maximum is passed to each handler separately, and the combined list is not
                // trimmed to it here.
                addresses.addAll(w.getWrapper().doPointDistanceSearch(origin, searchDistance, maximum));

                // Some magic to adapt the result to what we need
                AddressMetaData metaData = wdi.getHandler().getAddressMetaData();
                AdditionalFieldInfo afi = new AdditionalFieldInfo(metaData);
                // There is no text input for a point search, so a one-space main address stands in
                // for the input when each candidate is built.
                Address fakeInput = new AddressImpl();
                fakeInput.setMainAddress(" ");
                for (SimpleAddress addr : addresses)
                {
                    // Every candidate gets dictionary priority -1 and no token standardiser, and
                    // carries the handler's type, country, data name and custom-data flag.
                    candidateList.add(new SuggestedCandidate(fakeInput, addr, iAutoSuggestConstraints, wdi.getType(), wdi.getCountry(), afi, metaData.getDataName(), -1, metaData.isCustomData(), null));
                }
            }
        }

        return candidates;
    }

    /**
     * Chooses which handlers a point search uses, based on the constraints' locale language.
     * Handlers whose metadata has no language are always kept. The others are grouped by country
     * and then by language, and a single language group is picked for each country.
     */
    private List<CurrentSearchInfo> applyLanguagePrefs(IAutoSuggestConstraints c, List<CurrentSearchInfo> handlerList)
    {
        List<CurrentSearchInfo> preferredHandlers = handlerList;

        // With zero or one handler the input list is returned as is, with no language filtering.
        if (handlerList.size() > 1)
        {
            String preferredLanguage = null;
            Locale locale = c.getLocale();

            if (locale != null)
            {
                preferredLanguage = locale.getLanguage();
            }

            // A missing locale becomes the empty string, which selects the non-English fallback
            // below.
            if (preferredLanguage == null)
            {
                preferredLanguage = "";
            }

            preferredHandlers = new ArrayList<CurrentSearchInfo>();

            Map<String, Map<String, List<CurrentSearchInfo>>> dataSets = new HashMap<String, Map<String, List<CurrentSearchInfo>>>();

            String language, country;

            for (CurrentSearchInfo handler : handlerList)
            {
                language = handler.getDataInfo().getHandler().getAddressMetaData().getLanguage();

                // Handlers without a language are added first, in their original order; the
                // grouped handlers follow in HashMap order, which has no set order.
                if ((language == null) || (language.isEmpty()))
                {
                    preferredHandlers.add(handler);
                }
                else
                {
                    country = handler.getDataInfo().getCountry();
                    if (dataSets.containsKey(country))
                    {
                        Map<String, List<CurrentSearchInfo>> l = dataSets.get(country);
                        if (l.containsKey(language))
                        {
                            l.get(language).add(handler);
                        }
                        else
                        {
                            List<CurrentSearchInfo> h = new ArrayList<CurrentSearchInfo>();
                            h.add(handler);
                            l.put(language, h);
                        }
                    }
                    else
                    {
                        Map<String, List<CurrentSearchInfo>> l = new HashMap<String, List<CurrentSearchInfo>>();
                        List<CurrentSearchInfo> h = new ArrayList<CurrentSearchInfo>();
                        h.add(handler);
                        l.put(language, h);
                        dataSets.put(country, l);
                    }
                }
            }

            // For each country, the group matching the preferred language wins. If there is none,
            // no locale picks every non-English group and a set locale picks the English group.
            // For example, a country with en and fr data gives fr for locale fr, en for locale de,
            // and fr for no locale. A country without English data contributes nothing for locale
            // de.
            for (Map<String, List<CurrentSearchInfo>> langMap : dataSets.values())
            {
                if (langMap.containsKey(preferredLanguage))
                {
                    preferredHandlers.addAll(langMap.get(preferredLanguage));
                }
                else
                {
                    if (preferredLanguage.length() == 0)
                    {
                        for (String language1 : langMap.keySet())
                        {
                            if (!(language1.equals(Locale.ENGLISH.getLanguage())))
                            {
                                preferredHandlers.addAll(langMap.get(language1));
                            }
                        }
                    }
                    else
                    {
                        for (String language1 : langMap.keySet())
                        {
                            if (language1.equals(Locale.ENGLISH.getLanguage()))
                            {
                                preferredHandlers.addAll(langMap.get(language1));
                            }
                        }
                    }
                }
            }
        }

        return preferredHandlers;
    }
}
