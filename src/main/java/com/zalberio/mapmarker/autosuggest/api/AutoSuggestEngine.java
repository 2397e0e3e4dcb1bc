/*
 * Forwards every search to one CompositeWrapper built over all dictionaries the shared settings
 * provider holds, and rebuilds that wrapper whenever the provider's version counter has moved
 * since the last build. Only the wrapper lookup is locked; the search itself runs outside the
 * lock.
 */
package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.autosuggest.wrapper.CompositeWrapper;
import com.zalberio.mapmarker.common.Address;

/**
 * The type-ahead engine over the dictionaries configured in
 * {@link AutoSuggestFactorySettingsProvider}; it picks up a changed configuration at the next
 * call. A search string without a country is searched in the default country.
 */
public class AutoSuggestEngine implements AutoSuggestAPI
{
    private final AutoSuggestFactorySettingsProvider m_provider = AutoSuggestFactorySettingsProvider.getInstance();
    private CompositeWrapper m_wrapper;
    /**
     * Starts at -1; the null wrapper check forces the first build regardless.
     */
    private int m_version = -1;

    private synchronized AutoSuggestAPI getWrapper() throws SuggestFailureException
    {
        // A settings change replaces the wrapper wholesale with one over the provider's current
        // list; searches already running keep the old one they hold.
        if (m_wrapper == null || m_version != m_provider.getVersion())
        {
            m_version = m_provider.getVersion();
            m_wrapper = new CompositeWrapper(m_provider.getDataInfos());
        }
        return m_wrapper;
    }

    public ISuggestedCandidates suggest(String address, IAutoSuggestConstraints constraints) throws SuggestFailureException
    {
        // The default country is read from the provider at each call, so a change to it takes
        // effect at once.
        return getWrapper().suggest(address, m_provider.getDefaultCountry(), constraints);
    }

    public ISuggestedCandidates suggest(String address, String country, IAutoSuggestConstraints constraints) throws SuggestFailureException
    {
        return getWrapper().suggest(address, country, constraints);
    }

    public ISuggestedCandidates suggest(Address address, IAutoSuggestConstraints constraints) throws SuggestFailureException
    {
        return getWrapper().suggest(address, constraints);
    }

    public ISuggestedCandidates findNearestPOIs(IAutoSuggestConstraints constraints) throws SuggestFailureException
    {
        return getWrapper().findNearestPOIs(constraints);
    }

    public ISuggestedCandidates findNearestPOIs(String country, IAutoSuggestConstraints constraints) throws SuggestFailureException
    {
        return getWrapper().findNearestPOIs(country, constraints);
    }
}
